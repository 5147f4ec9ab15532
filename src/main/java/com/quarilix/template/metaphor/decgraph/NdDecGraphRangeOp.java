package com.quarilix.template.metaphor.decgraph;

/**
 * How a decision graph condition node tests its variable: against one bound (EQ, GE, GT, LE,
 * LT) or between two (LE_LT reads "min &lt;= x &lt; max": the first part names the lower bound's
 * test, the second the upper bound's). The display name is the form a node's condition label
 * takes, with {0} and {1} for the bounds.
 */
public enum NdDecGraphRangeOp {
    EQ(0, "= {0}"),
    GE(1, ">= {0}"),
    GT(2, "> {0}"),
    LE(3, "<= {0}"),
    LT(4, "< {0}"),
    LE_LE(5, "[{0} .. {1}]"),
    LE_LT(6, "[{0} .. {1})"),
    LT_LE(7, "({0} .. {1}]"),
    LT_LT(8, "({0} .. {1})");

    private final int opCode;
    private final String displayName;

    NdDecGraphRangeOp(int opCode, String displayName) {
        this.opCode = opCode;
        this.displayName = displayName;
    }

    public int getOpCode() {
        return opCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The number of bounds the operator takes. */
    public int getBoundCount() {
        return displayName.contains("{1}") ? 2 : 1;
    }

    /** The condition label for the given bounds, e.g. "[10 .. 20)". */
    public String format(String[] bounds) {
        String text = displayName;
        for (int i = 0; bounds != null && i < bounds.length && i < 2; i++) {
            text = text.replace("{" + i + "}", bounds[i] == null ? "" : bounds[i]);
        }
        return text;
    }

    public static NdDecGraphRangeOp fromOpCode(int opCode) {
        for (NdDecGraphRangeOp op : values()) {
            if (op.opCode == opCode) {
                return op;
            }
        }
        return null;
    }

    /**
     * The operator a condition label was written with: "= 5" gives EQ, "[1 .. 2)" gives LE_LT;
     * null when the label fits none.
     */
    public static NdDecGraphRangeOp parseDisplayName(String label) {
        if (label == null) {
            return null;
        }
        String s = label.trim();
        if (s.length() > 1 && (s.charAt(0) == '[' || s.charAt(0) == '(') && s.contains("..")) {
            char last = s.charAt(s.length() - 1);
            boolean lowerIncluded = s.charAt(0) == '[';
            if (last == ']') {
                return lowerIncluded ? LE_LE : LT_LE;
            }
            if (last == ')') {
                return lowerIncluded ? LE_LT : LT_LT;
            }
            return null;
        }
        if (s.startsWith(">=")) return GE;
        if (s.startsWith("<=")) return LE;
        if (s.startsWith(">")) return GT;
        if (s.startsWith("<")) return LT;
        if (s.startsWith("=")) return EQ;
        return null;
    }
}
