package com.quarilix.template.metaphor.dectree;

import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;

public class NdDecTreeModelFactory {

    public NdDecTreeModel createDecTreeModel() {
        // TODO src/main/java/com/quarilix/devtools/extensions/exchange/srl/NdAdvisorBuilderSrlSink.java:2253
        return null;
    }

    public static void setDecTreeInstance(NdDecTreeModel a0, NdInstantiation a1) {
        // TODO src/main/java/com/quarilix/devtools/extensions/exchange/srl/NdAdvisorBuilderSrlSink.java:2259
    }

    public static void setDecTreeInstance(NdDecTreeModelImpl a0, NdInstantiationElement a1) {
        // TODO src/main/java/com/quarilix/devtools/dectree/NdDevDecTreeInstanceResourceEditor.java:205
    }
}
