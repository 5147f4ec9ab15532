/*
 * Base for statements: each one is also an expression and carries comment lines.
 */
package com.quarilix.devtools.extensions.exchange.base;

public abstract interface NdRuleExchangerStatement extends NdRuleExchangerExpression
{  
  public abstract String[] getComments() throws NdRuleExchangerException;
}
