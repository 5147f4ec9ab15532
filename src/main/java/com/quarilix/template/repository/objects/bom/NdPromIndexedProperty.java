package com.quarilix.template.repository.objects.bom;

/** A property whose value is reached through indices. */
public interface NdPromIndexedProperty extends NdPromProperty {
    /** The indices, in order. */
    com.quarilix.objects.base.NdExternalParameter[] getIndices();
}
