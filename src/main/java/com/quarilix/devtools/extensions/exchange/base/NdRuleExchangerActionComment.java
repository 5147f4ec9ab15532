package com.quarilix.devtools.extensions.exchange.base;

/**
 * Comment attached to rule action.
 */
public interface NdRuleExchangerActionComment extends NdRuleExchangerStatement {
}
