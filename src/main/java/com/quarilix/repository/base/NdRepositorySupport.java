package com.quarilix.repository.base;

import com.quarilix.repository.base.internal.NdAbstractWorkspaceConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.util.crypto.NdEncryptionManager;

/**
 * Questions about entries and their version and lock states, answered the same way for every
 * repository kind. A null state (a repository without version control) is up to date and not
 * checked out.
 */
public final class NdRepositorySupport
{
    private NdRepositorySupport()
    {
    }

    public static boolean isNotCheckedOut(NdRepositoryEntryLockInfo lock)
    {
        return lock == null || !lock.isLocked();
    }

    public static boolean isCheckedOutByThisUser(NdRepositoryEntryLockInfo lock)
    {
        return lock != null && lock.isLocked() && lock.isCurrentUser() && lock.isCurrentWorkspace();
    }

    public static boolean isCheckedOutByThisUserInAnotherWorkspace(NdRepositoryEntryLockInfo lock)
    {
        return lock != null && lock.isLocked() && lock.isCurrentUser() && !lock.isCurrentWorkspace();
    }

    public static boolean isCheckedOutByAnotherUser(NdRepositoryEntryLockInfo lock)
    {
        return lock != null && lock.isLocked() && !lock.isCurrentUser();
    }

    public static boolean isLocallyCreatedByThisUser(NdRepositoryVersionResultSet state)
    {
        return state != null && state.isLocallyCreated() && state.isCurrentUser();
    }

    public static boolean isLocallyCreatedByAnotherUser(NdRepositoryVersionResultSet state)
    {
        return state != null && state.isLocallyCreated() && !state.isCurrentUser();
    }

    public static boolean isLocallyModifiedByThisUser(NdRepositoryVersionResultSet state)
    {
        return state != null && state.isLocallyModified() && state.isCurrentUser();
    }

    public static boolean isLogicallyDeleted(NdRepositoryVersionResultSet state)
    {
        return state != null && state.isLogicallyDeleted();
    }

    /** @return whether a newer version than the working one stands in the repository. */
    public static boolean isUpdateNeeded(NdRepositoryVersionResultSet state)
    {
        return state != null && !state.isLocallyCreated() && state.getLatestVersionId() != null
                && !state.getLatestVersionId().equals(state.getWorkingVersionId());
    }

    public static boolean isUpToDate(NdRepositoryVersionResultSet state)
    {
        return !isUpdateNeeded(state);
    }

    public static boolean isLocallyModifiedByAnotherUser(NdRepositoryVersionResultSet state)
    {
        return state != null && state.isLocallyModified() && !state.isCurrentUser();
    }

    /** @return whether the entry stands in the repository but has no working version here. */
    public static boolean isNotLocal(NdRepositoryVersionResultSet state)
    {
        return state != null && state.getWorkingVersionId() == null && state.getLatestVersionId() != null;
    }

    /** @return whether the entry was changed here while a newer version came into the repository. */
    public static boolean isUnresolvedConflict(NdRepositoryVersionResultSet state)
    {
        return state != null && state.isLocallyModified() && isNewerVersion(state);
    }

    /** @return whether the working version is an older one than the repository's latest. */
    public static boolean isPreviousVersion(NdRepositoryVersionResultSet state)
    {
        return state != null && state.getWorkingVersionId() != null && isNewerVersion(state);
    }

    private static boolean isNewerVersion(NdRepositoryVersionResultSet state)
    {
        return state.getLatestVersionId() != null && !state.getLatestVersionId().equals(state.getWorkingVersionId());
    }

    /** @return the repository's own text of the error, for the user; null when it has none. */
    public static String processErrorMessageInRepositoryException(NdRepositoryException e)
    {
        String message = e.getMessage();
        return message == null || message.trim().length() == 0 ? null : message.trim();
    }

    /** @return the entry at a path ("/a/b") of the workspace, or null. */
    public static NdRepositoryEntry lookupEntry(NdWorkspace workspace, String path) throws NdRepositoryException
    {
        return workspace.lookupRepositoryEntry(path);
    }

    public static NdRepositoryEntry lookupEntry(NdWorkspace workspace, NdLocation location) throws NdRepositoryException
    {
        return workspace.lookupRepositoryEntry(location.toString());
    }

    public static NdRepositoryEntryAttribute[] getRepositoryEntryAttributes(NdRepositoryEntry entry, String[] names)
            throws NdRepositoryException
    {
        return entry.getEntryAttributes(names);
    }

    /** @return the value of an attribute of the entry, or null. */
    public static String getAttributeValue(NdRepositoryEntry entry, String name) throws NdRepositoryException
    {
        NdRepositoryEntryAttribute[] a = entry.getEntryAttributes(new String[] { name });
        return a.length == 0 ? null : a[0].getAttbValue();
    }

    public static String getRepositoryEntryAttributeValue(NdRepositoryEntry entry, String name)
            throws NdRepositoryException
    {
        return getAttributeValue(entry, name);
    }

    public static String getRepositoryUsername(NdRepository repository)
    {
        NdRepositoryConnection c = repository.getRepositoryConnection();
        return c == null ? null : c.getUser();
    }

    public static String getRepositoryPassword(NdRepository repository)
    {
        NdRepositoryConnection c = repository.getRepositoryConnection();
        return c == null ? null : c.getPassword();
    }

    /** Makes the connection keep its stored password with the given encryption manager. */
    public static void transformEncryption(NdRepositoryConnection connection, NdEncryptionManager encryptionManager)
            throws NdRepositoryException
    {
        if (!(connection instanceof NdAbstractWorkspaceConnection))
            throw new NdRepositoryException("The connection " + connection.getName() + " keeps no encrypted password");
        ((NdAbstractWorkspaceConnection) connection).setEncryptionManager(encryptionManager);
    }
}
