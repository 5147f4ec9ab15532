/*
 * Reads XML schema files into external classes and keeps the classes added to the object model,
 * indexed by XML type key. readSchema parses one file and returns new classes with their
 * properties and superclasses linked, without adding them. The caller then adds chosen classes
 * with addXmlClass, which applies any stored custom name and rejects name clashes. Custom infos
 * and the unmapped set are also keyed by type key, so they apply whether a class is added before
 * or after them. pendingBases is shared state used only within one readSchema call.
 */
package com.quarilix.engines.rules.xml;

import com.quarilix.engines.rules.NdAdvisorPrimitiveJavaTypeDescriptor;
import com.quarilix.objects.base.NdClassImportException;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalClassImplementationMapper;
import com.quarilix.objects.base.NdExternalClassProvider;
import com.quarilix.objects.base.NdExternalTypeDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The classes imported from XML schemas, read with the JDK's XML parser: each named complex type
 * of a schema is a class, and so is each element declared with a type of its own. A class's child
 * elements and attributes are its properties. Classes can be left out (unmapped) and renamed.
 */
public class NdAdvisorExternalXmlClassProvider implements NdExternalClassProvider, NdExternalClassImplementationMapper {
    /**
     * Children outside this namespace are ignored, and a type prefix bound to it names a built-in
     * type.
     */
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /**
     * Insertion-ordered, so listing and name lookup follow the order of adding; adding the same
     * key again replaces the entry in its old position.
     */
    private final Map<String, NdAdvisorExternalXmlClass> classesByKey = new LinkedHashMap<String, NdAdvisorExternalXmlClass>();
    private final Map<String, ExternalXmlContext> customInfo = new LinkedHashMap<String, ExternalXmlContext>();
    /**
     * Holds type keys, so a class stays unmapped across removal and re-adding.
     */
    private final Set<String> unmapped = new HashSet<String>();
    /**
     * Identity-keyed; records each class's extension base key during one read, so the base can be
     * resolved once every class of the file exists.
     */
    private final Map<NdAdvisorExternalXmlClass, Object> pendingBases = new IdentityHashMap<NdAdvisorExternalXmlClass, Object>();

