package com.quarilix.template.metaphor.ruleflow;

import com.quarilix.template.metaphor.NdMetaphorInfoFormat;

public class NdRuleflowInfo implements NdMetaphorRuleflow {

    /**
     * Reads the form that toString writes: one key=value pair a line.
     */
    public NdRuleflowInfo(String serialized) {
        java.util.Map<String, String> values = NdMetaphorInfoFormat.decode(serialized);
    }

    public NdRuleflowInfo() {
    }

    @Override
    public String toString() {
        java.util.Map<String, String> values = new java.util.LinkedHashMap<String, String>();
        return NdMetaphorInfoFormat.encode(values);
    }

    @Override
    public NdMetaphorFlow getFlow() {
        // TODO implement getFlow
        return null;
    }

    @Override
    public String getName() {
        // TODO implement getName
        return null;
    }
}
