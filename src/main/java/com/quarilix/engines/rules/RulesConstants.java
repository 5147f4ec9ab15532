package com.quarilix.engines.rules;

/**
 * The resource key a decision group page never offers.
 */
public final class RulesConstants {
    public static final String RESERVED_NAME = "reserved";

    private RulesConstants() {
    }
}
