package com.quarilix.template.metaphor.decgraph;

public class NdDecGraphNodeBlockInfo {

    public NdDecGraphNodeBlockInfo(NdDecGraphNodeInfo[] a0, int a1, int a2) {
        // TODO-ARGS src/main/java/com/quarilix/devtools/decgraph/NdDecGraphBuilder.java:298
    }
}
