package com.quarilix.template.repository.deploy;

import com.quarilix.engines.rules.NdRuleBase;

import com.quarilix.template.repository.NdPromRulesProject;

public class ResourceDeployer
{
    private boolean previewMode;

    public void setPreviewMode(boolean arg0)
    {
        this.previewMode = arg0;
    }

    public NdRuleBase getRuleBase(NdPromRulesProject arg0)
    {
        throw new UnsupportedOperationException("ResourceDeployer.getRuleBase");
    }
}
