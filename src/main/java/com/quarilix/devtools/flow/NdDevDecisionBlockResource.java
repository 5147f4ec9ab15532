/*
 * Wraps a flow decision content as an editable dev resource whose children are its branches.
 * loadResources turns each stored branch into a decision-branch or placeholder-branch resource.
 * The syncWrappedEntity methods copy later branch inserts and removals into that same content, so
 * the child list and the content's branch list stay in step. The DecisionBlockDefinition exists
 * only after initDefinition is called, and clone rebuilds it over a clone of the content.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.BreakpointBase;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.template.metaphor.ruleflow.DecisionBlockDefinition;
import com.quarilix.template.repository.objects.flow.NdPromFlowConstructContentFactory;
import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionBranchContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionBranchContentPlaceholder;
import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowGenericDecisionBranchContent;
import com.quarilix.test.NdAssert;

public class NdDevDecisionBlockResource extends NdDevBlockResource
{

    /**
     * Stays null until initDefinition runs, so getDefinition returns null before then and clone
     * skips rebuilding it.
     */
    private DecisionBlockDefinition definition;

    /**
     * Builds fresh decision content from the factory; reading branch index 0 relies on that
     * content starting with at least one branch.
     */
    public NdDevDecisionBlockResource(NdDevResourceManager resourceManager)
    {
        this(resourceManager, NdPromFlowConstructContentFactory.newFlowDecisionContent());
        // drop the first branch of the newly created decision content
        getDecisionContent().removeFlowGenericDecisionBranchContent(getDecisionContent().getFlowGenericDecisionBranchContents()[0]);
    }

    public NdDevDecisionBlockResource(NdDevResourceManager resourceManager, NdPromFlowDecisionContent decisionContent)
    {
        super(resourceManager, decisionContent);
    }

    private NdPromFlowDecisionContent getDecisionContent()
    {
        return (NdPromFlowDecisionContent) getWrappedObject();
    }

    public void initDefinition()
    {
        definition = new DecisionBlockDefinition(getDecisionContent());
    }

    public final DecisionBlockDefinition getDefinition()
    {
        return definition;
    }

    /**
     * When a definition exists, the clone gets a new DecisionBlockDefinition over a clone of this
     * definition's content rather than reusing this resource's definition.
     */
    public Object clone()
    {
        final NdDevDecisionBlockResource clonedResource = (NdDevDecisionBlockResource) super.clone();
        if (definition != null)
        {
            NdPromFlowDecisionContent decisionContent = getDefinition().getContent();
            NdPromFlowDecisionContent clonedDecisionContent = (NdPromFlowDecisionContent) decisionContent.clone();
            clonedResource.definition = new DecisionBlockDefinition(clonedDecisionContent);
        }
        return clonedResource;
    }

    /**
     * Adds one child per stored branch in stored order, each taking this block's read-only and
     * synthetic flags; the base loadResources runs only after all branch children exist.
     */
    protected void loadResources()
    {
        final NdPromFlowGenericDecisionBranchContent[] branches = getDecisionContent().getFlowGenericDecisionBranchContents();
        final boolean readOnly = isReadOnly();
        for (int i = 0; i < branches.length; i++)
        {
            NdDevResource resource = null;
            if (branches[i] instanceof NdPromFlowDecisionBranchContent)
            {
                resource = new NdDevDecisionBranchResource(getResourceManager(), (NdPromFlowDecisionBranchContent) branches[i]);
            }
            else if (branches[i] instanceof NdPromFlowDecisionBranchContentPlaceholder)
            {
                resource = new NdDevPlaceholderBranchResource(getResourceManager(), (NdPromFlowDecisionBranchContentPlaceholder) branches[i]);
            }
            // A branch of any other concrete type leaves resource null and fails here before it
            // could be added.
            NdAssert.assertNotNull(resource);
            resource.setReadOnly(readOnly);
            resource.setSynthetic(isSynthetic());
            addResource(resource);
        }
        super.loadResources();
    }

    /**
     * A branch being inserted is placed among this block's branch children only; every other
     * resource kind uses the base class's list.
     */
    protected NdDevResource[] getTypedResourcesForInsertion(NdDevResource resource)
    {
        if (resource instanceof NdDevBranchResource)
        {
            return getResources(NdDevBranchResource.class);
        }
        return super.getTypedResourcesForInsertion(resource);
    }

    /**
     * Branch content goes into the decision content's own branch list at the same location; any
     * other entity is passed to the base class.
     */
    protected void syncWrappedEntityInsertAt(Object entity, int location)
    {
        if (entity instanceof NdPromFlowGenericDecisionBranchContent)
        {
            getDecisionContent().insertFlowGenericDecisionBranchContentAt((NdPromFlowGenericDecisionBranchContent) entity, location);
        }
        else
        {
            super.syncWrappedEntityInsertAt(entity, location);
        }
    }

    protected void syncWrappedEntityRemove(Object entity)
    {
        if (entity instanceof NdPromFlowGenericDecisionBranchContent)
        {
            getDecisionContent().removeFlowGenericDecisionBranchContent((NdPromFlowGenericDecisionBranchContent) entity);
        }
        else
        {
            super.syncWrappedEntityRemove(entity);
        }
    }

    /**
     * Accepts the two branch resource classes and their subclasses only, so blocks and other
     * resources are refused.
     */
    public boolean canContainResourceClass(Class resourceClass)
    {
        return NdDevDecisionBranchResource.class.isAssignableFrom(resourceClass) || NdDevPlaceholderBranchResource.class.isAssignableFrom(resourceClass);
    }

    public String getImageBaseName()
    {
        return "DecisionBlock";
    }

    public String getEntityType()
    {
        return ("Decision");
    }

    /**
     * Looked up under the key Split, while getEntityType reports Decision.
     */
    public String getLocalizedEntityType()
    {
        return (NdStrings.lookup("Split"));
    }

    public BreakpointBase newBreakpoint()
    {
        return (new NdDevDecisionBlockBreakpoint(this));
    }
}
