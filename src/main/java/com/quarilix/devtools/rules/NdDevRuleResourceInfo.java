/*
 * Describes the rule resource type to the resource tooling: its creation label and icon, the
 * NdDevRuleResource class it stands for, a maximum count, and the command that creates one.
 */
package com.quarilix.devtools.rules;

public class NdDevRuleResourceInfo
    extends NdDevResourceInfo
{
    public String getNewLabel()
    {
        return NdStrings.get("NewRule");
    }

    protected String getNewIconBaseName()
    {
        return "Rule";
    }

    public Class getResourceClass()
    {
        return NdDevRuleResource.class;
    }

    public int getMaxCount()
    {
        return 15;
    }

    public NdDevNewResourceCommand createNewCommand(NdDevResourceManager manager)
    {
        NdDevNewResourceCommand cmd =
            new NdDevNewResourceCommand(manager.getBuilderContext(), this);

        cmd.setId("NewRule"); //$NON-NLS-1$

        return cmd;
    }
}
