package com.quarilix.engines.rules;

public class NdBasicTypes {
    public static final String booleanTypeName = "booleantypename";

    public static final String numberTypeName = "numbertypename";

    public static final String stringTypeName = "stringtypename";
}
