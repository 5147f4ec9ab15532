package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * Interface for java object model data interchange source factory.
 */
public interface NdRuleExchangerJavaObjectModelSourceFactory
    extends NdRuleExchangerBaseSourceFactory
{
  /**
   * Creates data interchange source instance.
   */
  public NdRuleExchangerJavaObjectModelSource
    newRuleExchangerJavaObjectModelSource(NdAdvisorBuilderContext context)
    throws NdRuleExchangerException;
}
