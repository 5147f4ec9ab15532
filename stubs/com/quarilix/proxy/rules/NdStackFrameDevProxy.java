// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.engines.rules.NdVariable;

public class NdStackFrameDevProxy {
    private NdStaticObjectClass[] staticObjectClasses;
    private NdVariable[] variables;

    public NdStaticObjectClass[] getStaticObjectClasses() {
        return staticObjectClasses;
    }

    public NdVariable[] getVariables() {
        return variables;
    }
}
