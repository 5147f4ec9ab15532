// Stand-in for the rule engine's ComPropertyCustomInfo (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class ComPropertyCustomInfo extends com.quarilix.engines.rules.com.ComCustomInfo {
    private String displayName;

    private boolean imported;

    private boolean included;

    private String name;

    public void setDisplayName(String a0) {
        this.displayName = a0;
    }

    public void setImported(boolean a0) {
        this.imported = a0;
    }

    public void setIncluded(boolean a0) {
        this.included = a0;
    }

    public void setName(String a0) {
        this.name = a0;
    }
}
