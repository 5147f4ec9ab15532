package com.quarilix.rma;

/** Values the rule-maintenance application stores as text. */
public class NdRMAConstants {
    public static final String STRING_TRUE = "true";
    public static final String STRING_FALSE = "false";
}
