package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.objects.base.NdAmbiguousMethodException;
import com.quarilix.objects.base.NdBoundExternalClass;
import com.quarilix.objects.base.NdExecutionContext;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalClassBase;
import com.quarilix.objects.base.NdExternalClassMapper;
import com.quarilix.objects.base.NdExternalMethod;
import com.quarilix.objects.base.NdExternalObject;
import com.quarilix.objects.base.NdExternalProperty;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.objects.base.NdExternalValueProperty;
import com.quarilix.objects.base.NdIllegalReturnValueException;
import com.quarilix.objects.base.NdObjectModelNotBoundException;
import com.quarilix.util.NdBaseObject;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * NdRuleExchangerNamedClass is a placeholder NdExternalClass implementation that only carries a class name.
 */
public abstract class NdRuleExchangerNamedClass extends NdExternalClassBase {
    /**
     * Stored as given, with no null check, so getName and getClassName can return null.
     */
    private String className;

    /**
     * Create the NdRuleExchangerNamedClass
     *
     * @param className the name of the class.
     */
    public NdRuleExchangerNamedClass(String className) {
        this.className = className;
    }

    /**
     * Returns the name of the class in original Java source
     */
    public String getClassName() {
        return className;
    }

    /**
     * Returns the name of the class in original Java source
     */
    @Override
    public String getName() {
        // Delegates, so an override of getClassName also changes the name the object model sees.
        return getClassName();
    }

    /**
     * Returns the name of the advisor that provides the class implementation.
     */
    public abstract String getAdvisorClassName();

    /**
     * Returns an NdExternalTypeDescriptor representing the Class<?> implemented by this
     * NdExternalClassBase.
     */
    @Override
    public abstract NdExternalTypeDescriptor getImplementationClass();

    /**
     * Returns the superclass.
     *
     * @return null
     */
    @Override
    public NdExternalClass getSuperclass() {
        // Every model query on this placeholder first calls advAssert(false), because only the
        // name is meaningful. If that call returns, a neutral value follows: null, an empty array
        // or false.
        NdBaseObject.advAssert(false);
        return null;
    }

    /**
     * Returns an array of all methods.
     */
    public NdExternalMethod[] getDeclaredMethods() {
        NdBaseObject.advAssert(false);
        // An empty array rather than null, so callers that loop over members see none instead of
        // failing.
        return new NdExternalMethod[0];
    }

    /**
     * Returns an array of all properties.
     */
    @Override
    public NdExternalProperty[] getDeclaredProperties() {
        NdBaseObject.advAssert(false);
        return new NdExternalProperty[0];
    }

    /**
     * Returns an array of all static properties.
     */
    public NdExternalProperty[] getDeclaredStaticProperties() {
        NdBaseObject.advAssert(false);
        return new NdExternalProperty[0];
    }

    /**
     * Returns the value property.
     */
    public NdExternalValueProperty getDeclaredValueProperty() {
        NdBaseObject.advAssert(false);
        return null;
    }

    /**
     * Determines if the mapped type is to be treated as an "expert".
     */
    @Override
    public boolean isExpert() {
        // All flag queries answer false after the assertion, so the class never reports itself as
        // expert, hidden, customizable or instantiable.
        NdBaseObject.advAssert(false);
        return false;
    }

    /**
     * Determines if the mapped type is to be treated as "to be hidden".
     */
    public boolean isHidden() {
        NdBaseObject.advAssert(false);
        return false;
    }

    /**
     * Returns true if a visual representation of this class is customizable.
     * See {@link #createInstance} for details.
     */
    public boolean isCustomizable() {
        NdBaseObject.advAssert(false);
        return false;
    }

    /**
     * Returns true if a visual representation of this class is instantiable.
     * See {@link #createInstance} for details.
     */
    public boolean isInstantiable() {
        NdBaseObject.advAssert(false);
        return false;
    }

