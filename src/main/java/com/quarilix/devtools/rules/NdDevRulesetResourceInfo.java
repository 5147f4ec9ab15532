/*
 * Describes the ruleset resource type for creation: its label, icon base name, resource class and
 * a maximum count of 16.
 */
package com.quarilix.devtools.rules;

public class NdDevRulesetResourceInfo extends NdDevResourceInfo {

    public String getNewLabel() {
        return NdStrings.get("NewRuleset");
    }

    protected String getNewIconBaseName() {
        return "Ruleset";
    }

    public Class getResourceClass() {
        return NdDevRulesetResource.class;
    }

    public int getMaxCount() {
        return 16;
    }
}
