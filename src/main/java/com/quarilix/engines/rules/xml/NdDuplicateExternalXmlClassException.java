/*
 * Reports a name clash found while importing a schema. It carries the clashing class name, the key
 * of its schema type and a replacement name the caller can offer the user, while the message text
 * names only the clash.
 */
package com.quarilix.engines.rules.xml;

/**
 * A schema defines a class under a name another class already has.
 */
public class NdDuplicateExternalXmlClassException extends com.quarilix.engines.rules.NdResourceException {
    private final String xmlClassName;
    private final String xmlClassKey;
    /**
     * Stored as given; nothing here checks that it is free.
     */
    private final String suggestedName;

    public NdDuplicateExternalXmlClassException(String xmlClassName, String xmlClassKey, String suggestedName) {
        super("The class " + xmlClassName + " is already defined");
        this.xmlClassName = xmlClassName;
        this.xmlClassKey = xmlClassKey;
        this.suggestedName = suggestedName;
    }

    public String getXmlClassName() {
        return xmlClassName;
    }

    public String getXmlClassKey() {
        return xmlClassKey;
    }

    public String getSuggestedName() {
        return suggestedName;
    }
}
