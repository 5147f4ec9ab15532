/*
 * Represents one schema type as an external class whose instances wrap DOM elements. The provider
 * builds it while reading a schema, adds its properties and sets its superclass, and may later
 * rename it or mark it unmapped; the class asks the provider whether it is included. Declared
 * properties are only the enabled ones, and methods and static properties are always empty.
 * Creating an instance makes a fresh element named after the type, in the namespace taken from its
 * key.
 */
package com.quarilix.engines.rules.xml;

import com.quarilix.engines.rules.NdAdvisorExternalClass;
import com.quarilix.engines.rules.parser.IdentifierCharacters;
import com.quarilix.objects.base.NdBoundExternalClass;
import com.quarilix.objects.base.NdExecutionContext;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalClassBase;
import com.quarilix.objects.base.NdExternalMethod;
import com.quarilix.objects.base.NdExternalObject;
import com.quarilix.objects.base.NdExternalProperty;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.objects.base.NdExternalValueProperty;
import com.quarilix.objects.base.NdObjectModelNotBoundException;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * A class imported from an XML schema: a named complex type, or an element declared with its own
 * type (a local class). Its properties are the child elements and attributes of the type; its
 * instances are DOM elements.
 */
public class NdAdvisorExternalXmlClass extends NdExternalClassBase implements NdAdvisorExternalClass {
    /**
     * May be null, in which case the class always counts as included.
     */
    private final NdAdvisorExternalXmlClassProvider provider;
    private final NdAdvisorExternalXmlTypeDescriptor xmlType;
    private final String packageName;
    private final boolean local;
    private final List<NdAdvisorExternalXmlProperty> properties = new ArrayList<NdAdvisorExternalXmlProperty>();
    /**
     * Set by the provider from the extension base; null when the type extends nothing or its base
     * was not found.
     */
    private NdExternalClass superclass;
    private String name;
    /**
     * While true, renameTo still validates a new name but leaves the name unchanged.
     */
    private boolean nameFixed;

    public NdAdvisorExternalXmlClass(NdAdvisorExternalXmlClassProvider provider, NdAdvisorExternalXmlTypeDescriptor xmlType,
            String packageName, boolean local) {
        this.provider = provider;
        this.xmlType = xmlType;
        this.packageName = packageName;
        this.local = local;
        // The local name made into an identifier, so "purchase-order" becomes "purchase_order" and
        // "2ndItem" becomes "_2ndItem".
        this.name = IdentifierCharacters.toIdentifier(xmlType.getLocalName());
    }

    /**
     * The message telling why name cannot name a class, or null when it can.
     */
    public static String getInvalidNameMessage(String name) {
        // Null and empty names get their own message; anything else is checked by the identifier
        // rules, so "order id" fails.
        if (name == null || name.length() == 0)
            return "A class name may not be empty";
        if (!IdentifierCharacters.isValidIdentifier(name))
            return "\"" + name + "\" is not a valid class name";
        return null;
    }

    public static String getNameErrorMessage(String name) {
        return getInvalidNameMessage(name);
    }

    public NdAdvisorExternalXmlClassProvider getExternalClassProvider() {
        return provider;
    }

    public NdAdvisorExternalXmlTypeDescriptor getXmlType() {
        return xmlType;
    }

    public String getName() {
        return name;
    }

    /**
     * Gives the class another name, unless its name is fixed.
     */
    public void renameTo(String newName) {
        // Validation comes first, so an invalid name throws IllegalArgumentException even for a
        // fixed class, while a valid name on a fixed class is silently ignored.
        String problem = getInvalidNameMessage(newName);
        if (problem != null)
            throw new IllegalArgumentException(problem);
        if (!nameFixed)
            name = newName;
    }

    public boolean isNameFixed() {
        return nameFixed;
    }

