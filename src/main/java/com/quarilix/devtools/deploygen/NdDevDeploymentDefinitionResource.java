/*
 * Wraps an NdDeploymentDefinition as an editable IDE resource. Its scalar settings are exposed
 * through static field objects, and its three option groups become child resources. Each field
 * object casts the resource it is given and calls a getter or setter pair here. Text getters build
 * NdTextContent from the definition on demand and keep only a weak reference to it. Setters cache
 * the new content and write its string form back into the definition. The definition is loaded
 * when the instance is built, and setConfigDefinition can replace it; that call drops every cached
 * text, so later reads rebuild from the new definition.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.rules.NdDevBooleanResourceField;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.server.deploygen.definitions.NdCodeGenerationOptions;
import com.quarilix.server.deploygen.definitions.NdConfigDefinition;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.server.deploygen.definitions.NdDeploymentManagerOptions;
import com.quarilix.server.deploygen.definitions.NdRemoteDebuggingOptions;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.xml.NdPromXmlEntity;
import com.quarilix.template.repository.objects.xml.NdPromXmlNamedEntity;

/**
 * The field list exposes this definition's own settings followed by the fields of its code
 * generation, deployment manager and remote debugging child resources, so one list covers the
 * whole definition.
 */
public class NdDevDeploymentDefinitionResource extends NdDevXmlEntityConfigDefinitionResource {

    /**
     * The superclass constructor runs first. The instance initializer near the end of the class
     * then loads the definition before this empty constructor body completes.
     */
    public NdDevDeploymentDefinitionResource(NdDevResourceManager resourceManager, NdPromXmlEntity target) {
        super(resourceManager, target);
    }
    
    /**
     * Holds the definition set by the instance initializer or by the last setConfigDefinition
     * call; every getter and setter below reads and writes through it.
     */
    public NdDeploymentDefinition getDeploymentDefinition() {
        return deploymentDefinition;
    }

    @Override
    public void setConfigDefinition(NdConfigDefinition defn) {
        // The cast throws ClassCastException for any other NdConfigDefinition subtype. It runs
        // before the caches are cleared, so a wrong type leaves the old definition and caches
        // untouched.
        deploymentDefinition = (NdDeploymentDefinition) defn;
        // All nine weak text caches are cleared. Without this, a getter could keep returning text
        // built from the previous definition.
        descriptionRef = ruleServerNameRef = serverTypeRef = ruleAgentPoolingPolicyRef = numRuleAgentsRef = null;
        recyclePolicyRef = deploymentEnvironmentRef = clientTypeRef = targetLanguageRef = null;
    }

    @Override
    public NdConfigDefinition getConfigDefinition() {
        return getDeploymentDefinition();
    }
    
    /**
     * Returns the first child of this type, or null when getResources yields null or an empty
     * array.
     */
    public NdDevCodeGenerationOptionsResource getCodeGenerationOptionsResource() {
        NdDevResource[] cgo = getResources(NdDevCodeGenerationOptionsResource.class);
        return cgo != null && cgo.length > 0 ? (NdDevCodeGenerationOptionsResource) cgo[0] : null;
    }
    
    /**
     * Same first-match-or-null lookup, for the deployment manager options child.
     */
    public NdDevDeploymentManagerOptionsResource getDeploymentManagerOptionsResource() {
        NdDevResource[] rb = getResources(NdDevDeploymentManagerOptionsResource.class);
        return rb != null && rb.length > 0 ? (NdDevDeploymentManagerOptionsResource) rb[0] : null;
    }
    
    /**
     * Same first-match-or-null lookup, for the remote debugging options child.
     */
    public NdDevRemoteDebuggingOptionsResource getRemoteDebuggingOptionsResource() {
        NdDevResource[] rb = getResources(NdDevRemoteDebuggingOptionsResource.class);
        return rb != null && rb.length > 0 ? (NdDevRemoteDebuggingOptionsResource) rb[0] : null;
    }

