/*
 * Represents one schema element or attribute of an imported XML class. It keeps the XML name fixed
 * beside a display name that starts equal to it and can be changed, plus enabled and mapped flags
 * that both start true. The NdExternalProperty answers are constants: read and write methods are
 * null, and the property is cacheable and not static. The exception is hidden, which follows the
 * enabled flag.
 */
package com.quarilix.engines.rules.xml;

import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalMethod;
import com.quarilix.objects.base.NdExternalProperty;
import com.quarilix.objects.base.NdExternalTypeDescriptor;

/**
 * A property of an imported XML class: a child element or an attribute its schema declares.
 * The user may rename it, or leave it out of the class by disabling it.
 */
public class NdAdvisorExternalXmlProperty implements NdExternalProperty {
    private final NdAdvisorExternalXmlClass declaringClass;
    private final String xmlName;
    private final NdExternalTypeDescriptor propertyType;
    private final boolean attribute;
    /**
     * Starts as the XML name; setName changes only this field, so getImplementationPropertyName
     * and getShortDescription still report the XML name after a rename.
     */
    private String name;
    private boolean enabled = true;
    private boolean mapped = true;

    public NdAdvisorExternalXmlProperty(NdAdvisorExternalXmlClass declaringClass, String xmlName,
            NdExternalTypeDescriptor propertyType, boolean attribute) {
        this.declaringClass = declaringClass;
        this.xmlName = xmlName;
        this.name = xmlName;
        this.propertyType = propertyType;
        this.attribute = attribute;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The name of the element or attribute in the XML. */
    public String getImplementationPropertyName() {
        return xmlName;
    }

    public boolean isAttribute() {
        return attribute;
    }

    public NdExternalClass getDeclaringClass() {
        return declaringClass;
    }

    public NdExternalTypeDescriptor getPropertyType() {
        return propertyType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isMapped() {
        return mapped;
    }

    public void setMapped(boolean mapped) {
        this.mapped = mapped;
    }

    public String getShortDescription() {
        // An attribute named lang gives "@lang", while an element named lang gives "lang".
        return (attribute ? "@" : "") + xmlName;
    }

    public NdExternalMethod getReadMethod() {
        return null;
    }

    public NdExternalMethod getWriteMethod() {
        return null;
    }

    public String getWarningMessage() {
        return null;
    }

    public boolean isBound() {
        return false;
    }

    public boolean isCacheable() {
        return true;
    }

    public boolean isSetOperationProperty() {
        return false;
    }

    public boolean isExpert() {
        return false;
    }

    /**
     * Only the enabled flag decides this, and the mapped flag has no effect on it.
     */
    public boolean isHidden() {
        return !enabled;
    }

    public boolean isStatic() {
        return false;
    }

    @Override
    public String toString() {
        // Shows the current, possibly renamed name rather than the XML name.
        return name;
    }
}
