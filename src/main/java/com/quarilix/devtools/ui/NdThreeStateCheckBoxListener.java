/*
 * Receives each new TriStateValue when a three-state check box changes state.
 */
package com.quarilix.devtools.ui;

import java.util.EventListener;

public interface NdThreeStateCheckBoxListener extends EventListener
{
    // messages from the ThreeStateCheckBox
    public void stateChanged(TriStateValue newState);
}
