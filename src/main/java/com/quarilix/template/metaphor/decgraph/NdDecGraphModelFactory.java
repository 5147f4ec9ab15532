package com.quarilix.template.metaphor.decgraph;

import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;

public class NdDecGraphModelFactory {

    public static NdDecGraphModel createDecGraphModel() {
        // TODO src/main/java/com/quarilix/devtools/extensions/exchange/NdAdvisorFSMLDecGraphExportAPI.java:214
        return null;
    }

    public static void setDecGraphInstance(NdDecGraphModel a0, NdInstantiationElement a1) {
        // TODO src/main/java/com/quarilix/devtools/extensions/exchange/NdAdvisorFSMLDecGraphExportAPI.java:219
    }

    public static void setDecGraphInstance(NdDecGraphModel a0, NdInstantiation a1) {
        // TODO src/main/java/com/quarilix/devtools/decjstree/DecJSTreePromHelper.java:113
    }
}
