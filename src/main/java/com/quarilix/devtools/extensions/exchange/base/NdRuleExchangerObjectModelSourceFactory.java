/*
 * Factory that builds an object model source for the given advisor builder context, or fails with
 * NdRuleExchangerException.
 */
package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

public abstract interface NdRuleExchangerObjectModelSourceFactory extends NdRuleExchangerBaseSourceFactory
{
  public abstract NdRuleExchangerObjectModelSource newRuleExchangerObjectModelSource(NdAdvisorBuilderContext context)
    throws NdRuleExchangerException;
}
