package com.quarilix.devtools.metaphor;

import java.awt.Image;

/**
 * This is the one that all UI commands will need
 */
public interface NdMetaphorUICommand {
   /**
    * Returns the command id associated with this command.
    */
   public String getMetaphorCommandId();

   /**
    * Sets label of associated command.
    */
   public void setLabel(String label);

   /**
    * Returns label of associated command.
    */
   public String getLabel();

   /**
    * Sets image that will be shown on popup item.
    */
   public void setImage(Image image);

   /**
    * Returns the image for this command. It may be null
    */
   public Image getImage();

   /**
    * called by the command map to update the state of the command.
    */
   public void updateCommand();
}
