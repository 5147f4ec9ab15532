/*
 * Adapts one node's list of actions in the client model to the range table operations. Each table
 * row index is passed straight through as the action's index, and the node is the one last set
 * through setEditedDecGraphNode. The can* checks gate every edit on the model not being read-only
 * and on the row being in range. The edit methods themselves forward without checking, so callers
 * are expected to ask first. Cell infos are rebuilt from the model on every call.
 */
package com.quarilix.template.metaphor.decgraph;

import com.quarilix.devtools.decgraph.NdDecGraphHmiClientModel;
import com.quarilix.template.metaphor.NdRangeTableCellEditingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellRenderingInfo;
import com.quarilix.template.metaphor.NdRangeTableCellTemplatesInfo;

/**
 * The actions of a decision graph action node, one a row.
 */
public class NdDecGraphNodeActionsRangeTableModel extends NdDecGraphNodeRangeTableModel {

    public NdDecGraphNodeActionsRangeTableModel(NdDecGraphHmiClientModel model) {
        super(model);
    }

    public int getRowCount() {
        // No node is edited until setEditedDecGraphNode is called, so the table is empty rather
        // than asking the model about a null node.
        return node == null ? 0 : model.getNodeActionCount(node);
    }

    public boolean canInsertRow(int row) {
        // Insertion also accepts row equal to getRowCount, which appends: with 3 actions, rows 0
        // to 3 pass.
        return !model.isReadOnly() && row >= 0 && row <= getRowCount();
    }

    public boolean canDeleteRow(int row) {
        return !model.isReadOnly() && row >= 0 && row < getRowCount();
    }

    public boolean canMoveRowUp(int row) {
        // Row 0 cannot move up; with 3 actions, only rows 1 and 2 pass.
        return !model.isReadOnly() && row > 0 && row < getRowCount();
    }

    public boolean canMoveRowDown(int row) {
        // The last row cannot move down: with 3 actions, only rows 0 and 1 pass, and with none
        // every row fails against the bound of -1.
        return !model.isReadOnly() && row >= 0 && row < getRowCount() - 1;
    }

    public void insertRow(int row) {
        model.newNodeAction(node, row);
    }

    public void deleteRow(int row) {
        model.removeNodeAction(node, row);
    }

    /** Moves the action one place up (direction -1). */
    public void moveRowUp(int row) {
        model.moveNodeAction(node, row, -1);
    }

    /** Moves the action one place down (direction 1). */
    public void moveRowDown(int row) {
        model.moveNodeAction(node, row, 1);
    }

    public void selectFormatTemplate(int row, String format) {
        model.selectNodeActionFormatTemplate(node, row, format);
    }

    public void setFieldValue(int row, int field, String value) {
        model.setNodeActionValue(node, row, field, value);
    }

    public NdRangeTableCellRenderingInfo getRenderingInfo(int row) {
        // The third argument makes the cell editable exactly when the model is not read-only.
        return new NdRangeTableCellRenderingInfo(model.getNodeActionRenderingFormat(node, row),
            model.getNodeActionValues(node, row), !model.isReadOnly());
    }

    public NdRangeTableCellEditingInfo getEditingInfo(int row) {
        return new NdRangeTableCellEditingInfo(model.getNodeActionEditingFormat(node, row),
            model.getAllowedNodeActionValues(node, row));
    }

    public NdRangeTableCellTemplatesInfo getFormatTemplatesInfo(int row) {
        return new NdRangeTableCellTemplatesInfo(model.getSelectedNodeActionFormatTemplate(node, row),
            model.getAllowedNodeActionFormatTemplates(node, row));
    }
}
