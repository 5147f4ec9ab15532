/*
 * Keeps at most one applied filter for the open project, along with the filtered view extracted
 * from it. applyProjectFilter turns a filter resource's XML text into an extractor config through
 * the shared ExtractorConfigLoader. It then extracts the filtered project, caches it in
 * filteredProject and refreshes the builder views; clearProjectFilter drops both, and a project
 * close event does the same. The lookup methods find items of type 56 in the open project or its
 * system project and wrap their locations as DefaultFilterReference entries for the recent,
 * instance and built-in lists. The manager registers itself as a project listener on construction,
 * so dispose must be called to unregister it.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdDevInnovatorExplorerPanelBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.QueryBrowserBase;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.dynobj.NdDynObjConfigLoader;
import com.quarilix.dynobj.NdDynObjModel;
import com.quarilix.dynobj.NdDynObjObject;
import com.quarilix.dynobj.xml.NdDynObjModelXMLFactory;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.ContentContainer;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.config.NdRomConfigException;
import com.quarilix.template.repository.deploy.NdDefaultFilteredPromProjectExtractor;
import com.quarilix.template.repository.deploy.NdFilteredPromProjectExtractor;
import com.quarilix.template.repository.deploy.NdPromDefaultItemExtractor;
import com.quarilix.template.repository.deploy.NdPromItemFilter;
import com.quarilix.template.repository.deploy.NdRomExtractor;
import com.quarilix.template.repository.deploy.NdRomExtractorConfig;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.ContentBearingObject;
import com.quarilix.template.repository.security.NdPromAuthorizationException;
import com.quarilix.template.repository.util.NdRomSchemaSupport;
import com.quarilix.template.repository.util.ProjectPathUtil;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.Image;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * NdDevFilterManagers provide capabilities for saving and reusing the filters used to create
 * <i>filtered project views</i>.  These in turn provide the ability to manipulate particular subsets
 * of resources within a project.
 *
 */
public class NdDevFilterManager extends DefaultRuleOptions implements ProjectEventListener
{
    /**
     * Name of the built-in filter that newProjectFilter searches for among the system project's
     * filters.
     */
    public static final String DEFAULT_IDE_FILTER_NAME = ProjectPathUtil.STANDARD_FILTER_NAME;

    /**
     * Cached filtered view; filterProjectView extracts only while this is null, so
     * applyProjectFilter nulls it first to force a fresh extraction.
     */
    private NdPromProject filteredProject = null;
    /**
     * The resource whose filter produced filteredProject; it is set only after extraction succeeds
     * and is cleared together with the view.
     */
    private NdDevResource filterResource = null;
    /**
     * Config parsed from the last applied filter; null makes createFilteredExtractor fall back to
     * the default extractor. clearProjectFilter leaves it in place, and the next apply replaces
     * it.
     */
    private NdRomExtractorConfig romExtractorConfig;
    /**
     * Kept for the deferred refresh runnables, which read the builder args and the IDE integration
     * from it.
     */
    private NdAdvisorBuilderContext builderContext11;

    public NdDevFilterManager(NdAdvisorBuilderContext builderContext) {
        super(builderContext);
        builderContext11 = builderContext;
        // This registration is undone only by dispose.
        getProjectChannel().addListener(this);
    }

    @Override
    public void dispose() {
        getProjectChannel().removeListener(this);
    }

    @Override
    public void onNdDevProjectEvent(ProjectEvent event) {
        // On EVENT_CLOSED the applied filter, if any, is dropped along with its view; other ids are
        // ignored.
        switch (event.getId()) {
            case ProjectEvent.EVENT_CLOSED:
                if (getFilteredProjectView() != null) {
                    clearProjectFilter();
                }
                break;
        }
    }

    /**
     * @return true if the specified resource is an instance of a filter template
     */
    public boolean isFilterableResource(NdDevResource resource) {
        // Only instance files qualify, and only when their instance has type 56, the same code
        // FilterItemQuery matches; any other resource, or a null instance, gives false.
        boolean valid = false;

        if (resource instanceof NdDevInnovatorInstanceFileResource) {
            NdPromInstance instance = ((NdDevInnovatorInstanceFileResource) resource).getInstance();

            if (instance != null && instance.getType() == 56)
                valid = true;
            else
                valid = false;
        }

        return valid;
    }

