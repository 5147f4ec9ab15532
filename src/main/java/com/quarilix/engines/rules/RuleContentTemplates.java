package com.quarilix.engines.rules;

/**
 * The type a new decision graph wizard parameter starts with.
 */
public final class RuleContentTemplates {
    public static final String DECGRAPH_CONTENT = "string";

    private RuleContentTemplates() {
    }
}
