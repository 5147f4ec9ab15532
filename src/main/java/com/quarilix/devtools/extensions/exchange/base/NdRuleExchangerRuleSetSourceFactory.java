/*
 * Factory that builds a rule set source for the given advisor builder context, or fails with
 * NdRuleExchangerException.
 */
package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

public abstract interface NdRuleExchangerRuleSetSourceFactory extends NdRuleExchangerFunctionalSourceFactory
{
  public abstract NdRuleExchangerRuleSetSource newRuleExchangerRuleSetSource(NdAdvisorBuilderContext context)
    throws NdRuleExchangerException;
}
