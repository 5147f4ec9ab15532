package com.quarilix.engines.rules;

public class ValueTypes {
    public static final String ANY = "any";

    public static final String CHARACTER = "character";

    public static final String MEMO = "memo";

    public static final String STRING = "string";

    public static final String TEXT = "text";
}
