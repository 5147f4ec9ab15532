/*
 * Keeps a user's changes to one imported XML class: an optional custom name and property custom
 * info keyed by each property's implementation name, in insertion order. The provider stores one
 * context per XML type key and applies the custom name when the class is added.
 */
package com.quarilix.engines.rules.xml;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the user changed about an imported XML class: the name it is used under and the custom
 * information of its properties.
 */
public class ExternalXmlContext {
    private final NdAdvisorExternalXmlClass xmlClass;
    private String customName;
    /**
     * Adding info for a property name already present replaces the earlier entry.
     */
    private final Map<String, NdExternalXmlStaticPropertyCustomInfo> properties = new LinkedHashMap<String, NdExternalXmlStaticPropertyCustomInfo>();

    public ExternalXmlContext(NdAdvisorExternalXmlClass xmlClass) {
        this(xmlClass, null);
    }

    public ExternalXmlContext(NdAdvisorExternalXmlClass xmlClass, String customName) {
        this.xmlClass = xmlClass;
        this.customName = customName;
    }

    public NdAdvisorExternalXmlClass getXmlClass() {
        return xmlClass;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void addPropertyCustomInfo(NdExternalXmlStaticPropertyCustomInfo info) {
        properties.put(info.getProperty().getImplementationPropertyName(), info);
    }

    public NdExternalXmlPropertyCustomInfo getPropertyCustomInfo(NdAdvisorExternalXmlProperty property) {
        NdExternalXmlStaticPropertyCustomInfo info = properties.get(property.getImplementationPropertyName());
        // A property with no entry gives null, and so does an entry that is only static property
        // info and not the XML property kind.
        return info instanceof NdExternalXmlPropertyCustomInfo ? (NdExternalXmlPropertyCustomInfo) info : null;
    }
}
