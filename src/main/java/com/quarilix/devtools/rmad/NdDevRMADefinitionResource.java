/*
 * Wraps an RMA definition XML entity as an editable resource in a resource tree, with one child
 * resource for each option group the definition holds. The constructor loads the definition, fills
 * in defaults from the builder properties and keeps a copy, which every accessor reads through
 * getRmadDefinition. loadResources adds a child for each non-null group, and setChildResourceName
 * names each child "<parent name> - <localized category>", both when the child is added and again
 * when the parent is renamed. The description text is cached through a weak reference and written
 * back to the definition. The static DescriptionField lets generic text editors read and write it.
 */
package com.quarilix.devtools.rmad;

import com.quarilix.devtools.decgraph.NdDevRMADDecGraphOptionsResource;
import com.quarilix.devtools.dectable.NdDevRMADDecTableOptionsResource;
import com.quarilix.devtools.dectree.NdDevRMADDecTreeOptionsResource;
import com.quarilix.devtools.deploygen.NdDevDefaultConfigDefinitionResource;
import com.quarilix.devtools.deploygen.NdDevXmlEntityConfigDefinitionResource;
import com.quarilix.devtools.flow.NdDevRMADRuleflowNodeOptionsResource;
import com.quarilix.devtools.flow.NdDevRMADRuleflowOptionsResource;
import com.quarilix.devtools.iwag.NdDevRMADApplicationSettingsResource;
import com.quarilix.devtools.iwag.NdDevRMADGeneralOptionsResource;
import com.quarilix.devtools.iwag.NdDevRMADGraphicalOptionsResource;
import com.quarilix.devtools.iwag.NdDevRMADLcmOptionsResource;
import com.quarilix.devtools.iwag.NdDevRMADNavigationOptionsResource;
import com.quarilix.devtools.iwag.NdDevRMADPublishOptionsResource;
import com.quarilix.devtools.iwag.NdDevRMADResourcesOptionsResource;
import com.quarilix.devtools.iwag.NdDevRMADWorkspaceOptionsResource;
import com.quarilix.devtools.rules.NdDevRMADComparisonQueryOptionsResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.devtools.scoremodel.NdDevRMADScoreModelOptionsResource;
import com.quarilix.devtools.text.NdDevRMADCodeEditorOptionsResource;
import com.quarilix.dynobj.xml.NdConfigurationException;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.rmad.NdRMAConfigDefinition;
import com.quarilix.rmad.NdRMADApplicationSettings;
import com.quarilix.rmad.NdRMADCodeEditorOptions;
import com.quarilix.rmad.NdRMADComparisonQueryOptions;
import com.quarilix.rmad.NdRMADDecGraphOptions;
import com.quarilix.rmad.NdRMADDecTableOptions;
import com.quarilix.rmad.NdRMADDecTreeOptions;
import com.quarilix.rmad.NdRMADGeneralOptions;
import com.quarilix.rmad.NdRMADGraphicalOptions;
import com.quarilix.rmad.NdRMADLcmOptions;
import com.quarilix.rmad.NdRMADNavigationOptions;
import com.quarilix.rmad.NdRMADPublishOptions;
import com.quarilix.rmad.NdRMADResourcesOptions;
import com.quarilix.rmad.NdRMADRuleflowNodeOptions;
import com.quarilix.rmad.NdRMADRuleflowOptions;
import com.quarilix.rmad.NdRMADScoreModelOptions;
import com.quarilix.rmad.NdRMADWorkspaceOptions;
import com.quarilix.rmad.NdRMADefaultContextImpl;
import com.quarilix.rmad.NdRMADefinition;
import com.quarilix.server.deploygen.definitions.NdConfigDefinition;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.xml.NdPromXmlEntity;
import com.quarilix.template.repository.objects.xml.NdPromXmlNamedEntity;

import java.util.Properties;

public class NdDevRMADefinitionResource extends NdDevXmlEntityConfigDefinitionResource {
    /**
     * This is one shared, stateless field object. The editor binds its description text field to
     * it, and it delegates to getDescriptionContent or setDescriptionContent on whichever resource
     * it is given.
     */
    public static final NdDevTextResourceField descriptionField = new DescriptionField();
    /**
     * This is the definition being edited. It is set by the constructor, can be replaced through
     * setConfigDefinition, and is the source for every option group in loadResources.
     */
    private NdRMADefinition rmadDefinition = null;
    /**
     * The cached description content can be cleared by the garbage collector.
     * getDescriptionContent then rebuilds it from the definition's description string.
     */
    private WeakTextReference descriptionRef;

    /**
     * getFields returns these fields in this order: the name field from the superclass, then the
     * description.
     */
    private static final NdDevResourceField[] resourceFields =
            new NdDevResourceField[]{FIELD_NAME, descriptionField};


