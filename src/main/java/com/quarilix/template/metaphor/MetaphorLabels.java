package com.quarilix.template.metaphor;

/**
 * Reads the ids that cell editing descriptions give their inputs, and turns names into the labels
 * the metaphor editors show.
 * <p>
 * An input id reads "N3:1:0": a flag letter, then the row, the column and the field index. The
 * flag "R" marks a read-only input; any other letter ("N") an editable one.
 */
public final class MetaphorLabels {

    private MetaphorLabels() {
    }

    private static String[] parts(String id) {
        if (id == null || id.length() < 2) {
            throw new IllegalArgumentException("Not an input id: " + id);
        }
        String[] parts = id.substring(1).split(":");
        if (parts.length != 3) {
            throw new IllegalArgumentException("Not an input id: " + id);
        }
        return parts;
    }

    public static int parseRow(String id) {
        return Integer.parseInt(parts(id)[0].trim());
    }

    public static int parseColumn(String id) {
        return Integer.parseInt(parts(id)[1].trim());
    }

    public static int parseIndex(String id) {
        return Integer.parseInt(parts(id)[2].trim());
    }

    /** True when the input may be edited. */
    public static boolean parseFlag(String id) {
        parts(id);
        return id.charAt(0) != 'R';
    }

    /**
     * The label of a name: words of a camel-case or underscored name separated by spaces, the
     * first letter upper case ("creditScore" and "credit_score" give "Credit Score").
     */
    public static String getLabelText(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        char previous = ' ';
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '_') {
                c = ' ';
            }
            if (Character.isUpperCase(c) && Character.isLowerCase(previous)) {
                sb.append(' ');
            }
            if (c == ' ' && previous == ' ') {
                continue;
            }
            sb.append(previous == ' ' ? Character.toUpperCase(c) : c);
            previous = c;
        }
        return sb.toString().trim();
    }

    /** The label of a decision graph level name; see getLabelText. */
    public static String toDisplayLabel(String name) {
        return getLabelText(name);
    }
}
