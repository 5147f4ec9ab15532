package com.quarilix.verifier;

import com.quarilix.ui.util.NdNode;

/** A project element a verification message names: how it is shown, and its node to jump to. */
public class NdVerificationMessageArg {

    private final String displayName;
    private final NdNode node;

    public NdVerificationMessageArg(String displayName, NdNode node) {
        this.displayName = displayName;
        this.node = node;
    }

    public String getDisplayName() {
        return displayName;
    }

    public NdNode getNode() {
        return node;
    }
}