    public void newProjectFilter() {
        // Scans the built-in references for the standard filter name; every match is handled, and
        // the information dialog appears only when none matches.
        DefaultFilterReference[] refs = getFilterReferences(QueryBrowserBase.BUILTINS_TYPE);
        boolean found = false;
        NdDevResource filterResource = null;
        for (int i = 0; i < refs.length; i++) {
            DefaultFilterReference ref = refs[i];
            if (ref.getQueryName().equals(DEFAULT_IDE_FILTER_NAME)) {
                found = true;
                // Resolves the reference's location inside the open project's resource tree to get
                // the template resource.
                filterResource = NdDevResourceManager.findResourceAtLocation(getProjectManager2().getProjectResource(), ref.getQueryLocation());

                NdDevRepositoryFolderResource selected =
                        getBuilderContext().getCommandManager().getSelectionState().getSelectedFolder();
                NdDevProjectFolderResource folder = null;
                // A new instance needs a project folder as its parent; with any other selection
                // the method returns at once, without showing the dialog below.
                if (selected instanceof NdDevProjectFolderResource)
                    folder = (NdDevProjectFolderResource) selected;
                else
                    return;

                // The resolved resource serves as the template, and the instance created from it
                // is placed in the selected folder.
                NdDevTemplateResource template = (NdDevTemplateResource) filterResource;
                NdDevInnovatorInstanceFileResource resource =
                        getBuilderContext().getCommandManager().getInstanceCommands().createInstanceResource(template, folder);
                // Starts an edit of the new instance's name field so the user can name it right
                // away.
                getEditChannel().requestEdit(this, resource, NdDevResource.FIELD_NAME, null, true);
            }
        }

        if (found == false) {
            getBuilderContext().getDialogs().showInformationDialog(getBuilderFrame(), NdStrings.get("UnableToFindStandardFilter"));
        }
    }

