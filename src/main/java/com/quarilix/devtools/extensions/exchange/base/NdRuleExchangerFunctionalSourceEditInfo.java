package com.quarilix.devtools.extensions.exchange.base;

/**
 * Bookkeeping class used by data interchange service to collect changes done
 * by source to most popular AD constructs (objects, methods, and properties)
 * so that this information could be used by sinks.
 */
public interface NdRuleExchangerFunctionalSourceEditInfo {
}
