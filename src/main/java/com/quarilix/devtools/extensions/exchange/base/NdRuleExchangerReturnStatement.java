/*
 * Statement that returns the value of the expression from getReturnValueExpression.
 */
package com.quarilix.devtools.extensions.exchange.base;

public abstract interface NdRuleExchangerReturnStatement extends NdRuleExchangerStatement
{
  public abstract NdRuleExchangerExpression getReturnValueExpression()
    throws NdRuleExchangerException;
}