    /**
     * Applies the given filter resource to the current project and refreshes the views.
     */
    public void applyProjectFilter(NdDevResource filterResource) {

        NdDevProjectResource projectResource = getProjectManager2().getProjectResource();
        NdLocation templateLocation = filterResource.getAbsoluteLocation();
        String name = filterResource.getName();

        // The filter is recorded under the "appliedFilters" key before parsing, so it joins the
        // recent list even if the steps below fail; getMostRecentFilterLocations reads the same
        // key.
        getRecentManager().addRecentItem("appliedFilters", templateLocation, name);

        try {
            // If parsing throws, romExtractorConfig and filteredProject keep their earlier values;
            // if extraction throws, filteredProject stays null while filterResource keeps its
            // earlier value.
            romExtractorConfig = updateRomExtractorConfig(filterResource);
            NdPromProject srcProject = (NdPromProject) projectResource.getWrappedObject();
            // Clearing the cache makes filterProjectView run the extractor built from the new
            // config instead of returning the previous view.
            filteredProject = null;
            filteredProject = filterProjectView(srcProject);
            this.filterResource = filterResource;
        } catch (NdRomConfigException e) {
            // Config errors, including an instance without a content container, are shown as
            // invalid XML and also reported; other ROM errors go through showException.
            getDialogFactory().showErrorDialog(getBuilderFrame(), NdStrings.get("InvalidXmlContentForFilter"));
            getErrorManager().report(e);
        } catch (NdRomException e) {
            showException(e);
        }

        // Views are refreshed whether or not the filter was applied.
        getBuilderFrame().invalidateCache();
        getBuilderFrame().getWindow().getViewer().repaint();
        getProjectExplorer().refresh();

        // When the builder args ask for it, the host IDE's project explorer is refreshed later on
        // the Swing event thread; a missing actions callback skips that step.
        if (builderContext11.getBuilderArgs().isRefreshProjectExplorer()) {
            SwingUtilities.invokeLater( new Runnable() {
                @Override
                public void run() {
                    NdIdeIntegrationContextActionsCallback actionsCallback =
                            builderContext11.getBuilderIntegration().getActionsCallback();
                    if (actionsCallback != null)
                        actionsCallback.refreshProjectExplorer();
                }
            } );
        }
    }
    /**
     * Reads a filter's XML text and parses it with generateExtractorConfig. XML content templates
     * supply the text from their template, and instance files supply it from the content section
     * of their resolved entity content. Any other resource type returns null, which
     * createFilteredExtractor treats as a request for the default extractor.
     */
    public NdRomExtractorConfig updateRomExtractorConfig(NdDevResource filterResource) throws NdRomException {
        NdRomExtractorConfig extractorConfig = null;
        ContentContainer contentContainer = null;

        if (filterResource instanceof NdDevXmlContentTemplateResource) {

            NdDevXmlContentTemplateResource filterTemplate = (NdDevXmlContentTemplateResource) filterResource;
            NdTextContent textContent = getResourceManager2().getPromEntitySupport().loadTemplateContent(filterTemplate.getTemplate());
            extractorConfig = generateExtractorConfig(new StringBuffer(textContent.toString()));

        } else if (filterResource instanceof NdDevInnovatorInstanceFileResource) {

            NdDevInnovatorInstanceFileResource instanceResource = (NdDevInnovatorInstanceFileResource) filterResource;

            // When isUpToDate reports true, the instance is updated through the project manager
            // before its content is read.
            if (instanceResource.isUpToDate()) {
                getBuilderContext().getProjectManager().updateInstance(instanceResource);
            }

            contentContainer = (ContentContainer) ((ContentBearingObject) instanceResource.getInstance().getResolvedEntityContent()).getContentContainer();

            // A missing content container raises NdRomConfigException, which applyProjectFilter
            // shows as invalid XML content.
            if (contentContainer == null)
                throw new NdRomConfigException(NdStrings.get("InvalidXmlContentForFilter"));

            NdTextContent textContent = getResourceManager2().getPromEntitySupport().loadSectionContent((NdContentSection) contentContainer);
            extractorConfig = generateExtractorConfig(new StringBuffer(textContent.toString()));

        }

        return (extractorConfig);
    }
    /**
     * Extracts the filtered view of the specified project, reusing the cached view if one exists.
     * @throws NdRomException
     */
    public NdPromProject filterProjectView(NdPromProject srcProject) throws NdRomException {

        // The cached view is returned whatever srcProject is passed; callers must reset
        // filteredProject to force a new extraction.
        if (filteredProject == null)
            filteredProject = createFilteredExtractor().extractFilteredProject(srcProject);

        return (filteredProject);

    }
    /**
     * Builds the extractor from romExtractorConfig's own factory against the root repository. The
     * factory must yield an NdFilteredPromProjectExtractor, or NdRomException is thrown; with no
     * config the default filtered extractor is used.
     */
    private NdFilteredPromProjectExtractor createFilteredExtractor() throws NdRomException {
        NdFilteredPromProjectExtractor extr = null;

        if (romExtractorConfig != null) {

            NdRomExtractor e = romExtractorConfig.getRomExtractorFactory().newExtractor(romExtractorConfig, getBuilderContext().getRepositories().getRootRepository());

            if (e instanceof NdFilteredPromProjectExtractor) {

                extr = (NdFilteredPromProjectExtractor) e;

            } else {
                throw new NdRomException(NdStrings.get("IncorrectExtractorClass"));
            }

        } else {
            extr = new NdDefaultFilteredPromProjectExtractor();
        }

        return extr;
    }

    public NdPromProject getFilteredProjectView() {
        return (filteredProject);
    }

    public NdDevResource getFilterResource() {
        return filterResource;
    }

