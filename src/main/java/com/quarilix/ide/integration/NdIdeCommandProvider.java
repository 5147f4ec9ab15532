package com.quarilix.ide.integration;

import java.beans.PropertyChangeListener;

/**
 * A component that supplies its own commands by id.
 */
public interface NdIdeCommandProvider {
    public NdIdeCommand getCommand(String id, PropertyChangeListener listener);
}
