/*
 * Checks the order that NdIdeSortSupport.compareResources gives. It uses resources built as
 * dynamic proxies that answer only the sort key, the label and the final sort key. Per these
 * tests, a true third argument puts the sort key before the label, and a true fourth argument
 * compares trailing numbers as numbers.
 */
package com.quarilix.ide;

import static org.junit.Assert.assertTrue;

import com.quarilix.util.NdComparable;

import org.junit.Test;

public class NdIdeSortSupportTest {
    /**
     * Any other method called on the proxy throws UnsupportedOperationException, so the test fails
     * if compareResources needs more than these three answers.
     */
    private static NdIdeComparableResource item(final int sortKey, final String label, final String... params) {
        return (NdIdeComparableResource) java.lang.reflect.Proxy.newProxyInstance(
                NdIdeSortSupportTest.class.getClassLoader(), new Class[] { NdIdeComparableResource.class },
                (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getSortKey":
                        return sortKey;
                    case "getLabel":
                        return label;
                    case "getFinalSortKey":
                        // With no parameters the final sort key is null; otherwise it wraps the
                        // parameter type names.
                        return params.length == 0 ? null : (NdComparable) new NdParamsSortKey(params);
                    default:
                        throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    @Test
    public void trailingNumbersCompareAsNumbers() {
        // Numerically 2 is less than 10, so rule2 comes first; compared character by character '2'
        // is greater than '1', so rule2 comes last.
        assertTrue(NdIdeSortSupport.compareResources(item(1, "rule2"), item(1, "rule10"), false, true) < 0);
        assertTrue(NdIdeSortSupport.compareResources(item(1, "rule2"), item(1, "rule10"), false, false) > 0);
    }

    @Test
    public void theKindComesFirstWhenAskedThenTheLabelThenTheParameters() {
        // With the sort key first, 2 against 1 decides; without it, label a against b decides the
        // other way.
        assertTrue(NdIdeSortSupport.compareResources(item(2, "a"), item(1, "b"), true, false) > 0);
        assertTrue(NdIdeSortSupport.compareResources(item(2, "a"), item(1, "b"), false, false) < 0);
        // Same key and label, so the parameters decide: the shorter list first, and long after
        // int.
        assertTrue(NdIdeSortSupport.compareResources(item(1, "m", "int"), item(1, "m", "int", "int"), false, false) < 0);
        assertTrue(NdIdeSortSupport.compareResources(item(1, "m", "long"), item(1, "m", "int"), false, false) > 0);
    }
}
