package com.quarilix.objects.base;

/**
 * One named value of an external enumeration: a static property of the enumeration class.
 */
public interface NdExternalEnumerationItem extends NdExternalProperty {

   Object getValue();
}
