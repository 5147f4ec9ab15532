package com.quarilix.devtools.extensions.exchange.base;

/**
 * Method invocation expression.
 */
public interface NdRuleExchangerMethodInvocationExpression extends NdRuleExchangerExpression {
    /**
     * Returns entity which is receiving this message.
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
