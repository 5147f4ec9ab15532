/*
 * Factory that builds a PMML source for the given advisor builder context, or fails with
 * NdRuleExchangerException.
 */
package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

public abstract interface NdRuleExchangerPMMLSourceFactory extends NdRuleExchangerFunctionalSourceFactory
{
  public abstract NdRuleExchangerPMMLSource newRuleExchangerPMMLSource(NdAdvisorBuilderContext context)
    throws NdRuleExchangerException;
}
