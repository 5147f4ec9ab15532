package com.quarilix.template.metaphor;

public class NdMetaphorInstanceLinkInfo {

    private String linkPath;
    private String linkLabel;
    private int indexOfContentElement;

    /**
     * Reads the form that toString writes (see NdMetaphorInfoFormat).
     */
    public NdMetaphorInstanceLinkInfo(String serialized) {
        java.util.Map<String, String> values = NdMetaphorInfoFormat.decode(serialized);
        linkPath = values.get("linkPath");
        linkLabel = values.get("linkLabel");
        indexOfContentElement = NdMetaphorInfoFormat.toInt(values.get("indexOfContentElement"));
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
        values.put("indexOfContentElement", String.valueOf(indexOfContentElement));
        return NdMetaphorInfoFormat.encode(values);
    }
}
