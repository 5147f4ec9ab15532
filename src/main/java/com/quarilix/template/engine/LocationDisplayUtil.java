package com.quarilix.template.engine;

import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.naming.NdLocation;

/** Shows repository locations to the user. */
public final class LocationDisplayUtil {

	private LocationDisplayUtil() {
	}

	/** The location as a path; "" for none. The workspace is the one the location belongs to. */
	public static String formatLocation(NdLocation location, NdWorkspace workspace) {
		return location == null ? "" : location.toString();
	}
}
