package com.quarilix.devtools.base;

import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;

/**
 * Provides a flow element.
 */
public interface ElementProvider
{
    /**
     * Get the flow element.
     *
     * @return the flow element.
     */
    public abstract NdMetaphorFlowElement getElement();
}
