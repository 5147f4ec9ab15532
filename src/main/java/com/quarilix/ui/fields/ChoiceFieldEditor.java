package com.quarilix.ui.fields;

import com.quarilix.ui.grids.NdGridEvent;
import com.quarilix.ui.grids.NdGridListener;

import java.awt.Component;
import java.io.Serializable;

/**
*   Default editor control for choice fields.
*/
public class ChoiceFieldEditor extends NdFieldEditorControlImpl
{

/*
**  Fields
*/

    private ChoiceGrid grid;

    private NdChoiceFieldPart choiceField;

    /**
     * True while the grid is being updated from the field, so the listener does not treat that
     * selection as a user choice.
     */
    boolean synchronizing;

/*
**  Internal Methods
*/

synchronized void applyGridSelection() {
 // Get the current row, and set the choice for it.
 double[] choiceArray;
 double choiceValue;
 int choiceRow;

 choiceRow = grid.getSelectedRow();

 choiceArray = choiceField.getLimits();
 // The selected row indexes the limits array directly. A row outside its bounds throws
 // ArrayIndexOutOfBoundsException.
 choiceValue = choiceArray[choiceRow];

 choiceField.setChoice(choiceValue);

 // The editor is deactivated after the choice is stored.
 deactivate();
}

/*
**  Child Class
*/

class ChoiceGridListener implements NdGridListener, Serializable {

 @Override
 public void onGridEvent(NdGridEvent evt) {
  if (!synchronizing) {
         switch (evt.getID()) {
             // Only SELECT grid events apply the selection, and all other ids are ignored.
             case NdGridEvent.SELECT:
    applyGridSelection();
    return;

             default :
    return;
         }
  }
 }
}

/*
**  Constructors
*/

public ChoiceFieldEditor(NdChoiceFieldPart choiceField) {
 this.choiceField = choiceField;
 setParentComponent(this.choiceField.getUIImplementation());

 grid = new ChoiceGrid(choiceField);

 grid.addNdGridListener(new ChoiceGridListener());
}

/*
**  Overrides
*/

@Override
public Component getUIImplementation() {
 return grid;
}

@Override
public synchronized void synchronizeSelection() {
 synchronizing = true;

 // The row change here fires grid events, which the synchronizing flag suppresses.
 grid.selectRow(choiceField.getChoiceIndex());

 synchronizing = false;
}
}
