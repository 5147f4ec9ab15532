package com.quarilix.devtools.rules;

import com.quarilix.repository.naming.NdLocation;

/**
 * Tells the marker listeners that a marker was added (id 0) or removed (id 1) at a location;
 * EventDispatcher2 fires it.
 */
public class MarkerEvent extends DevIdEvent implements Marker {

    private final NdLocation location;

    public MarkerEvent(Object source, int id, NdLocation location) {
        super(source, id);
        this.location = location;
    }

    /** The location of the marker. */
    public NdLocation getLocation() {
        return location;
    }
}
