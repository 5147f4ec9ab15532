package com.quarilix.ui.base;

import java.io.Serializable;
import java.util.EventListener;

/**
 *  The listener interface for a "user requested help" event.
 */
public interface NdHelpListener
    extends EventListener, Serializable
{
    public void onHelp(NdHelpEvent event);
}
