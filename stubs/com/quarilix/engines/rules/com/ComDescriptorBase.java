// Stand-in for the rule engine's ComDescriptorBase (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class ComDescriptorBase {
    private String name;

    public Object getDeclaringClass() {
        return null;
    }

    public String getLocation() {
        return null;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return null;
    }

    public String getSignature() {
        return null;
    }

    public boolean isImported() {
        return false;
    }

    public void setName(String name) {
        this.name = name;
    }
}
