package com.quarilix.template.metaphor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A link from a metaphor element (a cell, a node, a flow entity) to another instance: the path of
 * the linked instance, the label it is shown by, and the index of the content element that holds
 * the link.
 */
public class NdMetaphorInstanceLinkInfo {

    protected String linkPath;
    protected String linkLabel;
    protected int indexOfContentElement;

    public NdMetaphorInstanceLinkInfo() {
    }

    public NdMetaphorInstanceLinkInfo(String linkPath, String linkLabel, int indexOfContentElement) {
        this.linkPath = linkPath;
        this.linkLabel = linkLabel;
        this.indexOfContentElement = indexOfContentElement;
    }

    /**
     * Reads the form that toString writes; a text without key=value lines is taken as the link
     * path alone, labelled by itself.
     */
    public NdMetaphorInstanceLinkInfo(String serialized) {
        Map<String, String> v = NdMetaphorInfoFormat.decode(serialized);
        if (v.isEmpty()) {
            linkPath = serialized;
            linkLabel = serialized;
            return;
        }
        read(v);
    }

    protected void read(Map<String, String> v) {
        linkPath = v.get("linkPath");
        linkLabel = v.get("linkLabel");
        indexOfContentElement = NdMetaphorInfoFormat.toInt(v.get("indexOfContentElement"));
    }

    protected void write(Map<String, String> v) {
        v.put("linkPath", linkPath);
        v.put("linkLabel", linkLabel);
        v.put("indexOfContentElement", String.valueOf(indexOfContentElement));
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
        Map<String, String> v = new LinkedHashMap<String, String>();
        write(v);
        return NdMetaphorInfoFormat.encode(v);
    }
}
