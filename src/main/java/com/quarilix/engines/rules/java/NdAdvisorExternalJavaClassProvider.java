package com.quarilix.engines.rules.java;

import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalClassImplementationMapper;
import com.quarilix.objects.base.NdExternalClassProvider;
import com.quarilix.objects.base.NdExternalClassProviderProvider;
import com.quarilix.objects.base.NdExternalTypeDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Java classes of a business object model, by their Java class, with what the user changed
 * about them (custom class info, by Java class name, so that a class loaded anew from another
 * class path keeps it) and the way new classes map their members.
 */
public class NdAdvisorExternalJavaClassProvider implements NdExternalClassProvider, NdExternalClassImplementationMapper {
    private final Map<Class, NdAdvisorExternalJavaClass> classes = new LinkedHashMap<Class, NdAdvisorExternalJavaClass>();
    private final Map<Object, ExternalClassCustomInfo> customInfo = new LinkedHashMap<Object, ExternalClassCustomInfo>();
    private NdExternalClassProviderProvider classProviderProvider;
    private int classMemberMappingOption;

    public NdExternalClassProviderProvider getClassProviderProvider() {
        return classProviderProvider;
    }

    public void setClassProviderProvider(NdExternalClassProviderProvider classProviderProvider) {
        this.classProviderProvider = classProviderProvider;
    }

    public int getClassMemberMappingOption() {
        return classMemberMappingOption;
    }

    public void setClassMemberMappingOption(int option) {
        this.classMemberMappingOption = option;
    }

    /**
     * The imported class of a Java class, importing it on first use. A custom name the user gave
     * the class is applied.
     */
    public NdAdvisorExternalJavaClass addJavaClass(Class javaClass) {
        NdAdvisorExternalJavaClass result = classes.get(javaClass);
        if (result == null) {
            result = new NdAdvisorExternalJavaClass(this, javaClass);
            ExternalClassCustomInfo info = getCustomClassInfo(javaClass);
            if (info != null && info.getAlternativeName() != null)
                result.rename(info.getAlternativeName());
            classes.put(javaClass, result);
        }
        return result;
    }

    public void removeExternalClass(NdAdvisorExternalJavaClass externalClass) {
        classes.remove(externalClass.getJavaClass());
    }

    public NdAdvisorExternalJavaClass getExternalClass(Class javaClass) {
        return classes.get(javaClass);
    }

    public NdExternalClass getExternalClass(String name) {
        return findExternalClass(name);
    }

    public NdExternalClass findExternalClass(String name) {
        for (NdAdvisorExternalJavaClass c : classes.values()) {
            if (c.getName().equals(name) || c.getJavaClass().getName().equals(name))
                return c;
        }
        return null;
    }

    public NdExternalClass findExternalClassForImplementation(NdExternalTypeDescriptor implementation) {
        Object key = implementation == null ? null : implementation.getKey();
        return key instanceof Class ? classes.get(key) : null;
    }

    public NdExternalClass getExternalClassForImplementation(NdExternalTypeDescriptor implementation) {
        return findExternalClassForImplementation(implementation);
    }

    public Enumeration getExternalClasses() {
        return Collections.enumeration(new ArrayList<NdAdvisorExternalJavaClass>(classes.values()));
    }

    public ExternalClassCustomInfo getCustomClassInfo(Object javaClass) {
        return customInfo.get(((Class) javaClass).getName());
    }

    public void addCustomClassInfo(ExternalJavaClassCustomInfo info) {
        if (info instanceof ExternalClassCustomInfo) {
            ExternalClassCustomInfo classInfo = (ExternalClassCustomInfo) info;
            customInfo.put(((Class) classInfo.getJavaClass()).getName(), classInfo);
            NdAdvisorExternalJavaClass existing = classes.get(classInfo.getJavaClass());
            if (existing != null && classInfo.getAlternativeName() != null)
                existing.rename(classInfo.getAlternativeName());
        }
    }

    public void addCustomClassInfo(ExternalClassCustomInfo info) {
        addCustomClassInfo((ExternalJavaClassCustomInfo) info);
    }

    /**
     * Generic classes built on the given one take their names from it: the next lookup names
     * them anew, so their cached imports are dropped.
     */
    public void resetRelatedGenericClassNames(NdExternalTypeDescriptor implementation) {
        Object key = implementation == null ? null : implementation.getKey();
        if (!(key instanceof Class))
            return;
        for (Class c : new ArrayList<Class>(classes.keySet())) {
            if (c != key && c.getTypeParameters().length > 0 && ((Class) key).isAssignableFrom(c))
                classes.remove(c);
        }
    }
}
