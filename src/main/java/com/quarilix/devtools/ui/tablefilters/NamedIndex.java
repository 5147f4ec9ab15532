package com.quarilix.devtools.ui.tablefilters;

/**
 * An item in a combo box that combines a string with an index.  The string is the readable form of the index, or more generally, the index is
 * the corresponding value for the string.
 */
public class NamedIndex {
   /**
    * The readable form of the value
    */
   private String name = null;

   /**
    * The value
    */
   private int index = -1;

   /**
    * Constructor
    *
    * @param name the readable form of the value
    * @param index the value
    */
   public NamedIndex(String name, int index) {
      this.name = name;
      this.index = index;
   }

   /**
    * Gets the readable form of the value
    *
    * @return the readable form of the value
    */
   public String getName() {
      return name;
   }

   /**
    * Sets the readable form of the value
    *
    * @param string the readable form of the value
    */
   public void setName(String string) {
      name = string;
   }

   /**
    * Gets the value
    *
    * @return the value
    */
   public int getIndex() {
      return index;
   }

   /**
    * Sets the value
    *
    * @param i the value
    */
   public void setIndex(int i) {
      index = i;
   }

   /**
    * Get a string representation of the item
    *
    * @return a string
    */
   @Override
   public String toString() {
      // The combo box shows the name.
      return name;
   }

   /**
    * Notes whether another specified object is equal to this object
    *
    * @param o The specified object
    * @return true if equal, else false
    */
   @Override
   public boolean equals(Object o) {
      // The classes must be identical, so a subclass instance never equals a plain NamedIndex. The
      // name is dereferenced on this side, so it must not be null.
      return o != null && getClass() == o.getClass() && index == ((NamedIndex) o).index && name.equals(((NamedIndex) o).name);
   }

} // End class NamedIndex
