package com.quarilix.plugin;

/**
 * Raised when a plugin refuses to run for want of a licence.
 */
public class NdPluginLicenseException extends NdPluginException
{
    public NdPluginLicenseException(String message)
    {
        super(message);
    }
}
