/*
 * Declares switching a control between realized and virtual state, resetting it, and site focus.
 */
package com.quarilix.ui.controls;

public interface NdVirtualControl
{
    public void useRealizedState();
    public void useVirtualState();

    public void resetRealizedState();

    public void setSiteFocus(boolean focusState);
}
