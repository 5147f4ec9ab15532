/*
 * Manages the IDE's resource tree for a rule project. It builds resources by reflection, maps
 * repository and template objects to the resources that show them, and keeps a list of modified
 * storage containers that resource and project events update. Saving, reverting, unloading,
 * removing, linking and pasting go through here; linking first attaches the wrapped templates and
 * instances to the target project's template manager, then adds the resource to its parent.
 * Lookups try the project's resource lookup table first, then find the repository entry and create
 * and load a resource under its folder. Repository changes at a location reload the matching
 * folder resources, and an optional listener queues instantiation auto-corrections and replays
 * them on the Swing event thread.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.aai.NdDevAAIQuestionGroupResource;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.CommandTargetBase;
import com.quarilix.devtools.base.EditorTableBase;
import com.quarilix.devtools.base.NdAdvisorBuilderFrameBase;
import com.quarilix.devtools.base.NdDevErrorManagerBase;
import com.quarilix.devtools.base.NdDevPromEntitySupportBase;
import com.quarilix.devtools.base.NdDevRepositoryManagerBase;
import com.quarilix.devtools.base.TemplateNameValidatorBase;
import com.quarilix.devtools.deploygen.NdDevConfigDefinitionResource;
import com.quarilix.devtools.deploygen.NdDevRuleServiceDefinitionResource;
import com.quarilix.devtools.deploygen.NdDevRuleServiceEntryPointResource;
import com.quarilix.devtools.deploygen.NdDevXmlEntityConfigDefinitionResource;
import com.quarilix.devtools.flow.NdDevBlockTemplateResource;
import com.quarilix.devtools.flow.NdDevBranchTemplateResource;
import com.quarilix.devtools.flow.NdDevDecisionBranchResource;
import com.quarilix.devtools.iwb.NdDevDeletedProjectItemResource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevPromEntitySupport;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.iwb.NdDevRepositoryItemResource;
import com.quarilix.devtools.iwb.NdDevRepositoryRootResource;
import com.quarilix.devtools.iwb.NdDevSubProjectResource;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResource;
import com.quarilix.devtools.metaphor.NdDevRulesetMetaphorTemplateResource;
import com.quarilix.devtools.plugin.NdDevPluginSupport;
import com.quarilix.devtools.text.PixelPaddingProvider;
import com.quarilix.ide.NdIdeResource;
import com.quarilix.ide.NdIdeResourceManager;
import com.quarilix.ide.text.NdIdeInnovatorDisplaySectionFactory;
import com.quarilix.ide.text.NdIdeTextContentGenerator;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.LfTabContent;
import com.quarilix.ide.text.TabContent;
import com.quarilix.objects.base.NdExternalProperty;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.repository.naming.NdReferenceFactory;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdAbstractParameter;
import com.quarilix.template.engine.NdContentElement;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdInstantiationException;
import com.quarilix.template.engine.NdInstantiationFix;
import com.quarilix.template.engine.NdInstantiationFixer;
import com.quarilix.template.engine.NdInvalidTemplateException;
import com.quarilix.template.engine.NdNamedContent;
import com.quarilix.template.engine.NdSourceInfo;
import com.quarilix.template.engine.NdSourceInfoCollector;
import com.quarilix.template.engine.NdStructuredInstance;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateElement;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateInstantiateSectionException;
import com.quarilix.template.engine.NdTemplateLinkException;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.NdText;
import com.quarilix.template.engine.source.NdInstantiationSourceInfo;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomEntryAttributesSetter;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.deploy.proxy.NdFilteredContentProxy;
import com.quarilix.template.repository.objects.NdPromEntityNode;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.ContentBearingObject;
import com.quarilix.template.repository.objects.ContentItemResolver;
import com.quarilix.template.repository.objects.bom.NdPromExternalBomContent;
import com.quarilix.template.repository.objects.bom.NdPromExternalBomContentImpl;
import com.quarilix.template.repository.objects.bom.NdPromProperty;
import com.quarilix.template.repository.objects.bom.BomResourceKey;
import com.quarilix.template.repository.objects.rules.EntityNodeLocations;
import com.quarilix.template.repository.properties.NdPromEntityManagementPropertiesHolder;
import com.quarilix.template.repository.properties.NdPromEntryManagementPropertiesHolder;
import com.quarilix.template.repository.properties.NdPromInstanceManagementPropertiesHolder;
import com.quarilix.template.repository.properties.NdPromProjectManagementPropertiesHolder;
import com.quarilix.template.repository.properties.NdPromProviderManagementPropertiesHolder;
import com.quarilix.template.repository.properties.NdPromTemplateManagementPropertiesHolder;
import com.quarilix.template.repository.util.NdPromInstanceUtil;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.template.repository.util.NdRomSchemaSupport;
import com.quarilix.ui.base.ColorPalette;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdClassLoadingContextProvider;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedRuntimeException;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Being a DefaultRuleOptions, the manager also acts as its own rule options, storage cache,
 * transaction record, repository mapper and project change handler; several getters near the end
 * simply return this.
 */
public class NdDevResourceManager extends DefaultRuleOptions implements NdIdeResourceManager
{

    /**
     * Shown in place of a name when a reference resolves to nothing; InvalidReferenceResource
     * starts with it and NO_DISPLAY_PATH reuses it. The localized text is read once, when the
     * class is initialised.
     */
    public static final String INVALID_REFERENCE = "<"
            + NdStrings.get("invalidReference")
            + ">";

    /**
     * Both result codes of removeResourceChecked are negative, so they never collide with a child
     * index, which is zero or more: -2 means the checkout was reverted instead of removing, -1
     * that deletion was refused.
     */
    public static final int CHECKED_OUT_RESULT = -2;
    public static final int CANNOT_DELETE_RESULT = -1;

    /**
     * This system property is used to show auto-corrections made
     * to system templates.
     */
    static final String SHOW_AUTO_CORRECTIONS_PROPERTY =
            "nd.showSystemTemplatesAutoCorrections";

    /**
     * Starts true and is set true again whenever a project opens in handleManagerEvent; only
     * setValidationEnabled turns it off.
     */
    private boolean validationEnabled = true;
    /**
     * Built on first use by getTextContentGenerator and kept for the manager's life; it gets a
     * provider that asks the project manager for the class-loading context on each call rather
     * than a fixed context.
     */
    private NdIdeTextContentGenerator textContentGenerator;
    private NdIdeInnovatorDisplaySectionFactory displaySectionFactory;
    /**
     * Chosen once, on first call of getLfTabContent, from a system property; later changes to the
     * property have no effect.
     */
    private LfTabContent lfTabContent;
    private TabContent defaultTabContent;
    /**
     * Created on first use through the overridable createResourceFactory, so a subclass can supply
     * a different factory.
     */
    private com.quarilix.devtools.iwb.NdDevResourceFactory resourceFactory;
    private NdDevPromEntitySupportBase promEntitySupport;
    /**
     * The modified storage containers; every add in this class checks contains first, so no
     * resource appears twice. A project close replaces it with a new Vector and dispose sets it to
     * null, so nothing that reads it may run after dispose.
     */
    private Vector storageContainers;
    /**
     * Non-null only if the auto-correction system property was true at construction; dispose
     * unregisters it and sets it back to null.
     */
    private InstantiationFixQueue fixListener;

    /**
     * Resolves the class-loading context at each call from the builder's current project manager,
     * so objects given this provider follow whichever project is loaded at the time of the call.
     */
    private final class ProjectClassLoadingContextProvider
            implements NdClassLoadingContextProvider
    {
        /**
         * Returns current classloading context.
         */
        public NdClassLoadingContext getClassLoadingContext()
        {
            return getBuilderContext().getProjectManager().
                    getClassLoadingContext2();
        }
    }

    /**
     * One provider instance shared by the text content generator and the display section factory.
     */
    private final NdClassLoadingContextProvider
            classLoadingContextProvider =
            new ProjectClassLoadingContextProvider();

    /**
     * Protected, so instances come from subclasses. The correction listener is added to a global,
     * static listener list only when the system property is true, which is why dispose must run to
     * take it off again.
     */
    protected NdDevResourceManager(NdAdvisorBuilderContext context)
    {
        super(context);

        storageContainers = new Vector();

        if (NdSystemProperties.getBooleanSystemProperty(SHOW_AUTO_CORRECTIONS_PROPERTY))
        {
            fixListener = new InstantiationFixQueue();

            NdInstantiationFixer.addFixListener(fixListener);
        }
    }

    /**
     * Drops the container list and unregisters the global listener before the superclass disposes;
     * after this the storage container methods must not be called.
     */
    public void dispose()
    {
        storageContainers = null;

        if (fixListener != null)
        {
            NdInstantiationFixer.removeFixListener(fixListener);

            fixListener = null;
        }

        super.dispose();
    }

    public final boolean isValidationEnabled()
    {
        return validationEnabled;
    }

    public final void setValidationEnabled(boolean state)
    {
        validationEnabled = state;
    }

    /**
     * Loads a class named after the entity class plus the suffix Info through the builder's class
     * loading, so an entity class a.b.Foo gives a.b.FooInfo, and creates it with its no-argument
     * constructor. Any failure, such as a missing class, no public constructor or a failed cast,
     * is swallowed, so callers must expect null.
     */
    public NdDevResourceInfo createResourceInfo(Class entityClass)
    {
        String className = entityClass.getName() + "Info";
        NdDevResourceInfo info = null;
        try
        {
            info = (NdDevResourceInfo)getResourceManager2().
                    getBuilderContext().getClassLoading().
                    classForName(className).newInstance();

            if (info == null)
            {
                info = null;
            }
        }
        catch (Exception unused)
        {
        }
        return info;
    }


    public String getLocalizedString(String key)
    {
        return NdStrings.get(key);
    }

    /**
     * Unloads without force, so a project or repository folder resource keeps its loaded children.
     */
    public void unloadResource(NdDevResource resource)
    {
        unloadResourceTree(resource, false);
    }

    /**
     * Removes a storage container from the modified list and clears the modified flag of any
     * resource. Unless force is set, a project or repository folder stops here; otherwise loaded
     * children are unloaded with unloadResource, so force applies only at the top level and a
     * project or repository folder met further down keeps its children. Children never loaded are
     * not loaded just to unload them.
     */
    public void unloadResourceTree(NdDevResource resource,
                                   boolean force)
    {
        if (resource.isStorageContainer())
        {
            storageContainers.removeElement(resource);
        }
        resource.setModified(false);

        if (force || (!(resource instanceof NdDevProjectResource) &&
                !(resource instanceof NdDevRepositoryFolderResource)))
        {
            if (resource.areResourcesLoaded())
            {
                NdDevResource[] resources = resource.getResources();
                for (int i = 0; i < resources.length; i++)
                {
                    unloadResource(resources[i]);
                }
            }
        }
    }

    /**
     * Scans the public constructors in the order getConstructors returns them, which Java leaves
     * unspecified, and takes the first with exactly one parameter whose type passes
     * NdBaseObject.isAssignableFrom against NdDevResourceManager. No match throws RuntimeException
     * with the class name.
     */
    private Constructor findResourceManagerConstructor(
            Class entityClass)
    {
        Constructor cons = null;
        Constructor[] constructors =
                entityClass.getConstructors();
        for (int i = 0; i < constructors.length; i++)
        {
            Class[] argTypes =
                    constructors[i].getParameterTypes();
            if (argTypes.length == 1 &&
                    NdBaseObject.isAssignableFrom(argTypes[0],
                            NdDevResourceManager.class))
            {

                cons = constructors[i];
                break;
            }
        }
        if (cons == null)
        {
            throw new RuntimeException(
                    "No ResourceManager constructor for " +
                            entityClass.getName());
        }
        return cons;
    }

    /**
     * Calls that constructor with this manager as the only argument while a busy cursor shows; the
     * finally block restores the default cursor even when construction throws. Reflection failures
     * propagate as the declared exceptions, and a missing constructor as RuntimeException.
     */
    public NdDevResource createResource(Class entityClass)
            throws IllegalAccessException,
            InvocationTargetException,
            InstantiationException
    {
        Object resource = null;

        try
        {
            showBusyCursor2();

            resource =
                    findResourceManagerConstructor(
                            entityClass).newInstance(
                            new Object[]{this});

        }
        finally
        {
            showDefaultCursor2();
        }
        return (NdDevResource)resource;
    }

    /**
     * Set by the project compiler after each compilation: true when it failed with errors.
     */
    private boolean errorState;

    public void setErrorState(boolean errorState)
    {
        this.errorState = errorState;
    }

    /** True when the last compilation of the project failed with errors. */
    public boolean hasCompileErrors()
    {
        return errorState;
    }

    /**
     * Clears read-only on the resource and on every descendant already loaded; children not yet
     * loaded are not touched, so they keep whatever state they get when loaded later.
     */
    public void makeWritableRecursively(NdDevResource resource)
    {
        resource.setReadOnly(false);

        NdDevResource[] resources = resource.getLoadedResources();
        for (int i = 0; i < resources.length; i++)
        {
            makeWritableRecursively(resources[i]);
        }
    }

    public void unlockResource(NdDevResource resource)
    {
        unlockResourceAt(resource, false);
    }

    /**
     * A disposed resource is skipped. Otherwise the style manager's cache entries for this manager
     * at the resource's absolute location are cleared; the repository lock itself is not changed
     * here.
     */
    public void unlockResourceAt(NdDevResource
                                         resource, boolean removeLockLocally)
    {
        if (resource.isDisposed())
        {
            return;
        }

        NdLocation location = resource.getAbsoluteLocation();

        getBuilderContext().getStyleManager().clearCache(this, location);
    }

    /**
     * Reverts without force, so a project resource is reverted as an item rather than through its
     * children.
     */
    public void revertResource(NdDevResource resource)
    {
        revertResourceTree(resource, false);
    }

    /**
     * Repository folders always pass the revert to their loaded children, and projects do so only
     * when force is true; neither is reverted itself, and unloaded children are not loaded. Any
     * other resource, including a project when force is false, reverts its ROM entry if that is a
     * prom item. Children are reverted through revertResource, so force does not reach nested
     * projects.
     */
    public void revertResourceTree(
            NdDevResource resource, boolean force)
    {
        if (resource instanceof NdDevRepositoryFolderResource)
        {
            if (resource.areResourcesLoaded())
            {
                NdDevResource[] resources = resource.getResources();
                for (int i = 0; i < resources.length; i++)
                {
                    revertResource(resources[i]);
                }
            }
        }
        else if (force && resource instanceof NdDevProjectResource)
        {
            if (resource.areResourcesLoaded())
            {
                NdDevResource[] resources = resource.getResources();
                for (int i = 0; i < resources.length; i++)
                {
                    revertResource(resources[i]);
                }
            }
        }
        else
        {
            NdRomEntry entry = resource.getRomEntry();
            if (entry instanceof NdPromItem)
            {
                NdPromItem item = (NdPromItem)entry;
                try
                {
                    // A logically deleted item is left as it is; a revert failure is reported
                    // through the exception manager rather than thrown, so the caller never sees
                    // it.
                    if (!item.isLogicallyDeleted())
                    {
                        item.revert();
                    }
                }
                catch (NdRomException e)
                {
                    getInnovatorExceptionManager().reportException(e);
                }
            }
        }
    }


    /**
     * Get prom entity support
     */
    public NdDevPromEntitySupportBase getPromEntitySupport()
    {
        // Created on first use with this manager and reused for every later call, including
        // through getContentConverter and getEntitySupport.
        if (promEntitySupport == null)
        {
            promEntitySupport = new NdDevPromEntitySupport(this);
        }

        return promEntitySupport;
    }

    /**
     * Created on first call and reused; each call after the first returns the same generator.
     */
    public NdIdeTextContentGenerator getTextContentGenerator()
    {
        if (textContentGenerator == null)
        {
            textContentGenerator =
                    new NdIdeTextContentGenerator(
                            new PixelPaddingProvider(classLoadingContextProvider));
        }

        return textContentGenerator;
    }

    public NdIdeInnovatorDisplaySectionFactory getDisplaySectionFactory()
    {
        if (displaySectionFactory == null)
        {
            displaySectionFactory =
                    new NdIdeInnovatorDisplaySectionFactory(
                            new PixelPaddingProvider(classLoadingContextProvider));
        }

        return displaySectionFactory;
    }

    /**
     * get the tab content, chosen by the nd.saveLFTabInTemplates
     * system property.
     *
     * @return LfTabContent
     */
    public LfTabContent getLfTabContent()
    {
        // Both branches fill the same field, so whichever content the property selects on the
        // first call is returned for the rest of the manager's life.
        if (lfTabContent == null)
        {
            if (NdSystemProperties.
                    getBooleanSystemProperty("nd.saveLFTabInTemplates"))
            {
                lfTabContent = new LfTabContent();
            }
            else
            {
                lfTabContent = new TabContent();
            }
        }

        return lfTabContent;
    }

    /**
     * get the default tab content.
     *
     * @return TabContent
     */
    public TabContent getDefaultTabContent()
    {
        if (defaultTabContent == null)
        {
            defaultTabContent = new TabContent();
        }

        return defaultTabContent;
    }

