package com.quarilix.dynobj;

/**
 * A configuration object that reads itself from, and writes itself to, a dynamic object.
 */
public interface NdDynObjConfigItem {

   void readResource(NdDynObjObject res);

   NdDynObjObject writeResource();

   /**
    * Whether the bean property of that name is written to, and read from, the configuration.
    */
   boolean useInConfig(String property);
}
