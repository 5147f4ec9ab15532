/*
 * Adds to a type descriptor the descriptor of the values the collection holds; equality still
 * comes only from the inherited class check, provider class and key, not from the element type.
 */
package com.quarilix.objects.base;

/**
 * The type of a collection of values of an element type.
 */
public class NdExternalCollectionTypeDescriptor extends NdExternalTypeDescriptor {
   private final NdExternalTypeDescriptor elementType;

   protected NdExternalCollectionTypeDescriptor() {
      this.elementType = null;
   }

   public NdExternalCollectionTypeDescriptor(Class providerClass, Object key, NdExternalTypeDescriptor elementType) {
      super(providerClass, key);
      this.elementType = elementType;
   }

   public NdExternalTypeDescriptor getElementType() {
      return elementType;
   }
}