    /**
     * Gets the resource factory.
     *
     * @return the resource factory
     */
    public com.quarilix.devtools.iwb.NdDevResourceFactory
    getResourceFactory()
    {
        // The builder context at the first call is used; while the cached factory is non-null
        // createResourceFactory is not called again.
        if (resourceFactory == null)
        {
            resourceFactory = createResourceFactory(getBuilderContext());
        }

        return resourceFactory;
    }

    /** Another name for getResourceFactory. */
    public com.quarilix.devtools.iwb.NdDevResourceFactory getFactory()
    {
        return getResourceFactory();
    }

    /** Another name for getPromEntitySupport: converts between text and prom contents. */
    public NdDevPromEntitySupportBase getContentConverter()
    {
        return getPromEntitySupport();
    }

    /** The localized name of an entity type, as getLocalizedString gives it. */
    public String getTypeDisplayName(String entityType)
    {
        return getLocalizedString(entityType);
    }

    /** The builder's resource editor (its tree model, an EditorManager). */
    public EditorManager getResourceEditor()
    {
        return getBuilderContext().getTreeModel();
    }

    /**
     * Create resource factory
     *
     * @param builderContext existing builder context
     */
    protected com.quarilix.devtools.iwb.NdDevResourceFactory createResourceFactory(
            NdAdvisorBuilderContext builderContext)
    {
        // Called by getResourceFactory whenever the cached factory is still null.
        return
                new com.quarilix.devtools.iwb.NdDevResourceFactory(builderContext);
    }

    /**
     * Return a list of aliases for a resource; none by default.
     */
    public String[] getResourceAliases(NdDevResource resource)
    {
        // Callers must accept null, which here means the resource has no aliases.
        return null;
    }

    /**
     * Returns the array of storage containers.
     *
     * @return the storage containers currently loaded
     * @see #getStorageContainerCount()
     */
    public NdDevResource[] getStorageContainers()
    {
        // Returns a new array each time, so callers may keep or iterate it while events change the
        // list; with no containers it is an empty array, never null.
        int count = storageContainers.size();
        NdDevResource[] result = new NdDevResource[count];
        if (count > 0)
        {
            storageContainers.copyInto(result);
        }

        return result;
    }

    /**
     * Returns the number of storage containers.
     *
     * @return the number of storage containers currently loaded
     * @see #getStorageContainers()
     */
    public int getStorageContainerCount()
    {
        return storageContainers.size();
    }

    public void saveResource(NdDevResource resource)
            throws NdRomException
    {
        saveResourceForced(resource, false);
    }

    /**
     * Passes ignoreVersionFile through and marks the resulting SAVED event as not forced.
     */
    public void saveResourceForced(
            NdDevResource resource, boolean ignoreVersionFile)
            throws NdRomException
    {
        saveResourceInternal(resource, ignoreVersionFile, false);
    }

    /**
     * Global structured instances are saved as subinstances through NdPromInstanceUtil; every
     * other resource needs a prom item, else NdRomException is thrown. Before item.save the
     * version steps run unless ignoreVersionFile is set, child ruleset metaphors are rebuilt when
     * a project is open, and a config definition may swap the item. Whatever happens, the finally
     * block may synchronize the item; only a successful save continues to unloading the resource
     * and posting a SAVED event.
     */
    public void saveResourceInternal(
            NdDevResource resource, boolean ignoreVersionFile, boolean isForced)
            throws NdRomException
    {
        // Read before the branches so the finally block can synchronize it; if it stays null,
        // synchronization is skipped.
        NdPromItem item = resource.getPromItem();

        try
        {
            if (resource instanceof NdDevGlobalStructuredInstanceResource)
            {
                NdDevGlobalStructuredInstanceResource element =
                        (NdDevGlobalStructuredInstanceResource)resource;

                NdPromInstanceUtil.saveSubInstance((NdStructuredInstance)element.getInstantiationElement());
            }
            else
            {
                // A project resource may have no prom item of its own; its prom project is saved
                // in its place.
                if (item == null && resource instanceof NdDevProjectResource)
                {
                    NdDevProjectResource project = (NdDevProjectResource)resource;
                    item = project.getPromProject();
                }

                if (item == null)
                {
                    throw new NdRomException(
                            NdStrings.format("CannotSaveResourceOfType",
                                    resource.getName(),
                                    resource.getLocalizedEntityType()));
                }

                // With ignoreVersionFile set, XML content is not written back and this resource's
                // own ruleset is not rebuilt, but the child rebuild below still runs.
                if (!ignoreVersionFile)
                {
                    if (resource instanceof
                            NdDevXmlContentTemplateResource)
                    {
                        NdDevXmlContentTemplateResource xmlResource =
                                (NdDevXmlContentTemplateResource)resource;

                        xmlResource.saveContent();
                    }

                    if (resource instanceof
                            NdDevRulesetMetaphorTemplateResource)
                    {
                        NdDevRulesetMetaphorTemplateResource
                                metaphorTemplateResource =
                                (NdDevRulesetMetaphorTemplateResource)resource;

                        metaphorTemplateResource.buildRulesetResource();
                    }
                }

                // Rebuild the ruleset metaphor resources among the children
                // while a project is open.
                for (NdDevResource res1 : resource.getResources())
                {
                    if (res1 instanceof
                            NdDevRulesetMetaphorTemplateResource)
                    {
                        NdDevRulesetMetaphorTemplateResource
                                metaphorTemplateResource =
                                (NdDevRulesetMetaphorTemplateResource)
                                        res1;

                        if (getBuilderContext().getProjectManager().
                                getProjectResource() != null)
                        {
                            metaphorTemplateResource.
                                    buildRulesetResource();
                        }
                    }
                }

                // The config definition prepares for saving first and the item is read again
                // afterwards, so item.save below writes whatever item the definition now holds.
                if (resource instanceof NdDevXmlEntityConfigDefinitionResource)
                {
                    NdDevXmlEntityConfigDefinitionResource configDefintion = (NdDevXmlEntityConfigDefinitionResource)resource;

                    configDefintion.prepareForSave();
                    item = configDefintion.getPromItem();
                }

                item.save();

                // Runs only when item.save returned normally.
                resource.restoreCopiedEntryAttributes();

                // getProjectChangeHandler is this manager, so a saved project ends up in the
                // install manager's recent projects.
                if (resource instanceof NdDevProjectResource)
                {
                    getProjectChangeHandler().handleProjectSaved((NdDevProjectResource)resource);
                }
            }
        }
        finally
        {
            // Runs even when saving threw. With synchronize-on-save on, an item of a project not
            // disposed that is still marked as being saved is synchronized only if no loaded
            // resource shows its location; a sync error is shown, not thrown, so it never replaces
            // the save exception.
            if (getVersioningManager().isSynchronizeOnSave() && item != null
                    && !item.getProject().isDisposed())
            {
                if (item.isBeingSaved()
                        && !getResourceManager2().hasResourcesAtLocation(item.getLocation()))
                {
                    try
                    {
                        item.synchronize();
                    }
                    catch (NdRomException e)
                    {
                        showException(e);
                    }
                }
            }
        }

        // Unloading removes a storage container from the modified list; handleResourceEvent, on
        // SAVED, removes it again and links subinstances of an instance file.
        unloadResource(resource);

        ResourceEvent resourceEvent =
                new ResourceEvent(this, ResourceEvent.SAVED,
                        resource);

        resourceEvent.setForced(isForced);
        getResourceChannel().postEvent(resourceEvent);

    }

    public void duplicateResource(NdDevResource resource)
            throws NdRomException
    {
        cloneResource(resource, true);
    }

    /**
     * Clones the resource, builds a unique name for the copy in the project's folder resource and
     * adds the copy through the search manager; a null answer from addCopy returns null. With
     * builder args off, a modified source is unlocked when the repository root still has an entry
     * at its location and released otherwise, and the clone is registered as modified on request.
     */
    public NdDevResource cloneResource(NdDevResource resource,
                                       boolean addToTransactions)
            throws NdRomException
    {
        NdDevResource clonedResource = (NdDevResource)resource.clone();

        NdDevProjectFolderResource defaultDir = getProjectResource().
                getProjectFolderResource();

        NdTextContent name = clonedResource.getNameContent();
        NdTextContent newName = getNameManager().generateUniqueName(name, defaultDir);
        // The text of the unique name is used as the copy's project path.
        String projectPath = newName.toString();

        boolean added = getBuilderContext().getSearchManager().addCopy(clonedResource,
                getProjectResource(), projectPath, defaultDir) != null;

        if (added)
        {
            if (!getBuilderArgs().isEnabled())
            {
                if (resource.isModified())
                {
                    NdLocation location = resource.getAbsoluteLocation();
                    NdRomEntry entry = getRepositoryManager().
                            getRepositoryRoot().getDirectory().lookupEntry(location);
                    if (entry != null)
                    {
                        unlockResource(resource);
                    }
                    else
                    {
                        // getResourceTransactions is this manager, so releasing means unloading
                        // the source without force.
                        getResourceTransactions().releaseResource(resource);
                    }
                }

                if (addToTransactions)
                {
                    // Registering adds the clone to the modified storage containers.
                    getResourceTransactions().registerResource(clonedResource);
                }
            }

            return clonedResource;
        }
        else
        {
            return null;
        }
    }

    /**
     * Keeps the modified storage container list in step with resource events. Repository folders
     * are never added, and each add checks contains first, so a resource appears at most once.
     */
    public void handleResourceEvent(ResourceEvent e)
    {
        NdDevResource resource = e.getResource();
        switch (e.getId())
        {
            case ResourceEvent.CREATED:
                // A CREATED container is tracked only while it is writable.
                boolean readOnly = resource.isReadOnly();
                if (resource.isStorageContainer() &&
                        !readOnly &&
                        !(resource instanceof NdDevRepositoryFolderResource))
                {
                    if (!storageContainers.contains(resource))
                    {
                        storageContainers.addElement(resource);
                    }
                }
                break;
            case ResourceEvent.DELETED:
                if (resource.isStorageContainer())
                {
                    storageContainers.removeElement(resource);
                }
                break;
            // A MODIFIED container is tracked only if versioning allows it to be edited; the early
            // returns end the handler just as break would.
            case ResourceEvent.MODIFIED:
                if (resource.isStorageContainer())
                {
                    if (resource instanceof NdDevRepositoryFolderResource)
                    {
                        return;
                    }

                    if (!resource.isEditableThroughVersioningSystem())
                    {
                        return;
                    }

                    if (!storageContainers.contains(resource))
                    {
                        storageContainers.addElement(resource);
                    }
                }
                break;
            // A SAVED container leaves the list, and the global structured instances of an
            // instance file that still lack a prom item are linked to the repository.
            case ResourceEvent.SAVED:
                if (resource.isStorageContainer())
                {
                    storageContainers.removeElement(resource);
                    relinkSubInstances(resource);
                }
                break;
            default:
                break;
        }
    }

    /**
     * EVENT_OPENED re-enables validation. EVENT_CLOSED replaces the container list with a new empty
     * one instead of clearing the old list.
     */
    public void handleManagerEvent(ProjectEvent e)
    {
        switch (e.getId())
        {
            case ProjectEvent.EVENT_OPENED:
                validationEnabled = true;
                break;

            case ProjectEvent.EVENT_CLOSED:
                storageContainers = new Vector();
                break;
            default:
                break;
        }
    }

    /**
     * Walks the whole tree under resource, loading children as needed, and returns the matches in
     * depth-first order, the starting resource first if it matches; validResourceTypes limits the
     * descent as collectResourcesInto describes.
     */
    public static NdDevResource[] findResources(
            NdDevResource resource,
            Class clazz,
            Class[] validResourceTypes)
    {
        return collectResourcesOfType(resource, clazz, validResourceTypes, false);
    }

    /**
     * Same as findResources, except that it only descends into resources whose children are
     * already loaded, so it never causes loading.
     */
    public static NdDevResource[] findLoadedResources(
            NdDevResource resource,
            Class clazz,
            Class[] validResourceTypes)
    {
        return collectResourcesOfType(resource, clazz, validResourceTypes, true);
    }

    /**
     * When clazz is a resource class, the array's runtime component type is clazz, which lets
     * callers cast the result to an array of that class, as getClassResources does. For a class
     * outside the resource hierarchy, such as an interface, a plain NdDevResource[] is built, and
     * casting it to a narrower array type would throw ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static NdDevResource[] collectResourcesOfType(NdDevResource resource,
                                                          Class clazz,
                                                          Class[] validResourceTypes,
                                                          boolean loadedOnly)
    {
        // A Vector with contains checks, so a resource reached twice, for instance through a
        // folder reference, is kept once in first-found order.
        Vector occurrences = new Vector();
        collectResourcesInto(resource, clazz, validResourceTypes, loadedOnly, occurrences);

        final boolean objectNeedsArray = NdDevResource.class.isAssignableFrom(clazz);

        NdDevResource[] collectedResources = null;

        if (objectNeedsArray)
        {
            collectedResources = (NdDevResource[])Array.newInstance(clazz, occurrences.size());
        }
        else
        {
            collectedResources = new NdDevResource[occurrences.size()];
        }

        occurrences.copyInto(collectedResources);

        return collectedResources;
    }

    /**
     * Collects the resources of the given class below a resource. Children that
     * are not of the valid resource types are collected but not descended into.
     */
    @SuppressWarnings("unchecked")
    private static void collectResourcesInto(NdDevResource resource,
                                             Class clazz,
                                             Class[] validResourceTypes,
                                             boolean loadedOnly,
                                             Vector occurrences)
    {
        // The starting resource itself can match and then heads the result.
        if (clazz.isInstance(resource) && !occurrences.contains(resource))
        {
            occurrences.addElement(resource);
        }

        // With loadedOnly false, getResources may load children; with true, an unloaded resource's
        // children are skipped.
        if (!loadedOnly || resource.areResourcesLoaded())
        {
            NdDevResource[] resources = resource.getResources();
            for (int i = 0; i < resources.length; i++)
            {
                NdDevResource child = resources[i];
                // When the referenced folder is already a direct child, the reference resource
                // itself is processed below; when the target is null, the child is skipped and not
                // even collected.
                if (child instanceof NdDevProjectFolderReferenceResource)
                {
                    // follow the reference unless the referenced folder is already a child
                    NdDevResource referenced =
                            ((NdDevProjectFolderReferenceResource)child).getReferencedResource();
                    if (resource.indexOf(referenced) < 0)
                    {
                        child = referenced;
                        if (child == null)
                        {
                            continue;
                        }
                    }
                }

                // A null validResourceTypes descends into every child. The test uses the child's
                // own isInstanceOf, not Class.isInstance, so the resource decides whether it
                // counts as one of the listed types.
                if (validResourceTypes != null && !child.isInstanceOf(validResourceTypes))
                {
                    if (clazz.isInstance(child) && !occurrences.contains(child))
                    {
                        occurrences.addElement(child);
                    }
                }
                else
                {
                    collectResourcesInto(child, clazz, validResourceTypes, loadedOnly, occurrences);
                }
            }
        }
    }

    /**
     * The start must not be a project resource, which advAssert checks; with no type limit every
     * descendant is loaded and searched.
     */
    public static NdDevResource[] findResourcesOfClass(
            NdDevResource resource,
            Class clazz)
    {
        NdBaseObject.advAssert(!(resource instanceof NdDevProjectResource));
        return findResources(resource, clazz, null);
    }

    /**
     * The cast depends on collectResourcesOfType giving the array the requested class as component
     * type.
     */
    public static NdDevClassResource[] getClassResources(
            NdDevTemplateResource resource)
    {
        return (NdDevClassResource[])findResourcesOfClass(resource, NdDevClassResource.class);
    }

    /**
     * Descends only through template resources: templates nested in templates are found, but
     * nothing below a child that fails the template check is searched.
     */
    public static NdDevTemplateResource[] getTemplateResources(
            NdDevTemplateResource resource)
    {
        Class[] validResources = {NdDevTemplateResource.class};
        return (NdDevTemplateResource[])findResources(resource,
                NdDevTemplateResource.class, validResources);
    }

    /**
     * Providers are collected from the tree of templates; a provider child that fails the template
     * check is still collected but its children are not searched.
     */
    public static NdDevProviderResource[] getProviderResources(
            NdDevTemplateResource resource)
    {
        Class[] validResources = {NdDevTemplateResource.class};
        return (NdDevProviderResource[])findResources(resource,
                NdDevProviderResource.class, validResources);
    }

    public static NdDevGlobalStructuredInstanceResource[] getGlobalStructuredInstanceResources(
            NdDevInnovatorInstanceFileResource resource)
    {
        return (NdDevGlobalStructuredInstanceResource[])
                findResourcesOfClass(resource, NdDevGlobalStructuredInstanceResource.class);
    }

    public static NdDevInstantiationElementResource[] getInstantiationElementResources(
            NdDevInnovatorInstanceFileResource resource)
    {
        return (NdDevInstantiationElementResource[])
                findResourcesOfClass(resource, NdDevInstantiationElementResource.class);
    }

