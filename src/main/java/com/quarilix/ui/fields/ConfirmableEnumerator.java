package com.quarilix.ui.fields;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
  * This class allows you to enumerate a collection of {@link NdConfirmable} 
  * objects, one by one.
  *
  * @see NdConfirmable 
  */

public class ConfirmableEnumerator
{
   public static final String revision = "$Revision$";



   private Enumeration enumeration;
   /**
    * All elements must be NdConfirmable; any other element makes nextConfirmable throw
    * ClassCastException. The constructor is package-private, so only this package creates one.
    */
   ConfirmableEnumerator (Enumeration enumeration)
   {
      this.enumeration = enumeration;
   }
   /**
     * Returns the next NdConfirmable object.
     *
     * @see NdConfirmable
     *
     * @exception NoSuchElementException When no confirmable objects are remaining.
     *
     * @return the next confirmable object.
     */
   public NdConfirmable nextConfirmable()throws NoSuchElementException	
   {
      return (NdConfirmable)enumeration.nextElement();
   }
   /**
     * Returns true if and only if there are more confirmable objects remaining.
     *
     * @see NdConfirmable
     */
   public boolean hasMore()
   {
      return enumeration.hasMoreElements();
   }
}
