package com.quarilix.ide.debug;

/**
 * The thread of a debug session.
 */
public interface NdIdeSessionThread {
}
