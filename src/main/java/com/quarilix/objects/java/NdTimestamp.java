/*
 * Pairs an NdDate with an NdTime; equality needs both parts to be equal, and timestamps have no
 * ordering.
 */
package com.quarilix.objects.java;

/**
 * A date with a time of day; its text form is yyyy-MM-dd HH:mm:ss.
 */
public class NdTimestamp implements java.io.Serializable {
   private final NdDate date;
   private final NdTime time;

   public NdTimestamp(NdDate date, NdTime time) {
      this.date = date;
      this.time = time;
   }

   public NdDate getDate() {
      return date;
   }

   public NdTime getTime() {
      return time;
   }

   public boolean equals(Object o) {
      return o instanceof NdTimestamp && ((NdTimestamp) o).date.equals(date) && ((NdTimestamp) o).time.equals(time);
   }

   public int hashCode() {
      // Scaling the date hash by 86400, the number of seconds in a day, keeps in-range times from
      // overlapping the next date.
      return date.hashCode() * 86400 + time.hashCode();
   }

   public String toString() {
      return date + " " + time;
   }
}
