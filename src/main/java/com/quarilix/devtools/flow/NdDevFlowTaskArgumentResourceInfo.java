/*
 * Describes the flow task argument resource kind to the builder: its new-item label, its resource
 * class and its icon base name.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevResourceInfo;

public class NdDevFlowTaskArgumentResourceInfo extends NdDevResourceInfo
{

    public NdDevFlowTaskArgumentResourceInfo()
    {
    }

    public String getNewLabel()
    {
        return NdStrings.lookup("NewArgument");
    }

    public Class getResourceClass()
    {
        return NdDevFlowTaskArgumentResource.class;
    }

    protected String getNewIconBaseName()
    {
        return "Parameter";
    }
}
