package com.quarilix.template.metaphor.dectable.tablefilters;

import com.quarilix.template.metaphor.NdMetaphorInfoFormat;

public class NdCustomTableFilterInfo {

    /**
     * Reads the form that toString writes: one key=value pair a line.
     */
    public NdCustomTableFilterInfo(String serialized) {
        java.util.Map<String, String> values = NdMetaphorInfoFormat.decode(serialized);
    }

    public NdCustomTableFilterInfo() {
    }

    @Override
    public String toString() {
        java.util.Map<String, String> values = new java.util.LinkedHashMap<String, String>();
        return NdMetaphorInfoFormat.encode(values);
    }
}
