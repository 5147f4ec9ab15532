package com.quarilix.ide;

import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.rules.NdDevResource;

/**
 * Versioning of project items under a check-out / check-in model: an item that is versioned can
 * be changed only while it is checked out. What may be done with an item follows from whether
 * version control is active, the item is versioned, checked out and locked.
 */
public interface NdIdeVersioningManager {
    public boolean isVersionControlActive();

    public boolean isVersioningConnected();

    public boolean isSyncedWithServer();

    public boolean isOfflineMode();

    public void setOfflineMode(boolean offlineMode);

    public boolean isIdeResourceVersioned(NdIdeResource resource);

    public boolean isIdeResourceVisible(NdIdeResource resource);

    public boolean isVersioned(NdDevResource resource);

    public boolean isCheckedOut(NdDevResource resource);

    public boolean isLocked(NdDevResource resource);

    /** Whether this user has the item checked out here, or made or changed it here. */
    public boolean canCheckIn(NdIdeResource resource);

    /** Whether this user has the item checked out here. */
    public boolean canUndoCheckOut(NdIdeResource resource);

    /** True for a versioned item under active version control. */
    public default boolean isUnderVersionControl(NdDevResource resource) {
        return isVersionControlActive() && isVersioned(resource);
    }

    public default boolean canCheckOutResource(NdDevResource resource) {
        return isUnderVersionControl(resource) && !isCheckedOut(resource) && !isLocked(resource);
    }

    public default boolean canCheckInResource(NdDevResource resource) {
        return isUnderVersionControl(resource) && isCheckedOut(resource) && canCheckIn(resource);
    }

    /** A folder's Cancel Check Out offers the items in it that this user has checked out. */
    public default boolean canCancelCheckoutFor(NdDevResource resource) {
        return isUnderVersionControl(resource) && isCheckedOut(resource)
                && (resource instanceof NdDevRepositoryFolderResource || canUndoCheckOut(resource));
    }

    public default boolean canUpdateResource(NdDevResource resource) {
        return isUnderVersionControl(resource);
    }

    public default boolean canRestoreResource(NdDevResource resource) {
        return isUnderVersionControl(resource) && !isCheckedOut(resource);
    }

    /**
     * An item that isn't under version control may always be changed; else only while this user
     * has it checked out. A part of an item follows the item; a folder may always be added to.
     */
    public default boolean isEditableResource(NdDevResource resource) {
        NdDevResource item = resource.getStorageContainer();
        return !isUnderVersionControl(item) || isCheckedOut(item)
                && (item instanceof NdDevRepositoryFolderResource || canUndoCheckOut(item));
    }

    public default boolean isReadOnlyResource(NdDevResource resource) {
        return !isEditableResource(resource);
    }

    public default boolean canDeleteResource(NdDevResource resource) {
        return isEditableResource(resource);
    }

    public default boolean canRenameResource(NdDevResource resource) {
        return isEditableResource(resource);
    }
}
