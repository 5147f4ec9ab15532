/*
 * The generators and the connection-name check return a String, the two validators return an int,
 * and getErrorMessage maps an int error code to message text.
 */
package com.quarilix.ide.integration;

/**
 * Checks and makes the names of items.
 */
public interface NdIdeNameManager extends NdIdeNameManagerConstants {
    public String checkRepositoryConnectionName(String connectionName);

    public String generateNonConflictingName(Object object);

    /**
     * Overload taking the entity type, the original name and a hint as strings instead of an
     * object.
     */
    public String generateNonConflictingName(String entityType, String originalName, String uniqueNameHint);

    public int validateEntityNameForRename(Object object, String newName, int entityRole);

    public boolean hasNameWithSignature(Object object);

    public boolean mustGenerateDistinctName(Object object);

    public String getErrorMessage(int errorCode);

    public int validateEntityNameUponEdit(String newName, String entityType, String existingName, int newStatus,
            boolean isBulk);
}