    /**
     * Uses the BOM resource's own name lookup restricted to interface resources and returns its
     * answer, null included.
     */
    public static NdDevExternalInterfaceResource findExternalInterfaceResource(
            NdDevExternalBomResource resource, String name)
    {

        return (NdDevExternalInterfaceResource)resource.
                lookupResourceByName(name, NdDevExternalInterfaceResource.class);
    }

    /**
     * Loads and scans every functional resource below the template and returns the first whose
     * signature passes sameSignature, or null if none does.
     */
    public static NdDevFunctionalResource findFunctionalResource(
            NdDevProjectItemsTemplateResource resource,
            NdDevFunctionalResourceSignature functionSignature)
    {
        NdDevResource[] resources =
                findResourcesOfClass(resource, NdDevFunctionalResource.class);
        for (int i = 0; i < resources.length; i++)
        {
            NdDevFunctionalResource functionalResource = (NdDevFunctionalResource)resources[i];
            if (functionalResource.getSignature().
                    sameSignature(functionSignature))
            {
                return functionalResource;
            }
        }
        return null;
    }

    /**
     * A global structured instance looks through its ancestors; any other resource goes through
     * findNearestAscendingResource instead.
     */
    public static NdDevInnovatorInstanceFileResource findInnovatorInstanceFileAncestor(
            NdDevResource resource)
    {
        if (resource instanceof NdDevGlobalStructuredInstanceResource)
        {
            return (NdDevInnovatorInstanceFileResource)resource.
                    findNearestAncestorResource(NdDevInnovatorInstanceFileResource.class);
        }
        return (NdDevInnovatorInstanceFileResource)resource.
                    findNearestAscendingResource(NdDevInnovatorInstanceFileResource.class);
    }

    /**
     * Returns a path that indexes a subinstance resource within its
     * parent instance.
     *
     * @param rootInstance the root instance whose source infos are searched
     * @param resource         the S-subinstance to find the path for
     * @return the resolved path. An NdRomRuntimeException is thrown if the
     *         subinstance is not referenced by the root instance.
     */
    public static String getSubInstancePath(
            NdInstantiation rootInstance,
            NdDevGlobalStructuredInstanceResource resource)
            throws NdRomRuntimeException
    {
        // Collects every source info of the root instance and returns the path of the first whose
        // repository location equals the resource's absolute location. A null or empty collection
        // falls through to the not-referenced error, and a collection failure is rethrown wrapped
        // as runtime.
        try
        {
            NdLocation location = resource.getAbsoluteLocation();
            NdSourceInfo[] sourceInfos = NdSourceInfoCollector.collect(rootInstance);
            if (sourceInfos != null && sourceInfos.length > 0)
            {
                for (int i = 0; i < sourceInfos.length; i++)
                {
                    NdSourceInfo sourceInfo = sourceInfos[i];

                    if (sourceInfo.getRepositoryLocation().equals(location))
                    {
                        return sourceInfo.getPath();
                    }
                }
            }
        }
        catch (NdInstantiationException e)
        {
            // Convert to runtime exception
            throw new NdRomRuntimeException(e);
        }
        throw new NdRomRuntimeException(
                NdStrings.format("SubInstanceNotReferenced",
                        resource.getDisplayPath()));
    }

    /**
     * Links the PromItem (if any) that is referenced by the wrapped instance of the specified resource into the
     * resource. If there is no PromItem it is not linked.
     */
    private static void linkPromItem(NdDevGlobalStructuredInstanceResource resource)
    {
        // Only an instance with a source and a source info, in a resource that belongs to a
        // project, is linked; the item is looked up in that project's prom project by the source's
        // repository location. ROM or template errors leave the item unset, while a lookup that
        // returns null sets it to null.
        NdStructuredInstance instance = (NdStructuredInstance)resource.getWrappedObject();

        try
        {
            if (instance.getSource() != null)
            {
                NdInstantiationSourceInfo sourceInfo =
                        (NdInstantiationSourceInfo)instance.getSourceInfo();

                if (sourceInfo != null)
                {
                    NdDevProjectResource projectResource = resource.getProject();
                    if (projectResource != null)
                    {
                        resource.setPromItem((NdPromItem)projectResource.getPromProject().
                                lookupEntryByAbsoluteLocation(
                                        sourceInfo.getRepositoryLocation()));
                    }
                }
            }
        }
        catch (NdRomException e)
        {
            // item lookup was not successful
        }
        catch (NdTemplateException e)
        {
        }
    }

    /**
     * Relinks any subinstances that do not have an NdPromItem to the repository,
     * and saves them when builder args are enabled.
     */

