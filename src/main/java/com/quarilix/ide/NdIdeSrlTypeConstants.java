package com.quarilix.ide;

/**
 * Kinds of rule-language text.
 */
public interface NdIdeSrlTypeConstants {
}
