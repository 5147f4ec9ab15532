package com.quarilix.devtools.rules;

/**
 * Marker interface.
 */
public interface Marker 
{
}
