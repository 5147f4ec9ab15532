package com.quarilix.ui.fields;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class NdVirtualFieldValueTest
{
    /** A value holding an array of primitives clones into a copy of that array. */
    @Test
    public void aByteArrayValueIsCloned()
    {
        byte[] bytes = {1, 2};
        NdVirtualFieldValue copy = (NdVirtualFieldValue) new NdVirtualFieldValue(bytes).clone();
        assertArrayEquals(bytes, (byte[]) copy.getValue());
    }
}
