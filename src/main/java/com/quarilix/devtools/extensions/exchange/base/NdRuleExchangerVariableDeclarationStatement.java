/*
 * Statement declaring a variable by entity name, with its class given as a class expression.
 */
package com.quarilix.devtools.extensions.exchange.base;

public abstract interface NdRuleExchangerVariableDeclarationStatement extends NdRuleExchangerStatement
{  
  public abstract String getEntityName()
    throws NdRuleExchangerException;
  
  public abstract NdRuleExchangerClassExpression getClassExpression()
    throws NdRuleExchangerException;
}
