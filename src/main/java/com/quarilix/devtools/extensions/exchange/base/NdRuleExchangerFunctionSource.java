package com.quarilix.devtools.extensions.exchange.base;

/**
 * Interface for function data interchange source.
 */
public interface NdRuleExchangerFunctionSource
        extends NdRuleExchangerFunctionalSource {
    /**
     * Returns mandatory decomposed function body.
     *
     * @param elementIndex Index of functional element returned by NdRuleExchangerFunctionalSource.getFunctionalCount().
     */
    public NdRuleExchangerStatement[] getBodyStatements(int elementIndex)
            throws NdRuleExchangerException;
}
