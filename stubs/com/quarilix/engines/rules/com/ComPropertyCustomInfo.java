// Stand-in for the rule engine's ComPropertyCustomInfo (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class ComPropertyCustomInfo extends com.quarilix.engines.rules.com.ComCustomInfo {
    private String displayName;

    private boolean imported;

    private boolean included;

    private String name;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setImported(boolean imported) {
        this.imported = imported;
    }

    public void setIncluded(boolean included) {
        this.included = included;
    }

    public void setName(String name) {
        this.name = name;
    }
}
