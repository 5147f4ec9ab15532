package com.quarilix.engines.perf;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Facts about what ran, known before it runs (for example how many rules the project holds).
 */
public class NdPerformanceStaticSummary {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void setValue(String name, Object value) {
        values.put(name, value);
    }

    public Object getValue(String name) {
        return values.get(name);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> entry : values.entrySet())
            text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        return text.toString();
    }
}
