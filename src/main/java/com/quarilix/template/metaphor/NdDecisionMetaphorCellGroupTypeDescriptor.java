package com.quarilix.template.metaphor;

public class NdDecisionMetaphorCellGroupTypeDescriptor {

    public static boolean isDynamicType(String a0) {
        // TODO src/main/java/com/quarilix/devtools/metaphor/cellgroup/NdDevDecisionCellGroupTypeResource.java:51
        return false;
    }
}
