package com.quarilix.template.repository.objects.bom;

/** A property that holds a value (not a reference to an object). */
public interface NdPromValueProperty extends NdPromProperty {
}
