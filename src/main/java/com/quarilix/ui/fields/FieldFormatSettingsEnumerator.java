package com.quarilix.ui.fields;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
  * This class allows you to enumerate a collection of {@link FieldFormatSettings} 
  * objects, one by one.
  *
  * @see FieldFormatSettings 
  */

public class FieldFormatSettingsEnumerator
{
   public static final String revision = "$Revision$";



   private Enumeration enumeration;
   /**
    * Wraps an Enumeration whose elements must all be FieldFormatSettings; any other element makes
    * nextPart throw ClassCastException. The constructor is package-private, so only this package
    * creates one.
    */
   FieldFormatSettingsEnumerator (Enumeration enumeration)
   {
      this.enumeration = enumeration;
   }
   /**
     * Returns the next FieldFormatSettings.
     *
     * @see FieldFormatSettings
     *
     * @exception NoSuchElementException When no FieldFormatSettings objects are remaining.  
     *
     * @return the next FieldFormatSettings.
     */
   public FieldFormatSettings nextPart()throws NoSuchElementException
   {
      return (FieldFormatSettings)enumeration.nextElement();
   }
   /**
     * Returns true if and only if there are more {@link FieldFormatSettings} objects remaining.
     *
     * @see FieldFormatSettings
     */
   public boolean hasMore()
   {
      return enumeration.hasMoreElements();
   }
}
