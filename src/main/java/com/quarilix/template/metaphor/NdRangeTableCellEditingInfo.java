package com.quarilix.template.metaphor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How a cell of a range table is edited: an editing description with one input a field
 * (e.g. &lt;input id=N3:1:0 type="text"&gt;) and, for each field, the values it allows (an empty
 * list allows any text).
 */
public class NdRangeTableCellEditingInfo {

    protected NdMetaphorModelException exception;
    protected String editingDescription;
    protected String[][] allowedValues;

    public NdRangeTableCellEditingInfo() {
    }

    /**
     * Reads the form that toString writes.
     */
    public NdRangeTableCellEditingInfo(String serialized) {
        Map<String, String> v = NdMetaphorInfoFormat.decode(serialized);
        if (v.get("exception") != null) {
            exception = new NdMetaphorModelException(v.get("exception"));
        }
        editingDescription = v.get("editingDescription");
        int count = NdMetaphorInfoFormat.toInt(v.get("fields"));
        allowedValues = new String[count][];
        for (int i = 0; i < count; i++) {
            String[] allowed = NdMetaphorInfoFormat.toArray(v.get("allowed" + i));
            allowedValues[i] = allowed == null ? new String[0] : allowed;
        }
    }

    public NdRangeTableCellEditingInfo(String editingDescription, String[][] allowedValues) {
        this.editingDescription = editingDescription;
        this.allowedValues = allowedValues;
    }

    public NdMetaphorModelException getException() {
        return exception;
    }

    public String getEditingDescription() {
        return editingDescription;
    }

    public String[][] getAllowedValues() {
        return allowedValues;
    }

    @Override
    public String toString() {
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("exception", exception == null ? null : String.valueOf(exception.getMessage()));
        v.put("editingDescription", editingDescription);
        int count = allowedValues == null ? 0 : allowedValues.length;
        v.put("fields", String.valueOf(count));
        for (int i = 0; i < count; i++) {
            v.put("allowed" + i, NdMetaphorInfoFormat.fromArray(allowedValues[i]));
        }
        return NdMetaphorInfoFormat.encode(v);
    }
}
