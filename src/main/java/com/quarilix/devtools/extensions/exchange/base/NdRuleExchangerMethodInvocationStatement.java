package com.quarilix.devtools.extensions.exchange.base;

/**
 * Interface for method invocation statement.
 */
public interface NdRuleExchangerMethodInvocationStatement extends NdRuleExchangerStatement {
    /**
     * Returns entity which is invoking the method.
     */
    public NdRuleExchangerObjectExpression getEntity()
            throws NdRuleExchangerException;

    /**
     * Returns name of the method being called, or null or zero-length string
     * if method is anonymous (for example, large form method) and does not
     * have name.  This method name must follow Java language grammar.
     */
    public String getMethodName()
            throws NdRuleExchangerException;

    /**
     * Returns arguments of this method invocation.
     */
    public NdRuleExchangerExpression[] getMethodArguments()
            throws NdRuleExchangerException;
}
