/*
 * Reads two code-editor switches, code completion and syntax coloring, each as a primitive
 * boolean.
 */
package com.quarilix.rmad;

public class NdRMADCodeEditorOptions extends NdRMAConfigDefinition {
    public boolean getEnableCodeCompletion() {
        return getBoolean("enableCodeCompletion");
    }

    public boolean getEnableSyntaxColoring() {
        return getBoolean("enableSyntaxColoring");
    }
}
