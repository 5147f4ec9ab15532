package com.quarilix.template.repository;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.NdWorkspaceEntry;
import com.quarilix.repository.naming.NdLocation;

/**
 * An entry of the repository object model: a directory or an item (a project is an item) of a
 * connected repository. Its storage name is its name in the repository; its display name is the
 * attribute "innovatorDisplayName" when that is set.
 */
public interface NdRomEntry
{
    String DISPLAY_NAME_ATTRIBUTE = "innovatorDisplayName";
    String PROTECTED_ATTRIBUTE = "innovatorProtected";

    NdLocation getLocation();

    String getStorageName();

    String getDisplayName() throws NdRomException;

    NdRomDirectory getParentDirectory() throws NdRomException;

    NdRomRoot getRomRoot() throws NdRomException;

    NdWorkspace getWorkspace();

    NdWorkspaceEntry getWorkspaceEntry();

    boolean isProtected() throws NdRomException;

    NdRepositoryEntryAttribute[] getEntryAttributes(String[] names) throws NdRomException;

    void setEntryAttributes(NdRepositoryEntryAttribute[] attributes) throws NdRomException;

    /** @return the attributes that are not management properties. */
    NdRepositoryEntryAttribute[] getNonManagementPropertyEntryAttributes() throws NdRomException;

    /** @return the entry at a location, absolute or relative to this entry's directory, or null. */
    NdRomEntry lookupEntry(NdLocation location) throws NdRomException;

    /** @return whether the repository's authorization manager, if any, allows the request. */
    boolean isOperationAuthorized(com.quarilix.template.repository.security.NdPromAuthorizationRequest request) throws NdRomException;

    /** Forgets what was read, so the next call reads the repository again. */
    void reset() throws NdRomException;
}
