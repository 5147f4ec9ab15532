/*
 * Statement that assigns a value expression to an entity property, the target given as a property
 * expression.
 */
package com.quarilix.devtools.extensions.exchange.base;

public abstract interface NdRuleExchangerPropertyAssignmentStatement extends NdRuleExchangerStatement
{
  public abstract NdRuleExchangerPropertyExpression getEntityProperty()
    throws NdRuleExchangerException;
  
  public abstract NdRuleExchangerExpression getAssignmentValueExpression()
    throws NdRuleExchangerException;
}
