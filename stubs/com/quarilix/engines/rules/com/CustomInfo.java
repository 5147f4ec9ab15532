// Stand-in for the rule engine's CustomInfo (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class CustomInfo {
    private boolean mapped;

    public void setMapped(boolean mapped) {
        this.mapped = mapped;
    }
}
