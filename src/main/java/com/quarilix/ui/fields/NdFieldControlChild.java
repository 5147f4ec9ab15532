package com.quarilix.ui.fields;

/**
 * The interface for a child of a field control that can be given its parent
 * through the <code>NdFieldControlParent</code> interface.
 * 
 */
public interface NdFieldControlChild
{
    /**
     * Sets the parent of the child.
     * <p>
     * @param parent the parent.
     */
    void setControlParent(NdFieldControlParent parent);
}
