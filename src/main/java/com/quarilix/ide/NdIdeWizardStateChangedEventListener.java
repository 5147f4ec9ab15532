package com.quarilix.ide;

import java.util.EventListener;

/**
 * Told when a wizard's state changes.
 */
public interface NdIdeWizardStateChangedEventListener extends EventListener {
    public void stateChanged(NdIdeWizardStateChangedEvent event);
}
