/*
 * Adds writing of an item's content and its protection flag.
 */
package com.quarilix.template.repository;

public interface NdRomMutableItem extends NdRomItem
{
    void setContent(String content) throws NdRomException;

    void setProtected(boolean value) throws NdRomException;
}
