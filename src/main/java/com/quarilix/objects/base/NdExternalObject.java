package com.quarilix.objects.base;

/**
 * A run-time instance of an external class, as the engine sees it.
 */
public interface NdExternalObject {

   NdExternalClass getExternalClass();

   /** The implementation object (Java object, XML element, row...). */
   Object getImplementationObject();
}
