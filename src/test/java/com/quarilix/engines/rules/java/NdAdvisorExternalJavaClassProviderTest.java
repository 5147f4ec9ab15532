/*
 * Tests how the provider names imported Java classes: by the simple class name, or by a custom
 * name registered beforehand through ExternalClassCustomInfo. Bean getters of an imported class
 * appear as properties, and the class is found again from its implementation class. Renaming a
 * class to a name another imported class holds fails on applyChanges, and a free name then
 * succeeds.
 */
package com.quarilix.engines.rules.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.quarilix.objects.base.NdClassImportException;

import org.junit.Test;

public class NdAdvisorExternalJavaClassProviderTest {

    public static class Customer {
        public String getName() {
            return null;
        }
    }

    @Test
    public void anImportedClassGoesByItsSimpleOrCustomName() {
        NdAdvisorExternalJavaClassProvider provider = new NdAdvisorExternalJavaClassProvider();
        // The custom info is registered before StringBuilder is added, so the later import takes
        // the name TextBuffer.
        provider.addCustomClassInfo(new ExternalClassCustomInfo(StringBuilder.class, "TextBuffer"));
        NdAdvisorExternalJavaClass customer = provider.addJavaClass(Customer.class);

        assertEquals("Customer", customer.getName());
        assertSame(customer, provider.findExternalClassForImplementation(customer.getImplementationClass()));
        // getName on Customer is expected to appear as the property name.
        assertNotNull(customer.lookupProperty("name"));
        assertEquals("TextBuffer", provider.addJavaClass(StringBuilder.class).getName());
    }

    @Test
    public void aNameTakenByAnotherClassIsRefused() throws Exception {
        NdAdvisorExternalJavaClassProvider provider = new NdAdvisorExternalJavaClassProvider();
        provider.addJavaClass(Customer.class);
        NdAdvisorExternalJavaClass other = provider.addJavaClass(StringBuilder.class);
        // The rename itself does not throw; the clash is only reported when applyChanges runs.
        other.rename("Customer");
        try {
            other.applyChanges();
            fail();
        } catch (NdClassImportException e) {
            // expected: two classes may not share a name
        }
        // After the refused change, a free name is accepted, so the failed attempt leaves the
        // class open to renaming.
        other.rename("Buffer");
        other.applyChanges();
    }
}
