package com.quarilix.template.metaphor.dectree;

import com.quarilix.devtools.dectree.NdDecTreeHmiClientModel;
import com.quarilix.template.metaphor.NdRangeTableCellEditingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellInfo;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;
import com.quarilix.template.metaphor.NdRangeTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The outgoing links of a decision tree node, as a range table of the client's model: each row
 * is the condition that one link tests. The model re-targets one table at the node it edits.
 */
public class NdDecTreeNodeConditionsRangeTableModel implements NdRangeTableModel {

    private final NdDecTreeHmiClientModel model;
    private NdDecTreePath node;

    public NdDecTreeNodeConditionsRangeTableModel(NdDecTreeHmiClientModel model) {
        this.model = model;
    }

    public void setEditedDecTreeNode(NdDecTreePath node) {
        this.node = node;
    }

    /** Sets the condition group that the links of the node test. */
    public void setSelectedConditionGroup(String group) {
        model.selectConditionGroupForOutgoingLinks(node, group);
    }

    /** Removes all outgoing links with the subtrees below them. */
    public void deleteAll() {
        for (int row = getRowCount() - 1; row >= 0; row--) {
            deleteRow(row);
        }
    }

    private NdDecTreePath child(int row) {
        return model.getNodeOutgoingNodeAt(node, row);
    }

    public int getRowCount() {
        return node == null ? 0 : model.getNodeOutgoingLinksCount(node);
    }

    public boolean canInsertRow(int row) {
        return !model.isReadOnly() && row >= 0 && row <= getRowCount();
    }

    public boolean canDeleteRow(int row) {
        return !model.isReadOnly() && row >= 0 && row < getRowCount();
    }

    public boolean canMoveRowUp(int row) {
        return !model.isReadOnly() && row > 0 && row < getRowCount();
    }

    public boolean canMoveRowDown(int row) {
        return !model.isReadOnly() && row >= 0 && row < getRowCount() - 1;
    }

    /** Adds a link; the model appends it after the others. */
    public void insertRow(int row) {
        model.addNewLink(node, "");
    }

    public void deleteRow(int row) {
        model.deleteSubtree(child(row));
    }

    public void moveRowUp(int row) {
        model.moveNode(child(row), row - 1);
    }

    public void moveRowDown(int row) {
        model.moveNode(child(row), row + 1);
    }

    public NdRangeTableCellInfo[] getCellsInfo(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        List<NdRangeTableCellInfo> infos = new ArrayList<NdRangeTableCellInfo>();
        for (int row = firstRow; row <= lastRow; row++) {
            infos.add(new NdRangeTableCellInfo(getRenderingInfo(row), getEditingInfo(row), getFormatTemplatesInfo(row)));
        }
        return infos.toArray(new NdRangeTableCellInfo[infos.size()]);
    }

    public String getDescription(int row) {
        return model.getIncomingLinkLabel(child(row));
    }

    /** A link's label follows its condition, so a description of its own is not kept. */
    public void setDescription(int row, String description) {
    }

    public void selectFormatTemplate(int row, String format) {
        model.selectIncomingLinkConditionFormat(child(row), format);
    }

    public void setFieldValue(int row, int field, String value) {
        model.setIncomingLinkConditionValue(child(row), field, value);
    }

    public NdRangeTableCellRenderingInfo getRenderingInfo(int row) {
        NdDecTreePath c = child(row);
        return new NdRangeTableCellRenderingInfo(model.getIncomingLinkRenderingFormat(c),
            model.getIncomingLinkConditionValues(c), !model.isReadOnly());
    }

    public NdRangeTableCellEditingInfo getEditingInfo(int row) {
        NdDecTreePath c = child(row);
        return new NdRangeTableCellEditingInfo(model.getIncomingLinkEditingFormat(c),
            model.getIncomingLinkAllowedConditionValues(c));
    }

    public NdRangeTableCellTemplatesInfo getFormatTemplatesInfo(int row) {
        NdDecTreePath c = child(row);
        return new NdRangeTableCellTemplatesInfo(model.getIncomingLinkSelectedConditionFormatLabel(c),
            model.getIncomingLinkAllowedConditionFormatLabels(c));
    }
}
