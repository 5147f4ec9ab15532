/*
 * Holds what the user changed about one imported class, with a separate LinkedHashMap for
 * constructors, methods, properties and static properties. Each add method stores an info under
 * the key from keyOf, usually the member it describes. The matching get method then finds it by
 * that member, through the member's equals and hashCode. Adding a second info for the same member
 * replaces the first, and each map keeps its first insertion order.
 */
package com.quarilix.engines.rules.java;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the user changed about an imported Java class: the name it goes by, how its members are
 * mapped, and the custom information of its constructors, methods and properties, by member.
 */
public class ExternalClassCustomInfo extends ExternalJavaClassCustomInfo {
    private final Object javaClass;
    private String alternativeName;
    /**
     * Starts at 0 and is stored exactly as given, with no range check.
     */
    private int mappingOption;
    private final Map<Object, NdExternalJavaConstructorCustomInfo> constructors = new LinkedHashMap<Object, NdExternalJavaConstructorCustomInfo>();
    private final Map<Object, NdExternalJavaMethodCustomInfo> methods = new LinkedHashMap<Object, NdExternalJavaMethodCustomInfo>();
    private final Map<Object, NdExternalJavaPropertyCustomInfo> properties = new LinkedHashMap<Object, NdExternalJavaPropertyCustomInfo>();
    private final Map<Object, NdExternalJavaStaticPropertyCustomInfo> staticProperties = new LinkedHashMap<Object, NdExternalJavaStaticPropertyCustomInfo>();

    public ExternalClassCustomInfo(NdAdvisorExternalJavaClass externalClass) {
        // Takes the Java class from the external class and sets no alternative name, which stays
        // null until setAlternativeName is called.
        this(externalClass.getJavaClass(), null);
    }

    public ExternalClassCustomInfo(Object javaClass, String alternativeName) {
        this.javaClass = javaClass;
        this.alternativeName = alternativeName;
    }

    public Object getJavaClass() {
        return javaClass;
    }

    public String getAlternativeName() {
        return alternativeName;
    }

    public void setAlternativeName(String alternativeName) {
        this.alternativeName = alternativeName;
    }

    public int getMappingOption() {
        return mappingOption;
    }

    public void setMappingOption(int mappingOption) {
        this.mappingOption = mappingOption;
    }

    public void addConstructorInfo(NdExternalJavaConstructorCustomInfo info) {
        // put replaces any earlier constructor info under the same key.
        constructors.put(keyOf(info), info);
    }

    public NdExternalJavaConstructorCustomInfo getConstructorInfo(JavaMemberElement member) {
        // Finds only infos keyed by this member; an info added without a member is keyed by
        // itself.
        return constructors.get(member);
    }

    public void addMethodInfo(NdExternalJavaMethodCustomInfo info) {
        methods.put(keyOf(info), info);
    }

    public NdExternalJavaMethodCustomInfo getMethodInfo(ExternalJavaMethod method) {
        return methods.get(method);
    }

    public void addPropertyInfo(NdExternalJavaPropertyCustomInfo info) {
        properties.put(keyOf(info), info);
    }

    public NdExternalJavaPropertyCustomInfo getPropertyInfo(JavaProperty property) {
        return properties.get(property);
    }

    public void addStaticPropertyInfo(NdExternalJavaStaticPropertyCustomInfo info) {
        staticProperties.put(keyOf(info), info);
    }

    public NdExternalJavaStaticPropertyCustomInfo getStaticPropertyInfo(FieldProperty property) {
        return staticProperties.get(property);
    }

    /** Infos are kept by the member they describe, when they name one. */
    private static Object keyOf(Object info) {
        // A CustomInfo whose member is m is keyed by m. An info with no member, or one that is not
        // a CustomInfo, is keyed by itself.
        return info instanceof CustomInfo && ((CustomInfo) info).getMember() != null ? ((CustomInfo) info).getMember() : info;
    }
}