    private void relinkSubInstances(NdDevResource storedResource)
    {
        // Each global structured instance below the instance file that still has no prom item is
        // linked; with builder args enabled it is saved at once, and a save failure is rethrown
        // unchecked, which stops the loop.
        if (storedResource instanceof NdDevInnovatorInstanceFileResource)
        {
            NdDevInnovatorInstanceFileResource innovatorInstance =
                    (NdDevInnovatorInstanceFileResource)storedResource;

            for (NdDevGlobalStructuredInstanceResource resource :
                    getGlobalStructuredInstanceResources(innovatorInstance))
            {
                if (resource.getPromItem() == null)
                {
                    linkPromItem(resource);

                    if (getBuilderContext().getBuilderArgs().isEnabled())
                    {
                        try
                        {
                            saveResource(resource);

                        }
                        catch (NdRomException e)
                        {
                            throw new NdWrappedRuntimeException(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs an active project, checked by advAssert. A resource of the active project is returned
     * unchanged; otherwise its storage container location is resolved in the active prom project,
     * giving the project itself when the locations are equal. Null comes back when the storage
     * location, the ROM project, the project location or the entry is missing, and repository
     * errors become NdRomRuntimeException.
     */
    public NdDevResource findProjectResource(NdDevResource resource)
    {
        NdDevProjectResource activeProject = getBuilderContext().getProjectManager().
                getProjectResource();
        NdBaseObject.advAssert(activeProject != null);

        if (activeProject == resource.getProject())
        {
            return resource;
        }

        // find the project
        NdLocation storageLocation = resource.getStorageContainerAbsoluteLocation();

        if (storageLocation == null)
        {
            return null;
        }

        NdPromProject activePromProject = activeProject.getPromProject();

        if (activePromProject.getRomProject() == null)
        {
            return null;
        }

        NdLocation activeProjectLocation = activePromProject.getLocation();

        if (activeProjectLocation == null)
        {
            return null;
        }

        NdDevResource projectResource = null;

        try
        {
            if (activeProjectLocation.equals(storageLocation))
            {
                // active project == storage resource
                projectResource = activeProject;
            }
            else
            {
                // active project != storage resource
                NdPromEntry entry =
                        activePromProject.lookupEntryByAbsoluteLocation(storageLocation);
                if (entry != null)
                {
                    projectResource = getResourceManager2().getResourceFor(entry);
                }
            }
        }
        catch (NdRomException e)
        {
            throw new NdRomRuntimeException(e);
        }
        return projectResource;
    }

    /**
     * A location equal to the project's own returns the project. A location with an internal part
     * has its entry path looked up first, absolute or relative to the project, and the internal
     * part then selects a sub-resource of the entry's resource. Repository errors give null.
     */
    public static NdDevResource findResourceAtLocation(
            NdDevProjectResource projectResource, NdLocation location)
    {
        if (projectResource.getAbsoluteLocation().equals(location))
        {
            return projectResource;
        }

        NdLocation absoluteLocation = location;
        NdLocation internalLocation = absoluteLocation.getInternalLocation();

        if (internalLocation != null)
        {
            // Built again from components and absoluteness only, so the internal part is not
            // passed to the entry lookup.
            absoluteLocation = NdLocationFactory.createLocation(
                    absoluteLocation.getComponents(),
                    absoluteLocation.isAbsolute());
        }

        NdPromProject promProject = projectResource.getPromProject();
        NdDevResource resource = null;
        NdPromEntry entry;

        try
        {
            if (absoluteLocation.isAbsolute())
            {
                entry = promProject.lookupEntryByAbsoluteLocation(absoluteLocation);
            }
            else
            {
                entry = promProject.lookupEntry(absoluteLocation);
            }

            if (entry != null)
            {
                NdDevResourceManager manager =
                        projectResource.getResourceManager();

                if (entry instanceof NdPromItem)
                {
                    NdPromItem item = (NdPromItem)entry;
                    if (NdPromProjectUtil.getContentType(item) == 3)
                    {
                        // For an item of content type 3 with a workspace entry that is not deleted
                        // and that is an external subinstance, the resource of its structured
                        // instance is tried first.
                        if (item.getWorkspaceEntry() != null &&
                                !item.getWorkspaceEntry().isDeleted() &&
                                NdPromInstanceUtil.
                                        isEntryExternalSubInstance(entry))
                        {
                            NdInstantiationElement element =
                                    NdPromInstanceUtil.getStructuredInstanceForExternalPromInstance(item);
                            if (element != null)
                            {
                                resource = manager.getResourceForProject(projectResource, element);
                            }
                        }
                    }
                }

                // Also reached when the external subinstance path found no resource; the project
                // manager supplies the object stored for the entry.
                if (resource == null)
                {
                    resource = manager.getResourceForProject(projectResource,
                            manager.getProjectManager2().getEntryObject(entry));
                }
            }

            if (resource != null && internalLocation != null)
            {
                resource = resource.lookupSubResourceAtInternalLocation(internalLocation);
            }

        }
        catch (NdRomException e)
        {
            resource = null;
        }

        return resource;
    }

    /**
     * Tries to find a resource matching the specified wrapped object
     * underneath the specified root.
     *
     * @param rootResource  the root resource to use
     * @param wrappedObject the object to use for matching
     * @return the matching resource, null if none can be found
     */
    private NdDevResource findResourceForWrappedObject(
            NdDevResource rootResource, Object wrappedObject)
    {
        NdDevResource match = null;

        // For an instance file searched for anything but an instantiation element, an up-to-date
        // file is unloaded first and the search continues in its linked resource.
        if (rootResource instanceof
                NdDevInnovatorInstanceFileResource &&
                !(wrappedObject instanceof NdInstantiationElement))
        {
            NdDevInnovatorInstanceFileResource innovatorInstanceFileResource =
                    (NdDevInnovatorInstanceFileResource)rootResource;

            if (innovatorInstanceFileResource.isUpToDate())
            {
                getProjectManager2().unloadFileResource(innovatorInstanceFileResource);
            }

            NdDevResource linkedResource =
                    innovatorInstanceFileResource.getLinkedResource();

            if (linkedResource != null)
            {
                match = findResourceForWrappedObject(linkedResource, wrappedObject);
            }
        }

        // Direct children are compared by identity before any recursion, so a direct child wins
        // over a deeper match; the recursion then goes child by child, depth first.
        if (match == null)
        {
            NdDevResource[] resources = rootResource.getResources();

            for (int i = 0; i < resources.length; i++)
            {
                NdDevResource resource = resources[i];
                if (resource.getWrappedObject() == wrappedObject)
                {
                    match = resource;
                    break;
                }
            }

            if (match == null)
            {
                for (int i = 0; i < resources.length; i++)
                {
                    NdDevResource resource = resources[i];
                    match = findResourceForWrappedObject(resource, wrappedObject);

                    if (match != null)
                    {
                        break;
                    }
                }
            }
        }

        return match;
    }

    /**
     * Private method for finding a project item resource for a given wrapped object.
     * <p>
     * A resource created for the entry is loaded into its directory resource.
     *
     * @param wrappedObject a wrapped object
     * @return the corresponding resource or null if there is none
     */
    private NdDevResource findResourceForEntry(
            Object wrappedObject,
            NdDevProjectResource projectResource,
            NdDevResourceFilter filter)
            throws NdRomException
    {
        NdPromEntry promEntry = null;
        NdDevResourceLookupTable resourceLookupTable =
                projectResource.getResourceLookupTable();

        NdDevResource resource = null;

        // Each branch maps the wrapped object to the prom entry that stores it; that entry's
        // resource is then found or created in its folder resource, and finally narrowed to the
        // sub-resource wrapping the object itself.
        if (wrappedObject instanceof NdTemplate &&
                ((NdTemplate)wrappedObject).getContainingTemplate() != null)
        {
            // The referenced template is contained within another template.
            promEntry =
                    ((NdPromTemplate)((NdTemplate)wrappedObject).
                            getContainingTemplate()).getItem();
        }
        else if (wrappedObject instanceof NdPromItemContent)
        {
            // The referenced object is direct item content
            promEntry = ((NdPromItemContent)wrappedObject).getItem();
        }
        else if (wrappedObject instanceof NdPromProject)
        {
            // The referenced object is innovator project of project resource.
            promEntry = (NdPromItem)wrappedObject;
            // The project resource is returned at once only when the object is this project's own
            // prom project, judged by equal storage names and identity; any other project is
            // handled below like an item.
            if (promEntry.getStorageName().equals(promEntry.getProject().getStorageName()) &&
                    promEntry.getProject() == projectResource.getPromProject())
            {
                return projectResource;
            }
        }
        else if (wrappedObject instanceof NdPromItem)
        {
            // The referenced object is innovator item.
            promEntry = (NdPromItem)wrappedObject;
        }
        else if (wrappedObject instanceof ContentBearingObject)
        {
            // A content-bearing object resolves the item of its content container through
            // ContentItemResolver.
            promEntry =
                    ContentItemResolver.resolve(
                            ((ContentBearingObject)wrappedObject).getContentContainer());
        }
        else if (wrappedObject instanceof NdInstantiationElement)
        {
            promEntry = ((NdPromInstance)((NdInstantiationElement)wrappedObject).getInstantiation()).getItem();
        }
        else if (wrappedObject instanceof NdContentElement)
        {
            // The referenced object is content element resolve prom item
            promEntry =
                    ContentItemResolver.resolve((NdContentElement)wrappedObject);
        }
        else if (wrappedObject instanceof NdTemplateElement)
        {
            // Use the item of the containing template, or of its own
            // containing template if there is one.
            NdPromTemplate containingTemplate =
                    (NdPromTemplate)((NdTemplateElement)wrappedObject).
                            getContainingTemplate();

            // Climbs at most one extra level of containing templates before taking the template's
            // item.
            if (containingTemplate.getContainingTemplate() != null)
            {
                containingTemplate =
                        (NdPromTemplate)containingTemplate.getContainingTemplate();
            }
            promEntry = containingTemplate.getItem();
        }
        // the references to BomResourceKey objects are looked up in the
        // NdDevResourceLookupTable after loading the external bom resources
        else if (wrappedObject instanceof BomResourceKey)
        {
            // Loading each external BOM resource puts its resources into the lookup table, after
            // which the key can be found there; holding the table's lock keeps other code that
            // locks it from running between load and find.
            synchronized (resourceLookupTable)
            {
                NdDevExternalBomResource[] externalResources =
                        projectResource.getExternalBomResources();

                for (int i = 0; i < externalResources.length; i++)
                {
                    NdDevExternalBomResource externalResource = externalResources[i];

                    // force the loading of the resources
                    externalResource.getResources();
                }

                resource =
                        resourceLookupTable.find(wrappedObject);
            }

        }
        else if (wrappedObject instanceof NdPromDirectory)
        {
            promEntry = (NdPromDirectory)wrappedObject;
        }

        // A resource is found or created here only when the entry's parent directory already has a
        // resource in the lookup table; otherwise control falls through to the project-wide lookup
        // below.
        if (promEntry != null)
        {
            NdRomDirectory dir = promEntry.getParentDirectory();
            NdDevProjectFolderResource dirResource = null;

            if (dir != null)
            {
                dirResource =
                        (NdDevProjectFolderResource)resourceLookupTable.find(dir);
            }

            // Compute possible child resources
            if (dirResource != null)
            {
                synchronized (resourceLookupTable)
                {
                    NdDevResource[] currentResources = dirResource.getLoadedResources();

                    for (int i = 0; i < currentResources.length; i++)
                    {
                        // A loaded child matches when its prom item or its wrapped object is the
                        // entry, both by identity.
                        if (currentResources[i].getPromItem() == promEntry
                                || currentResources[i].getWrappedObject() == promEntry)
                        {
                            resource = currentResources[i];
                            break;
                        }
                    }
                    if (resource == null)
                    {
                        if (promEntry instanceof NdPromItem)
                        {
                            resource =
                                    getResourceManager2().
                                            getResourceFactory().
                                            createItemResource((NdPromItem)
                                                    promEntry);

                            // The new instance file wraps the requested prom instance itself, so
                            // the identity test against wrappedObject below passes and no
                            // narrowing search runs.
                            if (resource instanceof
                                    NdDevInnovatorInstanceFileResource
                                    && wrappedObject instanceof NdPromInstance)
                            {
                                resource.setWrappedObject(wrappedObject);
                            }
                        }
                        else if (promEntry instanceof NdPromDirectory)
                        {
                            resource =
                                    getResourceManager2().
                                            getResourceFactory().
                                            createDirectoryResource((NdPromDirectory)
                                                    promEntry);
                        }

                        if (resource != null)
                        {
                            // Loading the new resource into its folder puts it in the tree; a
                            // resource whose project is not the active one is then made read-only.
                            dirResource.loadResource(resource);

                            NdDevProjectResource activeProjectResource =
                                    getResourceManager2().
                                            getBuilderContext().
                                            getProjectManager().getProjectResource();
                            NdDevProjectResource projectResourceOfResource =
                                    resource.getProject();

                            if (projectResourceOfResource != null &&
                                    !projectResourceOfResource.equals(activeProjectResource))
                            {
                                resource.setReadOnly(true);
                            }

                        }
                    }
                }
            }
        }

        // With no resource yet, the project searches its own tree under the filter. A resource
        // that wraps some other object is narrowed to the descendant wrapping this one, except for
        // a deleted item resource, which is returned as it is.
        if (resource == null)
        {
            synchronized (resourceLookupTable)
            {
                resource =
                        projectResource.lookupResourceForWrappedObject(wrappedObject, filter);
            }
        }
        else if (resource.getWrappedObject() != wrappedObject &&
                !(resource instanceof NdDevDeletedProjectItemResource))
        {
            synchronized (resourceLookupTable)
            {
                resource = findResourceForWrappedObject(resource, wrappedObject);
            }
        }

        return resource;
    }

    /**
     * Looks up in the project returned by getProjectResource, without precise matching.
     */
    public NdDevResource getResourceFor(Object promObject)
    {
        return getResourceForProject(getProjectResource(), promObject);
    }

    public NdDevResource getResourceForProject(NdDevProjectResource projectResource,
                                               Object promObject)
    {
        return lookupResource(projectResource, promObject, false);
    }

    /** The resource of an object of the given project; see getResourceForProject. */
    public NdDevResource findResource(NdDevProjectResource projectResource, Object promObject)
    {
        return getResourceForProject(projectResource, promObject);
    }

    /** The resource of a content or instantiation element; see findResourceForObject. */
    public NdDevResource findResource(Object promObject)
    {
        return findResourceForObject(promObject);
    }

    /** The resource at the location in the open project; see findResourceAtLocation. */
    public NdDevResource findResource(NdLocation location)
    {
        return findResourceAtLocation(getProjectResource(), location);
    }

    /**
     * Order of attempts: the lookup table; for instantiation elements the resource the license
     * manager knows for the instantiation; then promObject is replaced by a nearer stored object
     * and the table is tried again; last findResourceForEntry under the project's prom lock. With
     * preciseMatch true, content inside an instance file yields only the exact sub-resource.
     */
    public NdDevResource lookupResource(
            NdDevProjectResource projectResource, Object promObject, boolean preciseMatch)
    {
        NdDevResourceLookupTable resourceLookupTable =
                projectResource.getResourceLookupTable();

        NdDevResource resource = resourceLookupTable.find(promObject);

        // exceptions collected while building item values; they are
        // reported on resources of other projects.
        Vector linkExceptions = new Vector();

        if (resource == null)
        {
            if (promObject instanceof NdInstantiationElement)
            {
                NdInstantiationElement element = (NdInstantiationElement)
                        promObject;

                // A prom instance found this way is returned as it is; any other element is
                // searched for by identity among that resource's descendants, and null may come
                // back.
                resource = getBuilderContext().getLicenseManager().
                        findResourceForInstantiation(element.getInstantiation());

                if (resource != null)
                {
                    if (!(promObject instanceof NdPromInstance))
                    {
                        resource = findResourceByElement(resource, element);
                    }
                    return resource;
                }
            }

            // At most one of these conversions applies per call, each replacing promObject before
            // the table is searched again.
            if (promObject instanceof NdInstantiation &&
                    ((NdInstantiation)promObject).getContainingObject() != null)
            {
                promObject = ((NdInstantiation)promObject).getContainingObject();
            }
            else if (promObject instanceof NdPromInstance &&
                    ((NdPromInstance)promObject).getItem() instanceof NdPromProject)
            {
                promObject = ((NdPromInstance)promObject).getItem();
            }
            else if (promObject instanceof NdPromProperty &&
                    ((NdPromProperty)promObject).isSrlProperty())
            {
                promObject = ((NdPromProperty)promObject).getAssociatedContent();
            }
            else if (promObject instanceof ContentBearingObject)
            {
                NdDevInnovatorInstanceFileResource innovatorInstanceFileResource = null;
                NdDevResource instanceResource = null;

                // Content inside an instance file is found through the file's resource; if the
                // content instance maps to anything but an instance file resource, null is
                // returned at once.
                NdPromInstance promInstance = ((ContentBearingObject)promObject).getContentInstance();

                if (promInstance != null)
                {

                    instanceResource =
                            this.getResourceForProject(projectResource, promInstance);

                    if (!(instanceResource instanceof
                            NdDevInnovatorInstanceFileResource))
                    {
                        return null;
                    }

                    NdLocation promEntityLocation = null;
                    innovatorInstanceFileResource =
                            (NdDevInnovatorInstanceFileResource)instanceResource;

                    // The node's location is recorded before the up-to-date file is unloaded and
                    // resolved again against the linked resource's wrapped object afterwards, so
                    // the lookup uses a node of that tree rather than the old object.
                    if (innovatorInstanceFileResource.isUpToDate())
                    {
                        if (promObject instanceof NdPromEntityNode)
                        {
                            promEntityLocation =
                                    EntityNodeLocations.locationOf((NdPromEntityNode)promObject);
                        }

                        getProjectManager2().unloadFileResource(innovatorInstanceFileResource);
                    }

                    instanceResource = innovatorInstanceFileResource.getLinkedResource();
                    if (instanceResource != null)
                    {
                        NdDevResource subResource;

                        if (promEntityLocation != null)
                        {
                            promObject =
                                    EntityNodeLocations.resolveSubNode((NdPromEntityNode)
                                                    instanceResource.getWrappedObject(),
                                            promEntityLocation);
                        }

                        subResource =
                                instanceResource.lookupResourceForWrappedObject(promObject);

                        if (subResource != null)
                        {
                            resource = subResource;
                        }
                        else
                        {
                            // With preciseMatch false the linked resource itself is accepted when
                            // no sub-resource wraps the object; getResourceForProject always
                            // passes false.
                            if (!preciseMatch)
                            {
                                resource = instanceResource;
                            }
                        }
                    }
                }
            }
            else if (promObject instanceof NdPromItem)
            {
                // Building the item value may record exceptions, which are reported further down
                // only if the resource found belongs to another project.
                promObject = getResourceFactory().buildItemValue((NdPromItem)promObject,
                        linkExceptions);
            }

            else if (promObject instanceof NdInstantiationElement &&
                    (getBuilderContext().getVersioning().isVersioningActive()))
            {
                // With versioning active, an instantiation element that none of the branches above
                // rewrote is looked up through the versioning manager.
                resource =
                        getVersioningManager().findElementResource((NdInstantiationElement)promObject);
            }

            // Any conversion above that produced null ends the lookup with null.
            if (promObject == null)
            {
                return null;
            }
            else if (promObject instanceof NdFilteredContentProxy)
            {
                // A filtered content proxy is replaced by its target, so the table and entry
                // lookups see the object it stands for.
                promObject = ((NdFilteredContentProxy)promObject).
                        getProxyTarget();
            }

            if (resource == null)
            {
                resource =
                        resourceLookupTable.find(promObject);
            }

            if (resource == null)
            {
                try
                {
                    NdDevResourceFilter filter;

                    filter = NdDevResourceFilter.ALLOW_ALL;

                    // External properties are searched with a property filter built with mode 2.
                    // Everything else uses ALLOW_ALL.
                    if (promObject instanceof NdExternalProperty)
                    {
                        filter = new NdDevPropertyFilter(getBuilderContext(),
                                2);
                    }

                    NdPromProject promProject = (NdPromProject)projectResource.getWrappedObject();

                    // The entry search runs under the project's prom lock, and finally releases it
                    // even when the search throws; an NdRomException leaves resource null.
                    promProject.acquireLock();

                    try
                    {
                        resource = findResourceForEntry(promObject, projectResource,
                                filter);
                    }
                    finally
                    {
                        promProject.releaseLock();
                    }
                }
                catch (NdRomException e)
                {
                    // leave resource == null;
                }
            }
        }

        // report the collected exceptions on a resource of another project.
        if (linkExceptions != null && resource != null &&
                projectResource != resource.getProject())
        {
            for (int i = 0; i < linkExceptions.size(); i++)
            {
                Exception ex = (Exception)linkExceptions.elementAt(i);
                getInnovatorExceptionManager().reportExceptionFor(ex, resource);
            }
        }

        return resource;
    }

    /**
     * Depth-first identity search down through getResources, which may load children; the first
     * resource wrapping the element wins, and null means none does.
     */
    private NdDevResource findResourceByElement(NdDevResource resource,
                                                NdInstantiationElement element)
    {
        NdDevResource resultRes = null;
        if (element == resource.getWrappedObject())
        {
            return resource;
        }
        else
        {
            NdDevResource[] resources = resource.getResources();
            if (resources.length == 0)
            {
                return null;
            }
            for (int i = 0; i < resources.length; i++)
            {
                resultRes = findResourceByElement(resources[i], element);
                if (resultRes != null)
                {
                    break;
                }
            }
        }
        return resultRes;
    }

    /**
     * A null root collects nothing.
     */
    public void collectResourcesAtLocation(
            NdDevResource resource,
            NdLocation location,
            Vector matches)
    {
        if (resource != null)
        {
            collectResourcesAtLocationRecursive(resource, location, matches);
        }
    }

    /**
     * Absolute locations are compared with equals and every match is appended, a resource as well
     * as its descendants, so one location can yield several resources; only loaded children are
     * visited.
     */
    private void collectResourcesAtLocationRecursive(
            NdDevResource resource,
            NdLocation location,
            Vector matches)
    {
        NdLocation resLocation = resource.getAbsoluteLocation();

        if (resLocation != null && resLocation.equals(location))
        {
            matches.addElement(resource);
        }

        NdDevResource[] resources = resource.getLoadedResources();
        for (int i = 0; i < resources.length; i++)
        {
            collectResourcesAtLocationRecursive(resources[i],
                    location, matches);
        }
    }

    /**
     * For each folder resource in matches, decides whether the child at location needs a new
     * resource. Project folders skip project entries, items of schema type 51 and folders of
     * projects nested in a repository item; a storage container still being saved is synchronized
     * instead; an entry already shown or a non-empty unloaded folder is skipped; otherwise
     * updateFolderResource adds or replaces the child.
     */
    public void refreshFolderResources(
            Object source,
            NdLocation location,
            Vector matches)
    {
        NdDevRepositoryRootResource rootResource = getRepositoryManager().getRepositoryRoot();
        // Without a repository root nothing is refreshed.
        if (rootResource == null)
        {
            return;
        }
        NdRomDirectory root =
                (NdRomDirectory)rootResource.getRomEntry();

        NdRomSchemaSupport schemaSupport =
                getBuilderContext().getRepositories().
                        getRepositorySchema();
        // Reload the folder that contain the location
        NdDevRepositoryFolderResource resource;
        NdRomEntry entry = null;

        boolean synchronizationSupported = getRepositoryManager().
                getWorkspaceOperations().
                getPromWorkspaceOperationManager().isSynchronizationSupported();

        for (int i = 0; i < matches.size(); i++)
        {
            // Every element of matches must be a repository folder resource, or this cast throws.
            resource = (NdDevRepositoryFolderResource)matches.elementAt(i);

            if (resource.isDisposed())
            {
                continue;
            }

            // Project folders skip items of type 51 and folders of
            // projects whose parent is a repository item.
            if (resource instanceof NdDevProjectFolderResource)
            {
                try
                {
                    // This entry comes from the repository root and only serves the skip test;
                    // lookupRomEntry overwrites it below.
                    entry = root.lookupEntry(location);
                    // a project item (type 51, or typed by its item type attribute) is no entry of a project folder
                    if (entry instanceof NdRomProject || entry instanceof NdRomItem &&
                            schemaSupport.
                                    getType((NdRomItem)entry) == 51)
                    {
                        continue;
                    }
                }
                catch (NdRomException e)
                {
                    showException(e);
                }

                if (resource.getProject().getParentResource()
                        instanceof NdDevRepositoryItemResource)
                {
                    continue;
                }

            }

            NdDevResource childResource =
                    findChildResourceAtLocation(resource, location);
            // When the workspace supports synchronization, a loaded storage container whose item
            // is still being saved is synchronized and the folder gets no other update.
            if (synchronizationSupported && childResource != null)
            {
                if (childResource.isStorageContainer())
                {
                    NdPromItem item = childResource.getPromItem();
                    if (item != null && item.isBeingSaved())
                    {
                        try
                        {
                            item.synchronize();
                        }
                        catch (NdRomException e)
                        {
                            getInnovatorExceptionManager().reportException(e);
                        }

                        continue;
                    }
                }
            }

            entry = lookupRomEntry(location, resource, childResource);

            if (childResource != null
                    && childResource.getRomEntry() == entry)
            {

                continue;
            }

            // Revert the item if its directory still holds the entry.
            revertStaleItem(location, resource, entry);

            // Skip folders whose children are not loaded, unless they are empty.
            boolean hasEntries = false;
            // A directory listing failure is shown and counted as no entries, which lets the
            // update below go ahead.
            try
            {
                hasEntries = ((NdRomDirectory)resource.getDirectory()).
                                     getEntries().length > 0;
            }
            catch (NdRomException e)
            {
                showException(e);
            }
            if (!resource.areResourcesLoaded() && hasEntries)
            {
                continue;
            }

            updateFolderResource(source, entry, resource, childResource);
        }
    }

    /**
     * Only direct children already loaded are checked, by absolute location equals; an unloaded
     * folder returns null without loading anything.
     */
    public NdDevResource findChildResourceAtLocation(
            NdDevRepositoryFolderResource folderResource,
            NdLocation location)
    {
        NdDevResource childResource = null;

        if (folderResource.areResourcesLoaded())
        {
            NdDevResource[] resources = folderResource.getResources();

            for (int i = 0; i < resources.length; i++)
            {
                NdDevResource resource = resources[i];
                NdLocation resourceLocation = resource.getAbsoluteLocation();
                if (location.equals(resourceLocation))
                {
                    childResource = resource;
                    break;
                }
            }
        }

        return childResource;
    }

    /**
     * A location with no components means the repository root itself; any other location is
     * searched in the root's loaded tree.
     */
    public void collectRootResourcesAtLocation(NdLocation location,
                                               Vector matches)
    {
        NdDevRepositoryRootResource rootResource =
                getBuilderContext().getRepositories().getRepositoryRoot();
        if (location.getComponentLength() == 0)
        {
            matches.addElement(rootResource);
        }
        else
        {
            collectResourcesAtLocation(rootResource,
                    location, matches);
        }
    }

    /** The resources at a location, in the project and in the repository. */
    public void collectResourcesAt(NdLocation location, Vector matches)
    {
        collectResourcesForLocation(location, matches);
    }

    /**
     * Searches the active project's tree and then the repository root's, appending to matches, so
     * one location can be found in both; a null project or root adds nothing.
     */
    public void collectResourcesForLocation(NdLocation location,
                                            Vector matches)
    {
        NdDevProjectResource projectResource = getProjectManager2().
                getProjectResource();
        getResourceManager2().collectResourcesAtLocation(projectResource,
                location,
                matches);
        NdDevRepositoryRootResource rootResource = getBuilderContext().getRepositories().
                getRepositoryRoot();
        getResourceManager2().collectResourcesAtLocation(rootResource,
                location,
                matches);
    }

    /**
     * True when any loaded resource in the project or repository tree has this location;
     * saveResourceInternal then leaves such an item unsynchronized.
     */
    public boolean hasResourcesAtLocation(NdLocation location)
    {
        Vector matches = new Vector();
        collectResourcesForLocation(location, matches);
        return matches.size() > 0;
    }

    /**
     * Without a child resource the entry is looked up by location, through the owning prom project
     * for a prom directory and through the directory itself otherwise; a failure is shown and
     * gives null.
     */
    private NdRomEntry lookupRomEntry(NdLocation location,
                                      NdDevRepositoryFolderResource folderResource,
                                      NdDevResource childResource)
    {
        NdRomEntry entry = null;
        NdRomDirectory container = folderResource.getDirectory();
        if (childResource == null)
        {
            try
            {
                if (container instanceof NdPromDirectory)
                {
                    entry = ((NdPromDirectory)container).getProject().
                            lookupEntryByAbsoluteLocation(location);
                }
                else
                {
                    entry = container.lookupEntry(location);
                }
            }

            catch (NdRomException e)
            {
                showException(e);
            }
        }
        else
        {
            // Just use the RomEntry from the child resource
            entry = childResource.getRomEntry();
        }
        return entry;
    }

    /**
     * Reverts romEntry only when it is a prom item in a prom directory and the entry found at
     * location in that directory's project equals one of the directory's current entries; anything
     * else, including a lookup failure, leaves the item as it is.
     */
    private void revertStaleItem(NdLocation location, NdDevRepositoryFolderResource folderResource, NdRomEntry romEntry)
    {
        NdRomDirectory container = folderResource.getDirectory();
        if (!(romEntry instanceof NdPromItem)
                || !(container instanceof NdPromDirectory))
        {
            return;
        }

        try
        {
            NdPromEntry entry =
                    ((NdPromDirectory)container).getProject().
                            lookupEntryByAbsoluteLocation(location);

            NdRomEntry[] array = container.getEntries();
            boolean bUltimateVersion = false;
            for (int i = 0; i < array.length; i++)
            {
                if (array[i].equals(entry))
                {
                    bUltimateVersion = true;
                    break;
                }
            }
            if (bUltimateVersion)
            {
                ((NdPromItem)romEntry).revert();
            }
        }
        catch (NdRomException e)
        {
            showException(e);
        }
    }

    /**
     * Updates a folder resource.
     */
    private void updateFolderResource(Object source,
                                      NdRomEntry romEntry,
                                      NdDevRepositoryFolderResource folderResource,
                                      NdDevResource currentChildResource)
    {
        // With no current child, a resource is created for the entry and added. A child that is
        // not a folder is replaced: the old one is announced as removed and disposed, then the new
        // one is announced. When this manager itself caused the change, the new resource is
        // read-only.
        if (currentChildResource == null)
        {
            // Resource not loaded, add it.
            NdDevResource newChildResource = createResourceForEntry(romEntry);
            folderResource.addResource(newChildResource);
            if (source == this)
            {
                newChildResource.setReadOnly(true);
            }
            getResourceChangeHandler2().notifyResourceAdded(source, newChildResource, false);

            // Unloading right after adding clears the new resource's modified flag and drops it
            // from the builder's modified containers.
            getBuilderContext().getResources().unloadResourceTree(newChildResource,
                    false);
        }
        else if (!(currentChildResource instanceof
                NdDevRepositoryFolderResource))
        {
            // Replace an outdated resource, but not a container item resource.
            NdDevResource newChildResource = createResourceForEntry(romEntry);
            folderResource.replaceResource(currentChildResource, newChildResource);
            if (source == this)
            {
                newChildResource.setReadOnly(true);
            }
            getResourceChangeHandler2().notifyResourceRemoved(source, currentChildResource, false);

            // Disposed only after its removal is announced, so listeners receive the old resource
            // before it is torn down.
            currentChildResource.dispose();

            getResourceChangeHandler2().notifyResourceAdded(source, newChildResource, false);

            getBuilderContext().getResources().unloadResourceTree(newChildResource,
                    false);
        }
    }

    /**
     * Creates a resource for an entry.
     *
     * @param entry the entry to create a resource for
     * @return new resource or null
     */
    private NdDevResource createResourceForEntry(NdRomEntry entry)
    {
        // A project entry opens its ROM project through the project manager; items, directories
        // and other entries each go to their own factory method. The project test comes before the
        // item test because a prom project is also handled as a prom item elsewhere here. Errors
        // are shown and give null.
        com.quarilix.devtools.iwb.NdDevResourceFactory resourceFactory =
                getBuilderContext().getResources().getResourceFactory();
        NdDevResource resource = null;
        try
        {
            if (entry instanceof NdPromProject)
            {
                NdRomProject romProject = ((NdPromProject)entry).getRomProject();
                resource = getResourceManager2().getProjectManager2().openProject(romProject);
            }
            else if (entry instanceof NdPromItem)
            {
                resource = resourceFactory.createItemResource((NdPromItem)entry);
            }
            else if (entry instanceof NdPromDirectory)
            {
                resource =
                        resourceFactory.createDirectoryResource((NdPromDirectory)
                                entry);
            }
            else
            {
                resource = resourceFactory.createEntryResource(entry);
            }
        }
        catch (NdRomException e)
        {
            getErrorManager().showException(e);
        }
        return resource;
    }

    /**
     * Tries to find a resource matching the specified object.
     * The legal candidates are: content elements, instantiation elements,
     * exceptions and abstract parameters.
     *
     * @param promObject an object
     * @return a resource
     */
    public NdDevResource findResourceForObject(Object promObject)
    {
        // An exception maps to the node of a section-instantiation exception, unwrapping nested
        // template exceptions first; any other object gives null.
        NdDevResource resource = null;

        if (promObject instanceof NdContentElement)
        {
            resource = findResourceForContentElement((NdContentElement)promObject);
        }
        else if (promObject instanceof NdInstantiationElement)
        {
            resource = findResourceForInstantiationElement((NdInstantiationElement)promObject);
        }
        else if (promObject instanceof Exception)
        {
            resource = findResourceForInstantiationElement(findInstantiationElementForException((Exception)promObject));
        }
        else if (promObject instanceof NdAbstractParameter)
        {
            resource = getResourceFor(promObject);
        }

        return resource;
    }

    /** The builder's project manager, under the name the resource manager's callers use. */
    public ProjectManager getProjectManager()
    {
        return getProjectManager2();
    }

    /**
     * Find a resource in the resource hierarchy that corresponds
     * to a given template element.
     *
     * @param element an element in a template
     * @return the template or null if none was found
     */
    public NdDevResource findResourceForContentElement(NdContentElement element)
    {
        if (element == null)
        {
            return null;
        }

        // For a section, use the first template up the containing
        // templates that has a resource.
        if (element instanceof NdContentSection)
        {
            NdStructuredTemplate template = ((NdContentSection)element).getTemplate();

            NdDevResource resultResource = null;

            while (template != null && (resultResource = getResourceManager2().
                    getResourceFor(template)) == null)
            {
                template = template.getContainingTemplate();
            }

            return resultResource;
        }
        // search by name.
        else if (element instanceof NdNamedContent)
        {
            NdDevResource parent = findResourceForContentElement(element.getParent());

            // If we found an ancestor resource to search by name,
            // we will try to find the more precise resource according to
            // the name value.
            if (parent != null)
            {
                // A named content whose name child starts with text is found by that name among
                // the parent's resources; a null from that lookup is returned as it is, without
                // the fallbacks used when there is no name.
                String name = getElementName((NdNamedContent)element);

                if (name != null)
                {
                    return parent.lookupResourceByName(name,
                            NdDevResource.class);
                }
                else
                {
                    NdDevResource resource =
                            findResourceForContent(parent, element);

                    if (resource != null)
                    {
                        return resource;
                    }

                    // return the closest resource matching the corresponding parent
                    // name element or content.
                    return parent;
                }
            }

            // no resource corresponding to the parent content element was found.
            return null;
        }
        else
        {
            // Any other element defers to its parent, so the search climbs until a section or
            // named content is met, and a null parent ends it with null.
            return findResourceForContentElement(element.getParent());
        }
    }

    /**
     * Check if a given resource or one of its descendants wraps a given element,
     * directly or as content container.
     *
     * @param resource root resource
     * @param element  element the parent element, or an entity content that the editor shows
     * @return the matching resource
     */
    public NdDevResource findResourceForContent(NdDevResource resource,
                                                Object element)
    {
        // Depth first, the resource itself before its children, first match wins; children come
        // from getResources, so they may be loaded.
        if (resource.getWrappedObject() == element)
        {
            return resource;
        }

        if (resource.getWrappedObject() instanceof ContentBearingObject &&
                ((ContentBearingObject)resource.getWrappedObject()).getContentContainer() == element)
        {
            return resource;
        }

        NdDevResource[] children = resource.getResources();

        for (int i = 0; i < children.length; i++)
        {
            NdDevResource match = findResourceForContent(children[i], element);

            if (match != null)
            {
                return match;
            }
        }

        return null;
    }

    /**
     * Follows nested template exceptions through getException until a section-instantiation
     * exception gives its node; a chain that ends in anything else, or in null, gives null.
     */
    private NdInstantiationElement findInstantiationElementForException(Exception exception)
    {
        if (exception instanceof NdTemplateInstantiateSectionException)
        {
            return ((NdTemplateInstantiateSectionException)exception).getNode();
        }
        else if (exception instanceof NdTemplateException)
        {
            return findInstantiationElementForException((Exception)((NdTemplateException)exception).getException());
        }
        return null;
    }

    /**
     * Find the resource that represents a given instantiation element.
     *
     * @param element an instantiation element
     * @return a resource
     */
    public NdDevResource findResourceForInstantiationElement(NdInstantiationElement element)
    {
        // A root instantiation is resolved in its project: the active project when the manager's
        // prom project equals it, else the project manager's resource for that prom project, with
        // null when neither exists. Other elements find their parent's resource recursively and
        // pick a direct child instance resource wrapping exactly this element, or return the
        // parent resource.
        if (element == null)
        {
            return null;
        }

        if (element instanceof NdInstantiation)
        {
            NdPromProject promProject = element.getManager().getProject();

            NdDevProjectResource projectResource = null;

            if (promProject != null)
            {
                NdDevProjectResource activeProjectResource =
                        getProjectResource();
                if (activeProjectResource != null &&
                        promProject.equals(activeProjectResource.getPromProject()))
                {
                    projectResource = activeProjectResource;
                }
                if (projectResource == null)
                {
                    projectResource =
                            getBuilderContext().getProjectManager().findProjectResource(promProject);
                }
            }

            if (projectResource == null)
            {
                return null;
            }

            return getResourceManager2().getResourceForProject(projectResource,
                    element);
        }
        else
        {
            NdDevResource parent = findResourceForInstantiationElement(element.getParent());

            if (parent == null)
            {
                return null;
            }

            NdDevResource[] resources = parent.getResources();

            for (int i = 0; i < resources.length; i++)
            {
                NdDevResource resource = resources[i];

                if (resource instanceof NdDevInnovatorInstanceResource)
                {
                    NdDevInnovatorInstanceResource instanceResource =
                            (NdDevInnovatorInstanceResource)resource;

                    if (instanceResource.getInstantiationElement() == element)
                    {
                        return (NdDevResource)instanceResource;
                    }
                }
            }

            return parent;
        }
    }

    /**
     * Each instantiation is unlinked and at once relinked before its sub-instantiations,
     * recursively, so the tree is processed top down; an exception stops the walk and leaves the
     * later nodes as they were.
     */
    private void unlinkInstantiationTree(NdInstantiation instantiation)
            throws NdTemplateException,
            NdTemplateLinkException,
            NdInvalidTemplateException
    {
        // Unlink the root instantiation.
        instantiation.unlink();
        instantiation.relink();

        // Unlink all subinstances of the root instantiation.
        NdInstantiation[] subInstantiations = instantiation.getSubInstantiations();

        for (int i = 0; i < subInstantiations.length; i++)
        {
            unlinkInstantiationTree(subInstantiations[i]);
        }
    }

    /**
     * The holder tests are independent, not else-if, so an object implementing several holder
     * interfaces has every kind processed, in the order written. Entity management properties come
     * as an element, so their instantiation is the one walked.
     */
    private void unlinkManagementProperties(Object wrappedObject)
            throws NdRomException,
            NdTemplateException,
            NdTemplateLinkException,
            NdInvalidTemplateException
    {
        if (wrappedObject instanceof NdPromEntityManagementPropertiesHolder)
        {
            NdInstantiationElement mngProperties =
                    ((NdPromEntityManagementPropertiesHolder)wrappedObject).getEntityManagementProperties();
            if (mngProperties != null)
            {
                unlinkInstantiationTree(mngProperties.getInstantiation());
            }
        }
        if (wrappedObject instanceof NdPromEntryManagementPropertiesHolder)
        {
            NdInstantiation mngProperties =
                    ((NdPromEntryManagementPropertiesHolder)wrappedObject).getEntryManagementProperties();
            if (mngProperties != null)
            {
                unlinkInstantiationTree(mngProperties);
            }
        }
        if (wrappedObject instanceof NdPromInstanceManagementPropertiesHolder)
        {
            NdInstantiation mngProperties =
                    ((NdPromInstanceManagementPropertiesHolder)wrappedObject).getInstanceManagementProperties();
            if (mngProperties != null)
            {
                unlinkInstantiationTree(mngProperties);
            }
        }
        if (wrappedObject instanceof NdPromProjectManagementPropertiesHolder)
        {
            NdInstantiation mngProperties =
                    ((NdPromProjectManagementPropertiesHolder)wrappedObject).getProjectManagementProperties();
            if (mngProperties != null)
            {
                unlinkInstantiationTree(mngProperties);
            }
        }
        if (wrappedObject instanceof NdPromProviderManagementPropertiesHolder)
        {
            NdInstantiation mngProperties =
                    ((NdPromProviderManagementPropertiesHolder)wrappedObject).getProviderManagementProperties();
            if (mngProperties != null)
            {
                unlinkInstantiationTree(mngProperties);
            }
        }
        if (wrappedObject instanceof NdPromTemplateManagementPropertiesHolder)
        {
            NdInstantiation mngProperties =
                    ((NdPromTemplateManagementPropertiesHolder)wrappedObject).
                            getTemplateManagementProperties();
            if (mngProperties != null)
            {
                unlinkInstantiationTree(mngProperties);
            }
        }
    }

    /**
     * Unlink the object.
     *
     * @param object an NdObject
     * @throws NdRomException
     * @throws NdTemplateException
     * @throws NdTemplateLinkException
     * @throws NdInvalidTemplateException
     */
    public void unlinkObject(Object object)
            throws NdTemplateException,
            NdTemplateLinkException,
            NdInvalidTemplateException,
            NdRomException
    {
        // A prom instance has its whole instantiation tree relinked; the management properties are
        // processed for any object, instance or not.
        if (object instanceof NdPromInstance)
        {
            NdInstantiation instantiation = (NdInstantiation)object;
            unlinkInstantiationTree(instantiation);
        }

        unlinkManagementProperties(object);
    }

    /**
     * Unlinks all objects referenced by all loaded resources within this project resource.
     *
     * @param activeProjectResource the project resource.
     */
    public void unlinkProjectObjects(NdDevProjectResource activeProjectResource)
    {
        // Only loaded resources are collected, descending only through project folders and
        // subprojects, so items are reached but not walked into. Each failure is ignored, so one
        // object that cannot be processed does not stop the rest.
        Class[] legalClasses = {NdDevProjectFolderResource.class,
                                NdDevSubProjectResource.class};

        NdDevResource[] resources =
                findLoadedResources(activeProjectResource, NdDevResource.class,
                        legalClasses);

        for (int i = 0; i < resources.length; i++)
        {
            NdDevResource resource = resources[i];
            Object wrappedObject = resource.getWrappedObject();

            if (wrappedObject != null)
            {
                try
                {
                    unlinkObject(wrappedObject);
                }
                catch (Exception ignore)
                {
                }
            }
        }
    }

    /**
     * Gets the value of a possible name element at a given container.
     *
     * @param container the container to examine for a name element
     * @return the value of the name element, or null of no such exists.
     */
    private String getElementName(NdNamedContent container)
    {
        // locateChild returns -1 when there is no name child; a name child with no elements, or
        // whose first element is not text, also gives null.
        NdNamedContent name = null;
        int index = container.locateChild("name");
        if (index != -1)
        {
            name = (NdNamedContent)container.getElementAt(index);

            if (name != null)
            {
                NdContentElement[] nameElements = name.getElements();

                if (nameElements.length > 0 &&
                        nameElements[0] instanceof NdText)
                {
                    return nameElements[0].getText();
                }
            }
        }

        return null;
    }

    /**
     * Create an array that consists of the elements in both arrays.
     *
     * @param array1 the first NdDevResource[] to join
     * @param array2 the last NdDevResource[] to join
     * @return an array containing all of the elements in both of the
     *         specified arrays.
     */
    public static NdDevResource[] concatResources(
            NdDevResource[] array1,
            NdDevResource[] array2)
    {
        // Neither array may be null; for lengths 2 and 3 the result has length 5 and array2 starts
        // at index 2.
        NdDevResource[] result = new NdDevResource[array1.length + array2.length];
        System.arraycopy(array1, 0, result, 0, array1.length);
        System.arraycopy(array2, 0, result, array1.length, array2.length);

        return result;
    }

    /**
     * A temporary resource that represents a bad resource reference.
     */
    public static class InvalidReferenceResource extends NdDevResource
    {
        /**
         * Starts as a bad reference named INVALID_REFERENCE. If the repository root directory has
         * an entry at the location and the location has no internal part, it becomes a good
         * reference named after the entry; repository errors leave it bad. It is always marked
         * temporary.
         */
        InvalidReferenceResource(NdDevResourceManager resourceManager,
                                 NdLocation invalidLocation)
        {
            super(resourceManager);

            boolean badReference = true;
            String name = INVALID_REFERENCE;

            // try to find a entry at the location.
            if (invalidLocation != null)
            {
                try
                {
                    NdDevRepositoryRootResource root = getResourceManager().
                            getRepositoryManager().getRepositoryRoot();

                    NdRomDirectory rootContainer = (NdRomDirectory)
                            root.getDirectory();

                    NdRomEntry invalidEntry =
                            rootContainer.lookupEntry(invalidLocation);

                    // if an entry is found, the reference is not bad.
                    if (invalidEntry != null &&
                            invalidLocation.getInternalLocation() == null)
                    {
                        badReference = false;

                        // use the name of the entry as resolved
                        name = invalidEntry.getDisplayName();
                    }
                }

                catch (NdRomException e)
                {
                    // pass
                }
            }

            setBadReference(badReference);
            setTemporary(true);
            setName(name);
        }

        /**
         * The resource serves as its own item value.
         */
        public Object getItemValue()
        {
            return this;
        }
    }

    /**
     * Filter an array of resources. Only resources that satisfy the specified
     * filter will remain in the filter result.
     *
     * @param filter   the resource filter
     * @param resources an array of resources
     * @return a new array of filtered resources
     */
    public static NdDevResource[] filterResources(NdDevResourceFilter filter,
                                                  NdDevResource[] resources)
    {

        // Keeps the allowed resources in input order; for five resources of which the filter
        // allows the second and fourth, the result has those two. An empty input returns an empty
        // array, never null.
        NdDevResource[] result = new NdDevResource[0];

        Vector occurrences = new Vector();

        for (int i = 0; i < resources.length; i++)
        {
            NdDevResource resource = resources[i];
            if (filter.isResourceAllowed(resource))
            {
                occurrences.addElement(resource);
            }

            int occurenceCount = occurrences.size();

            result = new NdDevResource[occurenceCount];

            if (occurenceCount > 0)
            {
                occurrences.copyInto(result);
            }
        }

        return result;
    }

    /**
     * Manages a queue of pending instantiation fixes that need to be
     * displayed in the current project.  We cache the fixes in a
     * queue, and apply them on the AWT thread.
     */
    private class InstantiationFixQueue
            implements NdInstantiationFixer.FixListener, Runnable
    {
        /**
         * The pending fixes to be applied.
         */
        private Vector pendingFixes;

        /**
         * Whether applied fixes are shown as messages.
         */
        private final boolean debugMode;

        /**
         * Constructs a new queue for queing up instantiation fixes.
         */
        InstantiationFixQueue()
        {
            pendingFixes = new Vector();

            debugMode = NdSystemProperties.isDebugModeEnabled();
        }

        /**
         * When a fix is applied, we queue it up in the pending fixes vector.
         */
        public void fixApplied(NdInstantiationFix fix)
        {
            // Only the correction that makes the queue non-empty schedules run, so a burst
            // arriving before the event thread drains the queue is handled by a single run; run
            // empties the queue under the same lock, letting the next correction schedule again.
            synchronized (this)
            {
                pendingFixes.addElement(fix);

                if (pendingFixes.size() == 1)
                {
                    SwingUtilities.invokeLater(this);
                }
            }
        }

        /**
         * Refreshes the resources affected by all pending fixes in the current project.
         */
        public void run()
        {
            // dispose sets fixListener to null, so a run already scheduled before disposal does
            // nothing.
            if (fixListener == null)
            {
                return;
            }

            NdInstantiationFix[] fixes = null;

            // The queue is copied and cleared under the lock and processed outside it; corrections
            // arriving meanwhile wait for the next scheduled run.
            synchronized (this)
            {
                fixes = new NdInstantiationFix[pendingFixes.size()];

                pendingFixes.copyInto(fixes);

                pendingFixes.removeAllElements();
            }

            NdDevProjectResource projectResource = getProjectResource();

            if (projectResource == null ||
                    projectResource.isDisposed())
            {
                return;
            }

            NdTemplateManager projectTemplateManager =
                    projectResource.getPromProject().getTemplateManager();

            NdTemplateManager templateManager = null;

            for (int j = 0; j < fixes.length; j++)
            {
                NdInstantiationFix fix = fixes[j];

                NdInstantiation instantiation = fix.getInstantiation();

                templateManager = instantiation.getManager();

                // Only corrections whose instantiation uses the current project's template manager
                // refresh a resource; the others were already removed from the queue and are
                // dropped.
                if (templateManager != null &&
                        templateManager == projectTemplateManager)
                {
                    Object containingObject =
                            instantiation.getContainingObject();

                    // The resource to refresh is that of the object holding the instantiation: the
                    // instantiation itself when nothing holds it, or the item content of a
                    // containing prom template that has an item.
                    if (containingObject == null)
                    {
                        containingObject = instantiation;
                    }
                    else if (containingObject instanceof NdPromTemplate)
                    {
                        try
                        {
                            NdPromItem defaultItem =
                                    ((NdPromTemplate)containingObject).getItem();
                            if (defaultItem != null)
                            {
                                containingObject =
                                        defaultItem.getItemContent();
                            }
                        }
                        catch (NdRomException e)
                        {
                            // can't find item -- leave contaningObject alone
                        }
                    }

                    NdDevResource resource =
                            getResourceFor(containingObject);

                    // A resource with unsaved changes gets no field event.
                    if (resource != null && !resource.isModified())
                    {
                        getResourceChannel().fireFieldEvent(this,
                                resource,
                                null, null, null);
                    }

                    // In debug mode every applied correction is also shown as a message in dark
                    // green.
                    if (debugMode)
                    {
                        StyledText text = new StyledText(fix.toString());
                        text.setForeground(ColorPalette.darkGreenColor);
                        getErrorManager().showMessage(text);
                    }
                }
            }
        }
    }


    /**
     * Instance files are supported only for the four listed instance names; templates, providers,
     * config definitions and question groups never are; an external BOM is supported unless its
     * sub type is 23, 25 or 26; every other resource is supported.
     */
    public boolean isSupportedResource(NdDevResource resource)
    {
        if (resource instanceof NdDevInnovatorInstanceFileResource)
        {
            NdDevInnovatorInstanceFileResource instanceResource =
                    (NdDevInnovatorInstanceFileResource)resource;

            String instanceName = instanceResource.getInstanceName();
            if ("Decision Table Template".equals(instanceName) ||
                    "Decision Tree Template".equals(instanceName) ||
                    "Score Model Template".equals(instanceName) ||
                    "Verification Template".equals(instanceName))
            {
                return true;
            }
        }
        else
        {
            if (resource instanceof NdDevTemplateResource ||
                    resource instanceof NdDevProviderResource ||
                    resource instanceof NdDevConfigDefinitionResource ||
                    resource instanceof NdDevAAIQuestionGroupResource)
            {
                return false;
            }
            else if (resource instanceof NdDevExternalBomResource)
            {
                NdDevExternalBomResource bom = (NdDevExternalBomResource)resource;
                int subType = bom.getSubType2();

                return subType != 23 &&
                        subType != 25 &&
                        subType != 26;
            }
            return true;
        }
        return false;
    }

    /**
     * If resource is a root item resource or a project resource, resolve
     * it to the corresponding repository resource.
     *
     * @param resource a resource to resolve
     * @return the resolved resource
     */
    public NdDevResource resolveRepositoryResource(NdDevResource resource)
    {
        // Only a root resource without a parent that is a project or a temporary project resource
        // is mapped to the repository resource at its ROM entry's location; anything else, nested
        // projects included, is returned unchanged.
        if ((getBuilderContext().getProjectManager().isTemporaryProjectResource(resource) ||
                resource instanceof NdDevProjectResource) &&
                resource.getParentResource() == null)
        {
            NdRomEntry entry = resource.getRomEntry();
            resource = getRepositoryManager().
                    findRepositoryResource(entry.getLocation());
        }

        return resource;
    }

    public int removeResource(NdDevResource resource)
    {
        return removeResourceChecked(resource, true);
    }

    /**
     * Returns the removed resource's former index in its parent, 0 when it has no parent, or a
     * negative code. With versioning enabled, a repository folder needs its own deletion
     * permission, and a storage container other than a global structured instance that this user
     * has checked out gets its checkout reverted instead of being removed. A root project is
     * removed as its repository resource.
     */
    public int removeResourceChecked(NdDevResource resource, boolean allowReverting)
    {
        int index = 0;

        NdDevResource parent = resource.getParentResource();

        // allowReverting false skips the plug-in deletion check; getErrorManager2 returns the
        // plug-in support.
        if (allowReverting)
        {
            if (!getErrorManager2().canDeleteResource(resource))
            {
                return CANNOT_DELETE_RESULT;
            }
        }

        if (getBuilderContext().getVersioning().isVersioningEnabled())
        {
            if (resource instanceof NdDevRepositoryFolderResource)
            {
                if (!((NdDevRepositoryFolderResource)resource).
                        isDeletionAllowedByVersioning((NdDevRepositoryFolderResource)resource))
                {
                    return CANNOT_DELETE_RESULT;
                }
            }
            else if (resource.isStorageContainer() &&
                    !(resource instanceof NdDevGlobalStructuredInstanceResource))
            {
                NdRepositoryEntryLockInfo lockInfo = getBuilderContext().getVersioning().
                        getLockInfo(resource);

                if (lockInfo != null && NdRepositorySupport.isCheckedOutByThisUser(lockInfo))
                {
                    getBuilderContext().getVersioning().revertCheckout(resource);
                    return CHECKED_OUT_RESULT;
                }
            }
        }

        resource = resolveRepositoryResource(resource);

        // Read again because resolveRepositoryResource may have replaced the resource with its
        // repository resource.
        parent = resource.getParentResource();

        if (parent != null)
        {
            index = parent.indexOf(resource);
            parent.removeResource(resource);
        }

        return index;
    }

    public NdDevResource linkResource(NdDevResource resource,
                                      NdDevResource resourceAtLocation,
                                      NdDevResource parent)
    {
        return linkResourceWithName(resource, resourceAtLocation, parent, null);
    }

    /**
     * The resource's objects are attached to the project of resourceAtLocation before it registers
     * as a listener and joins its parent, and naming comes after it has a parent, since the naming
     * scope is computed from that parent. A target name goes through unique-name generation when
     * distinct names are required and is otherwise set only if it differs; last the user
     * attributes are set.
     */
    public NdDevResource linkResourceWithName(NdDevResource resource,
                                              NdDevResource resourceAtLocation,
                                              NdDevResource parent,
                                              String targetName)
    {

        if (parent == null)
        {
            parent = findParentForResource(resource, resourceAtLocation);
        }

        // Attach the resource's wrapped object to the target project.
        attachProjectObjects(resource,
                resourceAtLocation.getProject());

        // Register as listener after attaching the resource to the
        // project.
        resource.registerAsListener();

        addToParentResource(resource, resourceAtLocation, parent);
        if (getBuilderContext().getNameManager().mustGenerateDistinctName(resource))
        {
            NdTextContent newContent = null;
            parent = getBuilderContext().getNameManager().getNamingScopeForResource(resource,
                    resource.getParentResource());
            if (targetName != null)
            {
                NdTextContent nameContent = new NdTextContent(targetName);
                newContent = getBuilderContext().getNameManager().
                        generateUniqueName(nameContent,
                                parent,
                                resource);
            }
            else
            {
                newContent = getBuilderContext().getNameManager().
                        generateNewUniqueName(resource, parent);

            }

            resource.setName(newContent);
        }
        else
        {
            if (targetName != null && !targetName.equals(resource.getName()))
            {
                resource.setName(targetName);
            }
        }

        setLastModifiedUser(resource);
        // A rule service entry point is registered with its rule service definition.
        if (resource instanceof NdDevRuleServiceEntryPointResource)
        {
            ((NdDevRuleServiceDefinitionResource)resource.getParentResource()).
                    addEntryPointResource((NdDevRuleServiceEntryPointResource)resource);
        }

        return resource;
    }

    /**
     * Renames a resource's loaded storage container subresources
     * so that their names are unique.
     *
     * @param resource the resource whose children should be
     *                 considered.
     */
    private void renameLoadedStorageResources(NdDevResource resource)
    {
        NdDevResource[] resources = resource.getLoadedResources();

        for (int i = 0; i < resources.length; i++)
        {
            NdDevResource childResource = resources[i];
            if (childResource.isStorageContainer())
            {
                NdTextContent newContent =
                        computeUniqueName(childResource, resource);

                if (!newContent.equals(childResource.getNameContent()))
                {
                    childResource.setName(newContent);
                }

                renameLoadedStorageResources(childResource);
            }
        }
    }

    /**
     * Rename a group's descendants to prevent possible
     * name conflicts.
     *
     * @param group the group whose children to be renamed.
     */
    private void renameGroupResources(NdDevGroupResource group)
    {
        NdDevResource[] resources = group.getResources();

        for (int i = 0; i < resources.length; i++)
        {
            NdDevResource childResource = resources[i];

            NdTextContent newContent =
                    computeUniqueName(childResource, group);

            if (!newContent.equals(childResource.getNameContent()))
            {
                childResource.setName(newContent);
            }
        }

    }

    /**
     * Set the ItemCreationId and LastModifiedUser attributes on
     * the entryAttribute to record who made the revision.
     *
     * @param resource a storage container type resource to have set the user attributes
     */
    public void setLastModifiedUser(NdDevResource resource)
    {
        // Nothing is written without a non-empty login name or for a resource that is not a
        // storage container. Both attributes get the login name and are set one after the other,
        // so a failure on the second leaves the first set; ROM errors are ignored.
        String loginName = getBuilderContext().getRepositories().
                getWorkspaceOperations().getRepositoryConnection().getUser();

        if (loginName != null && loginName.length() > 0)
        {
            try
            {
                if (resource.isStorageContainer())
                {
                    NdRepositoryEntryAttribute entryAttr =
                            new NdRepositoryEntryAttribute("innovatorLastModifiedUser", loginName);
                    NdRepositoryEntryAttribute[] entryAttrArr =
                    {entryAttr};

                    ((NdRomEntryAttributesSetter)resource.getRomEntry())
                            .setEntryAttributes(entryAttrArr);

                    entryAttr = new NdRepositoryEntryAttribute("innovatorItemCreationId",
                            loginName);
                    entryAttrArr = new NdRepositoryEntryAttribute[]{entryAttr};

                    ((NdRomEntryAttributesSetter)resource.getRomEntry())
                            .setEntryAttributes(entryAttrArr);
                }
            }
            catch (NdRomException e)
            {
                // do nothing.
            }
        }
    }

    /**
     * Compute a suggested name for a resource that is unique in the
     * naming scope.
     *
     * @param resource    the resource in question
     * @param namingScope the naming scope to check name in
     * @return the suggested unique name
     */
    public NdTextContent computeUniqueName(NdDevResource resource, NdDevResource namingScope)
    {
        return resolveNameContentIn(getBuilderContext(), resource, namingScope);
    }

    /**
     * Locates the NdTextContent instance to use for resource's name, ensuring
     * that it will be unique within the specified namingScope.
     *
     * @param resource    a resource to find a name for.
     * @param namingScope a resource under which resource may be linked (for
     *                    uniqueness scope)
     * @param context     an NdAdvisorBuilderContext
     * @return a unique name within the specified naming scope.
     */
    public static NdTextContent resolveNameContentIn(
            NdAdvisorBuilderContext context, NdDevResource resource,
            NdDevResource namingScope)
    {
        // Provider arguments and placeholders keep their name. The name manager's own scope for
        // the resource takes precedence, and namingScope is used only when that is null. A name
        // the validity check scores 0 is kept; any other score asks for a unique name derived from
        // it within the scope.
        NdTextContent nameContent = resource.getNameContent();
        if (resource instanceof NdDevProviderArgumentResource
                || resource instanceof NdDevEntityPlaceholderResource)
        {
            // No name correction for provider arguments or placeholders
            return nameContent;
        }

        NdDevResource scope =
                context.getNameManager().getNamingScopeForResource(resource);
        if (scope == null)
        {
            // fall back to the given naming scope
            scope = namingScope;
        }

        if (context.getNameManager().checkNameValidity(nameContent,
                resource, scope,
                resource.isStorageContainer(), false) == 0)
        {
            return nameContent;
        }
        else
        {
            return context.getNameManager().generateUniqueName(nameContent,
                    scope,
                    resource);
        }
    }

    /**
     * Find the parent resource adequate for a given resource based on
     * the selected target resource..
     *
     * @param resource       a resource that is added to another resource
     * @param targetResource a target resource the resource is added to
     * @return the parent for the resource, based on the target resource
     */
    public NdDevResource findParentForResource(NdDevResource resource,
                                               NdDevResource targetResource)
    {
        // A project folder directly under a project without a workspace entry goes to the target,
        // or nowhere when the target is a project. For SRL, block and branch template targets the
        // check moves to their underlying resource and keeps the template as second choice. A
        // project resource is never returned.
        if (resource == null
                || targetResource == null)
        {
            return null;
        }

        // A project folder directly below a project without workspace
        // entry goes to the target unless the target is a project.
        if (resource instanceof NdDevProjectFolderResource &&
                resource.getParentResource() instanceof NdDevProjectResource &&
                resource.getParentResource().getRomEntry().getWorkspaceEntry() == null)
        {
            if (targetResource instanceof NdDevProjectResource)
            {
                return null;
            }

            return targetResource;
        }

        NdDevResource selectedInstance = null;

        if (targetResource instanceof NdDevSrlTemplateResource)
        {
            selectedInstance = targetResource;
            targetResource = ((NdDevSrlTemplateResource)targetResource).getSrlResource();
        }
        else if (targetResource instanceof NdDevBlockTemplateResource)
        {
            selectedInstance = targetResource;
            targetResource = ((NdDevBlockTemplateResource)targetResource).getBlockResource();
        }
        else if (targetResource instanceof NdDevBranchTemplateResource)
        {
            selectedInstance = targetResource;
            targetResource = ((NdDevBranchTemplateResource)targetResource).getBranchResource();
        }

        NdDevResource targetForResource = null;
        NdDevResource targetForSelectedInstance = null;

        NdLocation resourceLocation = resource.getAbsoluteLocation();

        // Check for the case that the target resource can contain the
        // resource, and it's not a workspace ancestor of the resource.
        if (targetResource.canContainResourceClass(resource.getClass()) &&
                !isWorkspaceLocationAncestor(resourceLocation, targetResource))
        {
            // Taken only when it can contain the resource's class and holds no workspace entry at
            // the resource's own location, which would place the resource inside itself.
            targetForResource = targetResource;
        }

        // check if selected instance can
        // directly contain the resource.
        if (targetForResource == null
                && selectedInstance != null
                && targetResource.getParentResource() != null)
        {
            // The template is the second choice, and only when the underlying resource has a
            // parent.
            if (selectedInstance.canContainResourceClass(resource.getClass()))
            {
                targetForSelectedInstance = selectedInstance;
            }
        }

        if (targetForResource instanceof NdDevProjectResource)
        {
            targetForResource = null;
        }

        if (targetForResource != null)
        {
            return targetForResource;
        }
        else
        {
            return targetForSelectedInstance;
        }
    }

    /**
     * Gets the workspace connection for the specified resource.
     */
    private NdWorkspaceConnection getWorkspaceConnection(NdDevResource resource)
    {
        if (resource.getStorageContainer() != null &&
                resource.getStorageContainer().getRomEntry() != null &&
                resource.getStorageContainer().getRomEntry().getWorkspace() != null &&
                resource.getStorageContainer().getRomEntry().getWorkspace().getRepositoryConnection() instanceof
                        NdWorkspaceConnection)
        {
            return (NdWorkspaceConnection)resource.getStorageContainer().getRomEntry().
                    getWorkspace().getRepositoryConnection();
        }

        return null;
    }

    /**
     * Checks whether the target resource or one of its ancestors has a
     * workspace entry at the specified location.
     *
     * @param pasteLocation the location of resource to be pasted
     * @param targetResource the resource into which this resource is to be pasted
     * @return a boolean flag
     */
    public static boolean isWorkspaceLocationAncestor(NdLocation pasteLocation,
                                                      NdDevResource targetResource)
    {
        // Walks from the target up through its parents, the target included, comparing each ROM
        // entry's workspace entry location with equals; a repository exception on one resource
        // only skips that resource. A null location answers false.
        if (pasteLocation != null)
        {
            NdDevResource checkResource = targetResource;

            while (checkResource != null)
            {
                try
                {
                    if (checkResource.getRomEntry() != null &&
                            checkResource.getRomEntry().getWorkspaceEntry() != null &&
                            checkResource.getRomEntry().getWorkspaceEntry().getLocation() != null &&
                            checkResource.getRomEntry().getWorkspaceEntry().getLocation().equals(pasteLocation))
                    {
                        return true;
                    }
                }
                catch (NdRepositoryException e)
                {
                    // ignore repository exceptions.
                }

                checkResource = checkResource.getParentResource();
            }
        }

        return false;
    }

    /**
     * Add resource to the parent resource, after the resource at location
     * when that is a child of the parent.
     *
     * @param resource        a resource to add to the parent
     * @param resourceAtLocation a resource at a given location
     * @param parentResource a resource to which the resource should be added
     */
    private void addToParentResource(NdDevResource resource,
                                     NdDevResource resourceAtLocation,
                                     NdDevResource parentResource)
    {
        // A prom instance whose template element reference names a template the manager can look
        // up is unlinked first, and any failure there is ignored. The resource then goes right
        // after resourceAtLocation when that is a child of the parent, and is appended otherwise.
        Object wrappedObject = resource.getWrappedObject();

        // Unlink an instance whose template element reference resolves
        // to a template.
        if (wrappedObject instanceof NdPromInstance)
        {
            NdPromInstance instance = (NdPromInstance)wrappedObject;

            NdTemplateManager templateManager = instance.getManager();
            try
            {
                if (instance.getTemplateElementReference() != null)
                {
                    NdRepositoryItemReference itemRef =
                            templateManager.getReferenceFactory().
                                    createRepositoryItemReference(
                                            instance.getTemplateElementReference().toString());
                    if (itemRef != null && itemRef.lookupTemplate(templateManager) != null)
                    {
                        ((NdPromInstance)wrappedObject).unlink();
                    }
                }
            }
            catch (Exception ignore)
            {
            }
        }

        if (resourceAtLocation == parentResource)

        {
            parentResource.addResource(resource);
        }
        else if ((resourceAtLocation != null) &&
                (resourceAtLocation.getParentResource() == parentResource))
        {
            // The target is computed from a sibling,
            // so we add this resource as sibling
            int index = 0;
            // With children A, B, C and B as resourceAtLocation, the index becomes 2, so the new
            // resource sits between B and C.
            NdDevResource[] resources = parentResource.getResources();
            for (int i = 0; i < resources.length; i++)
            {
                NdDevResource current = resources[i];
                if (current == resourceAtLocation)
                {
                    index = i + 1;
                    break;
                }
            }
            parentResource.insertResourceAt(resource, index);
        }
        else
        {
            parentResource.addResource(resource);
        }

    }

    /**
     * Attach a template and its sub instantiations and templates to the project.
     */
    private void attachTemplate(NdTemplate template,
                                NdPromProject project,
                                NdTemplateManager templateManager)
    {
        // Sets the project on prom templates and providers and the manager on any template, then
        // attaches its prom sub-instantiations and, for prom templates, its nested templates;
        // sub-instantiations that are not prom instances are skipped.
        if (template instanceof NdPromTemplate)
        {
            ((NdPromTemplate)template).setProject(project);
        }
        else if (template instanceof NdPromProvider)
        {
            ((NdPromProvider)template).setProject(project);
        }

        template.setManager(templateManager);

        NdInstantiation[] subInstantiations = template.getSubInstantiations();
        for (int i = 0; i < subInstantiations.length; i++)
        {
            if (subInstantiations[i] instanceof NdPromInstance)
            {
                attachInstance((NdPromInstance)subInstantiations[i], project, templateManager);
            }
        }

        if (template instanceof NdPromTemplate)
        {
            NdTemplate[] templates = ((NdPromTemplate)template).getTemplates();
            for (int i = 0; i < templates.length; i++)
            {
                attachTemplate(templates[i], project, templateManager);
            }
        }
    }

    /**
     * Attach an instance and its sub templates and instantiations to the project.
     */
    private void attachInstance(NdPromInstance instance,
                                NdPromProject project,
                                NdTemplateManager templateManager)
    {
        // Mutually recursive with attachTemplate, so a mixed tree of instances and templates is
        // attached throughout to the same project and manager.
        instance.setProject(project);
        instance.setManager(templateManager);

        NdTemplate[] subTemplates = instance.getSubTemplates();
        for (int i = 0; i < subTemplates.length; i++)
        {
            attachTemplate(subTemplates[i], project, templateManager);
        }

        NdInstantiation[] subInstantiations = instance.getSubInstantiations();
        for (int i = 0; i < subInstantiations.length; i++)
        {
            if (subInstantiations[i] instanceof NdPromInstance)
            {
                attachInstance((NdPromInstance)subInstantiations[i], project, templateManager);
            }
        }
    }

    /**
     * Attach the management properties of a wrapped object to the project.
     */
    private void attachManagementProperties(Object wrappedObject,
                                            NdPromProject project,
                                            NdTemplateManager templateManager)
            throws NdRomException
    {
        // Each holder interface is tested separately, as in unlinkManagementProperties, and every
        // management instantiation found is cast to a prom instance before it is attached.
        if (wrappedObject instanceof NdPromEntityManagementPropertiesHolder)
        {
            NdInstantiationElement mngProperties =
                    ((NdPromEntityManagementPropertiesHolder)wrappedObject).getEntityManagementProperties();
            if (mngProperties != null)
            {
                attachInstance((NdPromInstance)mngProperties.getInstantiation(), project, templateManager);
            }
        }
        if (wrappedObject instanceof NdPromEntryManagementPropertiesHolder)
        {
            NdPromInstance mngProperties = (NdPromInstance)
                    ((NdPromEntryManagementPropertiesHolder)wrappedObject).getEntryManagementProperties();
            if (mngProperties != null)
            {
                attachInstance(mngProperties, project, templateManager);
            }
        }
        if (wrappedObject instanceof NdPromInstanceManagementPropertiesHolder)
        {
            NdPromInstance mngProperties = (NdPromInstance)
                    ((NdPromInstanceManagementPropertiesHolder)wrappedObject).getInstanceManagementProperties();
            if (mngProperties != null)
            {
                attachInstance(mngProperties, project, templateManager);
            }
        }
        if (wrappedObject instanceof NdPromProjectManagementPropertiesHolder)
        {
            NdPromInstance mngProperties = (NdPromInstance)
                    ((NdPromProjectManagementPropertiesHolder)wrappedObject).getProjectManagementProperties();
            if (mngProperties != null)
            {
                attachInstance(mngProperties, project, templateManager);
            }
        }
        if (wrappedObject instanceof NdPromProviderManagementPropertiesHolder)
        {
            NdPromInstance mngProperties = (NdPromInstance)
                    ((NdPromProviderManagementPropertiesHolder)wrappedObject).getProviderManagementProperties();
            if (mngProperties != null)
            {
                attachInstance(mngProperties, project, templateManager);
            }
        }
        if (wrappedObject instanceof NdPromTemplateManagementPropertiesHolder)
        {
            NdPromInstance mngProperties = (NdPromInstance)
                    ((NdPromTemplateManagementPropertiesHolder)wrappedObject).getTemplateManagementProperties();
            if (mngProperties != null)
            {
                attachInstance(mngProperties, project, templateManager);
            }
        }
    }

    /**
     * Attach the specified resources entity to the specified target list.
     *
     * @param resource a storage container type resource to have its entity copied over to the target list
     * @param target   the target list
     */
    private void attachProjectObjects(NdDevResource resource,
                                      NdDevProjectResource target)
    {
        // A null target attaches nothing. Templates, providers and instances are attached with
        // their subtrees to the target's prom project and template manager, external BOM content
        // gets the target as its rules project, and a repository folder attaches its children one
        // by one. Management properties are attached for any wrapped object, and a ROM failure is
        // reported on the resource.
        if (target == null)
        {
            return;
        }

        NdPromProject projectTarget =
                target.getPromProject();
        NdTemplateManager targetTemplateManager =
                projectTarget.getTemplateManager();

        Object wrappedResource = resource.getWrappedObject();

        if (wrappedResource instanceof NdPromTemplate)
        {
            NdPromTemplate template =
                    (NdPromTemplate)wrappedResource;
            attachTemplate(template, projectTarget, targetTemplateManager);
        }
        else if (wrappedResource instanceof NdPromProvider)
        {
            NdTemplate template =
                    (NdTemplate)wrappedResource;
            attachTemplate(template, projectTarget, targetTemplateManager);
        }
        else if (wrappedResource instanceof NdPromInstance)
        {
            NdPromInstance instance =
                    (NdPromInstance)wrappedResource;
            attachInstance(instance, projectTarget, targetTemplateManager);
        }
        else if (wrappedResource instanceof NdPromExternalBomContent)
        {
            ((NdPromExternalBomContentImpl)wrappedResource).setPromProject((NdPromRulesProject)projectTarget);
        }
        else if (resource instanceof NdDevRepositoryFolderResource)
        {
            NdDevResource[] children = resource.getResources();
            for (int i = 0; i < children.length; i++)
            {
                attachProjectObjects(children[i], target);
            }
        }

        try
        {
            if (wrappedResource != null)
            {
                attachManagementProperties(wrappedResource, projectTarget, targetTemplateManager);
            }
        }
        catch (NdRomException e)
        {
            getBuilderContext().getExceptions().reportExceptionFor(e, resource);
        }
    }

    /**
     * Points the template references of the decision groups at the root
     * template of the metaphor template.
     */
    private void updateTemplateReferences(NdDevMetaphorTemplateResource resource)
    {
        // Each template reference under a decision group keeps the part after its first dot and
        // gets the root template's reference in front.
        NdReferenceFactory referenceFactory = getBuilderContext().getProjectManager().getProjectResource().
                getPromProject().getTemplateManager().getReferenceFactory();

        // Retrieved the reference of the root template
        String parentGuid = resource.getTemplate().getRootTemplate().getReference().toString();

        // Iterate through all subTemplates (the decision groups)
        for (NdDevResource group : resource.getResources(NdDevDecisionGroupResource.class))
        {

            // Iterate through all of the code template references
            for (NdDevResource reference :
                    group.getResources(NdDevTemplateReferenceResource.class))
            {

                NdDevTemplateReferenceResource templateReference =
                        (NdDevTemplateReferenceResource)reference;

                String projectReference = templateReference.getReference().toString();
                // For a reference X.Y.Z and root R the new reference is R.Y.Z; a reference without
                // a dot has indexOf -1, so substring(0) keeps it whole and it becomes R.X.
                String referenceSubstring = projectReference.substring(projectReference.indexOf('.') + 1);

                // Update the reference
                NdRepositoryItemReference newReference =
                        referenceFactory.createRepositoryItemReference(
                                parentGuid + '.' + referenceSubstring);

                templateReference.setReference(newReference);
            }
        }
    }

    /**
     * Updates the template references and rebuilds the ruleset resource.
     */
    private void updateRulesetResource(NdDevRulesetMetaphorTemplateResource resource)
    {
        // References are updated first, then the ruleset is rebuilt; a ROM failure in either is
        // ignored, and references already changed stay changed.
        try
        {
            updateTemplateReferences(resource);

            resource.buildRulesetResource();
        }
        catch (NdRomException e)
        {
            // do nothing.
        }
    }

    /**
     * Refreshes the ruleset metaphor template resources under the resource.
     *
     * @param resource the resource to refresh
     */
    public void refreshMetaphorTemplates(NdDevResource resource)
    {
        // Ruleset metaphor templates are updated and not searched further; only templates and
        // project folders are descended into.
        if (resource instanceof NdDevRulesetMetaphorTemplateResource)
        {
            updateRulesetResource((NdDevRulesetMetaphorTemplateResource)resource);
        }
        else if (resource instanceof NdDevTemplateResource ||
                resource instanceof NdDevProjectFolderResource)
        {
            for (NdDevResource res1 : resource.getResources())
            {
                refreshMetaphorTemplates(res1);
            }
        }
    }

    /**
     * Resource events are deferred for the walk and flushed in finally, so listeners get them even
     * if a child throws; nested project folders are walked, every other child is relinked.
     */
    public void relinkFolderResources(NdDevProjectFolderResource folderResource)
    {
        try
        {
            getBuilderContext().getResourceEvents().defer();

            NdDevResource[] folderChildren = folderResource.getResources();

            for (int i = 0; i < folderChildren.length; i++)
            {
                NdDevResource child = folderChildren[i];
                if (child instanceof NdDevProjectFolderResource)
                {
                    relinkFolderResources((NdDevProjectFolderResource)child);
                }
                else
                {
                    relinkResource(child);
                }
            }
        }
        finally
        {
            getBuilderContext().getResourceEvents().flushDeferred();
        }
    }

    /**
     * A call from a validator is never allowed, nor a read-only resource or one whose name or name
     * content is not editable; a business term code template cannot be renamed, and with
     * versioning enabled the resource decides for itself.
     */
    public boolean canRenameResource(NdDevResource
                                             resource, boolean fromValidator)
    {
        boolean canRename = false;
        if (resource != null
                && !resource.isReadOnly()
                && resource.isNameEditable()
                && resource.getNameContent().isEditable()
                && !fromValidator)
        {
            if (resource instanceof NdDevCodeTemplateResource
                    && ((NdDevCodeTemplateResource)resource).isBusinessTerm())
            {
                canRename = false;
            }
            else if (getBuilderContext().getVersioning().isVersioningEnabled())
            {
                canRename = resource.canRename();
            }
            else
            {
                canRename = true;
            }
        }
        return canRename;
    }

    /**
     * Determines whether a resource can be deleted.
     *
     * @return <CODE>true</CODE> iff the resource can be deleted.
     */
    public boolean canDeleteResource2(NdDevResource resource)
    {
        // A decision branch cannot be deleted while its parent has two children or fewer, so the
        // second of two branches stays. An external instantiation element is always deletable, any
        // other must sit in an instantiation list and pass its own check; a null resource passes
        // neither instanceof test and gets false.
        if (resource instanceof NdDevDecisionBranchResource)
        {
            if (resource.getParentResource().getResources().length <= 2)
            {
                return false;
            }
            return resource.canDelete();
        }

        if (resource instanceof NdDevInstantiationElementResource)
        {
            NdDevInstantiationElementResource iElement = (NdDevInstantiationElementResource)resource;
            //external elements can always be deleted
            if (iElement.isExternal())
            {
                return true;
            }
            //return false if parent resource is not an NdDevInstantiationListResource
            if (!(resource.getParentResource() instanceof NdDevInstantiationListResource))
            {
                return false;
            }
            return resource.canDelete();
        }

        return resource != null && resource.canDelete();
    }

    /**
     * Unlinks and relinks the objects wrapped by a resource, reporting
     * failures on the resource.
     *
     * @param resource resource to relink
     */
    public void relinkResource(NdDevResource resource)
    {
        // For a template, the instantiation of every instance linked to it is relinked through
        // unlinkObject; any other wrapped object is relinked directly, and a null one is skipped.
        try
        {
            NdDevResourceManager resourceManager = resource.getResourceManager();

            Object wrappedObject = resource.getWrappedObject();

            if (wrappedObject instanceof NdPromTemplate)
            {
                NdInstantiationElement[] instanceElements =
                        ((NdPromTemplate)wrappedObject).getLinkedInstances();
                for (int i = 0; i < instanceElements.length; i++)
                {
                    resourceManager.unlinkObject(instanceElements[i].getInstantiation());
                }
            }
            else
            {
                if (wrappedObject != null)
                {
                    resourceManager.unlinkObject(wrappedObject);
                }
            }
        }
        catch (NdTemplateLinkException e)
        {
            // link exceptions are not reported for temporary import projects.
            NdDevProjectResource project = resource.getProject();
            // A link error goes unreported only for a resource in a temporary project; one without
            // a project still reports it.
            if (project == null ||
                    !ProjectManager.isTemporaryProjectResource(project))
            {
                getBuilderContext().getExceptions().reportExceptionFor(e, resource);
            }
        }
        catch (Exception e)
        {
            getBuilderContext().getExceptions().reportExceptionFor(e, resource);
        }
    }

    public NdIdeResource findRepositoryResourceIde(NdLocation location)
    {
        return getRepositoryManager().findRepositoryResource(location);
    }

    /**
     * These adapters serve the IDE interface; the casts require the project argument to be an
     * NdDevProjectResource.
     */
    public NdIdeResource findResourceAtLocationIde(NdIdeResource projectResource,
                                                   NdLocation location)
    {
        return findResourceAtLocation((NdDevProjectResource)projectResource, location);
    }

    public NdIdeResource findResourceForObjectIde(NdIdeResource projectResource, Object object)
    {
        return getResourceForProject((NdDevProjectResource)projectResource, object);
    }

    // Other names that callers use for the members above.

    /** The plug-in support answers whether the installed extensions allow a deletion. */
    public NdDevPluginSupport getErrorManager2() { return getPluginSupport(); }

    /**
     * This is the full deletion rule of canDeleteResource2; removeResourceChecked asks the plug-in
     * support through a separate call.
     */
    public boolean canDeleteResource(NdDevResource resource) { return canDeleteResource2(resource); }

    public TemplateNameValidatorBase getNameValidator() { return getTaskManager(); }

    public NdAdvisorBuilderArgs getBuilderContextHelper() { return getBuilderArgs(); }

    public NdDevPromEntitySupportBase getEntitySupport() { return getPromEntitySupport(); }

    /**
     * Returns null whenever the Info class cannot be loaded or created.
     */
    public NdDevResourceInfo findResourceInfo(Class entityClass) { return createResourceInfo(entityClass); }

    public NdDevResource findParentFor(NdDevResource resource, NdDevResource target) { return findParentForResource(resource, target); }

    /**
     * Returns findParentForResource's answer, the parent for resource when added to target.
     */
    public NdDevResource findCommonParent(NdDevResource resource, NdDevResource target) { return findParentForResource(resource, target); }

    public NdDevResource findByInstantiation(NdInstantiationElement element) { return findResourceForInstantiationElement(element); }

    /**
     * Resolves in the given project through lookupResource, unlike findByInstantiation, which
     * first finds the project from the element.
     */
    public NdDevResource findResourceForElement(NdDevProjectResource projectResource, NdInstantiationElement element) { return findResource(projectResource, element); }

    public NdIdeResource findResourceByLocation(NdLocation location) { return findRepositoryResourceIde(location); }

    public void collectChildrenAt(NdLocation location, Vector matches) { collectResourcesAt(location, matches); }

    public void addItemsAtLocation(NdLocation location, Vector matches) { collectResourcesAt(location, matches); }

    /**
     * Returns the resolved resource without removing anything.
     */
    public NdDevResource findRemovalTarget(NdDevResource resource) { return resolveRepositoryResource(resource); }

    /**
     * Performs the removal, plug-in check included, and returns the former index or a negative
     * code.
     */
    public int getRemovalIndex(NdDevResource resource) { return removeResource(resource); }

    /** The connection wizards store a new connection's storage container through this name. */
    public void deleteResource(NdDevResource resource) throws NdRomException { saveResource(resource); }

    /**
     * These four names all attach, insert, name and register the resource through
     * linkResourceWithName.
     */
    public NdDevResource addCopy(NdDevResource resource, NdDevResource resourceAtLocation, NdDevResource parent, String name) { return linkResourceWithName(resource, resourceAtLocation, parent, name); }

    public NdDevResource pasteResource(NdDevResource resource, NdDevResource resourceAtLocation, NdDevResource parent, String name) { return linkResourceWithName(resource, resourceAtLocation, parent, name); }

    public NdDevResource relocateResource(NdDevResource resource, NdDevResource resourceAtLocation, NdDevResource parent, String name) { return linkResourceWithName(resource, resourceAtLocation, parent, name); }

    public NdDevResource createPastedResource(NdDevResource resource, NdDevResource resourceAtLocation, NdDevResource parent, String name) { return linkResourceWithName(resource, resourceAtLocation, parent, name); }

    public NdTextContent getPasteContent(NdDevResource resource, NdDevResource namingScope) { return computeUniqueName(resource, namingScope); }

    /**
     * Searches the active project, which findResources accepts while findResourcesOfClass rejects
     * it.
     */
    public NdDevResource[] getResources(Class clazz) { return findResources(getProjectResource(), clazz, null); }

    public static NdDevTemplateResource[] getTemplates(NdDevTemplateResource resource) { return getTemplateResources(resource); }

    public static NdDevProviderResource[] getProviders(NdDevTemplateResource resource) { return getProviderResources(resource); }

    /** The storage containers hold the modified, unsaved resources of the project. */
    public int getModifiedCount() { return getStorageContainerCount(); }

    /**
     * Modified here means at least one storage container is tracked.
     */
    public boolean isProjectModified() { return getStorageContainerCount() > 0; }

    public boolean isSaveRequired() { return isProjectModified(); }

    public boolean hasProjectChanged() { return isProjectModified(); }

    /** Tracks a storage container as handleResourceEvent does for an added one. */
    public void addStorageContainer(NdDevResource resource)
    {
        if (!storageContainers.contains(resource))
        {
            storageContainers.addElement(resource);
        }
    }

    /**
     * Only tracks the resource as modified; it is not added to any parent.
     */
    public void addResource(NdDevResource resource) { addStorageContainer(resource); }

    /** A reference that resolves to no resource is shown as an invalid reference. */
    public static final String NO_DISPLAY_PATH = INVALID_REFERENCE;

    /**
     * An external property that misses the lookup table is searched with a property filter in
     * lookupResource.
     */
    public NdDevResource findPropertyResource(NdExternalProperty property) { return getResourceFor(property); }
    /** The project filter decides which resources are shown. */
    public boolean isIncluded(NdDevResource resource) { return getFilterManager().isIncludedInFilteredProject(resource); }
    public boolean isAllowed(NdDevResource resource) { return getFilterManager().isIncludedInFilteredProject(resource); }
    /** A synthetic resource's container names its neighbours by key; the key is their object. */
    public NdDevResource findPreviousResource(Object key) { return findResource(key); }
    public NdDevResource findNextResource(Object key) { return findResource(key); }
    public NdDevResource findOrCreateResource(NdDevProjectResource projectResource, NdPromDirectory directory) { return getResourceForProject(projectResource, directory); }
    public NdDevResource createResourceFromTemplate(NdDevProjectResource projectResource, NdTemplate template) { return getResourceForProject(projectResource, template); }

    /**
     * The storage containers are this manager's cache of unsaved containers and its record of
     * their transactions.
     */
    public NdDevResourceManager getStorageCache() { return this; }
    public NdDevResourceManager getResourceTransactions() { return this; }
    /**
     * Only stops tracking the resource; its modified flag is left as it is.
     */
    public void removeFromCache(NdDevResource resource) { storageContainers.removeElement(resource); }
    public void registerResource(NdDevResource resource) { addStorageContainer(resource); }

    /** The open editors are searched for a resource by connection and location. */
    public EditorManager getLookupTable() { return getResourceEditor(); }
    public EditorManager getRepositoryResourceIndex() { return getResourceEditor(); }

    public NdDevRepositoryManagerBase getRepositoryConnection() { return getRepositoryManager(); }

    /** Changes at a location reload the folder resources found there. */
    public void notifyLocationChanged(Object source, NdLocation location, Vector matches) { refreshFolderResources(source, location, matches); }
    public void notifyEvent(Object source, NdLocation location, Vector matches) { refreshFolderResources(source, location, matches); }

    /** A saved project is recorded among the recent projects. */
    public NdDevResourceManager getProjectChangeHandler() { return this; }
    public void handleProjectSaved(NdDevProjectResource project) { getBuilderContext().getInstallManager().addRecentProject(project); }

    public NdDevResource[] getItems() { return getStorageContainers(); }
    public NdDevResource[] getNodes() { return getStorageContainers(); }

    /**
     * refreshResource and refreshProjectResource are revertResource and revertResourceTree under
     * other names.
     */
    public void refreshResource(NdDevResource resource) { revertResource(resource); }
    public void refreshProjectResource(NdDevResource resource, boolean force) { revertResourceTree(resource, force); }

    public void unlockEntry(NdDevResource resource) { unlockResource(resource); }
    /**
     * Reverting with force makes a project revert its loaded children rather than its own item.
     */
    public void reloadProject(NdDevProjectResource project) { refreshProjectResource(project, true); }
    public void openContainer(NdDevResource container) { getResourceEditor().openEditor(container); }
    public void releaseResource(NdDevResource resource) { unloadResource(resource); }
    /**
     * Runs the checked removal and returns its index or negative code.
     */
    public int confirmDelete(NdDevResource resource, boolean allowReverting) { return removeResourceChecked(resource, allowReverting); }

    public NdDevErrorManagerBase getErrorHandler() { return getErrorManagerBase(); }
    public NdDevErrorManagerBase getProblemManager() { return getErrorManagerBase(); }
    public NdAdvisorBuilderFrameBase getDialogOwner() { return getBuilderFrame(); }
    public ProjectManager getOwnerProjectManager() { return getProjectManager(); }
    public NdDevProperties getPreferences() { return getProperties2(); }

    /** The source positions of resource fields come from the deployment's position generator. */
    public NdDevSourcePositionGenerator getCompilerSupport() { return getDeploymentSupport().getPositionGenerator(); }
    public NdDevSourcePositionGenerator getSourceContext() { return getCompilerSupport(); }
    public NdDevSourcePositionGenerator getSourceLocator() { return getCompilerSupport(); }
    public NdDevSourcePositionGenerator getSourceManager() { return getCompilerSupport(); }
    public NdDevSourcePositionGenerator getRulesContext() { return getCompilerSupport(); }
    public NdDevSourcePositionGenerator getPositionLookup() { return getCompilerSupport(); }

    /** Editors resolve positions in the generated source through the manager's position generator. */
    public NdDevResourceManager getContentFactory() { return this; }
    /**
     * The position generator also serves as the content source info.
     */
    public IContentSourceInfo getSourceInfo() { return getCompilerSupport(); }

    /** The rule options are this manager's own (it is a DefaultRuleOptions); comments start hidden unless the preference says otherwise. */
    public NdDevResourceManager getRuleOptions() { return this; }
    /**
     * False when the preference is absent.
     */
    public boolean isCommentsVisibleByDefault() { return getProperties2().getBooleanProperty("commentsVisibleByDefault", false); }

    /** Set when an option changes what a compilation produces; the next compilation that begins clears it. */
    private boolean rebuildRequired;
    /**
     * Registered only while a rebuild is pending; the first STATE_STARTED clears the flag and
     * removes the listener, so later compilations leave the flag alone.
     */
    private final ResourceListener rebuildListener = new ResourceListener() {
        public void onResourceChanged(CompilationEvent event)
        {
            if (event.getId() == CompilationEvent.STATE_STARTED)
            {
                rebuildRequired = false;
                getCompilationChannel().removeListener(this);
            }
        }
    };
    /**
     * The listener is added only on a change from false to true, so repeated requests register it
     * once; setting false leaves it registered until the next compilation starts.
     */
    public void setRebuildRequired(boolean required) {
        if (required && !rebuildRequired) getCompilationChannel().addListener(rebuildListener);
        rebuildRequired = required;
    }
    public boolean isCompileNeeded() { return rebuildRequired || getBuilderContext().getStateStore().isCompileRequired(); }

    /** A decision branch of the project, by its branch name. */
    public NdDevResource findBranchResource(NdDevProjectResource projectResource, String branchName)
    {
        // Loads and searches the whole project and returns the first branch whose name equals
        // branchName exactly; a null branchName matches nothing.
        NdDevResource[] branches = findResources(projectResource, NdDevDecisionBranchResource.class, null);
        for (int i = 0; i < branches.length; i++)
        {
            if (branches[i].getName().equals(branchName)) return branches[i];
        }
        return null;
    }

    /** Without loading only the resources already in the project's lookup table are found. */
    public NdDevResource findResourceOf(NdDevProjectResource projectResource, Object object, boolean enableLoading)
    {
        return enableLoading ? getResourceForProject(projectResource, object) : projectResource.getResourceLookupTable().find(object);
    }

    /** After a disconnect the modified containers of the old connection are no longer tracked. */
    public void flush() { storageContainers.removeAllElements(); }
    public void setActiveProject(NdDevProjectResource project) { getProjectManager().setActiveProject(project); }

    public CommandTargetBase getAdvisorCommands() { return getCommandManager2(); }
    public CommandTargetBase getDevCommandManager() { return getCommandManager2(); }
    /** The repository's schema tells the content type of an item. */
    public NdRomSchemaSupport getContentTypeRegistry() { return getRepositoryManager().getSchemaSupport(); }
    /** The focused field of an editor is the editor component of the active table. */
    public EditorTableBase getFieldManager() { return getCacheManager(); }
    public BusinessTermSource getIconProvider() { return getResourceLoader(); }
    public com.quarilix.devtools.iwb.NdDevResourceFactory getItemFactory() { return getFactory(); }
    /**
     * The project's root folder, read from the active project each call.
     */
    public NdDevProjectFolderResource getProjectContainer() { return getProjectResource().getRootFolder(); }
    /** The resources of entries wrap the prom entry itself, which lookupResource resolves. */
    public NdDevResourceManager getRepositoryMapper() { return this; }
    /**
     * The entry is its own object, so lookupResource resolves it as a prom entry.
     */
    public Object getObjectForEntry(NdPromEntry entry) { return entry; }
    public EditorManager getUndoManagerProvider() { return getResourceEditor(); }
    /** A location shown by a loaded resource is not synchronized on save (see saveResourceInternal). */
    public boolean isLocationSuspended(NdLocation location) { return hasResourcesAtLocation(location); }
    /** A pasted copy can be edited even when its source was read-only. */
    public void prepareForPaste(NdDevResource resource) { makeWritableRecursively(resource); }
    /** A resource created from pasted content gets its objects linked, as showResourceDialog does. */
    public void showInfo(NdDevResource resource) { relinkResource(resource); }

    /**
     * A location created or deleted by the versioning system reloads the folders shown at its
     * parent location, as a workspace change of that location does.
     */
    public void fireLocationCreated(Object source, NdLocation location) { refreshParentFolders(source, location); }
    public void fireLocationDeleted(Object source, NdLocation location) { refreshParentFolders(source, location); }

    /**
     * Collects the resources at the location without its last external component, in the project
     * and repository trees, and hands them with the full location to refreshFolderResources; a
     * failure to shorten the location is shown and nothing is refreshed.
     */
    private void refreshParentFolders(Object source, NdLocation location)
    {
        Vector folders = new Vector();
        try
        {
            collectResourcesAt(location.removeLastExternalComponent(), folders);
        }
        catch (NdRepositoryException e)
        {
            showException(e);
            return;
        }
        refreshFolderResources(source, location, folders);
    }
}
