package com.quarilix.devtools.extensions.exchange.base;

/**
 * Interface for functional data interchange sink.
 */
public interface NdRuleExchangerFunctionalSink
        extends NdRuleExchangerObjectModelSink {
    /**
     * Invoked after data interchange source emitted all information about single
     * functional object, allowing sink to process this information.
     */
    public void processFunctionalSource(NdRuleExchangerFunctionalSource source)
            throws NdRuleExchangerException;
}
