/*
 * Carries, for one range table cell, the display name of its current cell template and the display
 * names of the templates it may switch to. toString writes both through NdMetaphorInfoFormat, and
 * the string constructor reads the same two keys back.
 */
package com.quarilix.template.metaphor;

public class NdRangeTableCellTemplatesInfo {

    private String currentCellTemplateDisplayName;
    private String[] allowedCellTemplateDisplayNames;

    /**
     * Reads the form that toString writes (see NdMetaphorInfoFormat).
     */
    public NdRangeTableCellTemplatesInfo(String serialized) {
        java.util.Map<String, String> values = NdMetaphorInfoFormat.decode(serialized);
        currentCellTemplateDisplayName = values.get("currentCellTemplateDisplayName");
        // The name list goes through NdMetaphorInfoFormat.toArray, the counterpart of the
        // fromArray call in toString.
        allowedCellTemplateDisplayNames = NdMetaphorInfoFormat.toArray(values.get("allowedCellTemplateDisplayNames"));
    }

    public NdRangeTableCellTemplatesInfo() {
    }

    public NdRangeTableCellTemplatesInfo(String currentCellTemplateDisplayName, String[] allowedCellTemplateDisplayNames) {
        this.currentCellTemplateDisplayName = currentCellTemplateDisplayName;
        this.allowedCellTemplateDisplayNames = allowedCellTemplateDisplayNames;
    }

    public String getCurrentCellTemplateDisplayName() {
        return currentCellTemplateDisplayName;
    }

    public String[] getAllowedCellTemplateDisplayNames() {
        return allowedCellTemplateDisplayNames;
    }

    @Override
    public String toString() {
        // LinkedHashMap hands the keys to encode in the order they are put: current name first,
        // then the allowed names.
        java.util.Map<String, String> values = new java.util.LinkedHashMap<String, String>();
        values.put("currentCellTemplateDisplayName", currentCellTemplateDisplayName);
        values.put("allowedCellTemplateDisplayNames", NdMetaphorInfoFormat.fromArray(allowedCellTemplateDisplayNames));
        return NdMetaphorInfoFormat.encode(values);
    }
}
