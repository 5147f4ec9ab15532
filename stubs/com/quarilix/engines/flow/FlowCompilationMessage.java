// Stand-in for the rule engine (not rebuilt): a compilation message about an item of a ruleflow.
package com.quarilix.engines.flow;

import com.quarilix.engines.rules.NdCompilationMessage;

public class FlowCompilationMessage extends NdCompilationMessage {
    private final Object item;

    public FlowCompilationMessage(int severity, String text, Object item) {
        super(severity, 2, text);
        this.item = item;
    }

    public Object getItem() {
        return item;
    }
}
