package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * Interface for function data interchange source factory.
 */
public interface NdRuleExchangerFunctionSourceFactory
        extends NdRuleExchangerFunctionalSourceFactory {
    /**
     * Creates data interchange source instance.
     */
    public NdRuleExchangerFunctionSource newRuleExchangerFunctionSource(NdAdvisorBuilderContext context)
            throws NdRuleExchangerException;
}
