/*
 * Checks how Java types map to rule type descriptors and names. Long maps to the integer
 * descriptor, Object to the object descriptor, a double array is named real[], and Thread, which
 * has no rule counterpart, keeps its qualified Java name.
 */
package com.quarilix.engines.rules.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.quarilix.engines.rules.NdAdvisorExternalJavaTypeDescriptor;
import com.quarilix.engines.rules.NdAdvisorPrimitiveJavaTypeDescriptor;

import org.junit.Test;

public class NdAdvisorJavaTypesTest {

    @Test
    public void javaTypesMapToRuleTypes() {
        // The boxed Long maps to the shared integer descriptor, checked by identity.
        assertSame(NdAdvisorPrimitiveJavaTypeDescriptor.DESC_INTEGER, NdAdvisorJavaTypes.getAdvisorImplementationType(Long.class));
        assertSame(NdAdvisorPrimitiveJavaTypeDescriptor.DESC_VOID, NdAdvisorPrimitiveJavaTypeDescriptor.getAdvisorPrimitiveTypeDescriptor("void"));
        assertSame(NdAdvisorExternalJavaTypeDescriptor.DESC_OBJECT, NdAdvisorJavaTypes.getAdvisorImplementationType(Object.class));
        // double maps to real and the array keeps its [] suffix. Both name lookups pass null as
        // the first argument.
        assertEquals("real[]", NdAdvisorJavaTypes.getAdvisorTypeName(null, NdAdvisorJavaTypes.getAdvisorImplementationType(double[].class)));
        assertEquals("java.lang.Thread", NdAdvisorJavaTypes.getAdvisorTypeName(null, NdAdvisorJavaTypes.getAdvisorImplementationType(Thread.class)));
    }
}
