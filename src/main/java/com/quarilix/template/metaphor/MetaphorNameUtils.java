package com.quarilix.template.metaphor;

/**
 * Turns names that users give metaphor parts into names that templates may use.
 */
public final class MetaphorNameUtils {

    private MetaphorNameUtils() {
    }

    /**
     * The parameter name of a display name: words joined in camel case, every character that may
     * not stand in an identifier dropped, a leading digit prefixed by '_' ("Credit score (2)" gives
     * "creditScore2").
     */
    public static String toParameterName(String name) {
        StringBuilder sb = new StringBuilder();
        boolean upper = false;
        for (int i = 0; name != null && i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '_') {
                if (sb.length() == 0) {
                    sb.append(Character.toLowerCase(c));
                } else {
                    sb.append(upper ? Character.toUpperCase(c) : c);
                }
                upper = false;
            } else {
                upper = sb.length() > 0;
            }
        }
        if (sb.length() == 0) {
            return "_";
        }
        if (Character.isDigit(sb.charAt(0))) {
            sb.insert(0, '_');
        }
        return sb.toString();
    }
}
