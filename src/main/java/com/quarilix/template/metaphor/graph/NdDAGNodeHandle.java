package com.quarilix.template.metaphor.graph;

import com.quarilix.template.metaphor.NdMetaphorInfoFormat;

public class NdDAGNodeHandle {

    private String id;

    /**
     * Reads the form that toString writes: one key=value pair a line.
     */
    public NdDAGNodeHandle(String serialized) {
        java.util.Map<String, String> values = NdMetaphorInfoFormat.decode(serialized);
        id = values.get("id");
    }

    public NdDAGNodeHandle() {
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        java.util.Map<String, String> values = new java.util.LinkedHashMap<String, String>();
        values.put("id", id);
        return NdMetaphorInfoFormat.encode(values);
    }
}
