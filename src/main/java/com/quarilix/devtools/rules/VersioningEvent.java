/*
 * Event that asks for a resource or status refresh at an optional repository location.
 */
package com.quarilix.devtools.rules;

import com.quarilix.repository.naming.NdLocation;

public class VersioningEvent extends DevIdEvent {

	public final static int RESOURCE_REFRESH = 0;
	public final static int STATUS_REFRESH = 1;

	private NdLocation location;

	public VersioningEvent(Object source, int id, NdLocation location) {
		super(source, id);
		this.location = location;
	}

	public NdLocation getLocation() {
		return location;
	}

	private String typeName() {
		switch (getId()) {
			case RESOURCE_REFRESH :
				return "RESOURCE_REFRESH";
			case STATUS_REFRESH :
				return "STATUS_REFRESH";
			default :
				// An unknown id gives null in toString.
				return null;
		}
	}

	@Override
	public String toString() {
		// The location is shown only when it is not null.
		return "NdDevVersioningEvent[source=" + getSource() + ", " + typeName()
			+ (location != null ? ", location=" + location.toString() : "")
			 + "]";
	}
}
