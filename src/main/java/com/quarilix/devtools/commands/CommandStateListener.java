/*
 * Single callback asking a listener to refresh its own state.
 */
package com.quarilix.devtools.commands;

public interface CommandStateListener {
    public void updateState();
}
