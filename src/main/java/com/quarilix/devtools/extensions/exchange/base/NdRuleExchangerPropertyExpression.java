/*
 * Expression naming a property reached from an entity, which getEntityName gives together with the
 * property names from getPropertyPath.
 */
package com.quarilix.devtools.extensions.exchange.base;

public abstract interface NdRuleExchangerPropertyExpression extends NdRuleExchangerExpression
{  
  public abstract String getEntityName() throws NdRuleExchangerException;
  
  public abstract String[] getPropertyPath() throws NdRuleExchangerException;
}
