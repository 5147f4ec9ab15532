package com.quarilix.verifier;

import com.quarilix.ui.util.NdNode;

public class NdVerificationMessageArg {
    private String displayName;
    private NdNode node;

    public String getDisplayName() {
        return displayName;
    }

    public NdNode getNode() {
        return node;
    }

    public void setDisplayName(String value) {
        this.displayName = value;
    }

    public void setNode(NdNode value) {
        this.node = value;
    }
}
