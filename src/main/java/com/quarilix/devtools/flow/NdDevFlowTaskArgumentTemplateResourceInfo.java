/*
 * Describes the argument template resource kind to the builder: its new-item label, resource
 * class, icon base name and a maximum count.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevResourceInfo;

public class NdDevFlowTaskArgumentTemplateResourceInfo extends NdDevResourceInfo
{

    public NdDevFlowTaskArgumentTemplateResourceInfo()
    {
    }

    public String getNewLabel()
    {
        return NdStrings.lookup("NewFlowtaskArgumentTemplate");
    }

    public Class getResourceClass()
    {
        return NdDevFlowTaskArgumentTemplateResource.class;
    }

    @Override
    public int getMaxCount()
    {
        // A fixed limit of 50, the same for every instance.
        return 50;
    }

    protected String getNewIconBaseName()
    {
        return "FlowTaskArgumentTemplate";
    }
}
