/*
 * Base wizard that builds decision-group resources inside a metaphor template resource and hands
 * the result to a subclass to save. The constructor asks subclasses for the editor page and the
 * optional helper page, runs the onCreated hook, and then adds the panels. setObject resets the
 * per-object state: the list of binding descriptors and the code template generator. The
 * binding-descriptor methods and createDecisionGroup depend on that state, so setObject must run
 * before them. createDecisionGroup chooses one of two build paths, gives the group a unique name,
 * attaches it to the template, and may fire a flag event. finish passes the current resource to
 * the generator, calls saveToProject and clears the initialized flag.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.ReplaceableWizard;
import com.quarilix.devtools.iwb.NdDevInnovatorException;
import com.quarilix.devtools.rules.NdDevNameManager;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTemplateReferenceResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdMessageFormat;

import java.awt.Container;
import java.util.Vector;

/**
 * Common base class for the ruleset and grouped template options of the ruleset type metaphor templates.
 */
public abstract class DecisionGroupMetaphorHost extends ReplaceableWizard
{

    /**
     * Opaque, subclass-defined data that createDecisionGroup passes unchanged to
     * newDecisionGroupResource; being a non-static inner class, each instance belongs to a host
     * instance.
     */
    public abstract class DecisionGroupResourceCreationInfo
    {
    }

    private NdAdvisorBuilderContext builderContext;

    /**
     * Binding descriptors collected over all groups created for the current edited object; it is
     * null until setObject allocates a fresh Vector.
     */
    private Vector bindingDescriptors;

    private MetaphorTemplateEditorPage editorPanel;
    private MetaphorDecisionGroupsPage helper;
    private NdDevDecisionGroupCodeTemplateGenerator codeTemplateGenerator;
    private NdLocation location; // the location of the new style decision group
    private NdDevMetaphorOptions metaphorOptions;
    private NdDevResource resource;
    /**
     * Pattern whose {0} is replaced by the ruleset name in updateLocation; while it is null,
     * updateLocation leaves the location unchanged.
     */
    private String nameFormat;
    /**
     * Set only after the constructor has finished building the pages, and cleared again by finish.
     */
    private boolean initialized;

    /**
     * Order matters: the editor page exists before the helper, onCreated sees both, the editor
     * page is made current before addPanels, and the helper, if any, is made current last.
     * metaphorSettings is only passed to NdBaseObject.use and is not stored.
     */
    public DecisionGroupMetaphorHost(NdAdvisorBuilderContext context,
                                     NdDevMetaphorOptions metaphorOptions,
                                     AbstractMetaphorTemplateBuilder metaphorSettings)
    {
        this.builderContext = context;
        NdBaseObject.use(metaphorSettings);
        this.metaphorOptions = metaphorOptions;
        this.nameFormat = null;
        this.resource = null;
        setHelpButtonVisible(true);
        this.editorPanel = createEditorPanel();
        this.helper = createHelper();
        onCreated();
        setCurrentPage(editorPanel);
        addPanels();
        if (helper != null)
            setCurrentPage(helper);
        initialized = true;
    }

    /**
     * @return the content panel.
     */
    public DevResourceEditorBase.ResourceEditorPanel getEditorPanel()
    {
        return editorPanel;
    }

    /**
     * @return the descriptors.
     */
    public NdDevDecisionGroupBindingDescriptor[] getBindingDescriptors()
    {
        // Returns a snapshot array of the collected descriptors, so later additions do not change
        // it; it is empty when nothing has been added.
        NdDevDecisionGroupBindingDescriptor[] descriptors = new NdDevDecisionGroupBindingDescriptor[bindingDescriptors
            .size()];
        bindingDescriptors.copyInto(descriptors);
        return descriptors;
    }

    public void setDecisionGroupLocation(NdLocation location)
    {
        this.location = location;
    }

    public NdLocation getDecisionGroupLocation()
    {
        return location;
    }

    /**
     * Set name format.
     *
     * @param nameFormat
     */
    public void setNameFormat(String nameFormat)
    {
        this.nameFormat = nameFormat;
    }

    /**
     * Set resource.
     *
     * @param resource
     */
    public void setResource(NdDevResource resource)
    {
        this.resource = resource;
    }

    /**
     * @return the resource.
     */
    public NdDevResource getResource()
    {
        return resource;
    }

    /**
     * Update location.
     */
    public void updateLocation()
    {
        // The edited object is cast to a ruleset template resource, so this method only works on
        // that kind of object; the local shadows the resource field.
        NdDevRulesetMetaphorTemplateResource resource = (NdDevRulesetMetaphorTemplateResource)getEditedObject();
        if (nameFormat != null)
        {
            String name = resource.getName();
            try
            {
                // last component: remove it and change name
                location = location.removeLastExternalComponent().appendExternalComponent(NdMessageFormat.format(nameFormat, new Object[] { name }));
            }
            catch (NdRepositoryException e)
            {
                // The assignment above never ran, so the location keeps its previous value after
                // the error is shown.
                getBuilderContext().getQueryManager().showError(e, NdUtil.getFrame(this));
            }
        }
        // The helper descriptors are refreshed before the selection is set, so the ruleset text
        // can match a current entry.
        resetHelper();
        if (helper != null)
        {
            helper.setSelectedName(resource.getRulesetText());
        }
    }