    /**
     * The definition is loaded, filled with defaults from the builder properties, marked as
     * existing, and then copied. The resource works on that copy. If copying throws
     * NdConfigurationException, the resource works on the uncopied definition instead.
     */
    public NdDevRMADefinitionResource(NdDevResourceManager resourceManager, NdPromXmlEntity promXmlEntity) {
        super(resourceManager, promXmlEntity);
        // The builder's properties are the input to the default context that createWithDefaults
        // uses to fill the loaded definition.
        Properties p = resourceManager.getBuilderContext().getProperties().getProperties();
        NdRMADefaultContextImpl ctx = new NdRMADefaultContextImpl(p);
        NdRMADefinition rmad = (NdRMADefinition)loadConfigDefinition2();
        rmad = (NdRMADefinition)rmad.createWithDefaults(null, ctx);
        // The flag is set before copying, so even the uncopied fallback definition carries it.
        rmad.setExistingRMAD(true);
        try {
            rmadDefinition = (NdRMADefinition)rmad.createCopy();
        } catch (NdConfigurationException e) {
            rmadDefinition = rmad;
        }
    }

    public NdRMADefinition getRmadDefinition() {
        return rmadDefinition;
    }

    @Override
    public void setConfigDefinition(NdConfigDefinition ncd) {
        // The cast is unchecked, so passing a configuration definition that is not an
        // NdRMADefinition throws ClassCastException.
        this.rmadDefinition = (NdRMADefinition) ncd;
    }

    @Override
    public NdConfigDefinition getConfigDefinition() {
        return getRmadDefinition();
    }


    public NdTextContent getDescriptionContent() {
        // The cached content is reused while the weak reference still holds it. Otherwise the
        // definition's current description is wrapped in new content, and that content becomes the
        // cached object.
        NdTextContent result = fetchWeakReferencedNdTextContent(descriptionRef);
        if (result == null) {
            result = new NdTextContent(getRmadDefinition().getDescription());
            descriptionRef = createWeakReferenceToNdTextContent(result);
        }
        return result;
    }

    public void setDescriptionContent(NdTextContent description) {
        // The caller's own content object is cached, so a later getDescriptionContent returns that
        // same object while it is still reachable. Its string form is also stored in the
        // definition.
        descriptionRef = createWeakReferenceToNdTextContent(description);
        getRmadDefinition().setDescription(description.toString());
    }

    @Override
    public void addResource(NdDevResource newResource) {
        // The child is registered before it is renamed. The cast in setChildResourceName requires
        // every child to be an NdDevDefaultConfigDefinitionResource whose configuration definition
        // is an NdRMAConfigDefinition.
        super.addResource(newResource);
        // Make sure the child resource name is based off of this, parent resource.
        setChildResourceName((NdDevDefaultConfigDefinitionResource) newResource, getName());
    }

