/*
 * Shared state of placeholder contents: a dotted reference, kept trimmed and never null, and a
 * relative flag. The reference is split into component names on demand. The entity's name is the
 * display form of those components, so a placeholder is named by its reference in angle brackets.
 */
package com.quarilix.template.repository.objects;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/** The common part of every placeholder: the reference it holds and whether it is relative. */
public abstract class NdPromAbstractContentPlaceholder extends NdPromEntityContent implements NdPromContentPlaceholder {
    private java.util.List<String> names = new java.util.ArrayList<>();
    private String reference = "";
    private boolean relative;

    protected NdPromAbstractContentPlaceholder() {
    }

    protected NdPromAbstractContentPlaceholder(String reference, boolean relative) {
        setReference(reference);
        this.relative = relative;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference == null ? "" : reference.trim();
    }

    /**
     * Splits on dots, trims each part and drops empty ones. For example, "a. .b" gives [a, b], and
     * an empty reference gives an empty array.
     */
    public String[] getReferenceComponentNames() {
        List<String> names = new ArrayList<>();
        StringTokenizer tokens = new StringTokenizer(reference, ".");
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken().trim();
            if (token.length() > 0) {
                names.add(token);
            }
        }
        return names.toArray(new String[0]);
    }

    /**
     * Built from the cleaned components, so "a..b" displays as <a.b>.
     */
    public String getDisplayReference() {
        return "<" + String.join(".", getReferenceComponentNames()) + ">";
    }

    public boolean isRelative() {
        return relative;
    }

    public void setRelative(boolean relative) {
        this.relative = relative;
    }

    public NdPromContentPlaceholder getPlaceholder() {
        return this;
    }

    @Override
    public String getName() {
        return getDisplayReference();
    }
}
