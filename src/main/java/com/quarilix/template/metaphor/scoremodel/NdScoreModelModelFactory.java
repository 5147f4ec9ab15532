package com.quarilix.template.metaphor.scoremodel;

import com.quarilix.template.engine.NdInstantiationElement;

/**
 * Creates the score models that edit instances in this process.
 */
public class NdScoreModelModelFactory {

    private NdScoreModelModelFactory() {
    }

    /** A new, empty score model; set an instance on it before it is shown. */
    public static NdScoreModelModel createScoreModelModel() {
        return new NdScoreModelInstanceModel();
    }

    /** Binds the model to the instance and loads the score model the instance holds. */
    public static void setScoreModelInstance(NdScoreModelInstanceModel model, NdInstantiationElement instance) {
        model.setMetaphorInstance(instance);
    }
}
