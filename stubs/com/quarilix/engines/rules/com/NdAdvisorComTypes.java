// Stand-in for the rule engine's NdAdvisorComTypes (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules.com;

public class NdAdvisorComTypes {
    public static String createShortComTypeName(Object comTypeDescriptor, String comName) {
        return null;
    }
}
