package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.devtools.extensions.base.NdExtension;

/**
 * Interface for base data interchange sink factory.
 */
public interface NdRuleExchangerBaseSinkFactory extends NdExtension {
}
