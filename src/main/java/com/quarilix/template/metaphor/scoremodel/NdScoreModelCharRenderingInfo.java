package com.quarilix.template.metaphor.scoremodel;

import com.quarilix.template.metaphor.NdMetaphorInfoFormat;

public class NdScoreModelCharRenderingInfo {

    private final java.util.Map<Integer, Integer> differences = new java.util.TreeMap<Integer, Integer>();
    private String validationErrors;
    private boolean valid;
    private boolean childrenBinContainVisualDiff;
    private String label;
    private String baseLineScore;
    private String description;
    private boolean optional;

    /**
     * Reads the form that toString writes: one key=value pair a line.
     */
    public NdScoreModelCharRenderingInfo(String serialized) {
        java.util.Map<String, String> values = NdMetaphorInfoFormat.decode(serialized);
        for (java.util.Map.Entry<String, String> e : values.entrySet()) {
            if (e.getKey().startsWith("diff.")) {
                differences.put(Integer.valueOf(e.getKey().substring(5)), Integer.valueOf(e.getValue()));
            }
        }
        validationErrors = values.get("validationErrors");
        valid = Boolean.parseBoolean(values.get("valid"));
        childrenBinContainVisualDiff = Boolean.parseBoolean(values.get("childrenBinContainVisualDiff"));
        label = values.get("label");
        baseLineScore = values.get("baseLineScore");
        description = values.get("description");
        optional = Boolean.parseBoolean(values.get("optional"));
    }

    public NdScoreModelCharRenderingInfo() {
    }

    public NdScoreModelCharRenderingInfo(String label, String baseLineScore, String description, boolean optional) {
        this.label = label;
        this.baseLineScore = baseLineScore;
        this.description = description;
        this.optional = optional;
        this.valid = true;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isChildrenBinContainVisualDiff() {
        return childrenBinContainVisualDiff;
    }

    public String getLabel() {
        return label;
    }

    public String getBaseLineScore() {
        return baseLineScore;
    }

    public String getDescription() {
        return description;
    }

    public boolean isOptional() {
        return optional;
    }

    @Override
    public String toString() {
        java.util.Map<String, String> values = new java.util.LinkedHashMap<String, String>();
        values.put("valid", String.valueOf(valid));
        values.put("childrenBinContainVisualDiff", String.valueOf(childrenBinContainVisualDiff));
        values.put("label", label);
        values.put("baseLineScore", baseLineScore);
        values.put("description", description);
        values.put("optional", String.valueOf(optional));
        for (java.util.Map.Entry<Integer, Integer> d : differences.entrySet()) {
            values.put("diff." + d.getKey(), String.valueOf(d.getValue()));
        }
        values.put("validationErrors", validationErrors);
        return NdMetaphorInfoFormat.encode(values);
    }

    /** The validation errors of the characteristic as one text; null when it is valid. */
    public String getValidationErrors() {
        return validationErrors;
    }

    public void setValidationErrors(String validationErrors) {
        this.validationErrors = validationErrors;
        this.valid = validationErrors == null;
    }

    /** True when a visual diff marked any column of this row. */
    public boolean containsDifferences() {
        return !differences.isEmpty();
    }

    /** Marks a column of this row with the diff type of a visual diff. */
    public void setDifferenceType(int column, int diffType) {
        differences.put(Integer.valueOf(column), Integer.valueOf(diffType));
    }

    /** The diff type of the column; null when the column shows no difference. */
    public Integer getDifferenceType(Integer column) {
        return differences.get(column);
    }
}
