/*
 * Checks that versionType maps java.version strings to constants: the old "1.x" forms by their
 * numbers and the newer forms by their major number. It also checks that the constants grow with
 * the version, so they can be compared with < and used by isJavaVersionAtLeast.
 */
package com.quarilix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NdSystemPropertiesTest
{
    @Test
    public void mapsJavaVersionsToOrderedTypes()
    {
        // "1.1.6" falls under the general 1.1 type while "1.1.7" has its own type, and the "_22"
        // update suffix of "1.5.0_22" does not change its type.
        assertEquals(NdSystemProperties.JAVA_VERSION_11, NdSystemProperties.versionType("1.1.6"));
        assertEquals(NdSystemProperties.JAVA_VERSION_117, NdSystemProperties.versionType("1.1.7"));
        assertEquals(NdSystemProperties.JAVA_VERSION_15, NdSystemProperties.versionType("1.5.0_22"));
        assertEquals(NdSystemProperties.JAVA_VERSION_JDK11, NdSystemProperties.versionType("11.0.2"));
        assertEquals(NdSystemProperties.JAVA_VERSION_JDK17, NdSystemProperties.versionType("17"));
        assertTrue(NdSystemProperties.JAVA_VERSION_117 < NdSystemProperties.JAVA_VERSION_12);
        // This holds only when the JVM running the tests is at least Java 11.
        assertTrue(NdSystemProperties.isJavaVersionAtLeast(NdSystemProperties.JAVA_VERSION_JDK11));
    }
}