    /**
     * Adds one child resource per option group that the definition actually has; a null group gets
     * no child. The three children are added in the same order their fields appear in allFields,
     * and before the superclass step runs.
     */
    @Override
    protected void loadResources() {
        NdCodeGenerationOptions options = getDeploymentDefinition().getCodeGenerationOptions();
        if (options != null) {
            NdDevResource res = new NdDevCodeGenerationOptionsResource(getResourceManager(), options);
            addResource(res);
        }
        NdDeploymentManagerOptions pmo = getDeploymentDefinition().getDeploymentManagerOptions();
        if (pmo != null) {
            NdDevResource res = new NdDevDeploymentManagerOptionsResource(getResourceManager(), pmo);
            addResource(res);
        }
        NdRemoteDebuggingOptions rdo = getDeploymentDefinition().getRemoteDebuggingOptions();
        if (rdo != null) {
            NdDevResource res = new NdDevRemoteDebuggingOptionsResource(getResourceManager(), rdo);
            addResource(res);
        }
        super.loadResources();
    }
    
    @Override
    protected void syncNameContent() {
        // Copies the definition's name into the resource's displayed name; syncWrappedObjectName
        // handles the opposite direction.
        setName(getDeploymentDefinition().getName());
    }
    
    @Override
    protected void syncWrappedObjectName(NdTextContent newName) {
        // The new name is written in two places: as prom text content on the wrapped XML entity,
        // and as a plain string on the definition. Updating only one of them would let the two
        // disagree.
        NdPromTextContent ptc = getResourceManager().getPromEntitySupport().toPromTextContent(newName);
        // Assumes the wrapped object is a named XML entity; any other type throws
        // ClassCastException here.
        NdPromXmlNamedEntity entity = (NdPromXmlNamedEntity) getWrappedObject();
        entity.setNameContent(ptc);
        getDeploymentDefinition().setName(newName.toString());
    }
    
    /**
     * Returns the cached content while the weak reference still yields it. Otherwise it builds new
     * content from the definition, caches a weak reference to it and returns it. Unlike the
     * selectable getters, it builds content even when the definition's value is null.
     */
    public NdTextContent getRuleServerName2() {
        NdTextContent result = fetchWeakReferencedNdTextContent(ruleServerNameRef);
        if (result == null) {
            result = new NdTextContent(getDeploymentDefinition().getRuleServerName(), true);
            ruleServerNameRef = createWeakReferenceToNdTextContent(result);
        }
        return result;
    }
    
    /**
     * The cache points at the caller's own content object, so later getter calls return that same
     * object while it stays reachable. newValue must not be null, since isEmpty is called on it.
     */
    public void setRuleServerName2(NdTextContent newValue) {
        ruleServerNameRef = createWeakReferenceToNdTextContent(newValue);
        // Empty content is stored in the definition as null rather than as text, so clearing the
        // field clears the setting.
        String value = newValue.isEmpty() ? null : newValue.toString();
        getDeploymentDefinition().setRuleServerName(value);
    }
    
    /**
     * Uses the same weak-cache pattern as getRuleServerName2, and likewise builds content even
     * when the stored description is null.
     */
    public NdTextContent getDescription2() {
        NdTextContent result = fetchWeakReferencedNdTextContent(descriptionRef);
        if (result == null) {
            result = new NdTextContent(getDeploymentDefinition().getDescription());
            descriptionRef = createWeakReferenceToNdTextContent(result);
        }
        return result;
    }
    
    /**
     * Unlike setRuleServerName2, there is no empty-to-null mapping: the definition always receives
     * newValue's string form.
     */
    public void setDescription2(NdTextContent newValue) {
        descriptionRef = createWeakReferenceToNdTextContent(newValue);
        getDeploymentDefinition().setDescription(newValue.toString());
    }
    
    /**
     * Boolean settings have no text cache; each call reads the definition directly.
     */
    public boolean isUsingAbsolutePath() {
        return getDeploymentDefinition().getUsingAbsolutePath();
    }

