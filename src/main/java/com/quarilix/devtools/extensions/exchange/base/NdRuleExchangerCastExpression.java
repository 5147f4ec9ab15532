package com.quarilix.devtools.extensions.exchange.base;

/**
 * Cast expression.  Expression type is specified by child NdRuleExchangerClassExpression.
 */
public interface NdRuleExchangerCastExpression extends NdRuleExchangerExpression {
    /**
     * Returns entity which is being cast.
     */
    public NdRuleExchangerExpression getEntity()
            throws NdRuleExchangerException;

    /**
     * Returns mandatory class expression specifying class the entity is cast to.
     */
    public NdRuleExchangerClassExpression getClassExpression()
            throws NdRuleExchangerException;
}
