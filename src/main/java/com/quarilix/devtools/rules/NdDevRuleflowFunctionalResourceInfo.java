/*
 * Describes the ruleflow functional resource type: its creation label, Ruleflow icon base name,
 * the NdDevRuleflowFunctionalResource class, and a maximum count.
 */
package com.quarilix.devtools.rules;

public class NdDevRuleflowFunctionalResourceInfo
    extends NdDevResourceInfo
{
    public String getNewLabel()
    {
        return NdStrings.get("NewRuleflow");
    }

    protected String getNewIconBaseName()
    {
        return "Ruleflow";
    }

    public Class getResourceClass()
    {
        return NdDevRuleflowFunctionalResource.class;
    }

    public int getMaxCount()
    {
        return 35;
    }
}