    /**
     * The boolean goes through its string form and back, so true becomes "true" and then
     * Boolean.TRUE; the stored value always matches newValue.
     */
    public void setUsingAbsolutePath2(boolean newValue) {
        getDeploymentDefinition().setUsingAbsolutePath(Boolean.valueOf(String.valueOf(newValue)));
    }
    
    /**
     * Returns null when the definition has no server type, and then caches nothing, so each later
     * call checks the definition again until a value appears. The pooling policy, agent count,
     * recycle policy, environment, client type and target language getters handle null the same
     * way.
     */
    public final NdTextContent getServerType2() {
        NdTextContent result = fetchWeakReferencedNdTextContent(serverTypeRef);
        if (result == null) {
            String s = getDeploymentDefinition().getServerType();
            if (s != null) {
                result = new NdTextContent(s);
                serverTypeRef = createWeakReferenceToNdTextContent(result);
            }
        }
        return result;
    }

    /**
     * Caches the caller's content and writes its string form without any empty check, so empty
     * content is stored as text, not null.
     */
    public final void setServerType2(NdTextContent newValue) {
        serverTypeRef = createWeakReferenceToNdTextContent(newValue);
        getDeploymentDefinition().setServerType(newValue.toString());
    }
    
    public boolean isUsingSourceCodeConfig() {
        return getDeploymentDefinition().getUsingSourceCodeConfig();
    }

    /**
     * Same string round trip as setUsingAbsolutePath2; the stored flag always equals newValue.
     */
    public void setUsingSourceCodeConfig2(boolean newValue) {
        getDeploymentDefinition().setUsingSourceCodeConfig(Boolean.valueOf(String.valueOf(newValue)));
    }
    
    /**
     * Reports the stored threaded flag as it is; SingleThreadedField shows its negation.
     */
    public boolean isThreaded() {
        return getDeploymentDefinition().getThreaded();
    }

    public void setThreaded2(boolean newValue) {
        getDeploymentDefinition().setThreaded(Boolean.valueOf(String.valueOf(newValue)));
    }
    
    /**
     * Returns null, with nothing cached, when the definition has no pooling policy.
     */
    public final NdTextContent getRuleAgentPoolingPolicy2() {
        NdTextContent result = fetchWeakReferencedNdTextContent(ruleAgentPoolingPolicyRef);
        if (result == null) {
            String s = getDeploymentDefinition().getRuleAgentPoolingPolicy();
            if (s != null) {
                result = new NdTextContent(s);
                ruleAgentPoolingPolicyRef = createWeakReferenceToNdTextContent(result);
            }
        }
        return result;
    }
    
    /**
     * Writes the string form unchecked; the selectable field is what limits the choices offered.
     */
    public final void setRuleAgentPoolingPolicy2(NdTextContent newValue) {
        ruleAgentPoolingPolicyRef = createWeakReferenceToNdTextContent(newValue);
        getDeploymentDefinition().setRuleAgentPoolingPolicy(newValue.toString());
    }

    /**
     * The stored Integer is shown as decimal text, so a count of 4 becomes "4", which
     * setNumRuleAgents2 parses back. A null count yields null and leaves the cache unset.
     */
    public NdTextContent getNumRuleAgents2() {
        NdTextContent result = fetchWeakReferencedNdTextContent(numRuleAgentsRef);
        if (result == null) {
            Integer i = getDeploymentDefinition().getNumRuleAgents();
            if (i != null) {
                result = new NdTextContent(i.toString());
                numRuleAgentsRef = createWeakReferenceToNdTextContent(result);
            }
        }
        return result;
    }

    /**
     * The text is parsed before the cache is replaced. Non-numeric or empty text, such as "four" or
     * "", makes Integer.valueOf throw NumberFormatException. The cache and the definition then both
     * keep their previous values.
     */
    public void setNumRuleAgents2(NdTextContent newValue) {
        Integer parsed = Integer.valueOf(newValue.toString());
        numRuleAgentsRef = createWeakReferenceToNdTextContent(newValue);
        // Cache and definition then agree: text "8" leaves the cache holding that content and the
        // definition holding 8.
        getDeploymentDefinition().setNumRuleAgents(parsed);
    }
    
