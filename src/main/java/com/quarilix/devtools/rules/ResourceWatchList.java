/*
 * The list keeps holders in insertion order and refreshes or clears them on project and session
 * events.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import java.util.Vector;

/**
 * Watch list of resource holders, with add, remove and refresh reported through the context's
 * watch event dispatcher (getPrintManager).
 */
public class ResourceWatchList extends AbstractResourceMappingListener {

	/**
	 * Raw Vector of ResourceAdvisorHolder; getItems, addItem and removeItem synchronize on this
	 * list object.
	 */
	private Vector items = new Vector();

	protected ResourceWatchList(NdAdvisorBuilderContext ctx) {
		super(ctx);
	}

	public synchronized ResourceAdvisorHolder[] getItems() {
		// Callers get a snapshot array, so they can remove items while iterating without touching
		// the live Vector.
		ResourceAdvisorHolder[] items = new ResourceAdvisorHolder[this.items.size()];
		this.items.copyInto(items);
		return items;
	}

	public void removeAll() {
		// removeItem changes items, so the loop runs over a clone; every holder present at the
		// start gets its own delete event.
		Vector copy = (Vector) items.clone();
		for (int idx = 0; idx < copy.size(); ++idx) {
			removeItem((ResourceAdvisorHolder) copy.elementAt(idx));
		}
	}

	public void removeUnattached() {
		ResourceAdvisorHolder[] items = getItems();
		for (int idx = 0; idx < items.length; ++idx) {
			// Holders with no resource are removed; a snapshot is used for the same reason as in
			// removeAll.
			if (items[idx].getResource() == null) {
				removeItem(items[idx]);
			}
		}
	}

	public ResourceAdvisorHolder findItem(NdDevResource rez) {
		ResourceAdvisorHolder[] items = getItems();
		for (int idx = 0; idx < items.length; ++idx) {
			ResourceAdvisorHolder item = items[idx];
			// Identity comparison, first match wins; passing null finds the first holder with no
			// resource.
			if (item.getResource() == rez) {
				return item;
			}
		}
		return null;
	}

	public int size() {
		return items.size();
	}

	public boolean contains(NdDevResource rez) {
		return findItem(rez) != null;
	}

	public boolean isCurrentWatchable() {
		// Watchable only when the current resource exists and reports itself watchable.
		NdDevResource rez = getResource5();
		return rez != null && rez.isWatchable();
	}

	public synchronized void addItem(ResourceAdvisorHolder item) {
		items.addElement(item);
		// The created event fires while the lock is still held, so listeners run inside it.
		getBuilderContext().getPrintManager().fireCreated(this, item);
	}

	public synchronized void removeItem(ResourceAdvisorHolder item) {
		items.removeElement(item);
		getBuilderContext().getPrintManager().fireDeleted(this, item);
	}

	/**
	 * Example: the first call with a resource adds a new holder, and a second call with the same
	 * resource removes that holder.
	 */
	public void toggleItem(NdDevResource rez) {
		ResourceAdvisorHolder holder = findItem(rez);
		if (holder == null) {
			addItem(new ResourceAdvisorHolder(rez));
		} else {
			removeItem(holder);
		}
	}

	@Override
	public void onNdDevProjectEvent(ProjectEvent e) {
		switch (e.getId()) {
			// EVENT_CLOSED clears the list and EVENT_COMPILED refreshes all mappings; other ids are
			// ignored.
			case ProjectEvent.EVENT_CLOSED:
				removeAll();
				break;
			case ProjectEvent.EVENT_COMPILED:
				refreshAllMappings();
				break;
			default :
				break;
		}
	}

	@Override
	public void onRuleEvent(SessionEvent e) {
		switch (e.getId()) {
			// Only RESET causes a refresh.
			case SessionEvent.RESET:
				refreshAllMappings();
				break;
			default :
				break;
		}
	}

	@Override
	protected DevResourceEditorBase[] getMappings() {
		return getItems();
	}

	@Override
	protected void removeMapping(DevResourceEditorBase mapping) {
		removeItem((ResourceAdvisorHolder) mapping);
	}

	@Override
	protected void refreshMapping(DevResourceEditorBase mapping) {
		// A refresh leaves the list as it is and only reports the holder as modified.
		getBuilderContext().getPrintManager().fireModified(this, (ResourceAdvisorHolder) mapping);
	}

	public ResourceAdvisorHolder findHolder(NdDevResource rez) {
		return findItem(rez);
	}

	public void removeHolder(ResourceAdvisorHolder item) {
		removeItem(item);
	}
}
