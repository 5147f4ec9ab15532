/*
 * Immutable value naming an operation, the entry it targets and the arguments that operation
 * needs, which an authorization manager inspects to allow or deny. The argument array is copied on
 * the way in and on every read, so neither the creator nor a reader can change the array the
 * manager sees. Typed subclasses read their arguments back by position.
 */
package com.quarilix.template.repository.security;

import com.quarilix.template.repository.NdRomEntry;

/**
 * A request to do an operation on an entry, that an authorization manager allows or denies.
 * The operation is one of the names below; the arguments are what the operation needs.
 */
public class NdPromAuthorizationRequest
{
    public static final String ITEM_CONTENT_READ = "itemContentRead";
    public static final String ROM_ITEM_CONTENT_READ = "romItemContentRead";
    public static final String ENTRY_MANAGEMENT_PROPERTIES_READ = "entryManagementPropertiesRead";
    public static final String ENTRY_MANAGEMENT_PROPERTIES_LIST = "entryManagementPropertiesList";
    public static final String ENTRY_MANAGEMENT_PROPERTY_VALUES_WRITE = "entryManagementPropertyValuesWrite";
    public static final String PROJECT_FILTER_READ = "projectFilterRead";
    public static final String PROJECT_FILTER_WRITE = "projectFilterWrite";
    public static final String PROJECT_CONTENT_WRITE = "projectContentWrite";
    public static final String PROJECT_DIRECTORY_ADD = "projectDirectoryAdd";
    public static final String PROJECT_DIRECTORY_REMOVE = "projectDirectoryRemove";
    public static final String PROJECT_SUBPROJECT_ADD = "projectSubprojectAdd";
    public static final String PROJECT_SUBPROJECT_REMOVE = "projectSubprojectRemove";
    public static final String DIRECTORY_ENTRIES_LIST = "directoryEntriesList";
    public static final String DIRECTORY_ENTRY_CREATE = "directoryEntryCreate";
    public static final String DIRECTORY_ENTRY_DELETE = "directoryEntryDelete";
    public static final String DIRECTORY_ITEM_ADD = "directoryItemAdd";
    public static final String DIRECTORY_ITEM_REMOVE = "directoryItemRemove";

    private final String operation;
    private final NdRomEntry target;
    private final Object[] arguments;

    public NdPromAuthorizationRequest(String operation, NdRomEntry target, Object... arguments)
    {
        this.operation = operation;
        this.target = target;
        // An explicit null array becomes an empty one, so getArguments never returns null. The
        // clone is shallow, so the argument objects themselves are shared.
        this.arguments = arguments == null ? new Object[0] : arguments.clone();
    }

    public String getOperation()
    {
        return operation;
    }

    public NdRomEntry getTarget()
    {
        return target;
    }

    public Object[] getArguments()
    {
        // Each call returns a fresh copy, so a caller may change the returned array without
        // affecting the request.
        return arguments.clone();
    }

    @Override
    public String toString()
    {
        // With no target, only the operation and a trailing space are printed.
        return operation + " " + (target == null ? "" : target.getLocation());
    }
}
