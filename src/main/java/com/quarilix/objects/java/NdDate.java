/*
 * Holds a year, month and day as plain ints, orders them field by field and prints them
 * zero-padded; equality follows that order.
 */
package com.quarilix.objects.java;

/**
 * A calendar date without a time of day; its text form is yyyy-MM-dd.
 */
public class NdDate implements Comparable, java.io.Serializable {
   private final int year;
   private final int month;
   private final int day;

   /**
    * @param month 1 to 12
    */
   public NdDate(int year, int month, int day) {
      this.year = year;
      this.month = month;
      this.day = day;
   }

   public int getYear() {
      return year;
   }

   public int getMonth() {
      return month;
   }

   public int getDay() {
      return day;
   }

   public boolean equals(Object o) {
      return o instanceof NdDate && compareTo(o) == 0;
   }

   public int hashCode() {
      // A month below 13 and a day below 32 keep in-range dates apart, so 2024-03-15 gives
      // (2024*13+3)*32+15 = 842095.
      return (year * 13 + month) * 32 + day;
   }

   public int compareTo(Object o) {
      NdDate d = (NdDate) o;
      // The year decides first, then the month, then the day, so 2024-03-15 against 2024-05-01
      // gives 3-5 = -2.
      return year != d.year ? year - d.year : month != d.month ? month - d.month : day - d.day;
   }

   public String toString() {
      return String.format("%04d-%02d-%02d", new Object[] { Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(day) });
   }
}
