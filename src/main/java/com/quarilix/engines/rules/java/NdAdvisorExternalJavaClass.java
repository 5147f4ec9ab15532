package com.quarilix.engines.rules.java;

import com.quarilix.engines.rules.NdAdvisorExternalClass;
import com.quarilix.engines.rules.NdAdvisorExternalJavaTypeDescriptor;
import com.quarilix.engines.rules.parser.IdentifierCharacters;
import com.quarilix.objects.base.NdClassImportException;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.objects.base.NdInconsistentMethodSignatureException;
import com.quarilix.objects.base.NdInconsistentPropertySignatureException;
import com.quarilix.objects.java.NdExternalJavaClass;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A Java class imported into a business object model. Its members are read by reflection (see
 * NdExternalJavaClass); here it gets the name it is known by in rules, the properties the user
 * added, and the members the user chose to import.
 */
public class NdAdvisorExternalJavaClass extends NdExternalJavaClass implements NdAdvisorExternalClass {
    private final NdAdvisorExternalJavaClassProvider provider;
    private final List<JavaProperty> addedProperties = new ArrayList<JavaProperty>();
    private final Set<ClassMember> importedMembers = new LinkedHashSet<ClassMember>();
    private String name;
    private ExternalJavaMethod[] javaMethods;
    private JavaMemberElement[] constructors;
    private JavaProperty[] javaProperties;
    private NdAdvisorExternalJavaProperty[] externalProperties;
    private FieldProperty[] staticProperties;

    public NdAdvisorExternalJavaClass(NdAdvisorExternalJavaClassProvider provider, Class javaClass) {
        super(javaClass);
        this.provider = provider;
    }

    /**
     * Why name cannot name a class, or null when it can.
     */
    public static String validateClassName(String name) {
        if (name == null || name.length() == 0)
            return "A class name may not be empty";
        if (!IdentifierCharacters.isValidIdentifier(name))
            return "\"" + name + "\" is not a valid class name";
        return null;
    }

    public static String getInvalidNameMessage(String name) {
        return validateClassName(name);
    }

    public static String invalidNameMessage(String name) {
        return validateClassName(name);
    }

    /**
     * What identifies the loaded state of a class: the class object itself, which a reload
     * through another class loader replaces.
     */
    public static Object getLoadStamp(Object externalClass) {
        return externalClass instanceof NdExternalJavaClass ? ((NdExternalJavaClass) externalClass).getJavaClass() : null;
    }

    /**
     * Whether the class was loaded anew since the stamp was taken.
     */
    public static boolean isStale(Object externalClass, Object stamp) {
        return stamp != null && getLoadStamp(externalClass) != stamp;
    }

    /** The name in rules: the one the user gave, else the Java class's simple name. */
    @Override
    public String getName() {
        return name != null ? name : getJavaClass().getSimpleName();
    }

    public void rename(String newName) {
        String problem = validateClassName(newName);
        if (problem != null)
            throw new IllegalArgumentException(problem);
        name = newName;
    }

    public String getShortDescription() {
        return getJavaClass().getName();
    }

    @Override
    public NdExternalTypeDescriptor getImplementationClass() {
        return NdAdvisorExternalJavaTypeDescriptor.createInstance(getJavaClass());
    }

    @Override
    public boolean isCustomizable() {
        return true;
    }

    public NdAdvisorExternalJavaClassProvider getProvider() {
        return provider;
    }

    public NdAdvisorExternalJavaClassProvider getJavaClassProvider() {
        return provider;
    }

    public NdAdvisorExternalJavaClassProvider getClassProvider() {
        return provider;
    }

    /**
     * The interfaces of the Java class, as the provider knows them or as plain classes.
     */
    public NdExternalClass[] getDeclaredInterfaces() {
        Class[] interfaces = getJavaClass().getInterfaces();
        NdExternalClass[] result = new NdExternalClass[interfaces.length];
        for (int i = 0; i < interfaces.length; i++) {
            NdExternalClass known = provider == null ? null : provider.getExternalClass(interfaces[i]);
            result[i] = known != null ? known : new NdAdvisorExternalJavaClass(provider, interfaces[i]);
        }
        return result;
    }

