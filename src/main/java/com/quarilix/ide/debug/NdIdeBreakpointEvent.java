package com.quarilix.ide.debug;

/**
 * An event a breakpoint can stop on; each can be switched on and off.
 */
public interface NdIdeBreakpointEvent {
    public String getLabel();

    public boolean isEnabled();

    public void setEnabled(boolean enabled);
}
