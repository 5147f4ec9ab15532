package com.quarilix.template.repository.util;

public class CommandLineArgs
{
    public static final String[] COMMON_ARG_NAMES = new String[0];

    public static final String[] BASE_ARG_NAMES = new String[0];

    public static final String[] baseArgNames = new String[0];
}
