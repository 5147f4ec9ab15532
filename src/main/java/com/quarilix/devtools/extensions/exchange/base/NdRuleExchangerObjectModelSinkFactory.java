/*
 * Factory that builds an object model sink for the given advisor builder context, or fails with
 * NdRuleExchangerException.
 */
package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

public abstract interface NdRuleExchangerObjectModelSinkFactory extends NdRuleExchangerBaseSinkFactory
{
  public abstract NdRuleExchangerObjectModelSink newRuleExchangerObjectModelSink(NdAdvisorBuilderContext context)
    throws NdRuleExchangerException;
}
