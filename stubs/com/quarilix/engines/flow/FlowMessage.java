// Stand-in for the rule engine (not rebuilt): a message of the ruleflow compiler about a flow file.
package com.quarilix.engines.flow;

import java.io.File;

public class FlowMessage {
    private final int severity;
    private final String text;
    private final File sourceFile;

    public FlowMessage(int severity, String text, File sourceFile) {
        this.severity = severity;
        this.text = text;
        this.sourceFile = sourceFile;
    }

    public int getSeverity() {
        return severity;
    }

    public File getSourceFile() {
        return sourceFile;
    }

    @Override
    public String toString() {
        return text;
    }
}
