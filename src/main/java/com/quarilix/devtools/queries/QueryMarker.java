package com.quarilix.devtools.queries;

/**
 * Marker interface without members.
 */
public interface QueryMarker
{
}
