package com.quarilix.template.metaphor.binding;

public class NdMetaphorBindingUtil {

    public static class BindingTypeProperties {
        // TODO-CLASS src/main/java/com/quarilix/devtools/metaphor/NdDevDecisionGroupBindingDescriptor.java:312
    }
}
