package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * Interface for decision graph data interchange source factory.
 */
public interface NdRuleExchangerDecisionGraphSourceFactory
        extends NdRuleExchangerFunctionalSourceFactory {
    /**
     * Creates data interchange source instance.
     */
    public NdRuleExchangerDecisionGraphSource newRuleExchangerDecisionGraphSource(NdAdvisorBuilderContext context)
            throws NdRuleExchangerException;
}
