/*
 * Expression referring to a variable by its entity name.
 */
package com.quarilix.devtools.extensions.exchange.base;

public abstract interface NdRuleExchangerVariableExpression extends NdRuleExchangerExpression
{  
  public abstract String getEntityName() throws NdRuleExchangerException;
}
