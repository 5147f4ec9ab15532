package com.quarilix.devtools.extensions.exchange.base;

/**
 * Interface for base data interchange sink.
 */
public interface NdRuleExchangerBaseSink {
}
