/*
 * Describes the ruleset items template resource type: its creation label, RulesetItemsTemplate
 * icon base name, the NdDevRulesetItemsTemplateResource class, and a maximum count.
 */
package com.quarilix.devtools.rules;

public class NdDevRulesetItemsTemplateResourceInfo
    extends NdDevResourceInfo
{
    public String getNewLabel()
    {
        return NdStrings.get("NewRulesetItemsTemplate");
    }

    protected String getNewIconBaseName()
    {
        return "RulesetItemsTemplate";
    }

    public Class getResourceClass()
    {
        return NdDevRulesetItemsTemplateResource.class;
    }

    public int getMaxCount()
    {
        return 26;
    }
}
