/*
 * Presents a node's single condition as a range table that has one row while a node is edited and
 * none otherwise. The structural operations all report false, and they throw
 * UnsupportedOperationException if called anyway, so only the value, template and info methods do
 * work. Those forward to the model's node-condition calls, which take the node but no row. The row
 * argument is therefore ignored, and any row index reaches the same condition.
 */
package com.quarilix.template.metaphor.decgraph;

import com.quarilix.devtools.decgraph.NdDecGraphHmiClientModel;
import com.quarilix.template.metaphor.NdRangeTableCellEditingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;

/**
 * The condition of a decision graph node: a table of one row, which can be neither added to nor
 * removed.
 */
public class NdDecGraphNodeConditionsRangeTableModel extends NdDecGraphNodeRangeTableModel {

    public NdDecGraphNodeConditionsRangeTableModel(NdDecGraphHmiClientModel model) {
        super(model);
    }

    public int getRowCount() {
        // One row whenever a node is set; the superclass leaves node null until
        // setEditedDecGraphNode is called.
        return node == null ? 0 : 1;
    }

    public boolean canInsertRow(int row) {
        return false;
    }

    public boolean canDeleteRow(int row) {
        return false;
    }

    public boolean canMoveRowUp(int row) {
        return false;
    }

    public boolean canMoveRowDown(int row) {
        return false;
    }

    public void insertRow(int row) {
        // canInsertRow is always false, so a caller that skips that check ends up here and gets an
        // exception instead of a silent no-op.
        throw new UnsupportedOperationException("A decision graph node has one condition");
    }

    public void deleteRow(int row) {
        throw new UnsupportedOperationException("A decision graph node has one condition");
    }

    public void moveRowUp(int row) {
        throw new UnsupportedOperationException("A decision graph node has one condition");
    }

    public void moveRowDown(int row) {
        throw new UnsupportedOperationException("A decision graph node has one condition");
    }

    public void selectFormatTemplate(int row, String format) {
        model.selectNodeConditionFormatTemplate(node, format);
    }

    public void setFieldValue(int row, int field, String value) {
        // The row argument is not passed on; the model gets only the node, the field index and the
        // new text.
        model.setNodeConditionValue(node, field, value);
    }

    public NdRangeTableCellRenderingInfo getRenderingInfo(int row) {
        // As for action rows, the cell is editable exactly when the model is not read-only.
        return new NdRangeTableCellRenderingInfo(model.getNodeConditionRenderingFormat(node),
            model.getNodeConditionValues(node), !model.isReadOnly());
    }

    public NdRangeTableCellEditingInfo getEditingInfo(int row) {
        return new NdRangeTableCellEditingInfo(model.getNodeConditionEditingFormat(node),
            model.getAllowedNodeConditionValues(node));
    }

    public NdRangeTableCellTemplatesInfo getFormatTemplatesInfo(int row) {
        return new NdRangeTableCellTemplatesInfo(model.getSelectedNodeConditionFormatTemplate(node),
            model.getAllowedNodeConditionFormatTemplates(node));
    }
}
