/*
 * Shows the actions of one decision tree node as range table rows and forwards row edits, format
 * choices and value changes to the client model by row index. Row descriptions exist only in a
 * local map keyed by row. Insert, delete and move re-key that map so that each description stays
 * with its action. Until setEditedDecTreeNode is called the table has no rows.
 */
package com.quarilix.template.metaphor.dectree;

import com.quarilix.devtools.dectree.NdDecTreeHmiClientModel;
import com.quarilix.template.metaphor.NdRangeTableCellEditingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellInfo;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;
import com.quarilix.template.metaphor.NdRangeTableModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The actions of a decision tree action node, as a range table of the client's model: one row an
 * action. The model re-targets one table at the node it edits.
 */
public class NdDecTreeNodeActionsRangeTableModel implements NdRangeTableModel {

    /**
     * Supplies all row data, and its read-only flag gates every canInsertRow, canDeleteRow and
     * canMove check.
     */
    private final NdDecTreeHmiClientModel model;
    /**
     * Stays null until a node is set, so getRowCount returns 0.
     */
    private NdDecTreePath node;
    /**
     * Sparse: a row with no entry reads as an empty description.
     */
    private final Map<Integer, String> descriptions = new HashMap<Integer, String>();

    public NdDecTreeNodeActionsRangeTableModel(NdDecTreeHmiClientModel model) {
        this.model = model;
    }

    public void setEditedDecTreeNode(NdDecTreePath node) {
        this.node = node;
        // Description keys are row indices of the previous node, so they would attach to the wrong
        // actions if kept.
        descriptions.clear();
    }

    /** Removes all actions of the node. */
    public void deleteAll() {
        // Deletes from the last row down so that each removal leaves the indices still to visit
        // unchanged; three rows are deleted as 2, 1, 0.
        for (int row = getRowCount() - 1; row >= 0; row--) {
            deleteRow(row);
        }
    }

    public int getRowCount() {
        return node == null ? 0 : model.getActionCount(node);
    }

    public boolean canInsertRow(int row) {
        // row may equal the count to append; with 3 rows, 0 to 3 are allowed.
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

    public void insertRow(int row) {
        model.insertAction(node, row);
        // Keys at or after row move up by one, so the new row has no description; inserting at 1
        // turns keys {0,1,2} into {0,2,3}.
        shiftDescriptions(row, 1);
    }

    public void deleteRow(int row) {
        model.removeAction(node, row);
        descriptions.remove(Integer.valueOf(row));
        // Deleting row 1 from keys {0,1,2} leaves {0,1}, and the old row 2 text is now at row 1.
        shiftDescriptions(row + 1, -1);
    }

    public void moveRowUp(int row) {
        model.moveAction(node, row, row - 1);
        swapDescriptions(row, row - 1);
    }

    public void moveRowDown(int row) {
        model.moveAction(node, row, row + 1);
        swapDescriptions(row, row + 1);
    }

    private void shiftDescriptions(int from, int delta) {
        // Builds a fresh map instead of re-keying in place, because a put during the loop could
        // overwrite an entry that has not moved yet.
        Map<Integer, String> shifted = new HashMap<Integer, String>();
        for (Map.Entry<Integer, String> e : descriptions.entrySet()) {
            int r = e.getKey().intValue();
            shifted.put(Integer.valueOf(r >= from ? r + delta : r), e.getValue());
        }
        descriptions.clear();
        descriptions.putAll(shifted);
    }

    private void swapDescriptions(int a, int b) {
        // Both entries are removed before either is put back, so a row without a description
        // leaves the other slot empty rather than keeping its old text.
        String da = descriptions.remove(Integer.valueOf(a));
        String db = descriptions.remove(Integer.valueOf(b));
        if (da != null) {
            descriptions.put(Integer.valueOf(b), da);
        }
        if (db != null) {
            descriptions.put(Integer.valueOf(a), db);
        }
    }

    public NdRangeTableCellInfo[] getCellsInfo(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        List<NdRangeTableCellInfo> infos = new ArrayList<NdRangeTableCellInfo>();
        // Returns one entry per row in the inclusive range; rows 2 to 4 give three entries.
        for (int row = firstRow; row <= lastRow; row++) {
            infos.add(new NdRangeTableCellInfo(getRenderingInfo(row), getEditingInfo(row), getFormatTemplatesInfo(row)));
        }
        return infos.toArray(new NdRangeTableCellInfo[infos.size()]);
    }

    public String getDescription(int row) {
        String d = descriptions.get(Integer.valueOf(row));
        return d == null ? "" : d;
    }

    public void setDescription(int row, String description) {
        // Kept only in this table and never sent to the model, so it is lost when the edited node
        // changes.
        descriptions.put(Integer.valueOf(row), description);
    }

    public void selectFormatTemplate(int row, String format) {
        model.selectActionFormat(node, row, format);
    }

    public void setFieldValue(int row, int field, String value) {
        model.setActionValue(node, row, field, value);
    }

    public NdRangeTableCellRenderingInfo getRenderingInfo(int row) {
        return new NdRangeTableCellRenderingInfo(model.getActionRenderingFormat(node, row),
            model.getActionValues(node, row), !model.isReadOnly());
    }

    public NdRangeTableCellEditingInfo getEditingInfo(int row) {
        return new NdRangeTableCellEditingInfo(model.getActionEditingFormat(node, row),
            model.getAllowedActionValues(node, row));
    }

    public NdRangeTableCellTemplatesInfo getFormatTemplatesInfo(int row) {
        return new NdRangeTableCellTemplatesInfo(model.getSelectedActionFormatLabel(node, row),
            model.getAllowedActionFormatLabels(node, row));
    }
}
