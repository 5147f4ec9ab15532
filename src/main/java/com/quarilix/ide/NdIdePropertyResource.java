package com.quarilix.ide;

/**
 * An item that stands for a property; it may be inherited from a super class.
 */
public interface NdIdePropertyResource {
    public void setInherited(boolean inherited);

    public boolean isInherited();
}
