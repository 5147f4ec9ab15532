// Stand-in for the rule engine's NdSrlQuestionsGroup (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.interf;

public class NdSrlQuestionsGroup {
    public String getSrlName() {
        return null;
    }
}
