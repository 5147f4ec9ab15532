/*
 * Holds one condition cell group of a decision graph: its name, data type, variable id, lower and
 * upper bound with whether each is inclusive, increment and value list. It is filled from a
 * template's cell group descriptor or from its text form, with fields that never change
 * afterwards. toString writes the text form through NdMetaphorInfoFormat under the same keys that
 * the string constructor reads, so each field survives a write and a read back. A key missing from
 * the text leaves its field null, or false for the three flags.
 */
package com.quarilix.template.metaphor.decgraph;

import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdMetaphorInfoFormat;

public class NdDecGraphConditionGroupInfo {

    private String minBoundaryValue;
    private String maxBoundaryValue;
    private String name;
    private String srlType;
    private boolean alphaNumeric;
    private String decisionVarId;
    private boolean minBoundaryInclusive;
    private boolean maxBoundaryInclusive;
    private String incrementValue;
    private String[] valueSet;

    /**
     * Reads the form that toString writes (see NdMetaphorInfoFormat).
     */
    public NdDecGraphConditionGroupInfo(String serialized) {
        java.util.Map<String, String> values = NdMetaphorInfoFormat.decode(serialized);
        minBoundaryValue = values.get("minBoundaryValue");
        maxBoundaryValue = values.get("maxBoundaryValue");
        name = values.get("name");
        srlType = values.get("srlType");
        // Only the text "true", in any letter case, gives true. A missing key or any other text
        // gives false, and the same holds for the two inclusive flags.
        alphaNumeric = Boolean.parseBoolean(values.get("alphaNumeric"));
        decisionVarId = values.get("decisionVarId");
        minBoundaryInclusive = Boolean.parseBoolean(values.get("minBoundaryInclusive"));
        maxBoundaryInclusive = Boolean.parseBoolean(values.get("maxBoundaryInclusive"));
        incrementValue = values.get("incrementValue");
        // Read with NdMetaphorInfoFormat.toArray, the counterpart of the fromArray call in
        // toString.
        valueSet = NdMetaphorInfoFormat.toArray(values.get("valueSet"));
    }

    /**
     * Leaves every text field and the value set null and every flag false.
     */
    public NdDecGraphConditionGroupInfo() {
    }

    /** The info of a condition cell group of a decision graph template. */
    public NdDecGraphConditionGroupInfo(NdDecisionMetaphorCellGroupDescriptor group) {
        this.name = group.getName();
        this.srlType = group.getDataType();
        this.decisionVarId = group.getVariableId();
        this.minBoundaryValue = group.getLowerBound();
        this.maxBoundaryValue = group.getUpperBound();
        this.minBoundaryInclusive = group.isMinInclusive();
        this.maxBoundaryInclusive = group.isMaxInclusive();
        this.incrementValue = group.getIncrement();
        this.valueSet = group.getValueList();
        // Derived rather than copied: a value list such as {"A","B"} marks the group alphanumeric,
        // while a null or empty list does not.
        this.alphaNumeric = group.getValueList() != null && group.getValueList().length > 0;
    }

    public String getMinBoundaryValue() {
        return minBoundaryValue;
    }

    public String getMaxBoundaryValue() {
        return maxBoundaryValue;
    }

    public String getName() {
        return name;
    }

    public String getSrlType() {
        return srlType;
    }

    public boolean isAlphaNumeric() {
        return alphaNumeric;
    }

    public String getDecisionVarId() {
        return decisionVarId;
    }

    public boolean isMinBoundaryInclusive() {
        return minBoundaryInclusive;
    }

    public boolean isMaxBoundaryInclusive() {
        return maxBoundaryInclusive;
    }

    public String getIncrementValue() {
        return incrementValue;
    }

    /**
     * Returns the held array itself, so changing its elements changes this info.
     */
    public String[] getValueSet() {
        return valueSet;
    }

    @Override
    public String toString() {
        // A LinkedHashMap keeps the keys in the order they are put, so the text always lists them
        // in this order. Null fields are handed to encode as they are.
        java.util.Map<String, String> values = new java.util.LinkedHashMap<String, String>();
        values.put("minBoundaryValue", minBoundaryValue);
        values.put("maxBoundaryValue", maxBoundaryValue);
        values.put("name", name);
        values.put("srlType", srlType);
        values.put("alphaNumeric", String.valueOf(alphaNumeric));
        values.put("decisionVarId", decisionVarId);
        values.put("minBoundaryInclusive", String.valueOf(minBoundaryInclusive));
        values.put("maxBoundaryInclusive", String.valueOf(maxBoundaryInclusive));
        values.put("incrementValue", incrementValue);
        values.put("valueSet", NdMetaphorInfoFormat.fromArray(valueSet));
        return NdMetaphorInfoFormat.encode(values);
    }
}
