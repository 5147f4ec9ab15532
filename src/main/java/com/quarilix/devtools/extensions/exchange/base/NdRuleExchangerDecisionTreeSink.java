package com.quarilix.devtools.extensions.exchange.base;

/**
 * Interface for decision table/tree data interchange sink.
 */
public interface NdRuleExchangerDecisionTreeSink
    extends NdRuleExchangerObjectModelSink
{
  /**
   * Invoked after data interchange source emitted all information about single
   * decision table/tree, allowing sink to process this information.
   */
  public void processDecisionTreeSource(NdRuleExchangerDecisionTreeSource
    source)
    throws NdRuleExchangerException;
}
