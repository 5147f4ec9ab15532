package com.quarilix.ide;

import java.util.EventObject;

/**
 * A change of a wizard's state; the flags say what changed (e.g. which buttons).
 */
@SuppressWarnings("serial")
public class NdIdeWizardStateChangedEvent extends EventObject {
    private final int flags;

    public NdIdeWizardStateChangedEvent(Object source, int flags) {
        super(source);
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }
}