    /**
     * Returns null, with nothing cached, when no recycle policy is stored.
     */
    public final NdTextContent getRecyclePolicy2() {
        NdTextContent result = fetchWeakReferencedNdTextContent(recyclePolicyRef);
        if (result == null) {
            String s = getDeploymentDefinition().getRecyclePolicy();
            if (s != null) {
                result = new NdTextContent(s);
                recyclePolicyRef = createWeakReferenceToNdTextContent(result);
            }
        }
        return result;
    }
    
    public final void setRecyclePolicy2(NdTextContent newValue) {
        recyclePolicyRef = createWeakReferenceToNdTextContent(newValue);
        getDeploymentDefinition().setRecyclePolicy(newValue.toString());
    }
    
    /**
     * Returns null, with nothing cached, when no deployment environment is stored.
     */
    public final NdTextContent getDeploymentEnvironment2() {
        NdTextContent result = fetchWeakReferencedNdTextContent(deploymentEnvironmentRef);
        if (result == null) {
            String s = getDeploymentDefinition().getDeploymentEnvironment();
            if (s != null) {
                result = new NdTextContent(s);
                deploymentEnvironmentRef = createWeakReferenceToNdTextContent(result);
            }
        }
        return result;
    }
    
    public final void setDeploymentEnvironment2(NdTextContent newValue) {
        deploymentEnvironmentRef = createWeakReferenceToNdTextContent(newValue);
        getDeploymentDefinition().setDeploymentEnvironment(newValue.toString());
    }
    
    /**
     * Returns null, with nothing cached, when no client type is stored.
     */
    public final NdTextContent getClientType2() {
        NdTextContent result = fetchWeakReferencedNdTextContent(clientTypeRef);
        if (result == null) {
            String s = getDeploymentDefinition().getClientType();
            if (s != null) {
                result = new NdTextContent(s);
                clientTypeRef = createWeakReferenceToNdTextContent(result);
            }
        }
        return result;
    }
    
    public final void setClientType2(NdTextContent newValue) {
        clientTypeRef = createWeakReferenceToNdTextContent(newValue);
        getDeploymentDefinition().setClientType(newValue.toString());
    }
    
    /**
     * Returns null, with nothing cached, when no target language is stored.
     */
    public final NdTextContent getTargetLanguage2() {
        NdTextContent result = fetchWeakReferencedNdTextContent(targetLanguageRef);
        if (result == null) {
            String s = getDeploymentDefinition().getTargetLanguage();
            if (s != null) {
                result = new NdTextContent(s);
                targetLanguageRef = createWeakReferenceToNdTextContent(result);
            }
        }
        return result;
    }
    
    public final void setTargetLanguage2(NdTextContent newValue) {
        targetLanguageRef = createWeakReferenceToNdTextContent(newValue);
        getDeploymentDefinition().setTargetLanguage(newValue.toString());
    }

