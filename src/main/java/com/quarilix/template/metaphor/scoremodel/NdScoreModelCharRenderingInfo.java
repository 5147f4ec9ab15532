package com.quarilix.template.metaphor.scoremodel;

import com.quarilix.template.metaphor.NdMetaphorInfoFormat;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * What a score model view shows of a characteristic: label, baseline score, description, whether
 * it is optional, its validation errors, and the columns a visual diff marks.
 */
public class NdScoreModelCharRenderingInfo {

    private String label;
    private String baseLineScore;
    private String description;
    private boolean optional;
    private boolean valid;
    private boolean childrenBinContainVisualDiff;
    private String validationErrors;
    private final Map<Integer, Integer> differences = new TreeMap<Integer, Integer>();

    public NdScoreModelCharRenderingInfo() {
    }

    public NdScoreModelCharRenderingInfo(String label, String baseLineScore, String description, boolean optional) {
        this.label = label;
        this.baseLineScore = baseLineScore;
        this.description = description;
        this.optional = optional;
        this.valid = true;
    }

    /**
     * Reads the form that toString writes (see NdMetaphorInfoFormat); "diff.&lt;column&gt;" keys give
     * the diff types of columns.
     */
    public NdScoreModelCharRenderingInfo(String serialized) {
        Map<String, String> v = NdMetaphorInfoFormat.decode(serialized);
        label = v.get("label");
        baseLineScore = v.get("baseLineScore");
        description = v.get("description");
        optional = Boolean.parseBoolean(v.get("optional"));
        valid = Boolean.parseBoolean(v.get("valid"));
        childrenBinContainVisualDiff = Boolean.parseBoolean(v.get("childrenBinContainVisualDiff"));
        validationErrors = v.get("validationErrors");
        for (Map.Entry<String, String> e : v.entrySet()) {
            if (e.getKey().startsWith("diff.")) {
                differences.put(Integer.valueOf(e.getKey().substring(5)), Integer.valueOf(e.getValue()));
            }
        }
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

    public boolean isValid() {
        return valid;
    }

    public boolean isChildrenBinContainVisualDiff() {
        return childrenBinContainVisualDiff;
    }

    public String getValidationErrors() {
        return validationErrors;
    }

    /** Sets the validation errors of the characteristic as one text; null makes it valid. */
    public void setValidationErrors(String validationErrors) {
        this.validationErrors = validationErrors;
        this.valid = validationErrors == null;
    }

    /** Marks that a bin of the characteristic shows a difference. */
    public void setChildrenBinContainVisualDiff(boolean diff) {
        this.childrenBinContainVisualDiff = diff;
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
        v.put("baseLineScore", baseLineScore);
        v.put("description", description);
        v.put("optional", String.valueOf(optional));
        v.put("valid", String.valueOf(valid));
        v.put("childrenBinContainVisualDiff", String.valueOf(childrenBinContainVisualDiff));
        v.put("validationErrors", validationErrors);
        for (Map.Entry<Integer, Integer> d : differences.entrySet()) {
            v.put("diff." + d.getKey(), String.valueOf(d.getValue()));
        }
        return NdMetaphorInfoFormat.encode(v);
    }
}
