/*
 * Statement that assigns a value expression to a variable, the target given as a variable
 * expression rather than a name.
 */
package com.quarilix.devtools.extensions.exchange.base;

public abstract interface NdRuleExchangerVariableAssignmentStatement extends NdRuleExchangerStatement
{  
  public abstract NdRuleExchangerVariableExpression getVariable() throws NdRuleExchangerException;
  
  public abstract NdRuleExchangerExpression getAssignmentValueExpression()
    throws NdRuleExchangerException;
}
