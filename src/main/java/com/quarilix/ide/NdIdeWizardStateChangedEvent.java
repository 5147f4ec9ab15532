package com.quarilix.ide;

/**
 * A change of a wizard's state; the flags say what changed.
 */
public class NdIdeWizardStateChangedEvent extends java.util.EventObject {
}
