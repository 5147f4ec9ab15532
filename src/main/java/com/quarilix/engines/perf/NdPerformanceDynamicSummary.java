/*
 * Sums named long counters in a map kept in insertion order. Summaries merge by adding counter by
 * counter, and printing gives one line per counter.
 */
package com.quarilix.engines.perf;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Counters gathered while a session runs (for example how many objects were created), by name.
 */
public class NdPerformanceDynamicSummary {
    private final Map<String, Long> counters = new LinkedHashMap<String, Long>();

    public void addCount(String name, long value) {
        Long old = counters.get(name);
        // An unknown name starts at value and a known one adds to it, so addCount(n, 2) followed
        // by addCount(n, 3) leaves 5.
        counters.put(name, old == null ? value : old + value);
    }

    public long getCount(String name) {
        Long value = counters.get(name);
        // A name that was never added counts as 0.
        return value == null ? 0 : value;
    }

    public void add(NdPerformanceDynamicSummary other) {
        for (Map.Entry<String, Long> entry : other.counters.entrySet())
            addCount(entry.getKey(), entry.getValue());
    }

    public NdPerformanceDynamicSummary copy() {
        NdPerformanceDynamicSummary result = new NdPerformanceDynamicSummary();
        // Adding into a fresh summary gives a separate map holding the same counts.
        result.add(this);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        // Lines come in the order the names were first added; an empty summary gives an empty
        // string.
        for (Map.Entry<String, Long> entry : counters.entrySet())
            text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        return text.toString();
    }
}
