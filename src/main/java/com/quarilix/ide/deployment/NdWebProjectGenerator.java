package com.quarilix.ide.deployment;

/**
 * Supplied by the host: creates the web project that a generated application goes into.
 */
public interface NdWebProjectGenerator {
}
