package com.quarilix.devtools.base;

import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.iwb.NdStrings;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.rules.NdDevResource;

/**
 * Abstract source of versioning command actions: checkout, checkin, undo checkout, lock, unlock,
 * get-latest, compare, history, label, merge, refresh and properties. It also has two checks,
 * isCheckoutAllowed and isLockAllowed, each taking a resource and a flag.
 */
public abstract class NdDevVersioningCommandsBase extends NdDevCommands {

	/**
	 * Protected, so only a subclass can build one. The builder context is passed to NdDevCommands
	 * unchanged.
	 */
	protected NdDevVersioningCommandsBase(
		NdAdvisorBuilderContext familyContext
	) {

		super(familyContext);
	}

	//! Gets the checkout command to be registered.
	public abstract AbstractCommandAction getCheckoutCommand ();

	//! Gets the checkin command to be registered.
	public abstract AbstractCommandAction getCheckinCommand ();

	//! Gets the undo checkout command to be registered.
	public abstract AbstractCommandAction getUndoCheckoutCommand ();

	//! Indicates whether the resource may be checked out or not.
	public abstract boolean isCheckoutAllowed (
		NdDevResource handle, 
		boolean markAsEdited 
	);

	//! Gets the lock command to be registered.
	public abstract AbstractCommandAction getLockCommand ();

	//! Indicates whether the resource may be locked or not.
	public abstract boolean isLockAllowed (
		NdDevResource handle, 
		boolean isLocal 
	);

	//! Gets the unlock command to be registered.
	public abstract AbstractCommandAction getUnlockCommand ();

	//! Gets the getLatest command to be registered.
	public abstract AbstractCommandAction getGetLatestCommand ();

	//! Gets the compareWith command to be registered
	public abstract AbstractCommandAction getCompareCommand ();

	//! Gets the history command to be registered
	public abstract AbstractCommandAction getHistoryCommand ();

	//! Gets the label command to be registered
	public abstract AbstractCommandAction getLabelCommand ();

	//! Gets the merge command to be registered
	public abstract AbstractCommandAction getMergeCommand ();

	//! Gets the refresh command to be registered
	public abstract AbstractCommandAction getRefreshCommand ();

	//! Gets the properties command to be registered
	public abstract AbstractCommandAction getPropertiesCommand ();

	/* The commands under the names the versioning operations report their errors with. */
	public AbstractCommandAction getCancelCommand() {
		return getCheckinCommand();
	}

	public AbstractCommandAction getCheckInCommand() {
		return getUndoCheckoutCommand();
	}

	public AbstractCommandAction getCheckInOperation() {
		return getUndoCheckoutCommand();
	}

	public AbstractCommandAction getCheckOutOperation() {
		return getLockCommand();
	}

	public AbstractCommandAction getOpenCommand() {
		return getUnlockCommand();
	}

	public AbstractCommandAction getRestoreCommand() {
		return getCompareCommand();
	}

	public AbstractCommandAction getStatusCheckCommand() {
		return getHistoryCommand();
	}

	public AbstractCommandAction getShowLogCommand() {
		return getHistoryCommand();
	}

	public AbstractCommandAction getErrorContext() {
		return getLabelCommand();
	}

	public AbstractCommandAction getDeleteOperation() {
		return getPropertiesCommand();
	}

	/** Asks the user whether the folder may be checked out; true when the answer is yes. */
	public boolean confirmFolderOwnership(NdDevRepositoryFolderResource folder, boolean recursive) {
		return getDialogFactory().showYesNoDialog(getBuilderFrame(),
			NdStrings.getFormattedString("FolderMustBeCheckedOut", folder.getName())) == 0;
	}
}
