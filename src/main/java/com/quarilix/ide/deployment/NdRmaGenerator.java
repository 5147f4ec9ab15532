package com.quarilix.ide.deployment;

/**
 * Generates the rule maintenance application.
 */
public interface NdRmaGenerator {
}
