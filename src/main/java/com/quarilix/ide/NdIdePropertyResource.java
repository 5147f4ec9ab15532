package com.quarilix.ide;

import com.quarilix.ide.text.NdTextContent;

/**
 * An item that stands for a property; it may be inherited from a super class. Its content is the
 * name of its type.
 */
public interface NdIdePropertyResource {
    /** The content a property gets when it is given none: the string type. */
    public static final NdTextContent DEFAULT_PROPERTY_CONTENT = new NdTextContent("string", false);

    public void setInherited(boolean inherited);

    public boolean isInherited();
}
