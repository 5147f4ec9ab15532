/*
 * Stand-in for the COM interop types of a Java virtual machine that hosted COM; no COM runs here,
 * so these only carry the values that the type-library code reads.
 */
package com.ms.com;

/** A COM globally unique identifier, kept in its registry string form. */
public final class _Guid {
    private final String text;

    public _Guid(String text) {
        String t = text.trim();
        if (!t.startsWith("{"))
            t = "{" + t + "}";
        this.text = t.toUpperCase();
    }

    public boolean equals(Object o) { return o instanceof _Guid && ((_Guid) o).text.equals(text); }
    public int hashCode() { return text.hashCode(); }
    public String toString() { return text; }
}
