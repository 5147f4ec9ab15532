package com.quarilix.template.metaphor.decgraph;

import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;

/**
 * A link from a decision graph node to another instance.
 */
public class NdDecGraphInstanceLinkInfo extends NdMetaphorInstanceLinkInfo {

    public NdDecGraphInstanceLinkInfo() {
    }

    public NdDecGraphInstanceLinkInfo(String serialized) {
        super(serialized);
    }
}
