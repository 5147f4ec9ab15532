package com.quarilix.devtools.scoremodel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listener listens to the selection changes within the bin and credit values tables
 * Selecting a row within the tables will change the value in the instance editor overview full ie. changing the selected views
 *
 */
public class NdScoreModelListSelectionListener implements ListSelectionListener
{
    /**
     * Bin list or credit values table this listener is attached to. It is compared by identity
     * with the current table in the editor view.
     */
    NdScoreModelGridTable gridTable;
    NdScoreModelInstanceEditorView instanceEditorView;

    NdScoreModelListSelectionListener(NdScoreModelGridTable gt, NdScoreModelInstanceEditorView iev)
    {
        gridTable = gt;
        instanceEditorView = iev;
    }

    /**
     * Listening to the selection change of the bin and credit values table
     * A valid selection is passed to the instance editor overview full if there is a change
     * A selection index of "-1" is ignored.
     * @param e the selection event
     */
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        // Either index is -1 when the event carries no valid range of changed rows.
        int firstRowIndex = e.getFirstIndex();
        int lastRowIndex = e.getLastIndex();
        //if valid selection and if current tab is different than selected table
        if( firstRowIndex != -1 && lastRowIndex != -1 && instanceEditorView.getCurrentTable() != gridTable)
        {
            // This runs only when the selection moves into a table that is not already current.
            // Further selection changes within the same table notify no one.
            instanceEditorView.setCurrentTable(gridTable);
            int selectedRow = gridTable.getSelectedRow();
            gridTable.getCellRect(selectedRow, 0, false);// do not consider interliner values for cell size calc
            // Listeners are notified after the current table is switched, so they read the new
            // table.
            instanceEditorView.notifyCommandListeners();
        }
    }
}
