/*
 * Turns string maps into text and back for info objects. encode writes each non-null entry as
 * key=escaped value plus a newline, and decode cuts each line at its first '=', so values may hold
 * '=' but keys may not. The number helpers read null or empty as zero, and fromArray and toArray
 * pack a string array into one value.
 */
package com.quarilix.template.metaphor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The text form in which a metaphor model hands its info objects to an editor client: one
 * key=value pair a line, with backslash, newline and carriage return escaped; string arrays hold
 * their items separated by a unit separator (U+001F).
 */
public final class NdMetaphorInfoFormat {

    private static final char ITEM_SEPARATOR = '\u001F';

    private NdMetaphorInfoFormat() {
    }

    public static String encode(Map<String, String> values) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            // Skipping null values means decode returns null for that key, just as for a key never
            // written.
            if (e.getValue() == null) {
                continue;
            }
            sb.append(e.getKey()).append('=').append(escape(e.getValue())).append('\n');
        }
        return sb.toString();
    }

    public static Map<String, String> decode(String serialized) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        if (serialized == null) {
            return values;
        }
        for (String line : serialized.split("\n")) {
            int eq = line.indexOf('=');
            // Lines without '=' or starting with it are skipped.
            if (eq > 0) {
                values.put(line.substring(0, eq), unescape(line.substring(eq + 1)));
            }
        }
        return values;
    }

    public static int toInt(String value) {
        return value == null || value.length() == 0 ? 0 : Integer.parseInt(value.trim());
    }

    public static long toLong(String value) {
        return value == null || value.length() == 0 ? 0L : Long.parseLong(value.trim());
    }

    public static double toDouble(String value) {
        return value == null || value.length() == 0 ? 0d : Double.parseDouble(value.trim());
    }

    public static String[] toArray(String value) {
        if (value == null) {
            return null;
        }
        if (value.length() == 0) {
            // An empty string is what fromArray gives for an empty array.
            return new String[0];
        }
        // fromArray puts a separator before each item, so the first char is dropped before
        // splitting. The array {"a", ""} is written as separator, a, separator, becomes a,
        // separator after the cut, and the -1 limit keeps the trailing empty item.
        return value.substring(1).split(String.valueOf(ITEM_SEPARATOR), -1);
    }

    public static String fromArray(String[] items) {
        if (items == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            // Null items are written as empty, so they read back as "".
            sb.append(ITEM_SEPARATOR).append(item == null ? "" : item);
        }
        return sb.toString();
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A backslash before n or r gives a newline or carriage return, and before any other
            // char gives that char; a lone trailing backslash is kept as is.
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