    // Fields
    public static final NdDevTextResourceField ruleServerNameField = new RuleServerNameField();
    /**
     * Each field object has no state of its own. It casts the resource it is given to this class
     * and delegates, so passing any other resource type throws ClassCastException.
     */
    public static final NdDevTextResourceField descriptionField = new DescriptionField();
    /**
     * Server type, pooling policy, recycle policy, environment, client type and target language
     * use the selectable field kind, and their getters may return null.
     */
    public static final NdDevSelectableResourceField serverTypeField = new ServerTypeField();
    public static final UsingAbsolutePathField usingAbsolutePathField = new UsingAbsolutePathField();
    public static final UsingSourceCodeConfigField usingSourceCodeConfigField = new UsingSourceCodeConfigField();
    /**
     * The field is named for single threading, while the definition stores the opposite flag; the
     * inner class inverts the value both ways.
     */
    public static final SingleThreadedField singleThreadedField = new SingleThreadedField();
    public static final NdDevSelectableResourceField ruleAgentPoolingPolicyField = new RuleAgentPoolingPolicyField();
    /**
     * A plain text field even though the definition holds an Integer; the text is parsed only on
     * set.
     */
    public static final NdDevTextResourceField numRuleAgentsField = new NumRuleAgentsField();
    public static final NdDevSelectableResourceField recyclePolicyField = new RecyclePolicyField();
    public static final NdDevSelectableResourceField deploymentEnvironmentField = new DeploymentEnvironmentField();
    public static final NdDevSelectableResourceField clientTypeField = new ClientTypeField();
    public static final NdDevSelectableResourceField targetLanguageField = new TargetLanguageField();
    
    /**
     * One array is shared by every instance. It lists FIELD_NAME from the superclass, then this
     * definition's own fields, then the fields of the three option child resources in the order
     * loadResources adds those children.
     */
    private static final NdDevResourceField[] allFields = { FIELD_NAME,
                                                            descriptionField,
                                                            usingAbsolutePathField,
                                                            ruleServerNameField,
                                                            serverTypeField,
                                                            usingSourceCodeConfigField,
                                                            singleThreadedField, 
                                                            ruleAgentPoolingPolicyField, 
                                                            numRuleAgentsField, 
                                                            recyclePolicyField, 
                                                            deploymentEnvironmentField, 
                                                            clientTypeField, 
                                                            targetLanguageField,
                                                            NdDevCodeGenerationOptionsResource.SERVER_CONFIG_FILE_NAME_FIELD,
                                                            NdDevCodeGenerationOptionsResource.SERVER_CONFIG_URL_FIELD,
                                                            NdDevCodeGenerationOptionsResource.DLL_NAME_FIELD, 
                                                            NdDevCodeGenerationOptionsResource.KEEP_GENERATED_FILES_FIELD,
                                                            NdDevCodeGenerationOptionsResource.SOURCE_PACKAGE_NAME_FIELD,
                                                            NdDevCodeGenerationOptionsResource.CLASS_NAME_PREFIX_FIELD,
                                                            NdDevCodeGenerationOptionsResource.USING_DEBUG_LOGGER_FIELD,
                                                            NdDevCodeGenerationOptionsResource.APP_STARTED_ON_INIT_FIELD,
                                                            NdDevCodeGenerationOptionsResource.COBOL_PROGRAM_NAME_FIELD,
                                                            NdDevCodeGenerationOptionsResource.MAX_COBOL_STRING_LENGTH_FIELD,
                                                            NdDevCodeGenerationOptionsResource.COBOL_SUBPROGRAM_PREFIX_FIELD,
                                                            NdDevCodeGenerationOptionsResource.NESTED_COBOL_FIELD,
                                                            NdDevCodeGenerationOptionsResource.SPLIT_COBOL_CODE_BY_PROGRAM_FIELD,
                                                            NdDevCodeGenerationOptionsResource.SPLIT_COBOL_CODE_FIELD,
                                                            NdDevCodeGenerationOptionsResource.COBOL_COPYBOOK_PREFIX_FIELD,
                                                            NdDevCodeGenerationOptionsResource.COBOL_LINE_LIMIT_FIELD,
                                                            NdDevCodeGenerationOptionsResource.C_PROGRAM_NAME_FIELD,
                                                            NdDevCodeGenerationOptionsResource.USE_TRIGRAPHS_FIELD,
                                                            NdDevCodeGenerationOptionsResource.GEN_COM_WRAPPER_FIELD,
                                                            NdDevCodeGenerationOptionsResource.OBFUSCATE_FIELD,
                                                            NdDevCodeGenerationOptionsResource.CHARS_PER_LINE_FIELD,
                                                            NdDevDeploymentManagerOptionsResource.enabledField,
                                                            NdDevDeploymentManagerOptionsResource.configFileNameField,
                                                            NdDevDeploymentManagerOptionsResource.nameField,
                                                            NdDevDeploymentManagerOptionsResource.ruleSourceIdField,
                                                            NdDevDeploymentManagerOptionsResource.monitorChangesField,
                                                            NdDevDeploymentManagerOptionsResource.changeMonitoringHeartbeatField,
                                                            NdDevDeploymentManagerOptionsResource.serverManagerNameField,                                                            
                                                            NdDevDeploymentManagerOptionsResource.serverManagerTypeField,
                                                            NdDevRemoteDebuggingOptionsResource.enabledField, 
                                                            NdDevRemoteDebuggingOptionsResource.connectionNameField, 
                                                            NdDevRemoteDebuggingOptionsResource.failedConnectionPolicyField, 
                                                            NdDevRemoteDebuggingOptionsResource.performanceDataIncludedField, 
                                                            NdDevRemoteDebuggingOptionsResource.usingMappedPropertiesField, 
                                                            NdDevRemoteDebuggingOptionsResource.usingSessionFilterField,
                                                            NdDevRemoteDebuggingOptionsResource.filterClassField,
                                                            NdDevRemoteDebuggingOptionsResource.filterContextIdField,
                                                            NdDevRemoteDebuggingOptionsResource.filterEntryPointIdField
                                                          };
    
