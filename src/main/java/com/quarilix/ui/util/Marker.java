package com.quarilix.ui.util;

/**
 * Marker interface.
 */
public interface Marker
{
}