    /**
     * @return the context.
     */
    @Override
    public NdAdvisorBuilderContext getBuilderContext()
    {
        return builderContext;
    }

    /**
     * @return the panel containing the actual editor.
     */
    protected MetaphorTemplateEditorPage createEditorPanel()
    {
        return new MetaphorTemplateEditorPage(builderContext, this, getPanelName(), getPanelHelp());
    }

    /**
     * called when the managers are set.
     */
    protected void onCreated()
    {
    }

    /**
     * add the panels of the wizard.
     */
    protected abstract void addPanels();

    /**
     * Create the decision group helper page.
     *
     * @return the page.
     */
    protected abstract MetaphorDecisionGroupsPage createHelper();

    /**
     * Add the given descriptors to the local list of descriptors.
     *
     * @param descriptors
     */
    protected void addBindingDescriptors(NdDevDecisionGroupBindingDescriptor[] descriptors)
    {
        // Capacity is reserved once for the whole batch; duplicates are not filtered, so adding
        // the same descriptors twice records them twice.
        bindingDescriptors.ensureCapacity(bindingDescriptors.size() + descriptors.length);
        for (int i = 0; i < descriptors.length; ++i)
        {
            bindingDescriptors.addElement(descriptors[i]);
        }
    }

    /**
     * Create a template reference resource (if applicable).
     *
     * @param descriptor the descriptor
     * @return the resource or {@code null} if no code is generated for the descriptor.
     */
    protected NdDevTemplateReferenceResource createTemplateReference(NdDevDecisionGroupBindingDescriptor descriptor)
    {
        // Descriptors that generate no code get no reference; otherwise the new reference is also
        // stored back on the descriptor, linking the two.
        if (!descriptor.isGenerateCode())
            return null;
        NdDevTemplateReferenceResource reference = new NdDevTemplateReferenceResource(builderContext.getResources());
        descriptor.setTemplateReference(reference);
        return reference;
    }

    /**
     * Create the resource for the group.
     *
     * @param descriptor the descriptor for the group.
     * @return the new resource.
     */
    private NdDevDecisionGroupResource createDecisionGroupResource(NdDevDecisionGroupDescriptor descriptor,
                                                                   DecisionGroupResourceCreationInfo creationInfo,
                                                                   NdDevResource parentResource,
                                                                   NdDevNameManager nameManager,
                                                                   NdDevMetaphorTemplateResource templateResource)
    {
        NdDevDecisionGroupBindingDescriptor[] bindingDescriptors = descriptor
            .getBindingDescriptors();
        try
        {
            // Templates are generated before the descriptors are recorded, so when generation
            // throws, the error is shown, no descriptors are recorded, and the group is still
            // built below.
            codeTemplateGenerator.generateTemplates(templateResource, descriptor);
            if (bindingDescriptors != null)
                addBindingDescriptors(bindingDescriptors);
        }
        catch (NdDevInnovatorException e)
        {
            builderContext.getQueryManager().showError(e, NdUtil.getFrame(this));
        }

        // add a reference for every binding that generates code
        NdDevDecisionGroupResource decisionGroupResource = newDecisionGroupResource(
            descriptor, creationInfo);
        // The null check in the loop condition covers descriptors without bindings; only bindings
        // that return a non-null reference add a child resource.
        for (int i = 0; bindingDescriptors != null && i < bindingDescriptors.length; ++i)
        {
            NdDevTemplateReferenceResource reference = createTemplateReference(bindingDescriptors[i]);
            if (reference != null)
                decisionGroupResource.addResource(reference);
        }
        return decisionGroupResource;
    }

    /**
     * Create the resource for the group.
     *
     * @param descriptor the descriptor for the group.
     * @return the new resource.
     */
    private NdDevDecisionGroupResource createRulesetDecisionGroupResource(NdDevDecisionGroupDescriptor descriptor,
                                                                          DecisionGroupResourceCreationInfo creationInfo,
                                                                          NdDevResource parentResource,
                                                                          NdDevNameManager nameManager,
                                                                          NdDevMetaphorTemplateResource templateResource)
    {
        // On this path descriptors are recorded only when a binding check is needed;
        // populateResource then generates templates under the same condition and fills in the
        // entity and bindings.
        NdDevDecisionGroupResource decisionGroupResource = newDecisionGroupResource(
            descriptor, creationInfo);

        NdDevDecisionGroupBindingDescriptor[] bindingDescriptors = descriptor
            .getBindingDescriptors();

        if (descriptor.needsBindingCheck() && bindingDescriptors != null)
            addBindingDescriptors(bindingDescriptors);

        DecisionGroupMetaphorBuilder.populateResource(
            descriptor, decisionGroupResource, templateResource, codeTemplateGenerator,
            NdUtil.getFrame(this), builderContext);
        return decisionGroupResource;
    }

