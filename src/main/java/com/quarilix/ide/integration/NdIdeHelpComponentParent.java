package com.quarilix.ide.integration;

import java.awt.Component;

/**
 * A component that help can be shown in: the help component is put beside its content, or
 * removed with null.
 */
public interface NdIdeHelpComponentParent {
    public void setHelpComponent(Component helpComponent);
}
