package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.ui.RowHeaderTable2;

import java.awt.Component;

/**
 * Task to put a cell of the slave table into editing mode and focus its editor.
 * 
 */
class SlaveEditorFocusTask implements Runnable {
    final int cellRow;
    final RowHeaderTable2 slave;
    final int index;
    final NdScoreModelInstanceEditorView editorView;

    SlaveEditorFocusTask(NdScoreModelInstanceEditorView editorView, int cellRow, RowHeaderTable2 slave, int index) {
        this.editorView = editorView;
        this.cellRow = cellRow;
        this.slave = slave;
        this.index = index;
    }

    /**
     * The outer range cell is put into edit mode before the slave row is selected and edited.
     */
    @Override
    public void run() {
        // put into edit mode
        editorView.currentTable.editCellAt(cellRow, NdScoreModelBinModel.rangeColumnIndex());
        // select the subRow to receive focus
        slave.setRowSelectionInterval(index, index);

        // put into edit mode
        slave.editCellAt(index, 0);
        Component editor = slave.getEditorComponent();

        // Focus is requested only if the slave table reports it is editing and an editor component
        // exists. Otherwise nothing receives focus.
        if (slave.isEditing() && editor != null) {
            editor.requestFocus();
        }
    }
}
