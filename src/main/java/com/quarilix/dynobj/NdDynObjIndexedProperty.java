package com.quarilix.dynobj;

/**
 * A property holding an ordered list of values on each object.
 */
public class NdDynObjIndexedProperty extends NdDynObjProperty {

   public NdDynObjIndexedProperty(int type, String name) {
      super(type, name);
   }

   public boolean isIndexed() {
      return true;
   }
}
