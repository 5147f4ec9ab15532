package com.quarilix.template.metaphor.scoremodel;

import com.quarilix.template.metaphor.NdMetaphorInfoFormat;

public class NdScoreModelBinRenderingInfo {

    private final java.util.Map<Integer, Integer> differences = new java.util.TreeMap<Integer, Integer>();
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
        for (java.util.Map.Entry<String, String> e : values.entrySet()) {
            if (e.getKey().startsWith("diff.")) {
                differences.put(Integer.valueOf(e.getKey().substring(5)), Integer.valueOf(e.getValue()));
            }
        }
        allOther = Boolean.parseBoolean(values.get("allOther"));
        label = values.get("label");
        unexpected = Boolean.parseBoolean(values.get("unexpected"));
        reasonCodeName = values.get("reasonCodeName");
        scoreWeight = values.get("scoreWeight");
        reasonMessage = values.get("reasonMessage");
    }

    public NdScoreModelBinRenderingInfo() {
    }

    public NdScoreModelBinRenderingInfo(String label, String scoreWeight, boolean unexpected, String reasonCodeName, String reasonMessage, boolean allOther) {
        this.label = label;
        this.scoreWeight = scoreWeight;
        this.unexpected = unexpected;
        this.reasonCodeName = reasonCodeName;
        this.reasonMessage = reasonMessage;
        this.allOther = allOther;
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
        values.put("scoreWeight", scoreWeight);
        values.put("reasonMessage", reasonMessage);
        for (java.util.Map.Entry<Integer, Integer> d : differences.entrySet()) {
            values.put("diff." + d.getKey(), String.valueOf(d.getValue()));
        }
        return NdMetaphorInfoFormat.encode(values);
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
