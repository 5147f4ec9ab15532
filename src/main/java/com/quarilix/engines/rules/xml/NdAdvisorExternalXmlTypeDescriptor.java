package com.quarilix.engines.rules.xml;

import com.quarilix.objects.base.NdExternalTypeDescriptor;

/**
 * An XML type of a schema, known by its key "{namespace}name"; the prefix is how the schema
 * writes its namespace.
 */
public class NdAdvisorExternalXmlTypeDescriptor extends NdExternalTypeDescriptor {
    private final String prefix;

    public NdAdvisorExternalXmlTypeDescriptor(String key) {
        this(key, null);
    }

    public NdAdvisorExternalXmlTypeDescriptor(String key, String prefix) {
        super(NdAdvisorExternalXmlClassProvider.class, key);
        this.prefix = prefix;
    }

    public static String keyOf(String namespace, String localName) {
        return namespace == null || namespace.length() == 0 ? localName : "{" + namespace + "}" + localName;
    }

    public String getLocalName() {
        String key = (String) getKey();
        return key.startsWith("{") ? key.substring(key.indexOf('}') + 1) : key;
    }

    public String getPrefixedName() {
        return prefix == null || prefix.length() == 0 ? getLocalName() : prefix + ":" + getLocalName();
    }
}
