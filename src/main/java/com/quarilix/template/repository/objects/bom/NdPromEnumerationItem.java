package com.quarilix.template.repository.objects.bom;

/** An item of an enumeration of the business object model: a constant property of it. */
public interface NdPromEnumerationItem extends NdPromProperty {
}
