/*
 * Exchanger factory configuration that adds no state or behavior of its own; each of its four
 * constructors passes its arguments unchanged to the matching NdExtensionFactory constructor.
 */
package com.quarilix.devtools.extensions.exchange.config;

import com.quarilix.devtools.extensions.config.NdExtensionFactory;

public class NdExchangerFactory
    extends NdExtensionFactory
{
    public NdExchangerFactory()
    {
        super();
    }

    public NdExchangerFactory(String className)
    {
        super(className);
    }

    public NdExchangerFactory(String className, Object[] params)
    {
        super(className, params);
    }

    public NdExchangerFactory(NdExchangerFactory factory)
    {
        super(factory);
    }
}
