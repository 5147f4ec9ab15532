/*
 * Static factory that pairs each repository operation with its authorization request. Most methods
 * build a plain NdPromAuthorizationRequest from the operation constant, the target and the
 * arguments in a fixed order. The project-filter and directory-item operations return typed
 * subclasses, whose getters read their arguments back. The class has no state and cannot be
 * instantiated.
 */
package com.quarilix.template.repository.security;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;

/**
 * Makes the authorization requests of the operations on projects.
 */
public final class NdRomAuthorizationRequestFactory
{
    /**
     * Private, so the class is only used through its static methods.
     */
    private NdRomAuthorizationRequestFactory()
    {
    }

    /**
     * The item is the target, and no arguments are given.
     */
    public static NdPromAuthorizationRequest newPromItemContentReadRequest(NdPromItem item)
    {
        return new NdPromAuthorizationRequest(NdPromAuthorizationRequest.ITEM_CONTENT_READ, item);
    }

    /**
     * Built like the content-read request, but with the ROM_ITEM_CONTENT_READ operation.
     */
    public static NdPromAuthorizationRequest newRomItemContentReadRequest(NdPromItem item)
    {
        return new NdPromAuthorizationRequest(NdPromAuthorizationRequest.ROM_ITEM_CONTENT_READ, item);
    }

    /**
     * The entry is the target of both the read and list requests for management properties, and
     * neither carries arguments.
     */
    public static NdPromAuthorizationRequest newPromEntryManagementPropertiesReadRequest(NdPromEntry entry)
    {
        return new NdPromAuthorizationRequest(NdPromAuthorizationRequest.ENTRY_MANAGEMENT_PROPERTIES_READ, entry);
    }

    public static NdPromAuthorizationRequest newPromEntryManagementPropertiesListRequest(NdPromEntry entry)
    {
        return new NdPromAuthorizationRequest(NdPromAuthorizationRequest.ENTRY_MANAGEMENT_PROPERTIES_LIST, entry);
    }

    public static NdPromAuthorizationRequest newPromEntryManagementPropertyValuesWriteRequest(NdPromEntry entry,
            String[] names, String[] values)
    {
        // names and values become arguments 0 and 1. The request clones only the outer argument
        // array, not these two arrays, so later changes to them remain visible through the
        // request.
        return new NdPromAuthorizationRequest(NdPromAuthorizationRequest.ENTRY_MANAGEMENT_PROPERTY_VALUES_WRITE, entry,
                names, values);
    }

    /**
     * Returns the typed subclass, so callers can hold the specific request.
     */
    public static NdPromProjectFilterReadAuthorizationRequest newPromProjectFilterReadRequest(NdPromProject project)
    {
        return new NdPromProjectFilterReadAuthorizationRequest(project);
    }

    public static NdPromProjectFilterWriteAuthorizationRequest newPromProjectFilterWriteRequest(NdPromProject project,
            NdLocation filterLocation)
    {
        return new NdPromProjectFilterWriteAuthorizationRequest(project, filterLocation);
    }

    public static NdPromAuthorizationRequest newPromProjectContentWriteRequest(NdPromProject project)
    {
        return new NdPromAuthorizationRequest(NdPromAuthorizationRequest.PROJECT_CONTENT_WRITE, project);
    }

    /**
     * Adding or removing a directory targets the project and carries the directory's location as
     * the only argument.
     */
    public static NdPromAuthorizationRequest newPromProjectDirectoryAddRequest(NdPromProject project, NdLocation location)
    {
        return new NdPromAuthorizationRequest(NdPromAuthorizationRequest.PROJECT_DIRECTORY_ADD, project, location);
    }

    public static NdPromAuthorizationRequest newPromProjectDirectoryRemoveRequest(NdPromProject project, NdLocation location)
    {
        return new NdPromAuthorizationRequest(NdPromAuthorizationRequest.PROJECT_DIRECTORY_REMOVE, project, location);
    }

    /**
     * Adding or removing a subproject follows the same shape, with the subproject's location as
     * argument 0.
     */
    public static NdPromAuthorizationRequest newPromProjectSubprojectAddRequest(NdPromProject project, NdLocation location)
    {
        return new NdPromAuthorizationRequest(NdPromAuthorizationRequest.PROJECT_SUBPROJECT_ADD, project, location);
    }

    public static NdPromAuthorizationRequest newPromProjectSubprojectRemoveRequest(NdPromProject project, NdLocation location)
    {
        return new NdPromAuthorizationRequest(NdPromAuthorizationRequest.PROJECT_SUBPROJECT_REMOVE, project, location);
    }

    public static NdPromAuthorizationRequest newPromDirectoryEntriesListRequest(NdPromDirectory directory)
    {
        // The directory is the target of a listing, with no arguments.
        return new NdPromAuthorizationRequest(NdPromAuthorizationRequest.DIRECTORY_ENTRIES_LIST, directory);
    }

    public static NdPromAuthorizationRequest newPromDirectoryEntryCreateRequest(NdPromDirectory directory, String name,
            String type)
    {
        // name and type become arguments 0 and 1, in that order, with the directory as target.
        return new NdPromAuthorizationRequest(NdPromAuthorizationRequest.DIRECTORY_ENTRY_CREATE, directory, name, type);
    }

    public static NdPromAuthorizationRequest newPromDirectoryEntryDeleteRequest(NdPromDirectory directory, String name)
    {
        // The name of the entry to delete is argument 0.
        return new NdPromAuthorizationRequest(NdPromAuthorizationRequest.DIRECTORY_ENTRY_DELETE, directory, name);
    }

    public static NdPromDirectoryItemAddAuthorizationRequest newPromDirectoryItemAddRequest(NdPromDirectory directory,
            NdPromItem item)
    {
        // The typed request's getItem returns the item given here.
        return new NdPromDirectoryItemAddAuthorizationRequest(directory, item);
    }

    public static NdPromDirectoryItemRemoveAuthorizationRequest newPromDirectoryItemRemoveRequest(NdPromDirectory directory,
            NdPromItem item)
    {
        return new NdPromDirectoryItemRemoveAuthorizationRequest(directory, item);
    }
}
