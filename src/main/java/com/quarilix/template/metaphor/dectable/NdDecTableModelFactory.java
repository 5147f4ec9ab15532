package com.quarilix.template.metaphor.dectable;

import com.quarilix.template.engine.NdInstantiationElement;

/**
 * Creates the decision table models that edit instances in this process.
 */
public class NdDecTableModelFactory {

    private NdDecTableModelFactory() {
    }

    /** A new, empty decision table model; set an instance on it before it is shown. */
    public static NdDecTableModel createDecTableModel() {
        return new NdDecTableInstanceModel();
    }

    /** Binds the model to the instance and loads the table the instance holds. */
    public static void setDecTableInstance(NdDecTableInstanceModel model, NdInstantiationElement instance) {
        model.setMetaphorInstance(instance);
    }
}
