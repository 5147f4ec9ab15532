package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * Interface for functional data interchange sink factory.
 */
public interface NdRuleExchangerFunctionalSinkFactory
        extends NdRuleExchangerBaseSinkFactory {
    /**
     * Creates data interchange sink instance.
     */
    public NdRuleExchangerFunctionalSink newRuleExchangerFunctionalSink(NdAdvisorBuilderContext context)
            throws NdRuleExchangerException;
}
