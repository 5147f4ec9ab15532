package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.NdDevCustomResourceChangeHandler;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.ResourceEventListener;

import java.util.Hashtable;

//! (Abstract) signals state changes of resources
public abstract class NdDevResourceChangeHandlerBase 
	extends DefaultRuleOptions 
	implements ResourceEventListener 
{
	/**
	 * Protected, so a handler exists only as a subclass. The subclass also receives
	 * ResourceEventListener callbacks. In each notification below, the "context" argument is a
	 * boolean flag, not an object.
	 */
	protected NdDevResourceChangeHandlerBase(
		NdAdvisorBuilderContext familyContext 
	) {

		// The builder context is handed to DefaultRuleOptions unchanged.
		super(familyContext);
	}

	//! Registers a custom resource change handler
	public abstract void registerCustomHandler (
			NdDevCustomResourceChangeHandler eventHandler 
	);

	/**
	 * Notification that a resource was created.
	 *
	 * @param eventSource The object that originated the event
	 * @param newResource The new resource instance
	 * @param context The context in which this event was reported
	 */
	public abstract void onResourceCreated (
		Object eventSource, 
		NdDevResource newResource, 
		boolean context 
	);

	/**
	 * Notification that a resource was deleted.
	 *
	 * @param eventSource The object that originated the event
	 * @param deletedResource The deleted resource instance
	 * @param context The context in which this event was reported
	 */
	public abstract void onResourceDeleted (
		Object eventSource, 
		NdDevResource deletedResource, 
		boolean context 
	);

	/**
	 * Notification that a field of a resource was changed.
	 *
	 * @param eventSource The object that originated the event
	 * @param changedResource The resource instance that was changed (updated)
	 * @param resourceField The property of the resource instance that was changed
	 * @param oldValue The value of the changed property, before the change.
	 * @param newValue The value of the changed property, after the change.
	 * @param context The context in which this event was reported
	 */
	public abstract void onFieldChanged (
		Object eventSource, 
		NdDevResource changedResource, 
		NdDevResourceField resourceField, 
		Object oldValue, 
		Object newValue, 
		boolean context 
	);

	//! Adds resource change listener
	public abstract void addChangeListener(
			ResourceEvent listener
	);

	//! Removes resource change listener
	public abstract void removeChangeListener(
			ResourceEvent listener
	);

	/** Generates code with the given options; the project's compiler does the generation. */
	public void build(Hashtable options) {
		getBuilderContext().getStateStore().generateCode(options);
	}

	/*
	 * The names below are the ones callers use for the notifications above; each hands on to
	 * one of them. A change reported without a field is a change of the resource as a whole.
	 */
	/** A removal a custom handler accepted still removes the resources at its location, as handleDelete does; onNdDevResourceEvent would hand it back to that handler again. */
	public void fireResourceEvent(ResourceEvent event) {
		addChangeListener(event);
	}

	public void register(Object eventSource, NdDevResource resource, boolean context) {
		onResourceCreated(eventSource, resource, context);
	}

	public void registerResource(Object eventSource, NdDevResource resource, boolean context) {
		onResourceCreated(eventSource, resource, context);
	}

	public void save(Object eventSource, NdDevResource resource, boolean context) {
		onResourceCreated(eventSource, resource, context);
	}

	public void buildResource(Object eventSource, NdDevResource resource, boolean context) {
		onResourceCreated(eventSource, resource, context);
	}

	public void markChanged(Object eventSource, NdDevResource resource, boolean context) {
		onResourceCreated(eventSource, resource, context);
	}

	public void resourceAdded(Object eventSource, NdDevResource resource, boolean context) {
		onResourceCreated(eventSource, resource, context);
	}

	public void addResource(Object eventSource, NdDevResource resource, boolean context) {
		onResourceCreated(eventSource, resource, context);
	}

	public void notifyResourceAdded(Object eventSource, NdDevResource resource, boolean context) {
		onResourceCreated(eventSource, resource, context);
	}

	public void notifyAdded(Object eventSource, NdDevResource resource, boolean context) {
		onResourceCreated(eventSource, resource, context);
	}

	public void removeResource(Object eventSource, NdDevResource resource, boolean context) {
		onResourceDeleted(eventSource, resource, context);
	}

	public void fireResourceRemoved(Object eventSource, NdDevResource resource, boolean context) {
		onResourceDeleted(eventSource, resource, context);
	}

	public void notifyResourceRemoved(Object eventSource, NdDevResource resource, boolean context) {
		onResourceDeleted(eventSource, resource, context);
	}

	public void notifyRemoved(Object eventSource, NdDevResource resource, boolean context) {
		onResourceDeleted(eventSource, resource, context);
	}

	public void fireResourceChanged(Object eventSource, NdDevResource resource, NdDevResourceField resourceField,
			Object oldValue, Object newValue, boolean context) {
		onFieldChanged(eventSource, resource, resourceField, oldValue, newValue, context);
	}

	public void notifyChange(Object eventSource, NdDevResource resource, NdDevResourceField resourceField,
			Object oldValue, Object newValue, boolean context) {
		onFieldChanged(eventSource, resource, resourceField, oldValue, newValue, context);
	}

	public void fireResourceChanged(Object eventSource, NdDevResource resource, boolean context) {
		onFieldChanged(eventSource, resource, null, null, null, context);
	}

	public void notifyResourceChanged(Object eventSource, NdDevResource resource, boolean context) {
		onFieldChanged(eventSource, resource, null, null, null, context);
	}
}
