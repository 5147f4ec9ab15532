package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.ui.ActiveButtonBase;

/**
 * Button that keeps the builder context given to it, for callers to read back.
 */
public class NdDevActiveButton extends ActiveButtonBase
{

    public NdDevActiveButton(NdAdvisorBuilderContext ndadvisorbuildercontext)
    {
        context = ndadvisorbuildercontext;
    }

    public NdAdvisorBuilderContext getAdvisorContext()
    {
        return context;
    }

    public NdAdvisorBuilderContext getContext()
    {
        return context;
    }

    private NdAdvisorBuilderContext context;
}
