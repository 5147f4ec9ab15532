package com.quarilix.devtools.extensions.exchange.base;

/**
 * Interface for general expression statement.
 */
public interface NdRuleExchangerExpressionStatement extends NdRuleExchangerStatement {
    /**
     * Returns mandatory child expression for this statement.
     */
    public NdRuleExchangerExpression getExpression()
            throws NdRuleExchangerException;
}
