package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * Interface for decision table/tree data interchange source factory.
 */
public interface NdRuleExchangerDecisionTreeSourceFactory
    extends NdRuleExchangerFunctionalSourceFactory
{
  /**
   * Creates data interchange source instance.
   */
  public NdRuleExchangerDecisionTreeSource newRuleExchangerDecisionTreeSource
    (NdAdvisorBuilderContext context)
    throws NdRuleExchangerException;
}
