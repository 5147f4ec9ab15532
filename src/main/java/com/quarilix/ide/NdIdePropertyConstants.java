package com.quarilix.ide;

/**
 * Names of the builder's settings.
 */
public interface NdIdePropertyConstants {
}
