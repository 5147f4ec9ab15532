package com.quarilix.template.metaphor.scoremodel;

import com.quarilix.template.metaphor.NdMetaphorInfoFormat;

public class NdScoreModelCharRenderingInfo {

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
        valid = Boolean.parseBoolean(values.get("valid"));
        childrenBinContainVisualDiff = Boolean.parseBoolean(values.get("childrenBinContainVisualDiff"));
        label = values.get("label");
        baseLineScore = values.get("baseLineScore");
        description = values.get("description");
        optional = Boolean.parseBoolean(values.get("optional"));
    }

    public NdScoreModelCharRenderingInfo() {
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
        return NdMetaphorInfoFormat.encode(values);
    }

    public void getValidationErrors() {
        // TODO src/main/java/com/quarilix/devtools/scoremodel/NdScoreModelInstanceEditorView.java:1515
    }

    public boolean containsDifferences() {
        // TODO src/main/java/com/quarilix/devtools/scoremodel/NdScoreModelCharacteristicModel.java:960
        return false;
    }

    public Integer getDifferenceType(Integer a0) {
        // TODO src/main/java/com/quarilix/devtools/scoremodel/NdScoreModelCharacteristicModel.java:962
        return null;
    }
}
