package com.quarilix.devtools.ui.tablefilters;

import com.quarilix.util.NdComparable;

/**
 * Specifies a range of NdComparable values.
 */
public class ComparableRange implements NdComparable {
   /**
    * Constant used by compareTo to indicate that this object is greater than a specified object
    */
   public static final int GREATER = 1;

   /**
    * Constant used by compareTo to indicate that this object is less than a specified object
    */
   public static final int LESS = -1;

   /**
    * Constant used by compareTo to indicate that this object is equivalent to another
    */
   public static final int EQUAL = 0;

   /**
    * The upper limit for the range
    */
   private NdComparable upper = null;

   /**
    * The lower limit for the range
    */
   private NdComparable lower = null;

   /**
    * If true, uppper limit is inclusive
    */
   private boolean upperInclusive = true;

   /**
    * If true, lower limit is inclusive
    */
   private boolean lowerInclusive = true;

   /**
    * Constructor
    */
   public ComparableRange() {
   }

   /**
    * Constructor
    */
   public ComparableRange(NdComparable lower, NdComparable upper) {
      // A null limit leaves that side unbounded. Both limits stay inclusive by default.
      this.lower = lower;
      this.upper = upper;
   }

   /**
    * Constructor
    */
   public ComparableRange(NdComparable lower, boolean lowerInclusive, NdComparable upper, boolean upperInclusive) {
      this.lower = lower;
      this.lowerInclusive = lowerInclusive;
      this.upper = upper;
      this.upperInclusive = upperInclusive;
   }

   /**
    * Gets the upper limit for the range
    *
    * @return an NdComparable that represents the upper limit
    */
   public Object getUpper() {
      return upper;
   }

   /**
    * Sets the upper limit for the range
    *
    * @param comparable an NdComparable that represents the upper limit
    */
   public void setUpper(NdComparable comparable) {
      upper = comparable;
   }

   /**
    * Gets the lower limit for the range
    *
    * @return an NdComparable that represents the lower limit
    */
   public Object getLower() {
      return lower;
   }

   /**
    * Sets the lower limit for the range
    *
    * @param comparable an NdComparable that represents the lower limit
    */
   public void setLower(NdComparable comparable) {
      lower = comparable;
   }

   /**
    * If true, uppper limit is inclusive
    *
    * @return true
    */
   public boolean isUpperInclusive() {
      return upperInclusive;
   }

   /**
    * Sets the upper limit inclusive status
    *
    * @param upperInclusive If true, uppper limit is inclusive
    */
   public void setUpperInclusive(boolean upperInclusive) {
      this.upperInclusive = upperInclusive;
   }

   /**
    * If true, lower limit is inclusive
    *
    * @return true
    */
   public boolean isLowerInclusive() {
      return lowerInclusive;
   }

   /**
    * Sets the lower limit inclusive status
    *
    * @param lowerInclusive If true, lower limit is inclusive
    */
   public void setLowerInclusive(boolean lowerInclusive) {
      this.lowerInclusive = lowerInclusive;
   }

   /**
    * Outputs a readable form of the range
    *
    * @return A string
    */
   @Override
   public String toString() {
      // For example, "1 to 10". Inclusiveness is not shown, and a null limit prints as "null".
      return lower + " to " + upper;
   }

   /**
    * Indicates whether a specified value falls in the range
    *
    * @param comparable the value to test
    * @return true if the value falls in the range
    */
   public boolean includes(NdComparable comparable) {
      // Accepts either a nested range, tested for containment, or a single value, tested against
      // both limits.
      boolean result = false;

      if (comparable instanceof ComparableRange) {
         ComparableRange range = (ComparableRange) comparable;

         // A bounded side of this range can never contain an unbounded side of the other.
         if ((lower != null && range.lower == null) || (upper != null && range.upper == null)) {
            result = false;
         }
         else {
            boolean lowerOK = true;

            if (lower != null) {
               // With an exclusive lower limit, (1.. contains [2.. and (1.., but not [1...
               if (!lowerInclusive) {
                  if (range.lowerInclusive) {
                     lowerOK = lower.compareTo(range.lower) < EQUAL;
                  }
                  else {
                     lowerOK = lower.compareTo(range.lower) <= EQUAL;
                  }
               }
               else {
                  // With an inclusive lower limit, the other range's lower limit is tested as a
                  // single value against both limits of this range. Its own inclusiveness is not
                  // consulted.
                  lowerOK = includes(range.lower);
               }
            }

            if (!lowerOK) {
               result = false;
            }
            else {
               boolean upperOK = true;

               if (upper != null) {
                  // With an exclusive upper limit, ..10) contains ..9] and ..10), but not ..10].
                  if (!upperInclusive) {
                     if (range.upperInclusive) {
                        upperOK = upper.compareTo(range.upper) > EQUAL;
                     }
                     else {
                        upperOK = upper.compareTo(range.upper) >= EQUAL;
                     }
                  }
                  else {
                     upperOK = includes(range.upper);
                  }
               }

               result = (lowerOK && upperOK);
            }
         }
      }
      else {
         // A single value is compared from the limit's side. For [1,10], 10 is included; for
         // [1,10) it is not.
         boolean lowerResult = true;


         if (lower != null) {
            if (lowerInclusive) {
               lowerResult = lower.compareTo(comparable) <= EQUAL;
            }
            else {
               lowerResult = lower.compareTo(comparable) < EQUAL;
            }
         }


         if (lowerResult) {
            boolean upperResult = true;

            if (upper != null) {
               if (upperInclusive) {
                  upperResult = upper.compareTo(comparable) >= EQUAL;
               }
               else {
                  upperResult = upper.compareTo(comparable) > EQUAL;
               }
            }

            result = upperResult;
         }
      }

      return result;
   }

   /**
    * Compares this range with another range.
    *
    * @param comparable the object to be compared.
    * @return EQUAL if both limits are equal, GREATER if this range includes the other, LESS if the other range includes this one,
    *         else Integer.MIN_VALUE
    */
   @Override
   public int compareTo(NdComparable comparable) {
      // Integer.MIN_VALUE is returned for overlapping or disjoint ranges and for non-range
      // arguments. It is negative, so a caller that checks only the sign reads it as LESS.
      int order = Integer.MIN_VALUE;

      if (comparable instanceof ComparableRange) {
         ComparableRange range = (ComparableRange) comparable;

         // Only the limits are compared, so [1,10] and (1,10) count as EQUAL.
         if (valuesEqual(lower, range.lower) && valuesEqual(upper, range.upper)) {
            order = EQUAL;
         }
         else if (includes(range)) {
            order = GREATER;
         }
         else if (range.includes(this)) {
            order = LESS;
         }
      }

      return order;
   }

   /**
    * Indicates whether two NdComparable values are equal
    *
    * @param comparable1 one value
    * @param comparable2 the other value
    * @return true if they are equal, else false
    */

   private boolean valuesEqual(NdComparable comparable1, NdComparable comparable2) {
      // Equality is tested in both directions, so either side's equals can make the values equal.
      if ((comparable1 == null && comparable2 == null) || (comparable1 != null && comparable1.equals(comparable2)) || (comparable2 != null && comparable2.equals(comparable1))) {
         return true;
      }

      return false;
   }

} // End class ComparableRange
