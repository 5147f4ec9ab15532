package com.quarilix.objects.base;

/**
 * The context in which external objects are created and mapped: the session that runs them.
 */
public interface NdExecutionContext {
}
