/*
 * Sink that takes a whole object model source in one call, failing with NdRuleExchangerException
 * when it cannot.
 */
package com.quarilix.devtools.extensions.exchange.base;

public abstract interface NdRuleExchangerObjectModelSink extends NdRuleExchangerBaseSink
{
  public abstract void processObjectModelSource(NdRuleExchangerObjectModelSource source) throws NdRuleExchangerException;
}