    /**
     * @return true if the resource is part of the current filtered project view; false otherwise
     */
    public boolean isIncludedInFilteredProject(NdDevResource resource) {
        // With no filter applied, nothing counts as included.
        NdPromProject filteredProject = getFilteredProjectView();
        if (filteredProject == null)
            return false;

        boolean result = true;
        try {
            // The resource is matched by its storage container's absolute location; a null
            // location, no entry or a directory entry all mean not included.
            NdLocation targetLocation = resource.getStorageContainer().getAbsoluteLocation();

            if (targetLocation == null)
                result = false;

            else {
                NdPromEntry entry = filteredProject.lookupEntryByAbsoluteLocation(targetLocation);
                if (entry == null || entry instanceof NdPromDirectory) {
                    result = false;
                }
            }
        } catch (NdRomException e) {
            // Authorization failures only exclude this resource, while any other ROM error clears
            // the whole filter and shows the error.
            if (e instanceof NdPromAuthorizationException) {
                result = false;
            } else {
                clearProjectFilter();
                this.showException(e);
            }
        }
        return result;
    }

    /**
     * Drops the view and the applied resource, then refreshes the views the same way
     * applyProjectFilter does.
     */
    public void clearProjectFilter() {
        filteredProject = null;
        filterResource = null;
        getBuilderFrame().invalidateCache();
        getBuilderFrame().getWindow().getViewer().repaint();
        getProjectExplorer().refresh();

        if (builderContext11.getBuilderArgs().isRefreshProjectExplorer()) {
            SwingUtilities.invokeLater(
                new Runnable() {
                    @Override
                    public void run() {
                        NdIdeIntegrationContextActionsCallback actionsCallback =
                                builderContext11.getBuilderIntegration().getActionsCallback();
                        if (actionsCallback != null)
                            actionsCallback.refreshProjectExplorer();
                    }
                } );
        }
    }

    /**
     * Extends default search reference with custom query image.
     */
    public static class DefaultFilterReference extends RomQueryAdvisor.DefaultSearchReference {

        /**
         * Loaded once, when the class initializes.
         */
        private static Image applyFilterImage = NdDevImage.getImage("ApplyFilter");
        private static Image queryImage;

        DefaultFilterReference(QueryBrowserBase.SearchType type, NdPromProject promProject, NdLocation location) {
            super(type, promProject, location);
            // queryImage is static, so each construction reassigns the one shared value and all
            // references return the same image.
            queryImage = applyFilterImage;
        }

        /**
         * @return custom query image
         */
        @Override
        public Image getQueryImage() {
            return queryImage;
        }
    }

    /**
     * Returns null both when the location has no entry and when the lookup throws NdRomException.
     */
    public NdPromEntry getPromEntry(NdPromProject promProject, NdLocation location) {
        NdPromEntry entry = null;
        try {
            entry = promProject.lookupEntryByAbsoluteLocation(location);
        } catch (NdRomException e) {
        }

        return entry;
    }

    public DefaultFilterReference[] getDefaultFilterList() {
        // Merges the MRU references, in recency order, with the project's instance references. An
        // instance reference is appended only when indexOf, which relies on the references'
        // equals, finds no equal entry already present. The value 200 is only the starting
        // capacity.
        Vector defaultFilters = new Vector(200);

        DefaultFilterReference[] recentFilters = getFilterReferences(QueryBrowserBase.MRU_TYPE);

        DefaultFilterReference[] mostRecentFilters = getFilterReferences(QueryBrowserBase.INSTANCE_TYPE);

        for (int i = 0; i < recentFilters.length; i++)
            defaultFilters.addElement(recentFilters[i]);

        for (int i = 0; i < mostRecentFilters.length; i++) {
            if (defaultFilters.indexOf(mostRecentFilters[i]) == -1)
                defaultFilters.addElement(mostRecentFilters[i]);
        }

        DefaultFilterReference[] all = new DefaultFilterReference[defaultFilters.size()];
        defaultFilters.copyInto(all);
        return (all);
    }

