// Stand-in for the rule engine's NdResource (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdResource {
    private String location;

    public void setLocation(String a0) {
        this.location = a0;
    }
}
