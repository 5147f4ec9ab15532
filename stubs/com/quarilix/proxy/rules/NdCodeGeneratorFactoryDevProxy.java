// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

/** The code generator of an agent: whether it generates code and is ready to. */
public class NdCodeGeneratorFactoryDevProxy {

    private boolean generatingCode;

    public boolean isGeneratingCode() {
        return generatingCode;
    }

    public void setGeneratingCode(boolean generatingCode) {
        this.generatingCode = generatingCode;
    }

    /** The generator is ready while it is not generating code. */
    public boolean isGeneratorReady() {
        return !generatingCode;
    }
}
