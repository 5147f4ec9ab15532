package com.quarilix.template.metaphor.ruleflow;

import com.quarilix.template.engine.NdInstantiationElement;

public class NdRuleflowModelFactory {

    public static NdRuleflowModel createRuleflowModel() {
        // TODO src/main/java/com/quarilix/devtools/flow/NdDevFlowInstanceResourceEditor.java:119
        return null;
    }

    public static void setRuleflowInstance(NdRuleflowModel a0, NdInstantiationElement a1) {
        // TODO src/main/java/com/quarilix/devtools/flow/NdDevFlowInstanceResourceEditor.java:144
    }
}
