// Stand-in for the rule engine's ImperativeProvider (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.imperative;

public class ImperativeProvider {
    public String getLanguage() {
        return null;
    }
}
