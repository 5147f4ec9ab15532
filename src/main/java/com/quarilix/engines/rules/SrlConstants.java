package com.quarilix.engines.rules;

public class SrlConstants {
    public static final String NO_LABEL = "no_label";

    public static final String STRING_TYPE = "string_type";
}
