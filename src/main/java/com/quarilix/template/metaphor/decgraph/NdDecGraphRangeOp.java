package com.quarilix.template.metaphor.decgraph;

public enum NdDecGraphRangeOp {
    EQ, GE, GT, LE, LT, LE_LE, LE_LT, LT_LE, LT_LT;

    private int opCode;

    public int getOpCode() {
        return opCode;
    }

    public static NdDecGraphRangeOp parseDisplayName(String a0) {
        // TODO src/main/java/com/quarilix/devtools/decgraph/DecGraphWorkspaceBuilder.java:350
        return null;
    }
}
