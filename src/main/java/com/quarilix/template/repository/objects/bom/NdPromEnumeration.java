package com.quarilix.template.repository.objects.bom;

/** An enumeration of a business object model: a class whose values are its static items. */
public interface NdPromEnumeration extends NdPromClass {
}
