/*
 * Empty marker interface for types that supply project settings.
 */
package com.quarilix.devtools.rules;

public interface NdDevProjectSettingsProvider
{
}
