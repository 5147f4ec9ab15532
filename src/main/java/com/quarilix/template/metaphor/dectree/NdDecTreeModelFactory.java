package com.quarilix.template.metaphor.dectree;

import com.quarilix.template.engine.NdInstantiationElement;

/**
 * Creates the decision tree models that edit instances in this process.
 */
public class NdDecTreeModelFactory {

    private NdDecTreeModelFactory() {
    }

    /** A new decision tree model holding a root node only; set an instance on it before it is shown. */
    public static NdDecTreeModel createDecTreeModel() {
        return new NdDecTreeModelImpl();
    }

    /** Binds the model to the instance and loads the tree the instance holds. */
    public static void setDecTreeInstance(NdDecTreeModel model, NdInstantiationElement instance) {
        ((NdDecTreeInstanceModel) model).setMetaphorInstance(instance);
    }
}
