/*
 * Holds a level's id and the name of the condition group it tests, and converts to and from one
 * string: toString encodes both under the keys id and conditionGroupName, which the string
 * constructor decodes.
 */
package com.quarilix.template.metaphor.decgraph;

import com.quarilix.template.metaphor.NdMetaphorInfoFormat;

public class NdDecGraphLevelInfo {

    private String id;
    private String conditionGroupName;

    /**
     * Reads the form that toString writes (see NdMetaphorInfoFormat).
     */
    public NdDecGraphLevelInfo(String serialized) {
        // A key missing from the string leaves the matching field null.
        java.util.Map<String, String> values = NdMetaphorInfoFormat.decode(serialized);
        id = values.get("id");
        conditionGroupName = values.get("conditionGroupName");
    }

    public NdDecGraphLevelInfo() {
    }

    public NdDecGraphLevelInfo(String id, String conditionGroupName) {
        this.id = id;
        this.conditionGroupName = conditionGroupName;
    }

    public String getId() {
        return id;
    }

    public String getConditionGroupName() {
        return conditionGroupName;
    }

    @Override
    public String toString() {
        java.util.Map<String, String> values = new java.util.LinkedHashMap<String, String>();
        values.put("id", id);
        values.put("conditionGroupName", conditionGroupName);
        return NdMetaphorInfoFormat.encode(values);
    }
}
