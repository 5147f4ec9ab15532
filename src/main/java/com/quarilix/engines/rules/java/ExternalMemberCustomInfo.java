/*
 * Member custom info that also holds a mapped flag. The member is passed to CustomInfo, which lets
 * ExternalClassCustomInfo key the info by that member.
 */
package com.quarilix.engines.rules.java;

public class ExternalMemberCustomInfo extends com.quarilix.engines.rules.java.CustomInfo {
    public ExternalMemberCustomInfo() {
    }

    public ExternalMemberCustomInfo(Object member) {
        super(member);
    }

    private boolean mapped;

    public void setMapped(boolean mapped) {
        this.mapped = mapped;
    }
}
