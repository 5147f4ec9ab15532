package com.quarilix.template.repository;

import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.NdWorkspaceEntry;
import com.quarilix.repository.naming.NdLocation;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.repository.objects.NdPromTemplate;
import java.util.Date;

public interface NdPromItem extends com.quarilix.template.repository.NdPromEntry, com.quarilix.template.repository.NdRomItem
{
    void setEntryManagementProperties(NdInstantiation arg0);

    void setEntryAttributes(NdRepositoryEntryAttribute[] arg0);

    NdInstantiation getEntryManagementProperties();

    String[] getManagementPropertyNames();

    boolean isLogicallyDeleted();

    void revert();

    void save();

    NdPromProject getProject();

    boolean isBeingSaved();

    NdLocation getLocation();

    void synchronize();

    NdWorkspaceEntry getWorkspaceEntry();

    NdPromItemContent getItemContent();

    String getManagementPropertyValue(String arg0);

    String getDisplayName();

    String getStorageName();

    String getContent();

    void setContent(String arg0);

    NdPromDirectory getParentDirectory();

    boolean isProtected();

    NdPromItemStorageContent getItemStorageContent();

    NdRomEntry getRomEntry();

    NdRepositoryEntryAttribute[] getEntryAttributes(String[] arg0);

    NdWorkspace getWorkspace();

    boolean isSynchronized();

    void setItemStorageContent(NdPromTemplate arg0);

    Date getLastModified();
}
