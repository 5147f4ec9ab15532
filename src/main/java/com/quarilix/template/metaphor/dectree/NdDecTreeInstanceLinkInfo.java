package com.quarilix.template.metaphor.dectree;

import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;
import com.quarilix.template.metaphor.NdMetaphorInfoFormat;

public class NdDecTreeInstanceLinkInfo extends NdMetaphorInstanceLinkInfo {

    private String linkPath;
    private int indexOfNodeElement;
    private int indexOfContentElement;
    private String linkLabel;

    /**
     * Reads the form that toString writes (see NdMetaphorInfoFormat).
     */
    public NdDecTreeInstanceLinkInfo(String serialized) {
        java.util.Map<String, String> values = NdMetaphorInfoFormat.decode(serialized);
        linkPath = values.get("linkPath");
        indexOfNodeElement = NdMetaphorInfoFormat.toInt(values.get("indexOfNodeElement"));
        indexOfContentElement = NdMetaphorInfoFormat.toInt(values.get("indexOfContentElement"));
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
        values.put("indexOfNodeElement", String.valueOf(indexOfNodeElement));
        values.put("indexOfContentElement", String.valueOf(indexOfContentElement));
        values.put("linkLabel", linkLabel);
        return NdMetaphorInfoFormat.encode(values);
    }
}
