/*
 * Checks that schema files added to a class-provider resource become external classes. The helper
 * writes the shared schema into a temporary folder and adds each file to the resource. Each test
 * then asks the resource's class provider for classes by type or element name. It inspects their
 * properties or superclass, or catches the duplicate-name exception thrown when a second schema
 * declares the same local names under another namespace.
 */
package com.quarilix.engines.rules.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quarilix.engines.rules.NdAdvisorPrimitiveJavaTypeDescriptor;
import com.quarilix.objects.base.NdExternalProperty;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NdDefXmlClassProviderResourceTest {
    /**
     * Declares one named complex type, Address, and one global element, order, with an anonymous
     * type: sequence amount (decimal) then shipTo (Address), plus attribute id (int). The first
     * test expects the properties in that order, the two elements before the attribute.
     */
    private static final String SCHEMA = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'"
            + " xmlns:po='urn:po' targetNamespace='urn:po'>"
            + "<xs:complexType name='Address'><xs:sequence><xs:element name='city' type='xs:string'/></xs:sequence></xs:complexType>"
            + "<xs:element name='order'><xs:complexType><xs:sequence>"
            + "<xs:element name='amount' type='xs:decimal'/><xs:element name='shipTo' type='po:Address'/>"
            + "</xs:sequence><xs:attribute name='id' type='xs:int'/></xs:complexType></xs:element>"
            + "</xs:schema>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private NdDefXmlClassProviderResource resourceWith(String... schemaFiles) throws Exception {
        NdDefXmlClassProviderResource resource = new NdDefXmlClassProviderResource();
        // Each schema file is written into the same folder as this location and passed to
        // addXmlSchema by its bare name.
        resource.setLocation(new File(folder.getRoot(), "bom.xml").getPath());
        for (String name : schemaFiles) {
            // The file is written before addXmlSchema is called for it, so it exists when the
            // resource adds it.
            Files.write(new File(folder.getRoot(), name).toPath(), SCHEMA.getBytes(StandardCharsets.UTF_8));
            resource.addXmlSchema(name, false);
        }
        return resource;
    }

    @Test
    public void aSchemaGivesClassesWithTheirProperties() throws Exception {
        NdAdvisorExternalXmlClassProvider provider = (NdAdvisorExternalXmlClassProvider) resourceWith("po.xsd").getClassProvider();
        NdAdvisorExternalXmlClass order = (NdAdvisorExternalXmlClass) provider.findExternalClass("order");
        NdExternalProperty[] properties = order.getDeclaredProperties();

        // The type of order is declared inside the element, and the class made for it reports
        // itself local.
        assertTrue(order.isLocal());
        assertEquals(3, properties.length);
        // xs:decimal maps to the shared real descriptor and, below, xs:int to the integer
        // descriptor; assertSame needs the very same descriptor objects.
        assertSame(NdAdvisorPrimitiveJavaTypeDescriptor.DESC_REAL, properties[0].getPropertyType());
        // The type of shipTo, mapped back through findExternalClassForImplementation, must be the
        // same Address class object that lookup by name returns.
        assertSame(provider.findExternalClass("Address"), provider.findExternalClassForImplementation(properties[1].getPropertyType()));
        // The XML type name keeps the prefix used in the schema, so it reads po:Address.
        assertEquals("po:Address", provider.getXMLTypeNameForXmlProperty((NdAdvisorExternalXmlProperty) properties[1]));
        assertSame(NdAdvisorPrimitiveJavaTypeDescriptor.DESC_INTEGER, properties[2].getPropertyType());
    }

    @Test
    public void aTypeExtendingATypeOfTheSameSchemaInheritsIt() throws Exception {
        // With no file names the resource starts with no schemas, so home.xsd is the only one
        // added; it holds the whole base schema plus Home, so the base type is in the same schema.
        NdDefXmlClassProviderResource resource = resourceWith();
        Files.write(new File(folder.getRoot(), "home.xsd").toPath(), SCHEMA.replace("</xs:schema>", "<xs:complexType name='Home'>"
                + "<xs:complexContent><xs:extension base='po:Address'/></xs:complexContent></xs:complexType></xs:schema>").getBytes(StandardCharsets.UTF_8));
        resource.addXmlSchema("home.xsd", false);
        NdAdvisorExternalXmlClassProvider provider = (NdAdvisorExternalXmlClassProvider) resource.getClassProvider();
        assertSame(provider.findExternalClass("Address"), provider.findExternalClass("Home").getSuperclass());
    }

    @Test
    public void aClassNameTakenByAnotherTypeIsReportedWithASuggestion() throws Exception {
        NdDefXmlClassProviderResource resource = resourceWith("po.xsd");
        // Replacing every urn:po changes both the target namespace and the po prefix binding, so
        // this schema declares Address and order again in another namespace.
        String other = SCHEMA.replace("urn:po", "urn:other");
        Files.write(new File(folder.getRoot(), "other.xsd").toPath(), other.getBytes(StandardCharsets.UTF_8));
        try {
            resource.addXmlSchema("other.xsd", false);
            fail();
        } catch (NdDuplicateExternalXmlClassException e) {
            // The exception gives the clashing class by its local name and by its key, the
            // namespace in braces followed by the local name.
            assertEquals("Address", e.getXmlClassName());
            assertEquals("{urn:other}Address", e.getXmlClassKey());
        }
    }
}
