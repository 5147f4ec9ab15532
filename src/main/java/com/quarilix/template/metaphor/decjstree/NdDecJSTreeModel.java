package com.quarilix.template.metaphor.decjstree;

public class NdDecJSTreeModel {

    public void save() {
        // TODO src/main/java/com/quarilix/devtools/decjstree/DecJSTreeInstanceFactory.java:54
    }
}
