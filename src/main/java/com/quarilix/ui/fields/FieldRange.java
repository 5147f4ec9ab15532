/*
 * Extends FieldPosition with optional begin and end overrides, so ranges that no Format call
 * filled in, such as gaps and empty placeholder ranges, can carry explicit positions. Each getter
 * returns its override when one is set and otherwise the position recorded by formatting. Ranges
 * order by begin index alone.
 */
package com.quarilix.ui.fields;

import com.quarilix.util.NdComparable;

import java.text.FieldPosition;

class FieldRange extends FieldPosition implements NdComparable
{
   public static final String revision = "$Revision$";
   /**
    * A stored -1 means no override, so the getters defer to FieldPosition.
    */
   private static final int unset = -1;

   private int beginOverride = -1;
   private int endOverride = -1;

   synchronized void setBeginOverride(int begin_index)
   {
      this.beginOverride = begin_index;
   }
   synchronized void setEndOverride(int end_index)
   {
      this.endOverride = end_index;
   }
   public FieldRange(int field)
   {
      super(field);
   }
   @Override
   public synchronized int getBeginIndex()   
   {
      int begin_index;

      if (beginOverride == unset)
      {
         begin_index = super.getBeginIndex();
      }
      else
      {
         begin_index = beginOverride;
      }
      return begin_index;
   }
   @Override
   public synchronized int getEndIndex()   
   {
      int end_index;
      if (endOverride == unset)
      {
         end_index = super.getEndIndex();
      }
      else
      {
         end_index = endOverride;
      }
      return end_index;
   }
   @Override
   public int compareTo(NdComparable to_object)
   {
      int value = 0;
      int end_index = this.getBeginIndex();
      // The other object must be a FieldPosition; two ranges with the same begin compare equal
      // even if their ends differ.
      int compare_index = ((FieldPosition) to_object).getBeginIndex();

      if (end_index < compare_index)
      {
         value = -1;
      }
      else if (end_index > compare_index)
      {
         value = 1;
      }
      return value;
   }


}