    /**
     * Returns the shared static array itself on every call, so callers must not modify it.
     */
    @Override
    public NdDevResourceField[] getFields() {
        return allFields;
    }
    
    /**
     * Answers false for every class, even though loadResources adds child resources directly
     * through addResource.
     */
    @Override
    public boolean canContainResourceClass(Class resourceClass) {
        return false;
    }

    @Override
    public String getEntityType() {
        // Unlocalized type key; getLocalizedEntityType uses the same string to look up display
        // text in NdStrings.
        return "DeploymentDefinition";
    }

    @Override
    public String getLocalizedEntityType() {
        return NdStrings.getString("DeploymentDefinition");
    }

    @Override
    protected String getImageBaseName() {
        // Uses the same base name as the entity type.
        return "DeploymentDefinition";
    }

    /**
     * Setting an empty value stores null in the definition, through setRuleServerName2.
     */
    protected static class RuleServerNameField extends NdDevTextResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevDeploymentDefinitionResource) resource).getRuleServerName2();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent newValue) {
            ((NdDevDeploymentDefinitionResource) resource).setRuleServerName2(newValue);
        }
    }

    /**
     * Getter may wrap a null description, and setter stores the string form even when it is empty.
     */
    protected static class DescriptionField extends NdDevTextResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevDeploymentDefinitionResource) resource).getDescription2();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent newValue) {
            ((NdDevDeploymentDefinitionResource) resource).setDescription2(newValue);
        }
    }

    /**
     * Getter returns null when no server type is stored.
     */
    protected static class ServerTypeField extends NdDevSelectableResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevDeploymentDefinitionResource) resource).getServerType2();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent newValue) {
            ((NdDevDeploymentDefinitionResource) resource).setServerType2(newValue);
        }
    }

    /**
     * Reads and writes the absolute-path flag directly, with no inversion.
     */
    protected static class UsingAbsolutePathField extends NdDevBooleanResourceField {
        @Override
        public boolean getFieldValue(NdDevResource resource) {
            return ((NdDevDeploymentDefinitionResource) resource).isUsingAbsolutePath();
        }

        @Override
        public void setFieldValue(NdDevResource resource, boolean newValue) {
            ((NdDevDeploymentDefinitionResource) resource).setUsingAbsolutePath2(newValue);
        }
    }

    protected static class UsingSourceCodeConfigField extends NdDevBooleanResourceField {
        @Override
        public boolean getFieldValue(NdDevResource resource) {
            return ((NdDevDeploymentDefinitionResource) resource).isUsingSourceCodeConfig();
        }

        @Override
        public void setFieldValue(NdDevResource resource, boolean newValue) {
            ((NdDevDeploymentDefinitionResource) resource).setUsingSourceCodeConfig2(newValue);
        }
    }

    /**
     * Inverts in both directions: when the definition's threaded flag is true the field reads
     * false, and setting the field to true stores threaded as false.
     */
    protected static class SingleThreadedField extends NdDevBooleanResourceField {
        @Override
        public boolean getFieldValue(NdDevResource resource) {
            return !((NdDevDeploymentDefinitionResource) resource).isThreaded();
        }

        @Override
        public void setFieldValue(NdDevResource resource, boolean newValue) {
            ((NdDevDeploymentDefinitionResource) resource).setThreaded2(!newValue);
        }
    }
    
    protected static class RuleAgentPoolingPolicyField extends NdDevSelectableResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevDeploymentDefinitionResource) resource).getRuleAgentPoolingPolicy2();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent newValue) {
            ((NdDevDeploymentDefinitionResource) resource).setRuleAgentPoolingPolicy2(newValue);
        }
    }
    
    /**
     * Non-numeric text makes setFieldValue throw NumberFormatException, leaving the stored count
     * and cache unchanged.
     */
    protected static class NumRuleAgentsField extends NdDevTextResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevDeploymentDefinitionResource) resource).getNumRuleAgents2();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent newValue) {
            ((NdDevDeploymentDefinitionResource) resource).setNumRuleAgents2(newValue);
        }
    }

    /**
     * Getter returns null when no recycle policy is stored.
     */
    protected static class RecyclePolicyField extends NdDevSelectableResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevDeploymentDefinitionResource) resource).getRecyclePolicy2();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent newValue) {
            ((NdDevDeploymentDefinitionResource) resource).setRecyclePolicy2(newValue);
        }
    }
    
    protected static class DeploymentEnvironmentField extends NdDevSelectableResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevDeploymentDefinitionResource) resource).getDeploymentEnvironment2();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent newValue) {
            ((NdDevDeploymentDefinitionResource) resource).setDeploymentEnvironment2(newValue);
        }
    }

    protected static class ClientTypeField extends NdDevSelectableResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevDeploymentDefinitionResource) resource).getClientType2();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent newValue) {
            ((NdDevDeploymentDefinitionResource) resource).setClientType2(newValue);
        }
    }

    /**
     * Getter returns null when no target language is stored.
     */
    protected static class TargetLanguageField extends NdDevSelectableResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevDeploymentDefinitionResource) resource).getTargetLanguage2();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent newValue) {
            ((NdDevDeploymentDefinitionResource) resource).setTargetLanguage2(newValue);
        }
    }
    
    /**
     * Has no declaration initializer, so the value set by the instance initializer below is not
     * overwritten.
     */
    private NdDeploymentDefinition deploymentDefinition;
    /**
     * Weak caches for the text of each text-valued field. A null reference, or a fetch that
     * returns null, makes the getter rebuild from the definition, and setConfigDefinition resets
     * all nine.
     */
    private WeakTextReference descriptionRef;
    private WeakTextReference ruleServerNameRef;
    private WeakTextReference serverTypeRef;
    private WeakTextReference ruleAgentPoolingPolicyRef;
    private WeakTextReference numRuleAgentsRef;
    private WeakTextReference recyclePolicyRef;
    private WeakTextReference deploymentEnvironmentRef;
    private WeakTextReference clientTypeRef;
    private WeakTextReference targetLanguageRef;
    
    {
        // Runs after the superclass constructor returns and before the constructor body. The
        // loaded definition must be non-null, since createWithDefaults is called on it, and the
        // field is then replaced by that call's result.
        deploymentDefinition = (NdDeploymentDefinition) loadConfigDefinition2();
        deploymentDefinition = deploymentDefinition.createWithDefaults(null);
    } 
}