    @Override
    protected void loadResources() {
        // The order of these additions sets the order of the children. Each group is skipped when
        // the definition returns null for it, so its typed getter below then returns null.
        NdRMADNavigationOptions navigationOptions = getRmadDefinition().getNavigationOptions();
        if (navigationOptions != null) {
            addResource(new NdDevRMADNavigationOptionsResource(this.getResourceManager(), navigationOptions));
        }

        NdRMADApplicationSettings applicationSettings = getRmadDefinition().getApplicationSettings();
        if (applicationSettings != null) {
            NdDevRMADApplicationSettingsResource p = new NdDevRMADApplicationSettingsResource(this.getResourceManager(), applicationSettings);
            addResource(p);
            // This runs after addResource has named the child "<parent> - <category>" and replaces
            // that with the plain parent name. It is the only child named this way.
            p.setName(new NdTextContent(getName()));
        }
        NdRMADGeneralOptions generalOptions = getRmadDefinition().getGeneralOptions();
        if (generalOptions != null) {
            addResource(new NdDevRMADGeneralOptionsResource(this.getResourceManager(), generalOptions));
        }
        NdRMADGraphicalOptions graphicalOptions = getRmadDefinition().getGraphicalOptions();
        if (graphicalOptions != null) {
            addResource(new NdDevRMADGraphicalOptionsResource(this.getResourceManager(), graphicalOptions));
        }
        NdRMADWorkspaceOptions workspaceOptions = getRmadDefinition().getWorkspaceOptions();
        if (workspaceOptions != null) {
            addResource(new NdDevRMADWorkspaceOptionsResource(this.getResourceManager(), workspaceOptions));
        }
        NdRMADDecTableOptions decTableOptions = getRmadDefinition().getDecTableOptions();
        if (decTableOptions != null) {
            addResource(new NdDevRMADDecTableOptionsResource(this.getResourceManager(), decTableOptions));
        }
        NdRMADDecTreeOptions decTreeOptions = getRmadDefinition().getDecTreeOptions();
        if (decTreeOptions != null) {
            addResource(new NdDevRMADDecTreeOptionsResource(this.getResourceManager(), decTreeOptions));
        }
        NdRMADDecGraphOptions decGraphOptions = getRmadDefinition().getDecGraphOptions();
        if (decGraphOptions != null) {
            addResource(new NdDevRMADDecGraphOptionsResource(this.getResourceManager(), decGraphOptions));
        }

        NdRMADScoreModelOptions scoreModelOptions = getRmadDefinition().getScoreModelOptions();
        if (scoreModelOptions != null) {
            addResource(new NdDevRMADScoreModelOptionsResource(this.getResourceManager(), scoreModelOptions));
        }

        NdRMADRuleflowOptions ruleflowOptions = getRmadDefinition().getRuleflowOptions();
        if (ruleflowOptions != null) {
            addResource(new NdDevRMADRuleflowOptionsResource(this.getResourceManager(), ruleflowOptions));
        }

        NdRMADRuleflowNodeOptions ruleflowNodeOptions = getRmadDefinition().getRuleflowNodeOptions();
        if (ruleflowNodeOptions != null) {
            addResource(new NdDevRMADRuleflowNodeOptionsResource(this.getResourceManager(), ruleflowNodeOptions));
        }

        NdRMADCodeEditorOptions codeEditorOptions = getRmadDefinition().getCodeEditorOptions();
        if (codeEditorOptions != null) {
            addResource(new NdDevRMADCodeEditorOptionsResource(this.getResourceManager(), codeEditorOptions));
        }

        NdRMADComparisonQueryOptions comparisonQueryOptions = getRmadDefinition().getComparisonQueryOptions();
        if (comparisonQueryOptions != null) {
            addResource(new NdDevRMADComparisonQueryOptionsResource(this.getResourceManager(), comparisonQueryOptions));
        }
        NdRMADResourcesOptions resourcesOptions = getRmadDefinition().getResourcesOptions();
        if (resourcesOptions != null) {
            addResource(new NdDevRMADResourcesOptionsResource(this.getResourceManager(), resourcesOptions));
        }
        NdRMADLcmOptions lcmOptions = getRmadDefinition().getLcmOptions();
        if (lcmOptions != null) {
            addResource(new NdDevRMADLcmOptionsResource(this.getResourceManager(), lcmOptions));
        }
        NdRMADPublishOptions publishOptions = getRmadDefinition().getPublishOptions();
        if (publishOptions != null) {
            addResource(new NdDevRMADPublishOptionsResource(this.getResourceManager(), publishOptions));
        }

        // The superclass loading runs last, after all the option-group children have been added.
        super.loadResources();
    }


    public NdDevRMADNavigationOptionsResource  getNavigationOptionsResource() {
        // These getters all go through findResource and return the first child of the requested
        // class, or null when no such child was loaded.
        return  (NdDevRMADNavigationOptionsResource) findResource(NdDevRMADNavigationOptionsResource.class);
    }

    public NdDevRMADApplicationSettingsResource  getApplicationSettingsResource() {
        return  (NdDevRMADApplicationSettingsResource) findResource(NdDevRMADApplicationSettingsResource.class);
    }

    public NdDevRMADGeneralOptionsResource  getGeneralOptionsResource() {
        return  (NdDevRMADGeneralOptionsResource) findResource(NdDevRMADGeneralOptionsResource.class);
    }

    public NdDevRMADGraphicalOptionsResource  getGraphicalOptionsResource() {
        return  (NdDevRMADGraphicalOptionsResource) findResource(NdDevRMADGraphicalOptionsResource.class);
    }

    public NdDevRMADWorkspaceOptionsResource  getWorkspaceOptionsResource() {
        return  (NdDevRMADWorkspaceOptionsResource) findResource(NdDevRMADWorkspaceOptionsResource.class);
    }

    public NdDevRMADDecTableOptionsResource  getDecTableOptionsResource() {
        return  (NdDevRMADDecTableOptionsResource) findResource(NdDevRMADDecTableOptionsResource.class);
    }

    public NdDevRMADDecTreeOptionsResource  getDecTreeOptionsResource() {
        return  (NdDevRMADDecTreeOptionsResource) findResource(NdDevRMADDecTreeOptionsResource.class);
    }

    public NdDevRMADDecGraphOptionsResource  getDecGraphOptionsResource() {
        return  (NdDevRMADDecGraphOptionsResource) findResource(NdDevRMADDecGraphOptionsResource.class);
    }

    public NdDevRMADScoreModelOptionsResource  getScoreModelOptionsResource() {
        return  (NdDevRMADScoreModelOptionsResource) findResource(NdDevRMADScoreModelOptionsResource.class);
    }