    public void setNameFixed(boolean nameFixed) {
        this.nameFixed = nameFixed;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isLocal() {
        return local;
    }

    /** Whether the class takes part in the object model, that is, whether it is mapped. */
    public boolean isIncluded() {
        // The provider tracks mapping under the type key, not by this object.
        return provider == null || provider.isMapped(this);
    }

    public String getShortDescription() {
        return xmlType.getPrefixedName();
    }

    public void addProperty(NdAdvisorExternalXmlProperty property) {
        properties.add(property);
    }

    public NdAdvisorExternalXmlProperty[] getXmlProperties() {
        // Returns a new array on each call, so changing it does not touch the property list.
        return properties.toArray(new NdAdvisorExternalXmlProperty[properties.size()]);
    }

    public void setSuperclass(NdExternalClass superclass) {
        this.superclass = superclass;
    }

    public NdExternalClass getSuperclass() {
        return superclass;
    }

    public NdExternalTypeDescriptor getImplementationClass() {
        return xmlType;
    }

    public NdExternalMethod[] getDeclaredMethods() {
        return new NdExternalMethod[0];
    }

    /** The enabled properties. */
    public NdExternalProperty[] getDeclaredProperties() {
        // Filters in declaration order; a disabled property is still listed by
        // getExternalProperties and getXmlProperties.
        List<NdExternalProperty> result = new ArrayList<NdExternalProperty>();
        for (NdAdvisorExternalXmlProperty p : properties) {
            if (p.isEnabled())
                result.add(p);
        }
        return result.toArray(new NdExternalProperty[result.size()]);
    }

    /** Every property of the type, mapped or not, for the user to choose from. */
    public NdExternalProperty[] getExternalProperties() {
        return getXmlProperties();
    }

    public NdExternalProperty[] getStaticProperties() {
        return getDeclaredStaticProperties();
    }

    public NdExternalProperty[] getDeclaredStaticProperties() {
        return new NdExternalProperty[0];
    }

    public NdExternalValueProperty getDeclaredValueProperty() {
        return null;
    }

    public boolean isInstantiable() {
        return true;
    }

    public NdExternalObject createInstance(NdExecutionContext context, Object mapperContextObject, Object cookie)
            throws InstantiationException {
        try {
            org.w3c.dom.Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            // A key of the form "{ns}name" yields the namespace between the braces, so
            // "{urn:po}Order" gives "urn:po"; any other key gives no namespace.
            String key = (String) xmlType.getKey();
            String namespace = key.startsWith("{") ? key.substring(1, key.indexOf('}')) : null;
            // The element takes the type's raw local name, not the class name, so renaming does
            // not change the elements created.
            return new XmlObject(document.createElementNS(namespace, xmlType.getLocalName()));
        } catch (ParserConfigurationException e) {
            // Only the message of the parser configuration failure is kept.
            throw new InstantiationException(e.getMessage());
        }
    }

    /** Maps the DOM element passed as the cookie. */
    public NdExternalObject mapInstance(NdExecutionContext context, Object mapperContextObject, Object cookie) {
        // The cookie is wrapped as given, without checking that it is an element; all four map
        // methods do the same.
        return new XmlObject(cookie);
    }

    public NdExternalObject mapInstance(NdExecutionContext context, Object mapperContextObject, Object[] args, Object cookie) {
        return new XmlObject(cookie);
    }

    public NdExternalObject mapTransientInstance(NdExecutionContext context, Object mapperContextObject, Object cookie) {
        return new XmlObject(cookie);
    }

    public NdExternalObject mapTransientInstance(NdExecutionContext context, Object mapperContextObject, Object[] args,
            Object cookie) {
        return new XmlObject(cookie);
    }

    /**
     * Nothing to release, since a wrapper holds no state beyond its element.
     */
    public void unmapInstance(NdExecutionContext context, Object mapperContextObject) {
    }

    public NdBoundExternalClass getRuntimeBinding() throws NdObjectModelNotBoundException {
        // Always throws, so this class cannot be used where a runtime binding is required.
        throw new NdObjectModelNotBoundException("XML class " + name + " is not bound to a runtime");
    }

    /**
     * Ties a DOM element to the outer class, which it reports as its external class.
     */
    private class XmlObject implements NdExternalObject {
        private final Object element;

        XmlObject(Object element) {
            this.element = element;
        }

        public NdExternalClass getExternalClass() {
            return NdAdvisorExternalXmlClass.this;
        }

        public Object getImplementationObject() {
            return element;
        }
    }
}
