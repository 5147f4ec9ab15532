package com.quarilix.objects.base;

/**
 * Finds the external classes of an object model, by name or by implementation type.
 */
public interface NdExternalClassProvider {

   NdExternalClass findExternalClass(String className) throws NdClassImportException;

   NdExternalClass findExternalClassForImplementation(NdExternalTypeDescriptor implementation) throws NdClassImportException;
}
