package com.quarilix.template.metaphor.scoremodel;

import com.quarilix.template.metaphor.NdMetaphorInfoFormat;

public class NdScoreModelBinRenderingInfo {

    private boolean allOther;
    private String label;
    private String scoreWeight;
    private boolean unexpected;
    private String reasonCodeName;
    private String reasonMessage;

    /**
     * Reads the form that toString writes: one key=value pair a line.
     */
    public NdScoreModelBinRenderingInfo(String serialized) {
        java.util.Map<String, String> values = NdMetaphorInfoFormat.decode(serialized);
        allOther = Boolean.parseBoolean(values.get("allOther"));
        label = values.get("label");
        unexpected = Boolean.parseBoolean(values.get("unexpected"));
        reasonCodeName = values.get("reasonCodeName");
    }

    public NdScoreModelBinRenderingInfo() {
    }

    public boolean isAllOther() {
        return allOther;
    }

    public String getLabel() {
        return label;
    }

    public String getScoreWeight() {
        return scoreWeight;
    }

    public boolean isUnexpected() {
        return unexpected;
    }

    public String getReasonCodeName() {
        return reasonCodeName;
    }

    public String getReasonMessage() {
        return reasonMessage;
    }

    @Override
    public String toString() {
        java.util.Map<String, String> values = new java.util.LinkedHashMap<String, String>();
        values.put("allOther", String.valueOf(allOther));
        values.put("label", label);
        values.put("unexpected", String.valueOf(unexpected));
        values.put("reasonCodeName", reasonCodeName);
        return NdMetaphorInfoFormat.encode(values);
    }

    public boolean containsDifferences() {
        // TODO src/main/java/com/quarilix/devtools/scoremodel/NdScoreModelBinModel.java:1347
        return false;
    }

    public Integer getDifferenceType(Integer a0) {
        // TODO src/main/java/com/quarilix/devtools/scoremodel/NdScoreModelBinModel.java:1348
        return null;
    }
}
