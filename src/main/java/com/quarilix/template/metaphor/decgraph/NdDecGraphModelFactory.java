package com.quarilix.template.metaphor.decgraph;

import com.quarilix.template.engine.NdInstantiationElement;

/**
 * Creates the decision graph models that edit instances in this process.
 */
public class NdDecGraphModelFactory {

    private NdDecGraphModelFactory() {
    }

    /** A new decision graph model holding the start node only; set an instance on it before use. */
    public static NdDecGraphModel createDecGraphModel() {
        return new NdDecGraphInstanceModel();
    }

    /** Binds the model to the instance and loads the graph the instance holds. */
    public static void setDecGraphInstance(NdDecGraphModel model, NdInstantiationElement instance) {
        ((NdDecGraphInstanceModel) model).setMetaphorInstance(instance);
    }
}
