package com.quarilix.objects.base;

import java.lang.ref.WeakReference;

/**
 * A weak reference to text content (or any cached value) that CacheManager hands out. The
 * referent stays reachable while the cache holds it among its recent entries.
 */
public class WeakTextReference extends WeakReference {

   public WeakTextReference(Object referent) {
      super(referent);
   }

   /**
    * The referent, or null once it has been collected.
    */
   public Object getReferent() {
      return get();
   }
}
