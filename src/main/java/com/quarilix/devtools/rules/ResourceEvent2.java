package com.quarilix.devtools.rules;

/**
 * Selection event of a resource view: the selected resource, the resources on its path, and the
 * view's own event (such as a TreeSelectionEvent) as payload.
 */
public class ResourceEvent2 extends ResourceEvent {
	private final Object payload;
	private final NdDevResource[] resources;

	public ResourceEvent2(Object payload, Object source, int id, NdDevResource resource, NdDevResource[] resources) {
		super(source, id, resource);
		this.payload = payload;
		this.resources = resources;
	}

	public Object getPayload() {
		return payload;
	}

	/** The resources from the root to the selected one; null when a path was removed. */
	public NdDevResource[] getResources() {
		return resources;
	}
}
