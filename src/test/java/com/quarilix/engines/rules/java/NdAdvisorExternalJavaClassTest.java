/*
 * Tests member import on an imported Java class. Importing a method keeps the same object at its
 * place in getJavaMethods and marks it imported. A second method object with the same signature is
 * refused with NdInconsistentMethodSignatureException, and unimport clears the flag. Adding the
 * bean property derived from a getter marks it customized without listing it twice, and removing
 * it leaves it listed but not imported.
 */
package com.quarilix.engines.rules.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quarilix.objects.base.NdInconsistentMethodSignatureException;

import org.junit.Test;

public class NdAdvisorExternalJavaClassTest {

    public static class Account {
        public int getBalance() {
            return 0;
        }

        public void close(int code) {
        }
    }

    @Test
    public void anImportedMemberStaysImportedAndARepeatedSignatureIsRefused() throws Exception {
        NdAdvisorExternalJavaClass account = new NdAdvisorExternalJavaClassProvider().addJavaClass(Account.class);
        // Index 0 is taken to be close, as the declaration text checked below confirms.
        ExternalJavaMethod close = account.getJavaMethods()[0];

        account.importMember(close);
        assertSame(close, account.getJavaMethods()[0]);
        assertTrue(account.getJavaMethods()[0].isImported());
        // The declaration text gives the return type, the name and the parameter types, without
        // parameter names.
        assertEquals("void close(int)", close.getDeclarationText());

        // The copy is a new ExternalJavaMethod built from the first declared method. Importing it
        // is expected to clash with a signature already imported.
        ExternalJavaMethod copy = new ExternalJavaMethod(account.getDeclaredMethods()[0]);
        try {
            account.importMember(copy);
            fail();
        } catch (NdInconsistentMethodSignatureException e) {
            // expected: the same name and parameters are imported already
        }
        account.unimportMember(close);
        assertFalse(close.isImported());
    }

    @Test
    public void anAddedBeanPropertyIsListedOnceAndCountsAsCustomized() throws Exception {
        NdAdvisorExternalJavaClass account = new NdAdvisorExternalJavaClassProvider().addJavaClass(Account.class);
        JavaProperty balance = account.getJavaProperties()[0];

        assertFalse(balance.isCustomized());
        // balance comes from getBalance. Adding it explicitly marks it customized, while the
        // property list still holds one entry.
        account.addProperty(balance);
        assertTrue(balance.isCustomized());
        assertEquals(1, account.getJavaProperties().length);
        account.removeProperty(balance);
        // After removal, the property is still listed, now as not imported.
        assertFalse(account.getJavaProperties()[0].isImported());
    }
}
