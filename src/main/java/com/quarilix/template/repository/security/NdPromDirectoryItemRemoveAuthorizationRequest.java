/*
 * Request to remove an item from a directory. The directory is the target and the item is the only
 * argument, so getItem reads it back from position 0 of a copied argument array.
 */
package com.quarilix.template.repository.security;

import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromItem;

public class NdPromDirectoryItemRemoveAuthorizationRequest extends NdPromAuthorizationRequest
{
    public NdPromDirectoryItemRemoveAuthorizationRequest(NdPromDirectory directory, NdPromItem item)
    {
        super(DIRECTORY_ITEM_REMOVE, directory, item);
    }

    public NdPromItem getItem()
    {
        return (NdPromItem) getArguments()[0];
    }
}