    /**
     * Builds references of the given type: MRU reads recently applied filters, INSTANCE reads the
     * open project's filter items, and BUILTINS reads the system project's. Returns null when no
     * project is open, and an empty array for an unknown type, a null MRU list, or any failure
     * while collecting built-ins.
     */
    public DefaultFilterReference[] getFilterReferences(QueryBrowserBase.SearchType type) {

        NdLocation[] locations = null;

        NdDevProjectResource project = getProjectManager2().getProjectResource();
        if (project == null)
            return null;

        NdPromProject promProject = project.getPromProject();
        // the project the references point into; the system project for built-in filters
        NdPromProject sourceProject = promProject;
        NdRomSchemaSupport schemaSupport = createSchemaSupport(promProject);
        if (type == QueryBrowserBase.MRU_TYPE) {
            locations = getMostRecentFilterLocations(schemaSupport, promProject);
        } else if (type == QueryBrowserBase.BUILTINS_TYPE) {
            try {

                NdPromProject sysProject =
                        promProject.getSystemProject();
                sourceProject = sysProject;

                // Built-ins are content type 3 followed by content type 2, both at breadth 2; for
                // example, 4 and 1 locations give a 5-slot array with the type 2 location at index
                // 4 before sorting.
                NdLocation[] clientLocations = getFilterLocations(schemaSupport, sysProject,
                        3, 2);

                NdLocation[] zeroContentTypeLocations =
                        getFilterLocations(schemaSupport, sysProject, 2, 2);

                locations = new NdLocation[clientLocations.length + zeroContentTypeLocations.length];

                System.arraycopy(clientLocations, 0, locations, 0, clientLocations.length);
                System.arraycopy(zeroContentTypeLocations, 0, locations, clientLocations.length, zeroContentTypeLocations.length);
            } catch (Exception e) {
                // Any exception here, including the NdWrappedRuntimeException that
                // getFilterLocations throws, yields an empty list instead of propagating.
                return new DefaultFilterReference[0];
            }
        } else if (type == QueryBrowserBase.INSTANCE_TYPE) {
            locations = getFilterLocations(schemaSupport, promProject, 3, 1);
        }

        if (locations == null) {
            return new DefaultFilterReference[0];
        }

        ComboItemArray array = new ComboItemArray();

        for (int i = 0; i < locations.length; i++)
            array.add(new DefaultFilterReference(type, sourceProject, locations[i]));

        // MRU references keep the order from getMostRecentFilterLocations; the other types are
        // sorted through sortFromMark.
        if (type != QueryBrowserBase.MRU_TYPE)
            array.sortFromMark();

        // Sized by locations.length, which matches the one reference added per location.
        DefaultFilterReference[] refs = new DefaultFilterReference[locations.length];
        array.copyInto(refs);
        return refs;
    }

    /**
     * Runs the same query as the INSTANCE references: content type 3 items at breadth 1 in the
     * open project. Returns null when no project is open.
     */
    public NdLocation[] getFilterInstanceLocations() {
        NdDevProjectResource project = getProjectManager2().getProjectResource();
        if (project == null)
            return null;

        NdPromProject promProject = project.getPromProject();

        NdRomSchemaSupport schemaSupport = createSchemaSupport(promProject);

        return getFilterLocations(schemaSupport, promProject, 3, 1);
    }
    /**
     * Uses the entry's label, or the last location component when there is no entry, then swaps in
     * a localized name when ProjectPathUtil has one. For example, a location ending in component X
     * with no entry yields X unless a localized name for X exists.
     */
    private String resolveDisplayName(NdPromEntry entry, NdLocation location) {
        String name = null;

        if (entry != null)
            name = ProjectPathUtil.getEntryLabel(entry);
        else
            name = location.getComponent(location.getComponentLength() - 1);

        String localizedName = ProjectPathUtil.getLocalizedName(name);

        if (localizedName != null)
            name = localizedName;

        return name;
    }
    /**
     * Works like resolveDisplayName but uses the entry's name and skips localization; a ROM
     * failure is rethrown unchecked.
     */
    private String resolveEntryName(NdPromEntry entry, NdLocation location) {
        String name = null;

        if (entry != null) {
            try {
                name = ProjectPathUtil.getEntryName(entry);
            } catch (NdRomException e) {
                throw new NdWrappedRuntimeException(e);
            }
        } else
            name = location.getComponent(location.getComponentLength() - 1);

        return name;
    }

