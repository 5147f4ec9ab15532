package com.quarilix.template.metaphor.dectree;

import com.quarilix.template.metaphor.NdMetaphorInfoFormat;
import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;

import java.util.Map;

/**
 * A link from a decision tree node to another instance; it also tells which element of the node
 * holds it.
 */
public class NdDecTreeInstanceLinkInfo extends NdMetaphorInstanceLinkInfo {

    private int indexOfNodeElement;

    public NdDecTreeInstanceLinkInfo() {
    }

    public NdDecTreeInstanceLinkInfo(String serialized) {
        super(serialized);
    }

    @Override
    protected void read(Map<String, String> v) {
        super.read(v);
        indexOfNodeElement = NdMetaphorInfoFormat.toInt(v.get("indexOfNodeElement"));
    }

    @Override
    protected void write(Map<String, String> v) {
        super.write(v);
        v.put("indexOfNodeElement", String.valueOf(indexOfNodeElement));
    }

    public int getIndexOfNodeElement() {
        return indexOfNodeElement;
    }
}
