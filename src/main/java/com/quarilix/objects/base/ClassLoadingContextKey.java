package com.quarilix.objects.base;

/**
 * The context id under which a class loading context is installed.
 */
public class ClassLoadingContextKey extends NdContextId {

   public ClassLoadingContextKey(String name) {
      super(name);
   }
}
