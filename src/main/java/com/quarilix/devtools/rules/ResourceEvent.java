package com.quarilix.devtools.rules;

/**
 * Event related to a resource.
 */
public class ResourceEvent extends DevIdEvent {
	/**
	 * A new resource was created.
	 */
	public static final int CREATED = 0;
	/**
	 * A resource is being deleted. 
	 */
	public static final int DELETED = 1;
	/**
	 * A resource has been modified.
	 */
	public static final int MODIFIED = 2;
	/**
	 * A resource has been saved.
	 */
	public static final int SAVED = 3;
	
	/**
	 * Fields not set by the constructor used keep their defaults: index 0, field and values null,
	 * flags false.
	 */
	private NdDevResource resource;
	private int index;
	private NdDevResourceField field;
	private Object oldValue, newValue;
	private boolean createdByPaste, forced;
	private Object sourceOverride;
	
	/**
	 * Constructs a simple event pertaining to a resource for which no specific details
	 * are to be recorded.
	 * @param source Source object for the event.
	 * @param id Event identifier.
	 * @param resource Affected resource.
	 */
	public ResourceEvent(Object source, int id, NdDevResource resource) {
		super(source, id);
		this.resource = resource;
	}
	
	/**
	 * Constructs a new event identifying an affected index.
	 * @param source Source object for the event.
	 * @param id Event identifier.
	 * @param resource Affected resource.
	 * @param index Index impacted.
	 */
	public ResourceEvent(Object source, int id, NdDevResource resource, int index) {
		this(source, id, resource);
		this.index = index;
	}

	/**
	 * Constructs a resource creation event.
	 * @param source Source object for the event.
	 * @param id Event identifier.
	 * @param resource Affected resource.
	 * @param createdByPaste If true, the resource was created by a paste operation.
	 */
	public ResourceEvent(Object source, int id, NdDevResource resource, boolean createdByPaste) {
		this(source, id, resource);
		this.createdByPaste = createdByPaste;
	}

	/**
	 * Constructs a field modification event.
	 * @param source Source object for the event.
	 * @param id Event identifier.
	 * @param resource Affected resource.
	 * @param field Affected field.
	 * @param oldValue Old field value.
	 * @param newValue New field value.
	 */
	public ResourceEvent(
		Object source, int id, NdDevResource resource,
		NdDevResourceField field, Object oldValue, Object newValue
	) {
		this(source, id, resource);
		this.field = field;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	/** Another name for getId(). */
	public int getEventType() {
		return getId();
	}

	public int getType() {
		return getId();
	}

	/**
	 * Sets the forced hint.
	 * @param forced If true, processing will be forced.
	 */
	public void setForced(boolean forced) {
		this.forced = forced;
	}
	
	/**
	 * Returns the state of the forced hint.
	 * @return If true, processing is forced.
	 */
	public boolean isForced() {
		return forced;
	}
	
	/**
	 * Requests an override for the source object returned by
	 * {@link #getEffectiveSource()}.
	 * @param sourceOverride The source to report instead of the constructor's source.
	 */
	public void setSourceOverride(Object sourceOverride) {
		this.sourceOverride = sourceOverride;
	}
	
	/**
	 * Returns the effective source of this event. This is normally the
	 * source object passed to the constructor, but if a source override
	 * value has been specified, that value is returned.
	 * @return Source value to be used for the event.
	 */
	public Object getEffectiveSource() {
		// Passing null to setSourceOverride restores the constructor's source.
		return sourceOverride == null ? getSource() : sourceOverride;
	}
	
	/**
	 * Returns the impacted resource.
	 * @return Resource affected by the event.
	 */
	public NdDevResource getResource() {
		return resource;
	}
	
	/**
	 * Returns the index affected by the event.
	 * @return Affected index.
	 */
	public int getIndex() {
		return index;
	}
	
	/**
	 * Returns the modified field.
	 * @return Modified resource field.
	 */
	public NdDevResourceField getField() {
		return field;
	}
	
	/**
	 * Returns the previous value of a modified field.
	 * @return Old value recorded for the field.
	 */
	public Object getOldValue() {
		return oldValue;
	}
	
	/**
	 * Returns the new value of a modified field.
	 * @return New value recorded for the field.
	 */
	public Object getNewValue() {
		return newValue;
	}

	/**
	 * For a resource creation event, indicates whether the resource was created by a paste.
	 * @return If true, the resource was created based on a paste operation.
	 */
	public boolean isCreatedByPaste() {
		return createdByPaste;
	}
	
	/**
	 * Unknown ids give null, which toString prints as the text null.
	 */
	private String eventName() {
		switch (getId()) {
		case CREATED: return "CREATED";
		case DELETED: return "DELETED";
		case MODIFIED: return "MODIFIED";
		case SAVED: return "SAVED";
		default: return null;
		}
	}

	/**
	 * DELETED reports the index even though only the index constructor sets it. SAVED and unknown
	 * ids return an empty string, so toString adds no details for them.
	 */
	private String detailsText() {
		switch (getId()) {
		case CREATED: return ", createdByPaste=" + createdByPaste;
		case DELETED: return ", index=" + index;
		case MODIFIED:
			return ", field=" + field + ", oldValue=" + oldValue +
				", newValue=" + newValue;
		default: return "";
		}
	}
	
	@Override
	public String toString() {
		return "NdDevResourceEvent[id=" + eventName() + ", resource=" + resource +
			detailsText() + "]";
	}
}
