package com.quarilix.ide;

/**
 * What an exception processor needs from the IDE.
 */
public interface NdIdeContext {
}
