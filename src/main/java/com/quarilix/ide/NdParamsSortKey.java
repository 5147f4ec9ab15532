package com.quarilix.ide;

import com.quarilix.util.NdComparable;

/**
 * Sort key of an item with a parameter list (overloaded methods, indexed properties): the
 * parameter type names in order, a shorter list first when one is the start of the other.
 */
public class NdParamsSortKey implements NdComparable {
    private final String[] parameterTypes;

    public NdParamsSortKey(String[] parameterTypes) {
        this.parameterTypes = parameterTypes == null ? new String[0] : parameterTypes.clone();
    }

    public int compareTo(NdComparable other) {
        String[] others = ((NdParamsSortKey) other).parameterTypes;
        int common = Math.min(parameterTypes.length, others.length);
        for (int i = 0; i < common; i++) {
            int result = String.valueOf(parameterTypes[i]).compareTo(String.valueOf(others[i]));
            if (result != 0)
                return result;
        }
        return parameterTypes.length - others.length;
    }
}
