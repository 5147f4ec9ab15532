package com.quarilix.engines.rules;

/**
 * The name given to each part of a generated name pattern.
 */
public final class DefaultNames {
    public static final String DEFAULT_NAME = "name";

    private DefaultNames() {
    }
}
