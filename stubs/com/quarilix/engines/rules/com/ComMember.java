// Stand-in for the rule engine's ComMember (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class ComMember extends com.quarilix.engines.rules.com.ComProperty {
    public boolean isEvent() {
        return false;
    }

    public boolean isHidden() {
        return false;
    }
}
