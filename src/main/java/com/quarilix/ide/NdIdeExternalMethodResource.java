package com.quarilix.ide;

/**
 * An item that stands for an imported method; it may be inherited from a super class.
 */
public interface NdIdeExternalMethodResource {
    public void setInherited(boolean inherited);

    public boolean isInherited();
}