    /**
     * Creates a new resource for the decision group and adds it to the template resource.
     *
     * @param descriptor the descriptor.
     * @param templateResource the parent.
     * @return the new item.
     */
    protected NdDevDecisionGroupResource createDecisionGroup(NdDevDecisionGroupDescriptor descriptor,
                                                             DecisionGroupResourceCreationInfo creationInfo,
                                                             NdDevResource parentResource,
                                                             NdDevNameManager nameManager,
                                                             NdDevMetaphorTemplateResource templateResource)
    {

        // Only ruleset template resources can use decision groups; any other template resource
        // always takes the createDecisionGroupResource path.
        boolean isUsingDecisionGroups = false;
        if (templateResource instanceof NdDevRulesetMetaphorTemplateResource)
            isUsingDecisionGroups = ((NdDevRulesetMetaphorTemplateResource)templateResource).usesDecisionGroups();

        NdDevDecisionGroupResource decisionGroupResource;
        if (isUsingDecisionGroups)
        {
            decisionGroupResource = createRulesetDecisionGroupResource(descriptor, creationInfo,
                parentResource, nameManager, templateResource);
        }
        else
        {
            decisionGroupResource = createDecisionGroupResource(descriptor, creationInfo,
                parentResource, nameManager, templateResource);
        }

        // The label is made unique within the template resource; checkField may return a
        // replacement name, and a null result keeps the generated one.
        NdTextContent resourceName = nameManager.generateUniqueName(
            new NdTextContent(descriptor.getLabel()), templateResource);
        decisionGroupResource.setName(resourceName);
        NdTextContent newName = nameManager.checkField(null, decisionGroupResource,
            templateResource, NdDevResource.FIELD_NAME, null, resourceName);
        if (newName != null)
            decisionGroupResource.setName(newName);

        // A group without binding descriptors gets a parameter built from the wrapped structured
        // template and the descriptor's provider arguments.
        if (descriptor.getBindingDescriptors() == null)
        {
            decisionGroupResource.createParameter(
                (NdStructuredTemplate)templateResource.getWrappedObject(),
                descriptor.getProviderArgs());
        }

        // The group is attached before the event is fired below, so listeners already find it in
        // the template resource.
        templateResource.addResource(decisionGroupResource);

        // notify about the new decision group while no event container is set
        if (isUsingDecisionGroups)
        {
            // The current scope is saved and cleared for the duration of the event, and the
            // finally block restores it even if firing throws.
            Container container = builderContext.getResourceEvents().getScope();
            builderContext.getResourceEvents().setScope(null);
            try
            {
                templateResource.getResourceManager().getResourceChannel()
                    .fireFlagEvent(templateResource, decisionGroupResource, false);
            }
            finally
            {
                builderContext.getResourceEvents().setScope(container);
            }
        }

        return decisionGroupResource;
    }

    /**
     * @return the helper page.
     */
    protected MetaphorDecisionGroupsPage getHelper()
    {
        return helper;
    }

    /**
     * @return the metaphor options.
     */
    protected NdDevMetaphorOptions getMetaphorOptions()
    {
        return metaphorOptions;
    }

    /**
     * Reset the helper.
     */
    protected void resetHelper()
    {
        if (helper != null)
            helper.refreshDescriptors();
    }

    /**
     * reset the helper.
     */
    protected void refreshHelper()
    {
        // setObject calls this so the helper model is rebuilt for each new edited object.
        if (helper != null)
            helper.resetModel();
    }

    protected abstract NdDevDecisionGroupResource newDecisionGroupResource(NdDevDecisionGroupDescriptor descriptor,
                                                                           DecisionGroupResourceCreationInfo info);

    protected abstract void saveToProject(NdDevMetaphorTemplateResource metaphorTemplateResource,
                                          NdDevNameManager nameManager,
                                          NdDevResource projectResource);

    protected abstract NdDevDecisionGroupDescriptor[] getDecisionGroupDescriptors();

    protected abstract String getPanelName();

    protected abstract String getPanelHelp();

    protected abstract String getGroupLabel();

    @Override
    public void setObject(Object editedObject)
    {
        // Per-object state is replaced before super.setObject, so descriptors and the generator
        // from a previous object are never reused.
        bindingDescriptors = new Vector();
        refreshHelper();
        this.codeTemplateGenerator = new NdDevDecisionGroupCodeTemplateGenerator(
            builderContext, metaphorOptions);
        super.setObject(editedObject);
    }

    @Override
    public void finish()
    {
        NdDevMetaphorTemplateResource metaphorTemplateResource = (NdDevMetaphorTemplateResource)getEditedObject();
        NdDevNameManager nameManager = builderContext.getNameManager();
        // The generator receives the current resource before saveToProject runs, and initialized
        // is cleared before the superclass finishes the wizard.
        codeTemplateGenerator.setResource(resource);
        saveToProject(metaphorTemplateResource, nameManager, metaphorTemplateResource.getProject());
        initialized = false;
        super.finish();
    }

    /**
     * @return the initialized.
     */
    public boolean isInitialized()
    {
        return initialized;
    }

}
