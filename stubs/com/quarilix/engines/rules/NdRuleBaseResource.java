// Stand-in for the rule engine (not rebuilt): the source of one rule base of a project.
package com.quarilix.engines.rules;

public class NdRuleBaseResource extends NdResource {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
