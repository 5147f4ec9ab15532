/*
 * Adds three settings to the custom information of an external member: an advisor name, an alias
 * and an inclusion flag, each stored unchanged by its own setter.
 */
package com.quarilix.engines.rules.java;

public class PropertyCustomInfo extends com.quarilix.engines.rules.java.ExternalMemberCustomInfo {
    public PropertyCustomInfo() {
    }

    public PropertyCustomInfo(Object member) {
        super(member);
    }

    private String advisorName;

    private String alias;

    /**
     * Starts false until setIncluded is called.
     */
    private boolean included;

    public void setAdvisorName(String advisorName) {
        this.advisorName = advisorName;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setIncluded(boolean included) {
        this.included = included;
    }
}
