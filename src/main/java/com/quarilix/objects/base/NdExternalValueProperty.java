package com.quarilix.objects.base;

/**
 * The property holding the value of an object itself, such as the text content of an XML element
 * (named "$value").
 */
public interface NdExternalValueProperty extends NdExternalProperty {
   String VALUE_PROPERTY_NAME = "$value";
}
