package com.quarilix.objects.base;

/**
 * Maps implementation types to the external classes that describe them, when method arguments are
 * matched.
 */
public interface NdExternalClassMapper {

   NdExternalClass findExternalClassForImplementation(NdExternalTypeDescriptor implementation) throws NdClassImportException;
}