    /**
     * Creates a new instance of the given class using a constructor without
     * parameters.
     */
    public NdExternalObject createInstance(NdExecutionContext context,
                                           Object ruleset, Object loc)
            throws InstantiationException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, NdIllegalReturnValueException, IOException, ClassNotFoundException {
        // No instance can be created from a placeholder, so callers get null if execution
        // continues past the assertion.
        NdBaseObject.advAssert(false);
        return null;
    }

    /**
     * Maps an existing instance of the the given class.
     */
    public NdExternalObject mapInstance(NdExecutionContext context,
                                        Object ruleset, Object mappedObj) throws InvocationTargetException {
        // Both mapInstance overloads and both mapTransientInstance overloads return null and never
        // add anything to a mapping table.
        NdBaseObject.advAssert(false);
        return null;
    }

    /**
     * Maps an existing instance of the the given class.
     */
    public NdExternalObject mapInstance(NdExecutionContext context,
                                        Object ruleset, Object[] args, Object mappedObj) throws InvocationTargetException {
        NdBaseObject.advAssert(false);
        return null;
    }

    /**
     * Maps an existing instance of the the given class and does not add
     * it to the "mapping table". Used for temporary objects that will
     * not leave the rule set or other objects for which the mapping
     * referent is explicitly unmapped.
     */
    public NdExternalObject mapTransientInstance(NdExecutionContext context, Object ruleset,
                                                 Object mappedObj) throws InvocationTargetException {
        NdBaseObject.advAssert(false);
        return null;
    }

    /**
     * Maps an existing instance of the the given class and does not add
     * it to the "mapping table". Used for temporary objects that will
     * not leave the rule set or other objects for which the mapping
     * referent is explicitly unmapped.
     */
    public NdExternalObject mapTransientInstance(NdExecutionContext context, Object ruleset,
                                                 Object[] args, Object mappedObj) throws InvocationTargetException {
        NdBaseObject.advAssert(false);
        return null;
    }

    /**
     * Unmaps the given instance.
     */
    public void unmapInstance(NdExecutionContext context, Object mappedObj) {
        // Apart from the assertion this does nothing, since nothing was ever mapped.
        NdBaseObject.advAssert(false);
    }

    /**
     * Looks up a method. This is necessary to support dynamic dispatch on methods.
     * Also, methods may call any instance method of their mapper when trying to disambiguate.
     */
    public NdExternalMethod lookupMethod(NdExternalClassMapper mapper, String name,
                                         NdExternalTypeDescriptor[] argTypes)
            throws NdAmbiguousMethodException, NoSuchMethodException {
        // Returns null instead of throwing NoSuchMethodException, so callers must check for null,
        // not just catch.
        NdBaseObject.advAssert(false);
        return null;
    }

    /**
     * Looks up a property by name.  This function is only called if a call to
     * {@link #getDeclaredProperties} fails to locate the property.  In particular,
     * this function is called on demand to support JavaBean properties, indexed
     * properties, and dynamic variables.  Dynamic properties may require support
     * from the mapper.
     */
    @Override
    public NdExternalProperty lookupProperty(String name) {
        // Returns null without consulting getDeclaredProperties, which is itself empty here.
        NdBaseObject.advAssert(false);
        return null;
    }

    /**
     * Looks up a static property by name.
     */
    @Override
    public NdExternalProperty lookupStaticProperty(String name) {
        NdBaseObject.advAssert(false);
        return null;
    }

    /**
     * Looks up a value property on this map.  This function is called on values when
     * the AD compiler encounters expressions with names on atomic values.
     * Currently, such expressions are generally not allowed in patterns, but may
     * be in actions.
     */
    @Override
    public NdExternalValueProperty lookupValueProperty() {
        NdBaseObject.advAssert(false);
        return null;
    }

    /**
     * Returns no class binding, fails the call.
     */
    public NdBoundExternalClass getRuntimeBinding()
            throws NdObjectModelNotBoundException {
        // Always throws and never returns a binding. The message uses the
        // "ClassHasNoRuntimeBinding" key and includes getName(), so the failing placeholder can be
        // identified.
        throw new NdObjectModelNotBoundException(NdStrings.formatOne(
                "ClassHasNoRuntimeBinding", getName()));
    }
}
