/*
 * Holds hour, minute and second as ints; its hash is the second of the day, and that same number
 * gives its order and equality.
 */
package com.quarilix.objects.java;

/**
 * A time of day; its text form is HH:mm:ss.
 */
public class NdTime implements Comparable, java.io.Serializable {
   private final int hour;
   private final int minute;
   private final int second;

   public NdTime(int hour, int minute, int second) {
      this.hour = hour;
      this.minute = minute;
      this.second = second;
   }

   public int getHour() {
      return hour;
   }

   public int getMinute() {
      return minute;
   }

   public int getSecond() {
      return second;
   }

   public boolean equals(Object o) {
      return o instanceof NdTime && compareTo(o) == 0;
   }

   public int hashCode() {
      // For 13:05:09 this gives (13*60+5)*60+9 = 47109.
      return (hour * 60 + minute) * 60 + second;
   }

   public int compareTo(Object o) {
      // Subtracting the hashes orders times by seconds since midnight; equals depends on this
      // returning 0.
      return hashCode() - o.hashCode();
   }

   public String toString() {
      return String.format("%02d:%02d:%02d", new Object[] { Integer.valueOf(hour), Integer.valueOf(minute), Integer.valueOf(second) });
   }
}
