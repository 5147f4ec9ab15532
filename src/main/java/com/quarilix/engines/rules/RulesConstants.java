package com.quarilix.engines.rules;

public class RulesConstants {
    public static final String RESERVED_NAME = "reserved_name";
}
