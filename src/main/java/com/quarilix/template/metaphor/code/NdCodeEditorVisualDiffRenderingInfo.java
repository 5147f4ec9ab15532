package com.quarilix.template.metaphor.code;

import com.quarilix.template.metaphor.NdMetaphorInfoFormat;
import java.util.Vector;

public class NdCodeEditorVisualDiffRenderingInfo {

    private Vector diffTextHighlights;

    /**
     * Reads the form that toString writes: one key=value pair a line.
     */
    public NdCodeEditorVisualDiffRenderingInfo(String serialized) {
        java.util.Map<String, String> values = NdMetaphorInfoFormat.decode(serialized);
    }

    public NdCodeEditorVisualDiffRenderingInfo() {
    }

    public Vector getDiffTextHighlights() {
        return diffTextHighlights;
    }

    @Override
    public String toString() {
        java.util.Map<String, String> values = new java.util.LinkedHashMap<String, String>();
        return NdMetaphorInfoFormat.encode(values);
    }

    public static class TextHighlight {
        // TODO-CLASS src/main/java/com/quarilix/devtools/code/NdCodeEditorInstanceEditorView.java:438
    }
}
