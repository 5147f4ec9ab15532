package com.quarilix.template.repository;

import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.repository.objects.NdPromTemplate;

/**
 * An item of an open project. Its content is read from the stored text on first use and kept
 * until the item is saved or reverted.
 */
public interface NdPromItem extends NdPromEntry, NdRomMutableItem,
        com.quarilix.template.repository.properties.NdPromEntryManagementPropertiesHolder
{
    NdPromItemContent getItemContent() throws NdRomException;

    void setItemContent(NdPromItemContent content);

    /** Writes the content back to the repository. */
    void save() throws NdRomException;

    /** Forgets the content read, so the stored text is read again. */
    void revert() throws NdRomException;

    /** Reads the stored entry again. */
    void synchronize() throws NdRomException;

    boolean isSynchronized();

    boolean isBeingSaved();

    NdRomEntry getRomEntry();

    /** @return the id of the item's working version; null where there is no version control. */
    String getVersionId() throws NdRomException;

    NdInstantiation getEntryManagementProperties() throws NdRomException;

    void setEntryManagementProperties(NdInstantiation properties) throws NdRomException;

    NdPromItemStorageContent getItemStorageContent() throws NdRomException;

    void setItemStorageContent(NdPromTemplate template) throws NdRomException;
}
