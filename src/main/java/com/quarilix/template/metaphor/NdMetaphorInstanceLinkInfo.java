package com.quarilix.template.metaphor;

public class NdMetaphorInstanceLinkInfo {

    private String linkPath;
    private String linkLabel;
    private int indexOfContentElement;

    /**
     * Reads the form that toString writes: one key=value pair a line.
     */
    public NdMetaphorInstanceLinkInfo(String serialized) {
        java.util.Map<String, String> values = NdMetaphorInfoFormat.decode(serialized);
        linkPath = values.get("linkPath");
        linkLabel = values.get("linkLabel");
    }

    public NdMetaphorInstanceLinkInfo() {
    }

    public String getLinkPath() {
        return linkPath;
    }

    public String getLinkLabel() {
        return linkLabel;
    }

    public int getIndexOfContentElement() {
        return indexOfContentElement;
    }

    @Override
    public String toString() {
        java.util.Map<String, String> values = new java.util.LinkedHashMap<String, String>();
        values.put("linkPath", linkPath);
        values.put("linkLabel", linkLabel);
        return NdMetaphorInfoFormat.encode(values);
    }
}
