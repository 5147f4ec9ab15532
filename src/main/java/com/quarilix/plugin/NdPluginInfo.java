/*
 * Holder of a plugin's version, build, local build date and licence display text, set once by the
 * constructor and returned unchanged by the getters. Each value is kept as given, so any may be
 * null, and nothing here parses or checks the date or version format.
 */
package com.quarilix.plugin;

/**
 * The version data of a plugin, as the about box shows it.
 */
public class NdPluginInfo
{
    private final String version;
    private final String build;
    private final String localBuildDate;
    private final String licenseDisplayValue;

    public NdPluginInfo(String version, String build, String localBuildDate, String licenseDisplayValue)
    {
        this.version = version;
        this.build = build;
        this.localBuildDate = localBuildDate;
        this.licenseDisplayValue = licenseDisplayValue;
    }

    public String getVersion()
    {
        return version;
    }

    public String getBuild()
    {
        return build;
    }

    public String getLocalBuildDate()
    {
        return localBuildDate;
    }

    public String getLicenseDisplayValue()
    {
        return licenseDisplayValue;
    }
}
