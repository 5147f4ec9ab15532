/*
 * Represents a model class in one of two forms. A class made in the project carries only what its
 * setters put in. A class standing for a provider's class reads its name, superclass, interface
 * data, implementation type and declared properties from the delegate once, in the second
 * constructor. Properties live in one name-keyed, insertion-ordered map that is split into static
 * and instance lists on demand and searched up the superclass chain. Methods, flags, instance
 * creation, mapping and the run-time binding go to the delegate; without one, flags are false,
 * method lists are empty, the map calls return null, and creation, method lookup and binding
 * throw.
 */
package com.quarilix.template.repository.objects.bom;

import com.quarilix.engines.rules.java.NdAdvisorExternalJavaClass;
import com.quarilix.objects.base.NdAmbiguousMethodException;
import com.quarilix.objects.base.NdBoundExternalClass;
import com.quarilix.objects.base.NdExecutionContext;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalClassMapper;
import com.quarilix.objects.base.NdExternalMethod;
import com.quarilix.objects.base.NdExternalObject;
import com.quarilix.objects.base.NdExternalProperty;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.objects.base.NdExternalValueProperty;
import com.quarilix.objects.base.NdIllegalReturnValueException;
import com.quarilix.objects.base.NdObjectModelNotBoundException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A class of a business object model: its name, its superclass and interfaces, its properties
 * and the type that implements it at run time. A class brought in by a class provider hands what
 * only the provider knows (methods, instances) on to the provider's own class, its delegate, and
 * knows the BOM that brought it in.
 */
public class NdPromExternalClass implements NdPromClass {
    private NdExternalClass delegate;
    private final String name;
    private String shortDescription;
    private NdExternalClass superclass;
    /**
     * Starts empty so a project class reports no interfaces; the provider constructor fills it
     * only for NdAdvisorExternalJavaClass delegates.
     */
    private NdExternalClass[] declaredInterfaces = new NdExternalClass[0];
    private boolean isInterface;
    private NdExternalTypeDescriptor implementationClass;
    /**
     * Name to property in insertion order, holding static and instance properties together;
     * putting an existing name replaces the value but keeps its first position.
     */
    private final Map<String, NdExternalProperty> properties = new LinkedHashMap<>();

    private NdPromBom bom;

    public NdPromExternalClass(String name) {
        this.name = name;
    }

    /** A model class standing for a class of a class provider, brought in by the BOM. */
    public NdPromExternalClass(NdExternalClass delegate, NdPromBom bom) {
        this(delegate.getName());
        this.delegate = delegate;
        this.superclass = delegate.getSuperclass();
        // Only a Java-backed provider class can tell whether it is an interface and which
        // interfaces it declares; any other delegate leaves isInterface false and the interface
        // list empty.
        if (delegate instanceof NdAdvisorExternalJavaClass) {
            this.isInterface = ((NdAdvisorExternalJavaClass) delegate).getJavaClass().isInterface();
            this.declaredInterfaces = ((NdAdvisorExternalJavaClass) delegate).getDeclaredInterfaces();
        }
        this.implementationClass = delegate.getImplementationClass();
        // Properties are read once here, so properties the delegate gains later are not seen; if
        // two share a name, only the later one is kept.
        for (NdExternalProperty p : delegate.getDeclaredProperties()) {
            properties.put(p.getName(), p);
        }
        this.bom = bom;
    }

    /** The BOM that brought the class in, or null for a class made in the project. */
    public NdPromBom getExternalInfo() {
        return bom;
    }

