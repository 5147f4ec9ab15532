/*
 * Receives NdTreeComboEvent callbacks; as a Serializable EventListener, its implementers are
 * marked serializable.
 */
package com.quarilix.ui.controls;

import java.io.Serializable;
import java.util.EventListener;

public interface NdTreeComboListener extends EventListener,Serializable
{
    void onTreeComboEvent(NdTreeComboEvent event);
}
