/*
 * Adds no members to Marker; it exists only as a distinct subtype.
 */
package com.quarilix.devtools.rules;

public interface ExtendedMarker extends Marker {
}
