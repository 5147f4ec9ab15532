package com.quarilix.devtools.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * An EditorSelectionTracker manages up to three "Editor" widgets of a table and
 * clears the previously active editor whenever another one becomes active.
 */
public class EditorSelectionTracker implements ListSelectionListener {

  private SelectionHeaderTable table;
  private CellHost firstEditor;
  private CellHost secondEditor;
  private CellHost thirdEditor;
  private CellHost activeEditor;
  private boolean listening;
  
  /**
   * Constructor
   * @param table  the table whose selection model is observed
   */
  public EditorSelectionTracker(SelectionHeaderTable table) {
    this.table = table;
    firstEditor = null;
    secondEditor = null;
    thirdEditor = null;
    listening = true;
    // The tracker registers itself with the selection model, but valueChanged acts only after
    // suspendListening has cleared the listening flag.
    table.getSelectionModel().addListSelectionListener(this);
  }
  
  /**
   * Sets the table reference to null and disposes all registered editors.
   */
  public void dispose() {
    if (table != null) {
      table.getSelectionModel().removeListSelectionListener(this);
    }
    table = null;
    if (firstEditor != null) {
      firstEditor.dispose();
      firstEditor = null;
    }
    if (secondEditor != null) {
      secondEditor.dispose();
      secondEditor = null;
    }
    if (thirdEditor != null) {
      thirdEditor.dispose();
      thirdEditor = null;
    }
  }
  
  /**
   * Tells the editor selection tracker about a particular editor
   * @param editor  A segmented cell host
   */
  public void addEditor(CellHost editor) {
    // The slot is chosen by fit mode: 1 goes to first, 0 goes to second, and any other value goes
    // to third. A later editor with the same mode replaces the earlier one, which is not disposed
    // here.
    if (editor.getFitMode() == 1) {
      firstEditor = editor;
    }
    else if (editor.getFitMode() == 0) {
      secondEditor = editor;
    }
    else {
      thirdEditor = editor;
    }      
    editor.setListener(this);
  }

  /**
   * Tells the editor tracker that a particular "editor" is currently active.  A null
   * "editor" just clears the existing active editor.
   * @param editor  the editor that just became active
   */
  public void setActiveEditor(CellHost editor) {
    // Activating the editor that is already active keeps its state. A null or a different editor
    // resets the previous one first.
    if ((editor == null) ||
        (activeEditor != editor)) {
      clearActiveEditor();
    }
    activeEditor = editor;
    // Any activation turns listening back on, so suspendListening only affects selection changes
    // made before the next activation.
    listening = true;
  }

  /**
   * Makes the next selection change clear the active editor and notify the table.
   */
  public void suspendListening() {
    listening = false;
  }
  
  /**
   * Tells the editor tracker to clear the active editor's "selected" state
   */
  public void clearActiveEditor() {
    if (activeEditor != null) {
      activeEditor.reset();
      activeEditor = null;
    }
  }

  /**
   * Returns the index selected in the first editor. Returns -1 if the first editor is not active.
   * @return  the selected index
   */
  public int getFirstSelectedIndex() {
    // The null check is needed because firstEditor may also be null, and null == null would
    // otherwise report the first editor as active.
    if ((activeEditor != null) &&
        (activeEditor == firstEditor)) {
      return firstEditor.getRangeStart();
    }
    else {
      return -1;
    }
  }

  /**
   * Returns the index selected in the second editor. Returns -1 if the second editor is not active.
   * @return  the selected index
   */
  public int getSecondSelectedIndex() {
    if ((activeEditor != null) &&
        (activeEditor == secondEditor)) {
      return secondEditor.getRangeStart();
    }
    else {
      return -1;
    }
  }

  /**
   * Returns whether the third editor is active
   * @return  whether active
   */
  public boolean isThirdEditorActive() {
    return ((activeEditor != null) &&
            (activeEditor == thirdEditor));
  }

  /**
   * Receives the selection model's "list selection" event notification.
   * Clears the active editor and notifies the table unless listening is set.
   * @param e  the list selection event  
   */
  @Override
  public void valueChanged(ListSelectionEvent e) {
    // While listening is true, selection changes are ignored. Once it is false, every change
    // clears the active editor and notifies the table, until setActiveEditor is called again.
    if (!listening) {
      clearActiveEditor();
      table.notifySelectionCleared();
    }
  }

  /** Clears the active editor's selection. */
  public void resetSelection() {
    clearActiveEditor();
  }
}
