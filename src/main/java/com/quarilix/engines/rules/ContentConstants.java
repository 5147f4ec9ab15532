package com.quarilix.engines.rules;

public class ContentConstants {
    public static final java.lang.String WIZARD_CONTENT = null;
}