    public NdDevRMADRuleflowOptionsResource   getRuleflowOptionsResource() {
        return  (NdDevRMADRuleflowOptionsResource) findResource(NdDevRMADRuleflowOptionsResource.class);
    }
    public NdDevRMADRuleflowNodeOptionsResource   getRuleflowNodeOptionsResource() {
        return  (NdDevRMADRuleflowNodeOptionsResource) findResource(NdDevRMADRuleflowNodeOptionsResource.class);
    }

    public NdDevRMADCodeEditorOptionsResource   getCodeEditorOptionsResource() {
        return  (NdDevRMADCodeEditorOptionsResource) findResource(NdDevRMADCodeEditorOptionsResource.class);
    }

    public NdDevRMADComparisonQueryOptionsResource   getComparisonQueryOptionsResource() {
        return  (NdDevRMADComparisonQueryOptionsResource) findResource(NdDevRMADComparisonQueryOptionsResource.class);
    }

    public NdDevRMADResourcesOptionsResource   getResourcesOptionsResource() {
        return  (NdDevRMADResourcesOptionsResource) findResource(NdDevRMADResourcesOptionsResource.class);
    }
    public NdDevRMADLcmOptionsResource   getLcmOptionsResource() {
        return  (NdDevRMADLcmOptionsResource) findResource(NdDevRMADLcmOptionsResource.class);
    }
    public NdDevRMADPublishOptionsResource   getPublishOptionsResource() {
        return  (NdDevRMADPublishOptionsResource) findResource(NdDevRMADPublishOptionsResource.class);
    }

    @Override
    public NdDevResourceField[] getFields() {
        return resourceFields;
    }

    @Override
    public String getEditorClassName() {
        // The editor is referenced by its fully qualified class name as a string literal, so
        // renaming or moving NdDevRMADefinitionResourceEditor requires updating this string.
        return "com.quarilix.devtools.rmad.NdDevRMADefinitionResourceEditor";
    }

    @Override
    public String getEntityType() {
        // This is the fixed, unlocalized type key. getLocalizedEntityType below looks up the same
        // key in this package's strings for display.
        return "RMADefinition";
    }

    @Override
    public String getLocalizedEntityType() {
        return NdStrings.getString("RMADefinition");
    }

    @Override
    protected String getImageBaseName() {
        return "RMADefinition";
    }

    @Override
    protected void syncNameContent() {
        // The resource's name is taken from the definition's name, the reverse direction of
        // syncWrappedObjectName.
        setName(getRmadDefinition().getName());
    }


    @Override
    protected void syncWrappedObjectName(NdTextContent newValue) {
        // A rename is pushed to three places: the wrapped XML entity's name content, the
        // definition's name, and the name of every child resource.
        NdPromTextContent promName = getResourceManager().getPromEntitySupport().toPromTextContent(newValue);
        ((NdPromXmlNamedEntity) getWrappedObject()).setNameContent(promName);
        getRmadDefinition().setName(newValue.toString());
        
        // And, make sure that child resource names are synced.
        NdDevResource[] childResources = getResources();
        for (int i = 0; i < childResources.length; i++) {
            NdDevDefaultConfigDefinitionResource childResource =
                    (NdDevDefaultConfigDefinitionResource) childResources[i];
            // For example, renaming the parent to "Claims" renames a child whose category resolves
            // to "General" as "Claims - General".
            setChildResourceName(childResource, newValue.getText());
        }
    }

    // Returns the first child resource of the given class, or null if there is none.
    private NdDevResource findResource(Class clz) {
        // A null result and an empty array both give null. When several children match, the first
        // in array order wins.
        NdDevResource[] arr = getResources(clz);
        if (arr == null || arr.length <= 0) {
            return null;
        } else {
            return arr[0];
        }
    }

    private void setChildResourceName(NdDevDefaultConfigDefinitionResource childResource, String name) {
        NdRMAConfigDefinition childDefinition =
                (NdRMAConfigDefinition) childResource.getConfigDefinition();
        // The child's category is used as a key into this package's string table, not shown as it
        // is. The resolved text follows the parent name and " - ".
        String childDefinitionName =
                NdStrings.getString(childDefinition.getCategory());

        childResource.setName(name + " - " + childDefinitionName);
    }

    /**
     * Both methods cast the resource they are given, so this field works only with
     * NdDevRMADefinitionResource instances.
     */
    protected static class DescriptionField extends NdDevTextResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            return ((NdDevRMADefinitionResource) resource).getDescriptionContent();
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent value) {
            ((NdDevRMADefinitionResource) resource).setDescriptionContent(value);
        }
    }

    @Override
    public String getHelpBaseName() {
        // This is the base name of the help topic for this resource. It matches the entity type
        // name only in part.
        return "RMADefinitionEditor";
    }
}
