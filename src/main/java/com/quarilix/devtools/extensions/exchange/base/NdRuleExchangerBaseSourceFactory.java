package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.devtools.extensions.base.NdExtension;

/**
 * Interface for data interchange source extension factory.
 */
public interface NdRuleExchangerBaseSourceFactory extends NdExtension {
    /**
     * Returns whether source can be targeted to sink of specified
     * class.
     *
     * @param sinkClass Desired sink class.
     */
    public boolean isTarget(Class sinkClass);
}
