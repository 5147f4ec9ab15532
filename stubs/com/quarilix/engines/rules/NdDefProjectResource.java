// Stand-in for the rule engine's NdDefProjectResource (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdDefProjectResource extends com.quarilix.engines.rules.NdProjectResource {
    public static java.util.Locale getLocale(com.quarilix.engines.rules.NdProjectAttributes a0) {
        return null;
    }

    public static String getStringFromClasspathEntries(Object a0) {
        return null;
    }

    public static java.util.TimeZone getTimeZone(com.quarilix.engines.rules.NdProjectAttributes a0) {
        return null;
    }
}
