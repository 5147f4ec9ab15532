package com.quarilix.server.deploy.rules;

import com.quarilix.engines.rules.interf.NdSrlFunctional;

/**
 * The SRL functional an entry point of a rule service invokes: its name, argument and return
 * types, and how many of its arguments the caller hands in.
 */
public class NdSrlInvocationFunctional extends NdSrlFunctional {

    private int numAdvisorArguments;

    public int getNumAdvisorArguments() {
        return numAdvisorArguments;
    }

    public void setNumAdvisorArguments(int numAdvisorArguments) {
        this.numAdvisorArguments = numAdvisorArguments;
    }

    /** The type of one argument. */
    public String getSrlArgumentType(int index) {
        return getSrlArgumentType()[index];
    }
}
