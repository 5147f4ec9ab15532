package com.quarilix.engines.rules;

import java.util.Objects;

/**
 * A place in the source of a rule base: the line it starts on and the range of characters it
 * covers (begin inclusive, end exclusive). The base may be null when the text is not compiled
 * source, such as a field of an editor.
 */
public class NdSourcePosition {
    private final NdRuleBase base;
    private final int line;
    private final int begIndex;
    private final int endIndex;

    public NdSourcePosition(NdRuleBase base, int line, int begIndex, int endIndex) {
        this.base = base;
        this.line = line;
        this.begIndex = begIndex;
        this.endIndex = endIndex;
    }

    public NdRuleBase getBase() {
        return base;
    }

    public String getRuleBaseName() {
        return base == null ? null : base.getName();
    }

    public int getLine() {
        return line;
    }

    public int getBegIndex() {
        return begIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    /**
     * The same base with another range and line.
     */
    public NdSourcePosition adjust(int newBegIndex, int newEndIndex, int newLine) {
        return new NdSourcePosition(base, newLine, newBegIndex, newEndIndex);
    }

    /**
     * Whether other lies within this position, in the same base.
     */
    public boolean contains(NdSourcePosition other) {
        return other != null && base == other.base
                && begIndex <= other.begIndex && other.endIndex <= endIndex;
    }

    /**
     * The text of the base that the position covers, or null when there is none.
     */
    public String getSourceText() {
        String text = base == null ? null : base.getSourceText();
        if (text == null || begIndex < 0 || begIndex > endIndex || endIndex > text.length())
            return null;
        return text.substring(begIndex, endIndex);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NdSourcePosition))
            return false;
        NdSourcePosition p = (NdSourcePosition) o;
        return base == p.base && line == p.line && begIndex == p.begIndex && endIndex == p.endIndex;
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(base), line, begIndex, endIndex);
    }

    @Override
    public String toString() {
        return (getRuleBaseName() == null ? "" : getRuleBaseName()) + ":" + line + " [" + begIndex + ", " + endIndex + ")";
    }
}
