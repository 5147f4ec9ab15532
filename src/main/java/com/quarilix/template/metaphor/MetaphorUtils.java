package com.quarilix.template.metaphor;

import com.quarilix.template.engine.NdInstantiationElement;

public class MetaphorUtils {

    public static String getMetaphorName(NdInstantiationElement a0) {
        // TODO src/main/java/com/quarilix/devtools/rules/NdDevMetaphorResourceEditorSupport.java:46
        return null;
    }

    public static void setMetaphorName(NdInstantiationElement a0, String a1) {
        // TODO src/main/java/com/quarilix/devtools/rules/NdDevMetaphorResourceEditorSupport.java:60
    }
}
