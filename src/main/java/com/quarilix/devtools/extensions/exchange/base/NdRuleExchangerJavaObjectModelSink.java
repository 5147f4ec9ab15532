package com.quarilix.devtools.extensions.exchange.base;

/**
 * Interface for java object model data interchange sink.
 */
public interface NdRuleExchangerJavaObjectModelSink extends NdRuleExchangerBaseSink {
    /**
     * Invoked after data interchange source emitted all information about single
     * java object model, allowing sink to process this information.
     */
    public void processJavaObjectModelSource(NdRuleExchangerJavaObjectModelSource source)
            throws NdRuleExchangerException;
}
