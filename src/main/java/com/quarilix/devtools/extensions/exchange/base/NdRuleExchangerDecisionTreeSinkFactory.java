package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * Interface for decision table/tree data interchange sink factory.
 */
public interface NdRuleExchangerDecisionTreeSinkFactory
    extends NdRuleExchangerBaseSinkFactory
{
  /**
   * Creates data interchange sink instance.
   */
  public NdRuleExchangerDecisionTreeSink newRuleExchangerDecisionTreeSink
    (NdAdvisorBuilderContext context)
    throws NdRuleExchangerException;
}
