package com.quarilix.devtools.metaphor;

import java.awt.BorderLayout;

/**
 * Base class for lightweight metaphor applets that uses a border layout.
 */
public abstract class NdMetaphorAppletLightweight extends NdAppletLightweight {

    /**
     * Constructor. Sets the layout manager.
     */
    public NdMetaphorAppletLightweight() {
        // Set first, so subclass constructors can add children with BorderLayout constraints.
        setLayout(new BorderLayout());
    }
}
