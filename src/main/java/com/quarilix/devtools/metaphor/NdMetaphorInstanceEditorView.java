package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.commands.PopupCommandProvider;
import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;
import com.quarilix.template.metaphor.NdMetaphorModel;

import java.applet.Applet;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;

/**
 * Interface for an editor that displays and edits a metaphor.
 *
 */
public interface NdMetaphorInstanceEditorView extends PopupCommandProvider {
   /**
    * Metaphor type codes returned by getMetaphorType().
    */
   public int METAPHOR_TYPE_CODE_EDITOR = 1;
   /**
    * Interface fields are implicitly static and final. getMetaphorType() returns one of these
    * codes.
    */
   public int METAPHOR_TYPE_RULEFLOW = 2;
   public int METAPHOR_TYPE_SCOREMODEL = 3;
   public int METAPHOR_TYPE_DECTABLE = 4;
   public int METAPHOR_TYPE_DECTREE = 5;
   public int METAPHOR_TYPE_DECGRAPH = 6;

   public void setEditorModel(NdMetaphorModel aModel);

   public NdMetaphorModel getEditorModel();

   /**
    * The hosting panel sets this from its width and height before it assigns a model.
    */
   public void setVisibleRect(Rectangle aRect);

   /**
    * The hosting panel fetches this once and registers Cut, Copy, Paste and Delete in it.
    */
   public NdMetaphorCommandMap getCommandMap();

   public void setToolbarCommands(String[] commands);

   public void addToolbarCommands(CommandToolBar commandToolBar);

   /**
    * The hosting panel calls this before every addPopupCommands call, passing its current popup
    * list.
    */
   public void setPopupCommands(String[] commands);

   /**
    * Updates the enabled states of all  toolbar commands based on
    * the current state of the view and the caller context.
    */
   public void updateToolbarCommands();

   /**
    * Returns true iff the context in which the UI is can edit the metaphor.
    */
   public boolean canEditMetaphor();

   public void clearReadOnlyState();

   // Edit commands
   /**
    * @see NdMetaphorCommands#createCutCommand()
    */
   public boolean canCutToTransferable();

   public Transferable cutToTransferable();

   /**
    * @see NdMetaphorCommands#createCopyCommand()
    */
   public boolean canCopyToTransferable();

   public Transferable copyToTransferable();

   /**
    * @see NdMetaphorCommands#createPasteCommand()
    */
   public boolean canPasteFromTransferable(Transferable aTransferable);

   public boolean pasteFromTransferable(Transferable aTransferable);

   /**
    * @see NdMetaphorCommands#createDeleteCommand()
    */
   public boolean canDelete();

   public void delete();

   /**
    * Returns the paths of instantiations of this view selected.
    *
    * @return NdMetaphorInstanceLinkInfo[] for selected items
    */
   public NdMetaphorInstanceLinkInfo[] getLinkedInstantiationPaths();

   /**
    * Returns the filter parameters associated with the linked metaphor
    * at the given row and column.
    */
   public String[][] getFilterParamsForLinkedMetaphor(int aRow, int aColumn);

   public Applet getParentApplet();

   public void setParentApplet(Applet parentApplet);

   /**
    * Returns true iff the popup command for adding a metaphor link
    * can be added/made enabled.
    */
   public boolean canAddLinkCommandOnPopup();

   /**
    * Returns one of the METAPHOR_TYPE_ constants above.
    */
   public int getMetaphorType();

   /**
    * Returns true iff metaphor changes made to the UI can be submitted.
    */
   public boolean isChangesValid();

   public boolean submitChanges();

   /**
    * Undoes the last metaphor change made to the UI.
    */
   public void undoLastChange();

   /**
    * Returns true iff undoLastChange() can be called repeatedly.
    */
   public boolean isMultipleUndosSupported();
}
