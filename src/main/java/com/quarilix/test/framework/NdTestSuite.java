package com.quarilix.test.framework;

import java.util.Enumeration;

/**
 * A test made of other tests.
 */
public interface NdTestSuite extends NdTest {
    /** The tests of this suite, in order. */
    public Enumeration tests();

    /** The number of direct tests loaded so far. */
    public int testCount();

    public NdTest testAt(int index);

    public void addTests(NdTest[] tests);
}
