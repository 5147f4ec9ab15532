/*
 * Tests the Java class provider resource of a rule project. Before each test, two small classes in
 * package shop are compiled into a temporary class folder and that folder is set as the project's
 * extra class path. A resource is then obtained through NdPromBomConstructContentFactory from a
 * proxy project, and both classes are imported. One test reads the imports back as classes with
 * bean properties. The other checks that a missing class fails at import, and that a class file
 * deleted afterwards makes reinitialization fail and records the failure.
 */
package com.quarilix.engines.rules.java;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quarilix.engines.rules.NdProjectAttributes;
import com.quarilix.engines.rules.NdResourceException;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.objects.bom.NdPromBomConstructContentFactory;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdDefJavaClassProviderResourceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The compiled class output folder; the second test deletes a class file from it.
     */
    private File classes;
    /**
     * Shared project attributes: the proxy project returns this object, and the second test reads
     * its class path back.
     */
    private final NdProjectAttributes attributes = new NdProjectAttributes();
    private NdDefJavaClassProviderResource resource;

    /** A new Java model of a project whose class path holds a class folder with shop.Order and shop.Customer. */
    @Before
    public void newJavaModel() throws Exception {
        File sources = folder.newFolder("src");
        classes = folder.newFolder("classes");
        File order = new File(sources, "Order.java");
        File customer = new File(sources, "Customer.java");
        // The sources declare package shop but lie flat in src. javac with -d still writes the
        // classes under classes/shop, which is where the class path lookup needs them.
        Files.write(order.toPath(), "package shop; public class Order { public int getAmount() { return 0; } }".getBytes(StandardCharsets.UTF_8));
        Files.write(customer.toPath(), "package shop; public class Customer { public String getName() { return null; } }".getBytes(StandardCharsets.UTF_8));
        // Uses the JDK system compiler, so the test needs a JDK. A return value of 0 means
        // compilation succeeded.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), order.getPath(), customer.getPath()));

        attributes.setAdditionalClasspathEntries(new String[] { classes.getPath() });
        // Every method called on this project proxy answers with the attributes object, whatever
        // the method.
        Object project = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { NdPromRulesProject.class },
                (proxy, method, args) -> attributes);
        // The class provider resource is cast to its concrete type to reach addJavaClass and the
        // reinitialization calls.
        resource = (NdDefJavaClassProviderResource) NdPromBomConstructContentFactory.newExternalBomContent(project, 21)
                .getClassProviderResource();
        resource.addJavaClass("shop.Order");
        resource.addJavaClass("shop.Customer");
    }

    @Test
    public void importedClassesAreDescribedWithTheirProperties() throws Exception {
        // Class names come back in import order.
        assertArrayEquals(new String[] { "shop.Order", "shop.Customer" }, resource.getJavaClassNames());
        // Classes are found by simple name (Order) or by qualified name (shop.Customer), and
        // getName gives the simple name.
        NdExternalClass order = resource.getClassProvider().findExternalClass("Order");
        // amount comes from getAmount, and its type key is the primitive int class.
        assertEquals(int.class, order.lookupProperty("amount").getPropertyType().getKey());
        assertEquals("Customer", resource.getClassProvider().findExternalClass("shop.Customer").getName());
    }

    @Test
    public void aClassThatFailsToLoadIsReported() throws Exception {
        try {
            // No Invoice source was compiled, so the import fails and the exception carries the
            // class name asked for.
            resource.addJavaClass("shop.Invoice");
            fail();
        } catch (NdJavaClassImportResourceException e) {
            assertEquals("shop.Invoice", e.getJavaClassName());
        }
        // the project's class path is handed over again, as on a class path change
        assertTrue(new File(classes, "shop/Customer.class").delete());
        // Handing over the same class path is followed by reinitializeImports, which loads the
        // imports against the folder from which Customer.class was just deleted.
        resource.setAdditionalClasspathEntries(attributes.getAdditionalClasspathEntries());
        try {
            resource.reinitializeImports();
            fail();
        } catch (NdResourceException e) {
            // the failure is read back below
        }
        // The failure leaves the resource uninitialized with one recorded exception, naming
        // shop.Customer. The class name list is unchanged and never gained the failed
        // shop.Invoice.
        assertFalse(resource.isInitialized());
        assertEquals(1, resource.getInitializationExceptions().length);
        assertEquals("shop.Customer", ((NdJavaClassImportResourceException) resource.getInitializationExceptions()[0]).getJavaClassName());
        assertArrayEquals(new String[] { "shop.Order", "shop.Customer" }, resource.getJavaClassNames());
    }
}
