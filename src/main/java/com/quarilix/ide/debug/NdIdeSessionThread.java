package com.quarilix.ide.debug;

/**
 * The thread of a debug session: it steps and has the frames of where it stopped.
 */
public interface NdIdeSessionThread {
    public String getName();

    public boolean canStepInto();

    public boolean canStepOver();

    public boolean canStepReturn();

    public boolean canStepToNextRule();

    public boolean isStepping();

    public void stepInto();

    public void stepOver();

    public void stepReturn();

    public void stepToNextRule();

    public NdIdeStackFrame[] getStackFrames();
}
