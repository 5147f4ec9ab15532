/*
 * Listener contract through which ComboBoxEvent notifications reach onNdComboBoxEvent
 * implementers.
 */
package com.quarilix.devtools.ui;

import java.util.EventListener;

public interface ComboBoxListener
    extends EventListener
{
    void onNdComboBoxEvent(ComboBoxEvent event);
}
