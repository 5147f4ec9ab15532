package com.quarilix.ide;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads setting values.
 */
public final class NdIdePropertiesUtil {
    private NdIdePropertiesUtil() {
    }

    /**
     * The parts of a list value separated by commas (or by white space when there is no comma),
     * trimmed and without empty parts; null for null.
     */
    public static String[] parseArray(String value) {
        if (value == null)
            return null;
        String[] parts = value.indexOf(',') >= 0 ? value.split(",") : value.trim().split("\\s+");
        List result = new ArrayList();
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.length() > 0)
                result.add(part);
        }
        return (String[]) result.toArray(new String[result.size()]);
    }
}
