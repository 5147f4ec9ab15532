// Stand-in for the rule engine (not rebuilt): a line a running rule project printed.
package com.quarilix.engines.rules;

public class NdPrintEvent {
    private final String message;

    public NdPrintEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
