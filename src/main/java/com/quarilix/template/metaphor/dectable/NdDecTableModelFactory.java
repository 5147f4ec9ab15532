package com.quarilix.template.metaphor.dectable;

import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;

public class NdDecTableModelFactory {

    public static NdDecTableModel createDecTableModel() {
        // TODO src/main/java/com/quarilix/devtools/dectable/NdDevDecTableInstanceResourceEditor.java:288
        return null;
    }

    public static void setDecTableInstance(NdDecTableInstanceModel a0, NdInstantiationElement a1) {
        // TODO src/main/java/com/quarilix/devtools/dectable/NdDevDecTableInstanceResourceEditor.java:297
    }

    public static void setDecTableInstance(NdDecTableInstanceModel a0, NdInstantiation a1) {
        // TODO src/main/java/com/quarilix/devtools/extensions/exchange/mbpa/pmml/extensibility/NdPMMLExtensibleDecisionTableConfiguration.java:178
    }
}
