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

    /**
     * The body of an HTML text: without the html and body tags around it, and with its line
     * breaks as &lt;br&gt;.
     */
    public static String normalizeHtml(String html) {
        if (html == null) {
            return "";
        }
        String s = html.trim().replaceAll("(?i)</?html>", "").replaceAll("(?i)</?body>", "");
        return s.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    /** The text between html tags. */
    public static String wrapHtml(String body) {
        return "<html>" + (body == null ? "" : body) + "</html>";
    }

    /** True when the HTML sets a font colour itself. */
    public static boolean hasFontColor(String html) {
        return html != null && html.toLowerCase().matches("(?s).*<font[^>]*color\\s*=.*");
    }

    /** The HTML with its body in a font of the given colour; unchanged for no colour. */
    public static String applyFontColor(String html, java.awt.Color color) {
        if (color == null || html == null) {
            return html;
        }
        String rgb = String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
        String body = html.replaceAll("(?i)</?html>", "");
        return "<html><font color=\"" + rgb + "\">" + body + "</font></html>";
    }

    /** Plain text made safe to show in an HTML label: &amp;, &lt; and &gt; escaped. */
    public static String escapeText(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
