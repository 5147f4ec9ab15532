package com.quarilix.template.repository;

import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.template.repository.properties.NdRomManagementPropertiesManager;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.repository.security.NdPromProjectFilterReadAuthorizationRequest;
import com.quarilix.template.repository.security.NdPromProjectFilterWriteAuthorizationRequest;

public interface NdPromProject extends com.quarilix.template.repository.NdPromEntry
{
    void acquireLock();

    void releaseLock();

    NdRomProject getRomProject();

    NdLocation getLocation();

    NdPromEntry lookupEntryByAbsoluteLocation(NdLocation arg0);

    NdPromEntry lookupEntry(NdLocation arg0);

    NdTemplateManager getTemplateManager();

    NdPromProject getSystemProject();

    NdPromDirectory[] getDirectories();

    NdPromProject[] getSubProjects();

    String getDisplayName();

    void setDisplayName(String arg0);

    boolean isOperationAuthorized(NdPromProjectFilterReadAuthorizationRequest arg0);

    boolean isOperationAuthorized(NdPromProjectFilterWriteAuthorizationRequest arg0);

    void dispose();

    NdPromDirectory[] getAllDirectories();

    NdPromDirectory addDirectory(NdLocation arg0);

    NdPromProject addSubProject(NdLocation arg0);

    void removeDirectory(NdLocation arg0);

    void removeSubProject(NdLocation arg0);

    void setFilterLocation(Object arg0);

    NdInstantiation getProjectManagementProperties();

    NdRomConnectionContext getRomConnectionContext();

    NdPromDirectory[] getAllNonSystemDirectories();

    boolean isDisposed();

    NdPromEventManager getEventManager();

    void removeProjectErrorListener(NdPromProjectErrorListener arg0);

    void addProjectErrorListener(NdPromProjectErrorListener arg0);

    NdLocation getFilterLocation();

    void save();

    void setEntryAttributes(NdRepositoryEntryAttribute[] arg0);



    String getStorageName();

    NdWorkspace getWorkspace();

    NdRomManagementPropertiesManager getManagementPropertiesManager();

    NdPromProjectReleaseManager getReleaseManager();

    void setFilterLocation(NdLocation arg0);
}
