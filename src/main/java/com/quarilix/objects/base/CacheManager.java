package com.quarilix.objects.base;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands out weak references to cached values and keeps the most recently referenced values
 * strongly reachable, so that values in use survive while old ones can be collected and rebuilt.
 */
public class CacheManager {
   /** How many recent values are kept strongly reachable. */
   public static final int DEFAULT_CAPACITY = 1000;

   private static CacheManager instance;

   private final Map recent;

   public CacheManager(final int capacity) {
      recent = new LinkedHashMap(16, 0.75f, true) {
         protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > capacity;
         }
      };
   }

   public static synchronized CacheManager getInstance() {
      if (instance == null) {
         instance = new CacheManager(DEFAULT_CAPACITY);
      }
      return instance;
   }

   /**
    * A weak reference to value; the value is kept among the recent entries.
    */
   public synchronized WeakTextReference createReference(Object value) {
      if (value != null) {
         recent.put(new Identity(value), value);
      }
      return new WeakTextReference(value);
   }

   public WeakTextReference createWeakReference(Object value) {
      return createReference(value);
   }

   /** Keys the recent entries by identity, so equal but distinct values are all kept. */
   private static final class Identity {
      private final Object value;

      Identity(Object value) {
         this.value = value;
      }

      public boolean equals(Object o) {
         return o instanceof Identity && ((Identity) o).value == value;
      }

      public int hashCode() {
         return System.identityHashCode(value);
      }
   }
}
