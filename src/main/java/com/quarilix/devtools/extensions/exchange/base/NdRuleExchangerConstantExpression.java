package com.quarilix.devtools.extensions.exchange.base;

/**
 * Number, string, or character literal.
 */
public interface NdRuleExchangerConstantExpression extends NdRuleExchangerExpression {
    /**
     * Returns value wrapped in corresponding AD object (that is, special object in case
     * of string).
     */
    public Object getConstantValue()
            throws NdRuleExchangerException;
}
