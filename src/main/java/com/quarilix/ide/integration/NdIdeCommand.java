package com.quarilix.ide.integration;

import java.beans.PropertyChangeListener;

/**
 * A command of the builder that the host can run, by id.
 */
public interface NdIdeCommand {
    public String getCommandID();

    public String getLabel();

    public boolean isEnabled();

    /** True when execute returns before the command is done. */
    public boolean isAsynchronousCommand();

    public Object execute(Object argument);

    public boolean isExecuting();

    /** Adds a listener of the command's enabled state, when the command can tell it. */
    public void tryAddPropertyChangedListener(PropertyChangeListener listener);

    public void dispose();
}
