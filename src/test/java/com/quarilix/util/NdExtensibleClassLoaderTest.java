/*
 * Checks that replacePropertyReferences expands ${name} references in a classpath entry from
 * system properties, and throws IOException when the named property is not set.
 */
package com.quarilix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class NdExtensibleClassLoaderTest
{
    @Test
    public void aClasspathEntryNamingAnUnsetPropertyCannotBeExpanded() throws Exception
    {
        // The property exists only for this test and is cleared in the finally block, so it does
        // not leak into other tests in the same JVM.
        System.setProperty("nd.test.libs", "/opt/libs");
        try
        {
            assertEquals("/opt/libs/a.jar", NdExtensibleClassLoader.replacePropertyReferences("${nd.test.libs}/a.jar"));
            try
            {
                NdExtensibleClassLoader.replacePropertyReferences("${nd.test.unset}/b.jar");
                fail("an unset property was expanded");
            }
            catch (IOException expected)
            {
            }
        }
        finally
        {
            System.clearProperty("nd.test.libs");
        }
    }
}