    /**
     * Collects, in extraction order, the locations of type 56 items with the given content type,
     * searched to the given breadth. ROM failures are rethrown as NdWrappedRuntimeException, so
     * callers see an unchecked exception.
     */
    public NdLocation[] getFilterLocations(NdRomSchemaSupport schemaSupport, NdPromProject promProject, int contentType, int breadth) {

        NdLocation[] locations = null;

        try {
            NdPromDefaultItemExtractor filterExtractor = new NdPromDefaultItemExtractor(schemaSupport);
            filterExtractor.setFilter(new FilterItemQuery(schemaSupport, contentType));
            filterExtractor.setBreadth(breadth);

            NdPromItem[] items = filterExtractor.extract(promProject);

            locations = locationsOf(items);

        } catch (NdRomException e) {
            throw new NdWrappedRuntimeException(e);
        }

        return locations;
    }

    /**
     * Keeps only recent entries that are still filter instances in the project, ordered by the
     * recent list and without duplicates; returns null when the recent manager has no items.
     * Example: recent [B, X, B, A] with filters [A, B] gives [B, A], since X is not a filter and
     * the second B is already present.
     */
    public NdLocation[] getMostRecentFilterLocations(NdRomSchemaSupport schemaSupport, NdPromProject promProject) {

        NdLocation[] locations = null;

        RecentRepositoryManager.RecentProjectItem[] recentItems = getRecentManager().getRecentItems2("appliedFilters");

        if (recentItems == null)
            return null;

        NdLocation filters[] = getFilterLocations(schemaSupport, promProject, 3, 1);

        Vector mostRecent = new Vector(recentItems.length);

        for (int i = 0; i < recentItems.length; i++) {
            for (int j = 0; j < filters.length; j++) {
                if (filters[j].equals(recentItems[i].getLocation()) && !mostRecent.contains(filters[j])) {
                    mostRecent.addElement(filters[j]);
                }
            }
        }

        locations = new NdLocation[mostRecent.size()];
        mostRecent.copyInto(locations);

        return locations;
    }

    /**
     * Preserves item order; an empty item array yields an empty array.
     */
    private NdLocation[] locationsOf(NdPromItem[] items) throws NdRomException {
        Vector locations = new Vector();
        for (int i = 0; i < items.length; i++)
            locations.addElement(items[i].getLocation());

        NdLocation[] filterLocations = new NdLocation[locations.size()];
        locations.copyInto(filterLocations);

        return filterLocations;
    }

    /**
     * Accepts an item only when its schema type is 56 and its content type equals the one given,
     * so each query selects a single content type.
     */
    public class FilterItemQuery implements NdPromItemFilter {
        private NdRomSchemaSupport support;
        private int contentType;
        public FilterItemQuery(NdRomSchemaSupport support, int contentType) {
            this.contentType = contentType;
            this.support = support;
        }
        public boolean isPromItemIncluded(NdPromItem promItem) {
            return (support.getType(promItem) == 56 && support.getContentType(promItem) == contentType);
        }
    }

    /**
     * A new schema support is built on each call from the project's connection schema manager.
     */
    private NdRomSchemaSupport createSchemaSupport(NdPromProject promProject) {
        return new NdRomSchemaSupport(promProject.getRomConnectionContext().getSchemaManager());
    }

    /**
     * Parses through the shared singleton loader; any parse or build failure surfaces as
     * NdRomConfigException.
     */
    public NdRomExtractorConfig generateExtractorConfig(StringBuffer configFileContent)
            throws NdRomConfigException {

        NdRomExtractorConfig romExtractorConfig = null;

        ExtractorConfigLoader configLoader = ExtractorConfigLoader.getDefaultExtractorConfigLoader();
        romExtractorConfig = configLoader.load(configFileContent);
        return romExtractorConfig;
    }

