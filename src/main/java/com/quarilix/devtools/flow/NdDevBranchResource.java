/*
 * Represents a decision branch in a flow as a transferable development resource. Its execution
 * entity is found through the builder context's flow resources. Both constructors set the
 * localized "Branch" text as the name once the base constructor has run.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.template.repository.objects.flow.NdPromFlowGenericDecisionBranchContent;

public class NdDevBranchResource extends NdDevResource
{
    private void setDefaultName()
    {
        setName(NdStrings.lookup("Branch"));
    }

    public NdDevBranchResource(NdDevResourceManager rm, NdPromFlowGenericDecisionBranchContent content)
    {
        super(rm, content);
        setDefaultName();
    }

    public NdDevBranchResource(NdDevResourceManager rm)
    {
        super(rm);
        setDefaultName();
    }

    public Object lookupExecutionEntity()
    {
        // Finds the runtime branch that matches this resource through the same flow resources that
        // serve block lookups.
        return getResourceManager().getBuilderContext().getFlowResources().findBranchEntity(this);
    }

    public boolean isTransferable()
    {
        return true;
    }

    protected String getImageBaseName()
    {
        return null;
    }
}
