/*
 * Callback interface for receiving NdDevEntityStateEvent notifications.
 */
package com.quarilix.devtools.rules;

public interface NdDevEntityStateListener
{

    public abstract void onEntityStateChanged(NdDevEntityStateEvent event);
}
