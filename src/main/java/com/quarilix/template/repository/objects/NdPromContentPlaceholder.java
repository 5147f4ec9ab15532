package com.quarilix.template.repository.objects;

import com.quarilix.template.repository.NdRomException;

/**
 * Content that stands for an entity part which a template instantiation fills in: it holds a
 * reference to the template element (components separated by dots) that supplies the part.
 */
public interface NdPromContentPlaceholder {
    Object clone();

    String getReference();

    void setReference(String reference);

    /** The components of the reference, in order. */
    String[] getReferenceComponentNames() throws NdRomException;

    /** The reference as the builder shows it in place of the missing part. */
    String getDisplayReference();

    boolean isRelative();

    void setRelative(boolean relative);

    /** The placeholder itself, as its wrappers hand it on. */
    NdPromContentPlaceholder getPlaceholder();
}
