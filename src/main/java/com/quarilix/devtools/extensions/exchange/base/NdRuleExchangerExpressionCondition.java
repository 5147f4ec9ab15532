package com.quarilix.devtools.extensions.exchange.base;

/**
 * Interface for any condition which is not in CNF: simple boolean expression,
 * "in" condition, etc.
 */
public interface NdRuleExchangerExpressionCondition extends NdRuleExchangerCondition {
    /**
     * Returns mandatory child expression for this condition.
     */
    public NdRuleExchangerExpression getConditionExpression()
            throws NdRuleExchangerException;
}
