package com.quarilix.objects.base;

/**
 * The type of a class defined in the project itself rather than by an outside implementation.
 */
public class NdInternalTypeDescriptor extends NdExternalTypeDescriptor {

   public NdInternalTypeDescriptor(Class providerClass, Object key) {
      super(providerClass, key);
   }
}
