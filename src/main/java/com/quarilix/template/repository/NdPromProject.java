package com.quarilix.template.repository;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.repository.properties.NdRomManagementPropertiesManager;
import com.quarilix.template.repository.security.NdPromProjectFilterReadAuthorizationRequest;
import com.quarilix.template.repository.security.NdPromProjectFilterWriteAuthorizationRequest;

/**
 * An open project: the repository directories and sub-projects that its stored definition names,
 * with the items they hold, its templates and its listeners.
 */
public interface NdPromProject extends NdPromItem,
        com.quarilix.template.repository.properties.NdPromProjectManagementPropertiesHolder
{
    NdRomProject getRomProject();

    NdRomConnectionContext getRomConnectionContext();

    void setDisplayName(String displayName);

    /** @return the entry at a location relative to the project ("directory/item"), or null. */
    NdPromEntry lookupEntry(NdLocation location) throws NdRomException;

    /** @return the entry of the project at an absolute repository location, or null. */
    NdPromEntry lookupEntryByAbsoluteLocation(NdLocation location) throws NdRomException;

    /**
     * @throws NdPromProjectInvalidDirectoryException when a directory of the project is not in the
     *         repository; it carries the others
     */
    NdPromDirectory[] getDirectories() throws NdRomException;

    /** @return the project's directories with all the directories beneath them. */
    NdPromDirectory[] getAllDirectories() throws NdRomException;

    NdPromDirectory[] getAllNonSystemDirectories() throws NdRomException;

    NdPromProject[] getSubProjects() throws NdRomException;

    /** @return the system project, or null when the repository has none. */
    NdPromProject getSystemProject() throws NdRomException;

    NdPromDirectory addDirectory(NdLocation location) throws NdRomException;

    void removeDirectory(NdLocation location) throws NdRomException;

    NdPromProject addSubProject(NdLocation location) throws NdRomException;

    void removeSubProject(NdLocation location) throws NdRomException;

    NdLocation getFilterLocation() throws NdRomException;

    void setFilterLocation(NdLocation location) throws NdRomException;

    /** Writes the project definition back to its item. */
    void save() throws NdRomException;

    NdTemplateManager getTemplateManager();

    NdPromEventManager getEventManager();

    NdRomManagementPropertiesManager getManagementPropertiesManager();

    NdInstantiation getProjectManagementProperties() throws NdRomException;

    NdPromProjectReleaseManager getReleaseManager();

    boolean isOperationAuthorized(NdPromProjectFilterReadAuthorizationRequest request) throws NdRomException;

    boolean isOperationAuthorized(NdPromProjectFilterWriteAuthorizationRequest request) throws NdRomException;

    void acquireLock();

    /**
     * Checks that the entries can be checked in, have their check-out cancelled or be restored
     * without their identifiers conflicting with other entries of the project.
     * @throws NdRomVersioningGUIDException telling each conflict
     */
    void checkCheckIn(NdPromEntry[] entries) throws NdRomException;

    void checkCancelCheckOut(NdPromEntry[] entries) throws NdRomException;

    void checkRestore(NdPromEntry[] entries) throws NdRomException;

    /** The project is about to be replaced by another state of it: what it keeps is read again. */
    void prepareToReplace();

    void releaseLock();

    void addProjectErrorListener(NdPromProjectErrorListener listener);

    void removeProjectErrorListener(NdPromProjectErrorListener listener);

    void dispose();

    boolean isDisposed();
}
