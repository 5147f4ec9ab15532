/*
 * Tests NdClass, which reads a class file from a DataInputStream. The compiled NdClass itself
 * parses as valid and gives its slash-separated internal name. Arbitrary bytes are reported as not
 * a class instead of making the constructor throw.
 */
package com.quarilix.util.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import org.junit.Test;

public class NdClassTest
{
    @Test
    public void readsTheNameOfAClassFile() throws Exception
    {
        // The class reads its own compiled class file from the classpath.
        InputStream in = NdClass.class.getResourceAsStream("NdClass.class");
        NdClass parsed = new NdClass(new DataInputStream(in));
        assertTrue(parsed.isValidClass());
        assertEquals("com/quarilix/util/license/NdClass", parsed.getClassName());
    }

    @Test
    public void somethingElseIsNoClass() throws Exception
    {
        NdClass parsed = new NdClass(new DataInputStream(new ByteArrayInputStream("not a class".getBytes())));
        assertFalse(parsed.isValidClass());
    }
}