    public void addProperty(JavaProperty property) throws NdInconsistentPropertySignatureException {
        for (JavaProperty p : addedProperties) {
            if (p.getName() != null && p.getName().equals(property.getName()))
                throw new NdInconsistentPropertySignatureException("The property " + property.getName() + " is already defined");
        }
        addedProperties.add(property);
    }

    public void removeProperty(JavaProperty property) {
        addedProperties.remove(property);
    }

    /**
     * The public methods of the class that are no property accessors. The members below are made
     * once, so that what the user imports or renames stays with them.
     */
    public synchronized ExternalJavaMethod[] getJavaMethods() {
        if (javaMethods == null) {
            com.quarilix.objects.base.NdExternalMethod[] methods = getDeclaredMethods();
            javaMethods = new ExternalJavaMethod[methods.length];
            for (int i = 0; i < methods.length; i++) {
                javaMethods[i] = new ExternalJavaMethod(methods[i]);
                javaMethods[i].setDeclaringClass(this);
            }
        }
        return javaMethods.clone();
    }

    /** The public constructors of the class. */
    public synchronized JavaMemberElement[] getConstructors() {
        if (constructors == null) {
            java.lang.reflect.Constructor[] declared = getJavaClass().getConstructors();
            constructors = new JavaMemberElement[declared.length];
            for (int i = 0; i < declared.length; i++) {
                constructors[i] = new JavaMemberElement(declared[i]);
                constructors[i].setDeclaringClass(this);
            }
        }
        return constructors.clone();
    }

    /** The bean properties of the class, then the other properties the user added. */
    public synchronized JavaProperty[] getJavaProperties() {
        if (javaProperties == null) {
            com.quarilix.objects.base.NdExternalProperty[] declared = getDeclaredProperties();
            javaProperties = new JavaProperty[declared.length];
            for (int i = 0; i < declared.length; i++)
                javaProperties[i] = new JavaProperty(declared[i]);
        }
        List<JavaProperty> result = new ArrayList<JavaProperty>(java.util.Arrays.asList(javaProperties));
        for (JavaProperty p : addedProperties) {
            if (!result.contains(p))
                result.add(p);
        }
        return result.toArray(new JavaProperty[result.size()]);
    }

    /** The bean properties of the class as the object model offers them. */
    public synchronized NdAdvisorExternalJavaProperty[] getExternalProperties() {
        if (externalProperties == null) {
            com.quarilix.objects.base.NdExternalProperty[] properties = getDeclaredProperties();
            externalProperties = new NdAdvisorExternalJavaProperty[properties.length];
            for (int i = 0; i < properties.length; i++)
                externalProperties[i] = new NdAdvisorExternalJavaProperty(properties[i]);
        }
        return externalProperties.clone();
    }

    /** The public static fields of the class. */
    public synchronized FieldProperty[] getStaticProperties() {
        if (staticProperties == null) {
            com.quarilix.objects.base.NdExternalProperty[] fields = getDeclaredStaticProperties();
            staticProperties = new FieldProperty[fields.length];
            for (int i = 0; i < fields.length; i++)
                staticProperties[i] = new FieldProperty(fields[i]);
        }
        return staticProperties.clone();
    }

    boolean hasAddedProperty(JavaProperty property) {
        return addedProperties.contains(property);
    }

    public JavaProperty[] getAddedProperties() {
        return addedProperties.toArray(new JavaProperty[addedProperties.size()]);
    }

    public void importMember(ClassMember member) throws NdInconsistentMethodSignatureException {
        for (ClassMember m : importedMembers) {
            if (m != member && m.getName() != null && m.getName().equals(member.getName())
                    && String.valueOf(m.getTypeText()).equals(String.valueOf(member.getTypeText())))
                throw new NdInconsistentMethodSignatureException("The member " + member.getName() + " is already imported");
        }
        importedMembers.add(member);
    }

    public void unimportMember(ClassMember member) {
        importedMembers.remove(member);
    }

    public boolean isImported(ClassMember member) {
        return importedMembers.contains(member);
    }

    /**
     * Checks the class after the user's changes: its name must be valid and not taken by
     * another class of the provider.
     */
    public void applyChanges() throws NdClassImportException {
        String problem = validateClassName(getName());
        if (problem != null)
            throw new NdClassImportException(problem);
        if (provider != null) {
            NdExternalClass other = provider.findExternalClass(getName());
            if (other != null && other != this)
                throw new NdClassImportException("The class " + getName() + " is already defined");
        }
    }
}
