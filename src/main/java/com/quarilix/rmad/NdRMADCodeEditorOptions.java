package com.quarilix.rmad;

public class NdRMADCodeEditorOptions extends NdRMAConfigDefinition {
    public Object getEnableCodeCompletion() {
        return (Object) getProperty("enableCodeCompletion");
    }

    public Object getEnableSyntaxColoring() {
        return (Object) getProperty("enableSyntaxColoring");
    }
}
