package com.quarilix.engines.rules;

public class RuleContentTemplates {
    public static final int DECGRAPH_CONTENT = 1;
}