    /** The provider's class that this one stands for, or null for a class of the project. */
    public NdExternalClass getDelegate() {
        return delegate;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        // Falls back to the name, so a class with no description set shows its name.
        return shortDescription != null ? shortDescription : name;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public NdExternalClass getSuperclass() {
        return superclass;
    }

    public void setSuperclass(NdExternalClass superclass) {
        this.superclass = superclass;
    }

    public NdExternalClass[] getDeclaredInterfaces() {
        // Copies on the way out, and the setter below copies on the way in, so callers cannot
        // change the stored array; the setter also turns null into an empty array.
        return declaredInterfaces.clone();
    }

    public void setDeclaredInterfaces(NdExternalClass[] interfaces) {
        this.declaredInterfaces = interfaces == null ? new NdExternalClass[0] : interfaces.clone();
    }

    public boolean isInterface() {
        return isInterface;
    }

    public void setInterface(boolean isInterface) {
        this.isInterface = isInterface;
    }

    public NdExternalTypeDescriptor getImplementationClass() {
        return implementationClass;
    }

    public void setImplementationClass(NdExternalTypeDescriptor implementationClass) {
        this.implementationClass = implementationClass;
    }

    public void addProperty(String propertyName, NdExternalProperty property) {
        properties.put(propertyName, property);
    }

    /**
     * The property of that name, declared here or inherited from a superclass of the model, or
     * null when there is none.
     */
    public NdExternalProperty lookupProperty(String propertyName) {
        // Own properties shadow inherited ones: a name found here ends the search; otherwise the
        // superclass continues it with its own lookupProperty, and so on up the chain.
        NdExternalProperty property = properties.get(propertyName);
        if (property == null && superclass != null) {
            property = superclass.lookupProperty(propertyName);
        }
        return property;
    }

    public NdExternalMethod[] getDeclaredMethods() {
        return delegate != null ? delegate.getDeclaredMethods() : new NdExternalMethod[0];
    }

    public NdExternalProperty[] getDeclaredProperties() {
        List<NdExternalProperty> result = new ArrayList<>();
        for (NdExternalProperty p : properties.values()) {
            // Static properties go to getDeclaredStaticProperties instead;
            // NdPromExternalEnumerationItem always reports static, so such items appear only
            // there.
            if (!p.isStatic()) {
                result.add(p);
            }
        }
        return result.toArray(new NdExternalProperty[0]);
    }

    public NdExternalProperty[] getDeclaredStaticProperties() {
        List<NdExternalProperty> result = new ArrayList<>();
        for (NdExternalProperty p : properties.values()) {
            if (p.isStatic()) {
                result.add(p);
            }
        }
        return result.toArray(new NdExternalProperty[0]);
    }

    public NdExternalValueProperty getDeclaredValueProperty() {
        return delegate != null ? delegate.getDeclaredValueProperty() : null;
    }

    public NdExternalMethod[] getAllDeclaredMethods() {
        List<NdExternalMethod> result = new ArrayList<>();
        // Walks from this class up through each superclass, listing this class's methods first.
        // Nothing is removed, so a method and the one it overrides both appear. A project class
        // adds none itself, but its superclasses still contribute.
        for (NdExternalClass c = this; c != null; c = c.getSuperclass()) {
            for (NdExternalMethod m : c.getDeclaredMethods()) {
                result.add(m);
            }
        }
        return result.toArray(new NdExternalMethod[0]);
    }

    public boolean isExpert() {
        return delegate != null && delegate.isExpert();
    }

    public boolean isHidden() {
        return delegate != null && delegate.isHidden();
    }

    public boolean isCustomizable() {
        return delegate != null && delegate.isCustomizable();
    }

    public boolean isInstantiable() {
        return delegate != null && delegate.isInstantiable();
    }

    /**
     * Gives the delegate or throws, so createInstance fails for a project class while the map
     * calls below just return null.
     */
    private NdExternalClass runtime() throws InstantiationException {
        if (delegate == null) {
            throw new InstantiationException(name + " is not instantiable in the builder");
        }
        return delegate;
    }

    public NdExternalObject createInstance(NdExecutionContext context, Object mapperContextObject, Object cookie)
            throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException,
            NdIllegalReturnValueException, IOException, ClassNotFoundException {
        return runtime().createInstance(context, mapperContextObject, cookie);
    }

    public NdExternalObject mapInstance(NdExecutionContext context, Object mapperContextObject, Object cookie)
            throws InvocationTargetException {
        return delegate != null ? delegate.mapInstance(context, mapperContextObject, cookie) : null;
    }

    public NdExternalObject mapInstance(NdExecutionContext context, Object mapperContextObject, Object[] args, Object cookie)
            throws InvocationTargetException {
        return delegate != null ? delegate.mapInstance(context, mapperContextObject, args, cookie) : null;
    }

    public NdExternalObject mapTransientInstance(NdExecutionContext context, Object mapperContextObject, Object cookie)
            throws InvocationTargetException {
        return delegate != null ? delegate.mapTransientInstance(context, mapperContextObject, cookie) : null;
    }

    public NdExternalObject mapTransientInstance(NdExecutionContext context, Object mapperContextObject, Object[] args,
            Object cookie) throws InvocationTargetException {
        return delegate != null ? delegate.mapTransientInstance(context, mapperContextObject, args, cookie) : null;
    }

    public void unmapInstance(NdExecutionContext context, Object mapperContextObject) {
        // A project class has nothing to unmap, so the call is ignored.
        if (delegate != null) {
            delegate.unmapInstance(context, mapperContextObject);
        }
    }

    public NdExternalMethod lookupMethod(NdExternalClassMapper mapper, String methodName, NdExternalTypeDescriptor[] argTypes)
            throws NdAmbiguousMethodException, NoSuchMethodException {
        // A project class has no methods to search, so any lookup reports the method as missing,
        // with name.method in the message.
        if (delegate == null) {
            throw new NoSuchMethodException(name + "." + methodName);
        }
        return delegate.lookupMethod(mapper, methodName, argTypes);
    }

    public NdExternalProperty lookupStaticProperty(String propertyName) {
        // Only the nearest property of the name counts: if a class has an instance property x and
        // its superclass a static x, the result is null.
        NdExternalProperty property = lookupProperty(propertyName);
        return property != null && property.isStatic() ? property : null;
    }

    public NdExternalValueProperty lookupValueProperty() {
        // Returns the first value property met walking up from this class; project classes declare
        // none, so the search passes on to their superclass.
        for (NdExternalClass c = this; c != null; c = c.getSuperclass()) {
            NdExternalValueProperty value = c.getDeclaredValueProperty();
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public NdBoundExternalClass getRuntimeBinding() throws NdObjectModelNotBoundException {
        // A project class has no run-time counterpart, so asking for its binding fails instead of
        // returning null.
        if (delegate == null) {
            throw new NdObjectModelNotBoundException(name + " is not bound to a run-time class");
        }
        return delegate.getRuntimeBinding();
    }

    @Override
    public String toString() {
        return name;
    }
}
