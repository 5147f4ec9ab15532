package com.quarilix.ui.fields;

import java.io.Serializable;

/**
 * A basic implementation of NdConfirmer.  It is intended for use by
 * NdConfirmerControl implementations, which are responsible for
 * updating the user interface components.
 * <p>
 * This generic implementation does not include User Interface
 * components.  Rather, it manages the addition and removal of
 * NdConfirmable components, and notifies the confirmables when
 * the confirmer's state changes.  Subclasses should be provided
 * that add the appropriate user interface components.
 */
public abstract class NdConfirmerImpl implements NdConfirmer,
				Serializable
{
	public static final String VERSION_ID = "$Revision$";

	protected NdConfirmerImpl()
	{
	}

	/**
	 * This abstract method allows the subclass of NdConfirmerImpl to
	 * update a user interface component any way it deems appropriate.
	 * For example, it could enable and disable a button appropriately.
	 *
	 * @param hasUnconfirmed true iff at least one of the contained
	 * confirmables is not confirmed.
	 */
	protected abstract void update(boolean hasUnconfirmed);

	@Override
	public synchronized void addConfirmable(NdConfirmable confirmable)
	{
		confirmables.put(confirmable, confirmable);
		processConfirmableChanged();
	}

	@Override
	public synchronized void removeConfirmable(NdConfirmable confirmable)
	{
		confirmables.remove(confirmable);
		processConfirmableChanged();
	}

	@Override
	public synchronized void removeAllConfirmables()
	{
		confirmables.clear();
		processConfirmableChanged();
	}

	@Override
	public final synchronized void processConfirmableChanged()
	{
		// Don't process while a try/cancel pass is running; that pass
		// calls this method itself when it is done.

		if (updating)
			return;

		// Otherwise, figure out if any confirmable is unconfirmed; if
		// that changed, update and then notify everyone.

		boolean newUnconfirmed =
			false;	// Assume all are confirmed until one is found
					// that is not.

		ConfirmableEnumerator enumerator = confirmables.valueEnumeration();

		while (enumerator.hasMore())
		{
			NdConfirmable nextConfirmable = enumerator.nextConfirmable();

			if (!nextConfirmable.isConfirmed())
			{
				newUnconfirmed = true;
				break;
			}
		}

		// Acts only on a flip, so every confirmable is notified once per change, not once per
		// call. An empty set counts as all confirmed.
		if (newUnconfirmed != lastUnconfirmed)
		{
			lastUnconfirmed = newUnconfirmed;
			// The subclass updates its component before the confirmables hear of the change.
			update(lastUnconfirmed);
			notifyConfirmerChanged(lastUnconfirmed);
		}

	}

	/**
	 * Every confirmable is told, confirmed or not. It runs only from the synchronized
	 * processConfirmableChanged, so the lock is already held.
	 */
	private void notifyConfirmerChanged(boolean hasUnconfirmed)
	{
		ConfirmableEnumerator enumerator = confirmables.valueEnumeration();

		while (enumerator.hasMore())
			enumerator.nextConfirmable().processConfirmerChanged(hasUnconfirmed);
	}

	/**
	 * Tries every unconfirmed entry and does not stop at the first failure. Returns false if any
	 * failed, and true for an empty set.
	 */
	protected synchronized boolean notifyTryConfirmEntry()
	{
		boolean entriesOkay = true;

		boolean changed = false;

		updating = true;	// Suppress processConfirmableChanged during
							// the pass; it is called once at the end
							// if anything changed.

		// Try to confirm all of the unconfirmed entries, collecting
		// the results.

		ConfirmableEnumerator enumerator = confirmables.valueEnumeration();

		while (enumerator.hasMore())
		{
			NdConfirmable nextConfirmable = enumerator.nextConfirmable();

			if (!nextConfirmable.isConfirmed())
			{
				if (!nextConfirmable.tryConfirmEntry())
					entriesOkay = false;
				else
					changed = true;
			}

		}

		// Cleared before the final call, or processConfirmableChanged would return at once and the
		// new state would be lost.
		updating = false;

		if (changed)
			processConfirmableChanged();

		return entriesOkay;
	}

	/**
	 * Every unconfirmed entry is cancelled. A change is assumed as soon as one was cancelled.
	 */
	protected synchronized void notifyCancelEntry()
	{
		boolean changed = false;

		updating = true;	// Suppress processConfirmableChanged during
							// the pass; it is called once at the end
							// if anything changed.

		// Cancel all of the unconfirmed entries.

		ConfirmableEnumerator enumerator = confirmables.valueEnumeration();

		while (enumerator.hasMore())
		{
			NdConfirmable nextConfirmable = enumerator.nextConfirmable();

			if (!nextConfirmable.isConfirmed())
			{
				nextConfirmable.cancelEntry();
				changed = true;
			}
		}

		updating = false;

		if (changed)
			processConfirmableChanged();
	}

	private ConfirmableMap confirmables =
				new ConfirmableMap();
	private boolean updating;
	/**
	 * Starts false, matching an empty set, so adding only confirmed entries triggers no update.
	 */
	private boolean lastUnconfirmed;
}
