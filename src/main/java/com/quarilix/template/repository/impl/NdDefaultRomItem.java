/*
 * Wraps a store item as a mutable repository object model item. Content and the modification time
 * are read from and written to that store item. Every store failure is rethrown as an
 * NdRomException that keeps the store exception as its cause. Writing content is refused while the
 * item is protected, and protection and logical deletion are read and written as entry attributes.
 */
package com.quarilix.template.repository.impl;

import java.util.Date;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositoryItemContent;
import com.quarilix.repository.base.internal.NdStoreItem;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomMutableItem;

/**
 * An item of the repository object model.
 */
public class NdDefaultRomItem extends NdDefaultRomEntry implements NdRomMutableItem
{
    public NdDefaultRomItem(NdDefaultRomRoot root, NdDefaultRomDirectory parent, NdStoreItem item)
    {
        super(root, parent, item);
    }

    protected NdStoreItem item()
    {
        // Recovers the store item type of the entry, which the base class holds untyped.
        return (NdStoreItem) entry;
    }

    public String getContent() throws NdRomException
    {
        try
        {
            // The store hands back a content wrapper, and its text is unwrapped here.
            return item().getContent().getContent();
        }
        catch (NdRepositoryException e)
        {
            throw new NdRomException(e);
        }
    }

    public void setContent(String content) throws NdRomException
    {
        // Checked before any store call, so a protected item is left unchanged, and the message
        // names its location.
        if (isProtected())
            throw new NdRomException("The item " + getLocation() + " is protected");
        try
        {
            item().setContent(new NdRepositoryItemContent(content));
        }
        catch (NdRepositoryException e)
        {
            throw new NdRomException(e);
        }
    }

    public void setProtected(boolean value) throws NdRomException
    {
        // Clearing protection passes a null value rather than the text false.
        setEntryAttributes(new NdRepositoryEntryAttribute[] {
                new NdRepositoryEntryAttribute(PROTECTED_ATTRIBUTE, value ? "true" : null) });
    }

    public boolean isLogicallyDeleted()
    {
        // Only the exact text true counts, so an absent attribute or any other value means not
        // deleted.
        return "true".equals(attribute(LOGICALLY_DELETED_ATTRIBUTE));
    }

    public Date getLastModified() throws NdRomException
    {
        try
        {
            // The store's number is read as milliseconds since the epoch, as java.util.Date takes
            // it.
            return new Date(item().getLastModified());
        }
        catch (NdRepositoryException e)
        {
            throw new NdRomException(e);
        }
    }
}
