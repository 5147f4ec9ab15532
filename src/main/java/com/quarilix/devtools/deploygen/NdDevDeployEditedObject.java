/*
 * Holds the state that a deployment wizard or editor works on. This includes the constructor
 * arguments, whichever rule service, deployment or system definition is being edited, a value map,
 * the target resource and its parent, and createNew and readOnly flags. The fields are plain
 * settable properties with no checks, so callers decide which ones get filled. newInstance creates
 * a subclass chosen by class name through reflection, hands the argument array to its Object[]
 * constructor, and wraps any failure in NdWrappedRuntimeException.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.server.deploygen.definitions.NdRuleServiceDefinition;
import com.quarilix.server.deploygen.definitions.NdSystemDefinition;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

import java.lang.reflect.Constructor;
import java.util.Map;

public class NdDevDeployEditedObject {

    private Object[] arguments;
    private NdRuleServiceDefinition ruleServiceDefinition;
    private NdDeploymentDefinition deploymentDefinition;
    private NdSystemDefinition systemDefinition;
    /**
     * A raw Map with no key or value types enforced, so the code that fills it and the code that
     * reads it must agree on its contents.
     */
    private Map valueMap;
    private boolean createNew;
    private NdDevResource resource;
    private boolean readOnly;
    private NdDevResource parentResource;


    /**
     * Leaves every reference field null and both flags false.
     */
    public NdDevDeployEditedObject() {
    }

    /**
     * This constructor shape is the one newInstance looks up, so any subclass created by name must
     * declare a public constructor taking Object[].
     */
    public NdDevDeployEditedObject(Object[] arguments) {
        setArguments(arguments);
    }

    public Object[] getArguments() {
        return arguments;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show through
     * getArguments.
     */
    public void setArguments(Object[] arguments) {
        this.arguments = arguments;
    }

    public NdRuleServiceDefinition getRuleServiceDefinition() {
        return ruleServiceDefinition;
    }

    public void setRuleServiceDefinition(NdRuleServiceDefinition ruleServiceDefinition) {
        this.ruleServiceDefinition = ruleServiceDefinition;
    }

    public NdDeploymentDefinition getDeploymentDefinition() {
        return deploymentDefinition;
    }

    public void setDeploymentDefinition(NdDeploymentDefinition deploymentDefinition) {
        this.deploymentDefinition = deploymentDefinition;
    }

    public NdSystemDefinition getSystemDefinition() {
        return systemDefinition;
    }

    public void setSystemDefinition(NdSystemDefinition systemDefinition) {
        this.systemDefinition = systemDefinition;
    }


    public NdDevResource getResource() {
        return resource;
    }

    public void setResource(NdDevResource resource) {
        this.resource = resource;
    }

    public boolean isCreateNew() {
        return createNew;
    }

    public void setCreateNew(boolean createNew) {
        this.createNew = createNew;
    }

    public NdDevResource getParentResource() {
        return parentResource;
    }

    public void setParentResource(NdDevResource parentResource) {
        this.parentResource = parentResource;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setValueMap(Map valueMap) {
        this.valueMap = valueMap;
    }

    public Map getValueMap() {
        return this.valueMap;
    }

    public static NdDevDeployEditedObject newInstance(String className, Object[] constructorArguments) {
        try {
            Class clas = Class.forName(className);
            Constructor clasConstructor = clas.getConstructor(NdBaseObject.getArrayClass("java.lang.Object"));
            // The argument array is wrapped in a one-element Object[] so that reflection passes it
            // as the constructor's single parameter instead of spreading its elements as separate
            // arguments. A null array arrives as one null argument.
            return (NdDevDeployEditedObject)clasConstructor.newInstance(new Object[]{ constructorArguments });
        }
        catch (Exception e) {
            // The message includes the class name, and the original exception is kept as the
            // cause.
            throw new NdWrappedRuntimeException(NdStrings.formatWithOne("FailedToCreateEditedObjectForWizard", className), e);
        }
    }
}
