package com.quarilix.engines.rules.java;

import com.quarilix.engines.rules.NdResourceException;
import com.quarilix.objects.base.NdExternalClassProviderProvider;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdClassLoadingContextProvider;
import com.quarilix.util.NdExtensibleClassLoadingContextBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The definition of a Java business object model: the classes imported by name, the packages,
 * and the classes read from them (described by its NdAdvisorExternalJavaClassProvider). Classes
 * load from the additional class path entries, after the builder's own classes.
 */
public class NdDefJavaClassProviderResource extends NdJavaClassProviderResource
        implements NdExternalClassProviderProvider, NdClassLoadingContextProvider {
    private String[] autoImportPackageList = new String[0];
    private final List<String> javaClassNames = new ArrayList<String>();
    private final Map<String, Integer> packageConventions = new HashMap<String, Integer>();
    private final List<Exception> initializationExceptions = new ArrayList<Exception>();
    private final NdAdvisorExternalJavaClassProvider classProvider = new NdAdvisorExternalJavaClassProvider();
    private NdExtensibleClassLoadingContextBase classLoadingContext;

    public NdDefJavaClassProviderResource() {
        classProvider.setClassProviderProvider(this);
    }

    /**
     * Imports the class; one that cannot be loaded, or whose name another class has, is not kept
     * and is thrown as a failed import, the latter with a free name to offer (Customer1).
     */
    public void addJavaClass(String javaClassName) {
        NdAdvisorExternalJavaClass added = classProvider.addJavaClass(loadClass(javaClassName));
        if (classProvider.findExternalClass(added.getName()) != added) {
            classProvider.removeExternalClass(added);
            int n = 1;
            while (classProvider.findExternalClass(added.getName() + n) != null)
                n++;
            throw new NdJavaClassImportResourceException(javaClassName,
                    new NdDuplicateExternalJavaClassException(javaClassName, added.getName(), added.getName() + n));
        }
        if (!javaClassNames.contains(javaClassName))
            javaClassNames.add(javaClassName);
    }

    /** The class is imported under the given name in rules. */
    public void addJavaClassNameCustomization(String javaClassName, String name) {
        classProvider.addCustomClassInfo(new ExternalClassCustomInfo(loadClass(javaClassName), name));
    }

    public void addPackage(String packageName) {
        List<String> packages = new ArrayList<String>(Arrays.asList(autoImportPackageList));
        if (!packages.contains(packageName))
            packages.add(packageName);
        autoImportPackageList = packages.toArray(new String[packages.size()]);
    }

    public String[] getAutoImportPackageList() {
        return autoImportPackageList;
    }

    public com.quarilix.objects.base.NdExternalClassProvider getClassProvider() {
        return classProvider;
    }

    /** The builder's classes, then the additional class path entries that exist. */
    public synchronized NdClassLoadingContext getClassLoadingContext() {
        if (classLoadingContext == null) {
            classLoadingContext = new NdExtensibleClassLoadingContextBase();
            String[] entries = getAdditionalClasspathEntries();
            for (int i = 0; entries != null && i < entries.length; i++) {
                try {
                    classLoadingContext.addClasspathEntries(new String[] { entries[i] });
                } catch (IOException e) {
                    // a missing entry: its classes fail to load and are reported so
                }
            }
        }
        return classLoadingContext;
    }

    /** Other entries load the classes anew from the next initialization on. */
    public synchronized void setAdditionalClasspathEntries(Object entries) {
        super.setAdditionalClasspathEntries(entries);
        classLoadingContext = null;
    }

    private Class loadClass(String javaClassName) {
        try {
            return getClassLoadingContext().classForName(javaClassName);
        } catch (ClassNotFoundException | LinkageError e) {
            throw new NdJavaClassImportResourceException(javaClassName, e);
        }
    }

    public Object getImportedAssemblyList() {
        return null;
    }

    /** The failed imports of the last initialization. */
    public Exception[] getInitializationExceptions() {
        return initializationExceptions.toArray(new Exception[initializationExceptions.size()]);
    }

    public String[] getJavaClassNames() {
        return javaClassNames.toArray(new String[javaClassNames.size()]);
    }

    public int getPackageDefaultMappingConvention(String packageName) {
        Integer convention = packageConventions.get(packageName);
        return convention == null ? 0 : convention;
    }

    /**
     * Imports the listed classes again; those that fail to load stay listed and are reported by
     * getInitializationExceptions, the first one thrown.
     */
    public void initialize() {
        initializationExceptions.clear();
        for (Object c : Collections.list(classProvider.getExternalClasses()))
            classProvider.removeExternalClass((NdAdvisorExternalJavaClass) c);
        for (String name : getJavaClassNames()) {
            try {
                addJavaClass(name);
            } catch (NdJavaClassImportResourceException e) {
                initializationExceptions.add(e);
            }
        }
        if (!initializationExceptions.isEmpty())
            throw (NdResourceException) initializationExceptions.get(0);
    }

    public boolean isExplicitlyImported(String javaClassName) {
        return javaClassNames.contains(javaClassName);
    }

    public boolean isInitialized() {
        return initializationExceptions.isEmpty();
    }

    public boolean isLegacy() {
        return false;
    }

    public void reinitializeImports() {
        initialize();
    }

    public void removeJavaClass(String javaClassName) {
        javaClassNames.remove(javaClassName);
        Object externalClass = classProvider.findExternalClass(javaClassName);
        if (externalClass != null)
            classProvider.removeExternalClass((NdAdvisorExternalJavaClass) externalClass);
    }

    public void setAutoImportPackageList(Object packages) {
        this.autoImportPackageList = (String[]) packages;
    }

    public void setPackageDefaultMappingConvention(String packageName, int convention) {
        packageConventions.put(packageName, convention);
    }
}