    /***************************
     * CLASS ExtractorConfigLoader
     ***************************/
    public static class ExtractorConfigLoader extends NdDynObjConfigLoader {
        /* Default loader (a singleton). */
        public static ExtractorConfigLoader defLoader;
        /**
         * Package prefix tried when resolving a tag to a class name.
         */
        private static final String[] classSearchPrefixes =
        {
            "com.quarilix.template.repository.deploy.Nd"
        };
        /**
         * Each row gives a full class name followed by its short tag name.
         */
        private static final Hashtable tagToClassNameTable = createTagToClassNameTable(new String[][] {
            { "com.quarilix.template.repository.deploy.NdPromManagementPropertyClause",
                "PromManagementPropertyClause" },
            { "com.quarilix.template.repository.deploy.NdRomExtractorConfig",
                "RomExtractorConfig" },
            { "com.quarilix.template.repository.deploy.NdPromItemFilterConfig",
                "PromItemFilterConfig" },
            { "com.quarilix.template.repository.deploy.NdRomExtractorFactory",
                "RomExtractorFactory" },
            { "com.quarilix.template.repository.deploy.NdPromEntityFilterConfig",
                "PromEntityFilterConfig" },
            { "com.quarilix.template.repository.deploy.NdRomExtractorFilterConfig",
                "RomExtractorFilterConfig" },
            { "com.quarilix.template.repository.deploy.NdRomExtractorFilterFactory",
                "RomExtractorFilterFactory" }
        });

        private static final Hashtable noCompatReadClasses =
                createClassHasNoCompatReadResourceMethodTable(new String[] {
                    "com.quarilix.template.repository.query.NdRomQueryFactory",
                    "com.quarilix.template.repository.deploy.NdRomExtractorFactory",
                    "com.quarilix.dynobj.NdClasspathConfig",
                    "com.quarilix.dynobj.NdReferencedAssemblyConfig",
                    "com.quarilix.dynobj.NdAssemblyConfig",
                    "com.quarilix.template.repository.deploy.NdRomExtractorFilterFactory"
                });

        /** Constructs a ExtractorConfigLoader. */
        public ExtractorConfigLoader() {
            super();
            setClassSearchPrefixes(classSearchPrefixes,
                    tagToClassNameTable,
                    noCompatReadClasses);
            // Unused values are allowed at first. createRomExtractorConfig switches this to false
            // before building and nothing here sets it back, so later loads on the singleton run
            // with false.
            setAllowUnusedValues(true);
        }

        /**
         * Returns the default extractor config loader.  This object is a singleton, so
         * any method that mutates its state must be thread-safe.
         */
        public synchronized static ExtractorConfigLoader getDefaultExtractorConfigLoader() {
            // Created lazily under the class lock, so concurrent first calls all get the same
            // instance.
            if (defLoader == null)
                defLoader = new ExtractorConfigLoader();
            return defLoader;
        }

        /**
         * Synchronized because loading changes the shared loader's allow-unused flag; any
         * exception from parsing or building is wrapped in NdRomConfigException.
         */
        public synchronized NdRomExtractorConfig load(StringBuffer contents)
                throws NdRomConfigException {
            NdDynObjModel model = null;
            try {
                model = NdDynObjModelXMLFactory.getDefaultFactory().newDynObjectModelFromXML(contents);
                return (createRomExtractorConfig(model));
            } catch (Exception e) {
                throw new NdRomConfigException(e);
            }
        }

        private NdRomExtractorConfig createRomExtractorConfig(NdDynObjModel model) throws NdRomConfigException {

            NdRomExtractorConfig config = null;

            try {
                NdDynObjObject[] objects = model.getDynObjObjects();
                for (int i = 0; i < objects.length; i++) {
                    // Only the first object whose class name ends with "RomExtractorConfig" is
                    // built and the rest are ignored; a model with none raises
                    // NdRomConfigException below.
                    if (objects[i].getDynObjClass().getName().endsWith("RomExtractorConfig")) {
                        setAllowUnusedValues(false);
                        config = (NdRomExtractorConfig) create(objects[i]);
                        break;
                    }
                }
            } catch (Exception e) {
                throw new NdRomConfigException(e);
            }

            if (config == null)
                throw new NdRomConfigException(NdStrings.get("UnableToLoadRepositoryConfiguration"));

            return config;
        }
    }

    /** The recent items of the project, where the applied filters are recorded. */
    private RecentRepositoryManager getRecentManager() {
        return getBuilderContext().getInstallManager();
    }

    /**
     * The builder frame's project panel, refreshed after each filter change.
     */
    private NdDevInnovatorExplorerPanelBase getProjectExplorer() {
        return getBuilderFrame().getProjectPanel();
    }
}
