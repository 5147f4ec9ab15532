package com.quarilix.engines.rules;

public class BasicTypeNames {
    public static final int BOOLEAN = 1;

    public static final int DATE = 2;

    public static final int DURATION = 3;

    public static final int INTEGER = 4;

    public static final int MONEY = 5;

    public static final int REAL = 6;

    public static final int STRING = 7;

    public static final int TIME = 8;

    public static final int TIMESTAMP = 9;
}
