package com.quarilix.devtools.metaphor;

/**
 * A command that sets one of its allowed values, chosen by a selection maker.
 */
public abstract class NdMetaphorSelectorCommand extends NdMetaphorCommand {
   /**
    * Must be set before an enabled command is executed; otherwise execute() throws
    * IllegalStateException.
    */
   private TextResolver selectionMaker;

   public NdMetaphorSelectorCommand(String aCommandID) {
      super(aCommandID);
   }

   /**
    * Returns the possible values for this preference.
    */
   public abstract String[] getAllowedValues();

   /**
    * Sets the value of this preference, given in string representation
    * @param newValue the new value in string representation.
    */
   public abstract void setSelectedValue(String newValue);

   /**
    * Gets the value of this preference, in string representation.
    */
   public abstract String getSelectedValue();

   /**
    * Uses selection maker to select the next value that should be set on this preference.
    */
   @Override
   public void execute() {
      // A disabled command does nothing, even without a selection maker.
      if (isEnabled()) {
         TextResolver sel = getSelectionMaker();
         if (sel == null)
            throw new IllegalStateException("NdMetaphorSelectorCommand cannot be executed without a  NdMetaphorCommandSelectionMaker implementation to make the selection when executing. Use setSelectionMaker() to set an object - usually a widget - that makes the selection.");
         // The resolver gets the allowed values and the current value. Its answer goes straight to
         // setSelectedValue and is not checked against the allowed values.
         setSelectedValue(sel.resolveText(getAllowedValues(), getSelectedValue()));
      }
   }

   /**
    * Returns the object used to make the selection when the command is executed.
    */
   public TextResolver getSelectionMaker() {
      return selectionMaker;
   }

   /**
    * Sets the object used to make the selection when the command is executed.
    *
    * @param aSelectionMaker something that takes the user's selection, and returns it.
    */
   public void setSelectionMaker(TextResolver aSelectionMaker) {
      selectionMaker = aSelectionMaker;
   }
}
