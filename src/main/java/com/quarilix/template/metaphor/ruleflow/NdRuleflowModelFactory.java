package com.quarilix.template.metaphor.ruleflow;

import com.quarilix.template.engine.NdInstantiationElement;

/**
 * Creates the ruleflow models that edit instances in this process.
 */
public class NdRuleflowModelFactory {

    private NdRuleflowModelFactory() {
    }

    /** A new ruleflow model holding one empty entity list; set an instance on it before use. */
    public static NdRuleflowModel createRuleflowModel() {
        return new NdRuleflowInstanceModel();
    }

    /** Binds the model to the instance and loads the ruleflow the instance holds. */
    public static void setRuleflowInstance(NdRuleflowModel model, NdInstantiationElement instance) throws NdRuleflowModelException {
        ((NdRuleflowInstanceModel) model).setMetaphorInstance(instance);
    }
}
