package com.quarilix.rma;

public class NdRMAConstants {
    public static final String STRING_FALSE = "string_false";

    public static final String STRING_TRUE = "string_true";
}
