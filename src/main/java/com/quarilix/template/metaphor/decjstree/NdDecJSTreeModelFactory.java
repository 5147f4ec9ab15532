package com.quarilix.template.metaphor.decjstree;

import com.quarilix.template.engine.NdInstantiationElement;

/**
 * Binds script decision tree models to their instances.
 */
public class NdDecJSTreeModelFactory {

    private NdDecJSTreeModelFactory() {
    }

    public static void setDecJSTreeInstance(NdDecJSTreeModel model, NdInstantiationElement instance) {
        model.setInstance(instance);
    }
}
