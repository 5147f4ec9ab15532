package com.quarilix.devtools.rules;

/**
 * Has no members of its own; implementing it means implementing ResourceEventListener.
 */
public interface ResourceMarker2 extends ResourceEventListener {

	/* Empty interface just extendeds ResourceEventListener. */
}
