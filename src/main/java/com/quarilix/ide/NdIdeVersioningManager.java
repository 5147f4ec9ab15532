package com.quarilix.ide;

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

    /** True for a versioned item under active version control. */
    public default boolean isUnderVersionControl(NdDevResource resource) {
        return isVersionControlActive() && isVersioned(resource);
    }

    public default boolean canCheckOutResource(NdDevResource resource) {
        return isUnderVersionControl(resource) && !isCheckedOut(resource) && !isLocked(resource);
    }

    public default boolean canCheckInResource(NdDevResource resource) {
        return isUnderVersionControl(resource) && isCheckedOut(resource);
    }

    public default boolean canCancelCheckoutFor(NdDevResource resource) {
        return isUnderVersionControl(resource) && isCheckedOut(resource);
    }

    public default boolean canUpdateResource(NdDevResource resource) {
        return isUnderVersionControl(resource);
    }

    public default boolean canRestoreResource(NdDevResource resource) {
        return isUnderVersionControl(resource) && !isCheckedOut(resource);
    }

    /** An item that isn't under version control may always be changed; else only checked out. */
    public default boolean isEditableResource(NdDevResource resource) {
        return !isUnderVersionControl(resource) || isCheckedOut(resource);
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
