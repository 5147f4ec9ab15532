package com.quarilix.template.metaphor.dectree;

import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;
import com.quarilix.template.metaphor.NdMetaphorInfoFormat;

public class NdDecTreeInstanceLinkInfo extends NdMetaphorInstanceLinkInfo {

    private String linkPath;
    private int indexOfNodeElement;
    private int indexOfContentElement;
    private String linkLabel;

    /**
     * Reads the form that toString writes: one key=value pair a line.
     */
    public NdDecTreeInstanceLinkInfo(String serialized) {
        java.util.Map<String, String> values = NdMetaphorInfoFormat.decode(serialized);
        linkPath = values.get("linkPath");
        linkLabel = values.get("linkLabel");
    }

    public NdDecTreeInstanceLinkInfo() {
    }

    public String getLinkPath() {
        return linkPath;
    }

    public int getIndexOfNodeElement() {
        return indexOfNodeElement;
    }

    public int getIndexOfContentElement() {
        return indexOfContentElement;
    }

    public String getLinkLabel() {
        return linkLabel;
    }

    @Override
    public String toString() {
        java.util.Map<String, String> values = new java.util.LinkedHashMap<String, String>();
        values.put("linkPath", linkPath);
        values.put("linkLabel", linkLabel);
        return NdMetaphorInfoFormat.encode(values);
    }
}
