package com.quarilix.devtools.extensions.exchange.base;

/**
 * Interface for instantiation expression.
 */
public interface NdRuleExchangerInstantiationStatement extends NdRuleExchangerStatement {
    /**
     * Returns name of new instance or null if not present.
     */
    public String getEntityName()
            throws NdRuleExchangerException;

    /**
     * Returns mandatory class expression specifying class name to be instantiated.
     */
    public NdRuleExchangerClassExpression getClassExpression()
            throws NdRuleExchangerException;
}
