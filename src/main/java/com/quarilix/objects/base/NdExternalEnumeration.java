package com.quarilix.objects.base;

/**
 * An external class whose values are a fixed set of named items.
 */
public interface NdExternalEnumeration extends NdExternalClass {

   NdExternalEnumerationItem[] getItems();
}
