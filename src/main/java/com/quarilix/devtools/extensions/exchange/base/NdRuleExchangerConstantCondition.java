package com.quarilix.devtools.extensions.exchange.base;

/**
 * Rule condition consisting of constant.
 */
public interface NdRuleExchangerConstantCondition extends NdRuleExchangerCondition {
    /**
     * Gets constant value of boolean expression.
     */
    public boolean getConstantValue()
            throws NdRuleExchangerException;
}
