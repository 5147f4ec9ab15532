package com.quarilix.template.metaphor.decgraph;

import com.quarilix.template.metaphor.NdMetaphorInfoFormat;

public class NdDecGraphInstanceLinkInfo {

    /**
     * Reads the form that toString writes (see NdMetaphorInfoFormat).
     */
    public NdDecGraphInstanceLinkInfo(String serialized) {
        java.util.Map<String, String> values = NdMetaphorInfoFormat.decode(serialized);
    }

    public NdDecGraphInstanceLinkInfo() {
    }

    @Override
    public String toString() {
        java.util.Map<String, String> values = new java.util.LinkedHashMap<String, String>();
        return NdMetaphorInfoFormat.encode(values);
    }
}
