/*
 * Stand-in for the COM interop types of a Java virtual machine that hosted COM; no COM runs here,
 * so these only carry the values that the type-library code reads.
 */
package com.ms.com;

/** A COM variant value with its variant type code (2 two-byte, 3 four-byte integer, 8 string). */
public class Variant {
    public static final short VariantShort = 2;
    public static final short VariantInt = 3;
    public static final short VariantString = 8;

    private final Object value;
    private final short vt;

    public Variant(int value) { this.value = Integer.valueOf(value); vt = VariantInt; }
    public Variant(short value) { this.value = Short.valueOf(value); vt = VariantShort; }
    public Variant(String value) { this.value = value; vt = VariantString; }

    public short getvt() { return vt; }
    public int toInt() {
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
    }
    public String toString() { return String.valueOf(value); }
}
