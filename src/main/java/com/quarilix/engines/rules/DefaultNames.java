package com.quarilix.engines.rules;

public class DefaultNames {
    public static final java.lang.String DEFAULT_NAME = null;
}
