package com.quarilix.template.metaphor.decjstree;

import com.quarilix.template.engine.NdInstantiationElement;

public class NdDecJSTreeModelFactory {

    public static void setDecJSTreeInstance(NdDecJSTreeModel a0, NdInstantiationElement a1) {
        // TODO src/main/java/com/quarilix/devtools/decjstree/DecJSTreeInstanceFactory.java:44
    }
}
