package com.quarilix.template.metaphor.scoremodel;

import com.quarilix.template.metaphor.NdMetaphorInfoFormat;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * What a score model view shows of a bin: label, score weight, reason code and message, whether the
 * bin is unexpected or stands for all other values, and the columns a visual diff marks.
 */
public class NdScoreModelBinRenderingInfo {

    private String label;
    private String scoreWeight;
    private boolean unexpected;
    private String reasonCodeName;
    private String reasonMessage;
    private boolean allOther;
    private final Map<Integer, Integer> differences = new TreeMap<Integer, Integer>();

    public NdScoreModelBinRenderingInfo() {
    }

    public NdScoreModelBinRenderingInfo(String label, String scoreWeight, boolean unexpected, String reasonCodeName,
            String reasonMessage, boolean allOther) {
        this.label = label;
        this.scoreWeight = scoreWeight;
        this.unexpected = unexpected;
        this.reasonCodeName = reasonCodeName;
        this.reasonMessage = reasonMessage;
        this.allOther = allOther;
    }

    /**
     * Reads the form that toString writes (see NdMetaphorInfoFormat); "diff.&lt;column&gt;" keys give
     * the diff types of columns.
     */
    public NdScoreModelBinRenderingInfo(String serialized) {
        Map<String, String> v = NdMetaphorInfoFormat.decode(serialized);
        label = v.get("label");
        scoreWeight = v.get("scoreWeight");
        unexpected = Boolean.parseBoolean(v.get("unexpected"));
        reasonCodeName = v.get("reasonCodeName");
        reasonMessage = v.get("reasonMessage");
        allOther = Boolean.parseBoolean(v.get("allOther"));
        for (Map.Entry<String, String> e : v.entrySet()) {
            if (e.getKey().startsWith("diff.")) {
                differences.put(Integer.valueOf(e.getKey().substring(5)), Integer.valueOf(e.getValue()));
            }
        }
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

    public boolean isAllOther() {
        return allOther;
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

    @Override
    public String toString() {
        Map<String, String> v = new LinkedHashMap<String, String>();
        v.put("label", label);
        v.put("scoreWeight", scoreWeight);
        v.put("unexpected", String.valueOf(unexpected));
        v.put("reasonCodeName", reasonCodeName);
        v.put("reasonMessage", reasonMessage);
        v.put("allOther", String.valueOf(allOther));
        for (Map.Entry<Integer, Integer> d : differences.entrySet()) {
            v.put("diff." + d.getKey(), String.valueOf(d.getValue()));
        }
        return NdMetaphorInfoFormat.encode(v);
    }
}
