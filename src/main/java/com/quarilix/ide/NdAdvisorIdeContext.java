package com.quarilix.ide;

/**
 * The builder context as the IDE side sees it.
 */
public interface NdAdvisorIdeContext {
}