    /**
     * Reads the classes a schema file defines, without adding them.
     */
    public List<NdAdvisorExternalXmlClass> readSchema(File schema) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // These three features keep the parser from loading external entities or an external DTD
        // named by the schema.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // Cleared before and after parsing, so bases left by an earlier or failed read do not leak
        // into this one.
        pendingBases.clear();
        Document document = factory.newDocumentBuilder().parse(schema);
        Element root = document.getDocumentElement();
        String namespace = root.getAttribute("targetNamespace");
        // Without a target namespace the classes get no prefix; otherwise they get the prefix the
        // root binds to that namespace, or null if there is none.
        String prefix = namespace.length() == 0 ? null : root.lookupPrefix(namespace);
        List<NdAdvisorExternalXmlClass> result = new ArrayList<NdAdvisorExternalXmlClass>();
        for (Element child : children(root)) {
            String name = child.getAttribute("name");
            if (name.length() == 0)
                continue;
            if ("complexType".equals(child.getLocalName())) {
                readClass(child, new NdAdvisorExternalXmlTypeDescriptor(NdAdvisorExternalXmlTypeDescriptor.keyOf(namespace, name), prefix),
                        namespace, false, result);
            } else if ("element".equals(child.getLocalName())) {
                // An element with an inline complex type becomes a local class keyed by the
                // element's name; an element that refers to a named type adds no class.
                for (Element type : children(child)) {
                    if ("complexType".equals(type.getLocalName()))
                        readClass(type, new NdAdvisorExternalXmlTypeDescriptor(NdAdvisorExternalXmlTypeDescriptor.keyOf(namespace, name), prefix),
                                namespace, true, result);
                }
            }
        }
        // Links each class to a class of this same file whose key equals its recorded base; when
        // none matches, the superclass found among the added classes during reading stays.
        for (NdAdvisorExternalXmlClass c : result) {
            Object base = pendingBases.get(c);
            for (NdAdvisorExternalXmlClass candidate : result) {
                if (base != null && base.equals(candidate.getXmlType().getKey()))
                    c.setSuperclass(candidate);
            }
        }
        pendingBases.clear();
        return result;
    }

    /**
     * Adds the class to result before reading its members, so local classes found inside it come
     * after their container.
     */
    private void readClass(Element complexType, NdAdvisorExternalXmlTypeDescriptor type, String namespace, boolean local,
            List<NdAdvisorExternalXmlClass> result) {
        NdAdvisorExternalXmlClass xmlClass = new NdAdvisorExternalXmlClass(this, type, namespace, local);
        result.add(xmlClass);
        readMembers(complexType, xmlClass, namespace, type.getPrefixedName(), result);
    }

    private void readMembers(Element parent, NdAdvisorExternalXmlClass xmlClass, String namespace, String prefix,
            List<NdAdvisorExternalXmlClass> result) {
        for (Element child : children(parent)) {
            String kind = child.getLocalName();
            String name = child.getAttribute("name");
            // Declarations without a name, such as element references, are skipped.
            if (("element".equals(kind) || "attribute".equals(kind)) && name.length() > 0) {
                NdExternalTypeDescriptor type = typeOf(child, namespace);
                for (Element inner : children(child)) {
                    // An inline complex type makes a local class keyed by the member's name, with
                    // no prefix, and that class replaces the string default as the property's
                    // type.
                    if ("complexType".equals(inner.getLocalName())) {
                        NdAdvisorExternalXmlTypeDescriptor innerType = new NdAdvisorExternalXmlTypeDescriptor(
                                NdAdvisorExternalXmlTypeDescriptor.keyOf(namespace, name), null);
                        readClass(inner, innerType, namespace, true, result);
                        type = innerType;
                    }
                }
                xmlClass.addProperty(new NdAdvisorExternalXmlProperty(xmlClass, name, type, "attribute".equals(kind)));
            } else if ("extension".equals(kind) && child.getAttribute("base").length() > 0) {
                NdExternalTypeDescriptor base = typeOf(child.getAttribute("base"), child, namespace);
                // Only classes already added can be found here; bases declared in the same file
                // are linked afterwards by readSchema from pendingBases.
                xmlClass.setSuperclass(findLoaded(base));
                pendingBases.put(xmlClass, base.getKey());
                // The extension's own members become properties of the deriving class.
                readMembers(child, xmlClass, namespace, prefix, result);
            } else if ("sequence".equals(kind) || "all".equals(kind) || "choice".equals(kind)
                    || "complexContent".equals(kind) || "simpleContent".equals(kind)) {
                // Compositors and content wrappers are flattened, so members nested in them belong
                // to this class; other kinds, such as restriction and annotation, are not read.
                readMembers(child, xmlClass, namespace, prefix, result);
            }
        }
    }

    private NdExternalClass findLoaded(NdExternalTypeDescriptor type) {
        return type == null ? null : classesByKey.get(type.getKey());
    }

    private static NdExternalTypeDescriptor typeOf(Element declaration, String namespace) {
        String type = declaration.getAttribute("type");
        // No type attribute means string; an element with an inline complex type also starts here,
        // before readMembers replaces its type.
        if (type.length() == 0)
            return NdAdvisorPrimitiveJavaTypeDescriptor.DESC_STRING;
        return typeOf(type, declaration, namespace);
    }

    /**
     * The type a qualified type name stands for: the basic type of a built-in schema type, else
     * the XML type of that name.
     */
    private static NdExternalTypeDescriptor typeOf(String qualifiedName, Element context, String namespace) {
        int colon = qualifiedName.indexOf(':');
        String prefix = colon < 0 ? null : qualifiedName.substring(0, colon);
        // With no colon, indexOf gives -1 and substring(0) keeps the whole name, which resolves
        // against the default namespace. Under the schema namespace, "xs:int" gives the integer
        // type, while "po:Address" gives an XML type keyed in po's namespace.
        String local = qualifiedName.substring(colon + 1);
        String typeNamespace = context.lookupNamespaceURI(prefix);
        if (XSD.equals(typeNamespace))
            return builtIn(local);
        return new NdAdvisorExternalXmlTypeDescriptor(NdAdvisorExternalXmlTypeDescriptor.keyOf(typeNamespace, local), prefix);
    }

    private static NdExternalTypeDescriptor builtIn(String name) {
        // Every integer kind maps to integer, decimal, double and float to real, and boolean to
        // boolean; any other name, such as date, falls back to string.
        switch (name) {
        case "int": case "integer": case "long": case "short": case "byte": case "nonNegativeInteger":
        case "positiveInteger": case "negativeInteger": case "nonPositiveInteger": case "unsignedInt":
        case "unsignedLong": case "unsignedShort": case "unsignedByte":
            return NdAdvisorPrimitiveJavaTypeDescriptor.DESC_INTEGER;
        case "decimal": case "double": case "float":
            return NdAdvisorPrimitiveJavaTypeDescriptor.DESC_REAL;
        case "boolean":
            return NdAdvisorPrimitiveJavaTypeDescriptor.DESC_BOOLEAN;
        default:
            return NdAdvisorPrimitiveJavaTypeDescriptor.DESC_STRING;
        }
    }

    private static List<Element> children(Element parent) {
        List<Element> result = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Keeps only schema-namespace elements, in document order, dropping text, comments and
            // foreign elements.
            if (n instanceof Element && XSD.equals(n.getNamespaceURI()))
                result.add((Element) n);
        }
        return result;
    }

    /**
     * Adds a class. Its custom name, if the user gave one, is applied first; a class whose name is
     * taken by a class of another XML type is refused.
     */
    public void addXmlClass(NdAdvisorExternalXmlClass xmlClass) throws NdClassImportException {
        String key = (String) xmlClass.getXmlType().getKey();
        ExternalXmlContext custom = customInfo.get(key);
        // Renaming happens before the clash check, so the custom name is the one that must be
        // free; an invalid custom name throws IllegalArgumentException from renameTo.
        if (custom != null && custom.getCustomName() != null)
            xmlClass.renameTo(custom.getCustomName());
        NdExternalClass existing = findExternalClass(xmlClass.getName());
        // A clash with a class of the same key is allowed, and the new class replaces it; the cast
        // holds because findExternalClass only returns classes from this map.
        if (existing != null && !key.equals(((NdAdvisorExternalXmlClass) existing).getXmlType().getKey()))
            throw new NdClassImportException("The class " + xmlClass.getName() + " is already defined");
        classesByKey.put(key, xmlClass);
    }

    public void removeXmlClass(NdAdvisorExternalXmlClass xmlClass) {
        classesByKey.remove(xmlClass.getXmlType().getKey());
    }

    public NdExternalClass findExternalClass(String className) {
        // A linear scan by current name, in which the first match in insertion order wins.
        for (NdAdvisorExternalXmlClass c : classesByKey.values()) {
            if (c.getName().equals(className))
                return c;
        }
        return null;
    }

    public NdExternalClass findExternalClassForImplementation(NdExternalTypeDescriptor implementation) {
        return implementation == null ? null : classesByKey.get(implementation.getKey());
    }

    public Enumeration getExternalClasses() {
        // Enumerates a copy, so adding or removing classes meanwhile does not disturb it.
        return Collections.enumeration(new ArrayList<NdAdvisorExternalXmlClass>(classesByKey.values()));
    }

    public Enumeration getExternalClassList() {
        return getExternalClasses();
    }

    public ExternalXmlContext getCustomClassInfo(NdAdvisorExternalXmlClass xmlClass) {
        return xmlClass == null ? null : customInfo.get(xmlClass.getXmlType().getKey());
    }

    public void addCustomClassInfo(ExternalXmlContext info) {
        // A later info for the same type key replaces the earlier one.
        customInfo.put((String) info.getXmlClass().getXmlType().getKey(), info);
    }

    public boolean isMapped(NdAdvisorExternalXmlClass xmlClass) {
        // Any class not explicitly unmapped counts as mapped, even one that was never added.
        return !unmapped.contains(xmlClass.getXmlType().getKey());
    }

    public void setMapped(NdAdvisorExternalXmlClass xmlClass, boolean mapped) {
        if (mapped)
            unmapped.remove(xmlClass.getXmlType().getKey());
        else
            unmapped.add((String) xmlClass.getXmlType().getKey());
    }

    public void mapAllClasses() {
        unmapped.clear();
    }

    public void unmapAllClasses() {
        // Covers only the classes added now; classes added later start out mapped.
        unmapped.addAll(classesByKey.keySet());
    }

    /**
     * The XML type of a property as the schema writes it, such as "po:Address" or "string".
     */
    public String getXMLTypeNameForXmlProperty(NdAdvisorExternalXmlProperty property) {
        NdExternalTypeDescriptor type = property.getPropertyType();
        // XML types give their prefixed name, basic types give their descriptor's type name, and a
        // null type gives null.
        if (type instanceof NdAdvisorExternalXmlTypeDescriptor)
            return ((NdAdvisorExternalXmlTypeDescriptor) type).getPrefixedName();
        return type == null ? null : type.getTypeName();
    }
}
