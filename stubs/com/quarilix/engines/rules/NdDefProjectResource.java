// Stand-in for the rule engine's NdDefProjectResource (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdDefProjectResource extends com.quarilix.engines.rules.NdProjectResource {
    /** The project's locale: the default locale (the stand-in keeps none of its own). */
    public static java.util.Locale getLocale(com.quarilix.engines.rules.NdProjectAttributes attributes) {
        return java.util.Locale.getDefault();
    }

    public static String getStringFromClasspathEntries(Object entries) {
        return null;
    }

    public static java.util.TimeZone getTimeZone(com.quarilix.engines.rules.NdProjectAttributes attributes) {
        return null;
    }
}
