package com.quarilix.util;

/**
 * An item that can be copied to the clipboard in an NdItemSelection.
 */
public interface NdItem extends Cloneable
{
    /**
     * @return the name the item is shown under.
     */
    String getItemName();

    Object clone();
}
