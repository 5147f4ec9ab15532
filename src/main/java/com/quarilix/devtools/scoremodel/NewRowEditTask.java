package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.dectable.RangeTableView;

/**
 * Task that will select a range row and put it into editing mode.
 * 
 */
class NewRowEditTask implements Runnable {
    final RangeTableView view;
    final int index;
    final NdScoreModelInstanceEditorView editorView;

    NewRowEditTask(NdScoreModelInstanceEditorView editorView, RangeTableView view, int index) {
        this.editorView = editorView;
        this.view = view;
        this.index = index;
    }

    @Override
    public void run() {
        // Selects the row at index, opens the editor on its first column, then ends editing
        // through the owning editor view.
        view.selectRows(index, 1);
        view.editCellAt(index, 0);
        editorView.stopCellEditing();
    }
    
}
