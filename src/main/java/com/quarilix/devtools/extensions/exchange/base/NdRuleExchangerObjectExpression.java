/*
 * Expression that refers to an object by the entity name from getEntityName.
 */
package com.quarilix.devtools.extensions.exchange.base;

public abstract interface NdRuleExchangerObjectExpression extends NdRuleExchangerExpression
{  
  public abstract String getEntityName() throws NdRuleExchangerException;
}
