package com.quarilix.devtools.extensions.exchange.base;

/**
 * Interface for general expression.
 */
public interface NdRuleExchangerExpression {
    /**
     * Returns string representation of expression.  This representation
     * follows AD rules syntax.
     */
    public String getExpressionValue()
            throws NdRuleExchangerException;
}
