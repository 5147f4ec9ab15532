package com.quarilix.ide.debug;

import com.quarilix.ide.NdIdeMessage;

/**
 * Supplied by the host: told of each step of a session's life and of its output.
 */
public interface NdIdeSessionActionsCallback {
    public void connected();

    public void started();

    /** The session stopped; the breakpoint it stopped at, or null. */
    public void suspended(int detail, NdIdeBreakpoint breakpoint);

    public void resumed(int detail);

    public void completed();

    public void aborted();

    public void reset();

    public void writeRunOutput(NdIdeMessage message);
}
