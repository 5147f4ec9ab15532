/*
 * Tests NdStringsLoader, which reads a class's texts from a properties file beside the class. get
 * returns a text by its id, and format inserts its arguments into a text. An id missing from the
 * file, or a class with no file at all, gives back the id itself. NdProductInfo throws
 * NdStringsResourceFileNotFoundException for a product that has no file.
 */
package com.quarilix.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NdStringsLoaderTest
{
    @Test
    public void servesTextsFromThePropertiesFileBesideTheClass()
    {
        // This relies on a properties resource for this test class that holds Greeting and
        // Progress.
        NdStringsLoader loader = new NdStringsLoader(NdStringsLoaderTest.class);
        assertEquals("Hello", loader.get("Greeting"));
        assertEquals("3 of 4 done", loader.format("Progress", Integer.valueOf(3), Integer.valueOf(4)));
    }

    @Test
    public void givesTheIdBackWhenTheFileLacksIt()
    {
        assertEquals("NoSuchText", new NdStringsLoader(NdStringsLoaderTest.class).get("NoSuchText"));
        // a class without any properties file
        assertEquals("Greeting", new NdStringsLoader(NdArray.class).get("Greeting"));
    }

    @Test(expected = NdStringsResourceFileNotFoundException.class)
    public void aProductWithoutItsFileIsNotInstalled()
    {
        new NdProductInfo("NoSuchProduct");
    }
}
