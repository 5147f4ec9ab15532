package com.quarilix.ide;

/**
 * Told when a wizard's state changes.
 */
public interface NdIdeWizardStateChangedEventListener extends java.util.EventListener {
}
