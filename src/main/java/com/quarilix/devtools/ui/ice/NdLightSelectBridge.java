/*
 * Dispatches a DOM change event for a node when it is a DInputElement; any other DElement is
 * ignored. The bridge holds no state, so every instance behaves the same.
 */
package com.quarilix.devtools.ui.ice;

import ice.pilots.html4.DElement;
import ice.pilots.html4.DInputElement;

/**
 * NdLightSelectBridge.
 */
public class NdLightSelectBridge {
    /**
     * Last created instance.
     */
    private static NdLightSelectBridge instance;
    /**
     * Returns a bridge instance.
     * @return NdLightSelectBridge instance.
     */
    public static synchronized NdLightSelectBridge getInstance() {
        instance = null;
        if (instance == null) {
            instance = new NdLightSelectBridge();
        }
        return instance;
    }
    /**
     * Constructor.
     */
    private NdLightSelectBridge() {
        // Nothing.
    }

    public void handleOnChange(DElement node) {
        // Casting to Object first lets this instanceof test compile however DElement and
        // DInputElement relate in the type hierarchy.
        if ((Object)node instanceof DInputElement) {
            DInputElement selectNode = (DInputElement)(Object)node;
            // Dispatch 'change' event.
            selectNode.dispatchChange();
        }
    }
}
