package com.quarilix.template.metaphor;

public class MetaphorNameUtils {

    public static String toParameterName(String a0) {
        // TODO src/main/java/com/quarilix/devtools/metaphor/NdDevDecisionGroupResource.java:141
        return null;
    }
}
