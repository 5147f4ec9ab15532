package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * Interface for data interchange source factory.
 */
public interface NdRuleExchangerFunctionalSourceFactory
        extends NdRuleExchangerBaseSourceFactory {
    /**
     * Creates data interchange source instance.
     */
    public NdRuleExchangerFunctionalSource newRuleExchangerFunctionalSource(NdAdvisorBuilderContext context)
            throws NdRuleExchangerException;
}
