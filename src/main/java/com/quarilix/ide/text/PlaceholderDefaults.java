package com.quarilix.ide.text;

import com.quarilix.template.metaphor.util.text.AttributeKeyed;

/**
 * The kinds of static placeholders (a value chosen from one argument list, or from several) and
 * the values that stand for a text still to be filled in: a name in angle brackets, such as
 * "&lt;condition&gt;".
 */
public final class PlaceholderDefaults {
    /** The placeholder whose value is its one argument. */
    public static final String FIRST_PLACEHOLDER_TYPE = "singleArgumentPlaceholder";
    /** The placeholder whose value is chosen among several arguments. */
    public static final String SECOND_PLACEHOLDER_TYPE = "multipleArgumentPlaceholder";
    public static final String DEFAULT_TYPE = FIRST_PLACEHOLDER_TYPE;

    private PlaceholderDefaults() {
    }

    public static boolean isPlaceholder(String value) {
        if (value == null)
            return false;
        String trimmed = value.trim();
        return trimmed.length() > 2 && trimmed.startsWith("<") && trimmed.endsWith(">")
                && trimmed.indexOf('<', 1) < 0;
    }

    /**
     * True for the attributes of a placeholder of the first kind: one argument, or (before its
     * arguments are set) the first kind named as its type.
     */
    public static boolean isSingleArgTemplate(ParameterMap attributes) {
        Object arguments = attributes.get(AttributeKeyed.ARGUMENTS);
        if (arguments instanceof Object[])
            return ((Object[]) arguments).length == 1;
        return FIRST_PLACEHOLDER_TYPE.equals(attributes.getString("type"));
    }

    /** True for the attributes of a placeholder of the second kind: several arguments. */
    public static boolean isMultiArgTemplate(ParameterMap attributes) {
        Object arguments = attributes.get(AttributeKeyed.ARGUMENTS);
        if (arguments instanceof Object[])
            return ((Object[]) arguments).length >= 2;
        return SECOND_PLACEHOLDER_TYPE.equals(attributes.getString("type"));
    }
}
