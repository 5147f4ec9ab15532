package com.quarilix.devtools.metaphor;

/**
 * A message tied to a location, which is identified by getMessageKey().
 */
public interface NdMetaphorMessage {

   /**
    * Sets the location of the object refered to in this message
    */
   public void setLocation(Object theLocation);

   /**
    * Returns the text of this message
    *
    */
   public String getText();

   /**
    * Returns the key specifying the location affected by this message.
    *
    */
   public Object getMessageKey();

   public void updateMessage(Object theLocation, int aMsgId);
}
