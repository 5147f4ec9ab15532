package com.quarilix.ide;

/**
 * Named settings with typed getters.
 */
public abstract class NdIdeProperties {
}
