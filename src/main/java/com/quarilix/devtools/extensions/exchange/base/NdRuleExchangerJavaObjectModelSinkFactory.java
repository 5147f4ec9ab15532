package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * Interface for java object model data interchange sink factory.
 */
public interface NdRuleExchangerJavaObjectModelSinkFactory
    extends NdRuleExchangerBaseSinkFactory
{
  /**
   * Creates data interchange sink instance.
   */
  public NdRuleExchangerJavaObjectModelSink newRuleExchangerJavaObjectModelSink(
    NdAdvisorBuilderContext context)
    throws NdRuleExchangerException;
}
