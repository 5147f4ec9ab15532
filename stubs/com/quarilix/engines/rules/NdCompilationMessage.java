// Stand-in for the rule engine (not rebuilt): a message of a compilation. Severity 2 is an error, 1 a warning, 0 information; type 1 and 3 are rule base messages, type 2 ruleflow messages.
package com.quarilix.engines.rules;

public class NdCompilationMessage {
    public static final int INFORMATION = 0;
    public static final int WARNING = 1;
    public static final int ERROR = 2;

    private final int severity;
    private final int type;
    private final String text;

    public NdCompilationMessage(int severity, int type, String text) {
        this.severity = severity;
        this.type = type;
        this.text = text;
    }

    public int getSeverity() {
        return severity;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
