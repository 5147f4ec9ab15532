/*
 * Describes the pattern resource kind: its class, the localized label, icon base name and tooltip
 * key used to create one, and a maximum count of 14.
 */
package com.quarilix.devtools.rules;

/**
 * 
 * NdDevPatternResourceInfo.java
 * Information about pattern resources.
 *
 */
public class NdDevPatternResourceInfo extends NdDevResourceInfo
{
    /**
     * Object constructor.
     */
    public NdDevPatternResourceInfo() {
	super();
	setNewTooltip( "pattern" );
    }

    @Override
    public String getNewLabel() {
	return NdStrings.get( "NewPattern" );
    }

    @Override
    protected String getNewIconBaseName() {
	return "Pattern";
    }

    @Override
    public Class getResourceClass() {
	return NdDevPatternResource.class;
    }

    @Override
    public int getMaxCount() {
	return 14;
    }
}
