package com.quarilix.objects.base;

/**
 * A property read and written with index arguments.
 */
public interface NdExternalIndexedProperty extends NdExternalProperty {

   NdExternalParameter[] getIndices();
}
