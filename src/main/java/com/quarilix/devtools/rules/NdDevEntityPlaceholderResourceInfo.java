/*
 * Registers the entity-placeholder resource type with the editor by supplying its label, icon base
 * name and resource class, and builds the command that creates a new placeholder. The command
 * looks at the resource the table is editing, and sometimes at the table's own class, to choose
 * which placeholder subclass to build. In some cases the placeholder is owned by a wrapper (a
 * parameter, branch, flow variable, task argument or block), and that wrapper is what gets
 * returned. The tree model's edit manager performs the insertion, and the command reports a failed
 * insert by returning null.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.flow.NdDevBlockResource;
import com.quarilix.devtools.flow.NdDevDecisionBlockResource;
import com.quarilix.devtools.flow.NdDevFlowTaskArgumentResourceTable;
import com.quarilix.devtools.flow.NdDevFlowVariableResourceTable;
import com.quarilix.devtools.flow.NdDevPlaceholderBlockResource;
import com.quarilix.devtools.flow.NdDevPlaceholderBranchResource;
import com.quarilix.devtools.flow.NdDevPlaceholderFlowTaskArgumentResource;
import com.quarilix.devtools.flow.NdDevPlaceholderFlowVariableResource;

public class NdDevEntityPlaceholderResourceInfo extends NdDevResourceInfo
{
    public NdDevEntityPlaceholderResourceInfo()
    {
    }

    public String getNewLabel()
    {
        return NdStrings.get("NewEntityPlaceholder");
    }

    protected String getNewIconBaseName()
    {
        return "EntityPlaceholder";
    }

    public Class getResourceClass()
    {
        return NdDevEntityPlaceholderResource.class;
    }

    public NdDevNewResourceCommand createNewCommand(NdDevResourceManager rm)
    {
        // The command is bound to the manager's builder context, and createResource reads the
        // edited resource and the table only when it runs.
        return new NewEntityPlaceholderCommand(rm.getBuilderContext(), this);
    }

    private class NewEntityPlaceholderCommand extends NdDevNewResourceCommand
    {

        protected NdDevResource createResource()
        {
            // The parent is whatever the table is currently editing. The instanceof chain below
            // branches on its class, and the table class decides between options for rulesets and
            // blocks.
            NdDevResource parentRes = getTable().getEditedResource2();
            // Set only when the placeholder lives inside a wrapper resource. It stays null when
            // the placeholder itself is both inserted and returned.
            Object insertedRes = null;
            NdDevEntityPlaceholderResource ph = null;
            if((parentRes instanceof NdDevRulesetResource) || (parentRes instanceof NdDevRulesetItemsTemplateResource))
            {
                if(getTable() instanceof NdDevSrlParameterResourceTable)
                {
                    insertedRes = new NdDevPlaceholderParameterResource(getBuilderContext().getResources());
                    ph = ((NdDevPlaceholderParameterResource)insertedRes).getEntityResource();
                } else
                {
                    ph = new NdDevRulesetTemplateEntityPlaceholderResource(getBuilderContext().getResources());
                }
                // Only a real ruleset is handed this command; a ruleset items template is not.
                if(parentRes instanceof NdDevRulesetResource)
                    ((NdDevRulesetResource)parentRes).setNewResourceCommand(this);
            } else
            if(parentRes instanceof NdDevFunctionResource)
            {
                insertedRes = new NdDevPlaceholderParameterResource(getBuilderContext().getResources());
                ph = ((NdDevPlaceholderParameterResource)insertedRes).getEntityResource();
            } else
            if((parentRes instanceof NdDevSrlClassResource) || (parentRes instanceof NdDevStaticObjectResource) || (parentRes instanceof NdDevPropertiesTemplateResource))
                ph = new NdDevPropertyEntityPlaceholderResource(getBuilderContext().getResources());
            else
            if((parentRes instanceof NdDevSrlEnumerationResource) || (parentRes instanceof NdDevEnumerationItemsTemplateResource))
                ph = new NdDevEnumerationItemEntityPlaceholderResource(getBuilderContext().getResources());
            else
            if(parentRes instanceof NdDevDecisionBlockResource)
            {
                // If a decision block is also a block resource, this test must stay ahead of the
                // NdDevBlockResource branch, or it would get a block placeholder instead of a
                // branch.
                insertedRes = new NdDevPlaceholderBranchResource(getBuilderContext().getResources());
                ph = ((NdDevPlaceholderBranchResource)insertedRes).getEntityPlaceholder();
            } else
            if(parentRes instanceof NdDevBlockResource)
            {
                if(getTable() instanceof NdDevFlowVariableResourceTable)
                {
                    insertedRes = new NdDevPlaceholderFlowVariableResource(getBuilderContext().getResources());
                    ph = ((NdDevPlaceholderFlowVariableResource)insertedRes).getEntityPlaceholder();
                } else
                if(getTable() instanceof NdDevFlowTaskArgumentResourceTable)
                {
                    insertedRes = new NdDevPlaceholderFlowTaskArgumentResource(getBuilderContext().getResources());
                    ph = ((NdDevPlaceholderFlowTaskArgumentResource)insertedRes).getEntityPlaceholder();
                } else
                {
                    insertedRes = new NdDevPlaceholderBlockResource(getBuilderContext().getResources());
                    ph = ((NdDevPlaceholderBlockResource)insertedRes).getEntityPlaceholderResource();
                }
            } else
            {
                // Any other parent falls through to a plain template placeholder, and so does a
                // null one, since instanceof is false for null.
                ph = new NdDevTemplateEntityPlaceholderResource(getBuilderContext().getResources());
            }
            // insertResource always receives the placeholder, even when a wrapper was built around
            // it.
            boolean ok = getBuilderContext().getTreeModel().getInnovatorEditManager().insertResource(ph, parentRes, true, getTable());
            // Example: under a decision block a successful insert returns the new branch wrapper,
            // and under an enumeration it returns the enumeration-item placeholder itself. A
            // failed insert returns null in both cases.
            return ok ? insertedRes == null ? ((NdDevResource) (ph)) : ((NdDevResource) (insertedRes)) : null;
        }

        NewEntityPlaceholderCommand(NdAdvisorBuilderContext context, NdDevResourceInfo resourceInfo)
        {
            super(context, resourceInfo);
            // Every instance of this command shares this fixed id.
            setId("NewEntityPlaceHolder");
        }
    }


}
