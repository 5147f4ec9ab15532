/*
 * Adapts an advisor builder context to the IDE integration interface, so the IDE can work on
 * builder resources: it turns IDE-side objects such as repository entries, model contents and
 * resources into builder resources, hands out editors, views, preference pages, wizards and menu
 * commands built on them, and performs resource edits such as rename, copy, move, remove, reload
 * and refresh. Many public entry points first resolve their argument through findResource or
 * findResourceFor, which yield null while the builder is not building or is idle, so in that state
 * callers get null, false, a default or no action. Editors and views live in the shared components
 * table, keyed by resource, view id, dockable or the query editor flag key, and commands live in
 * commandCache keyed by command class name; disposeAll empties both. Work that touches Swing state
 * is queued with SwingUtilities.invokeLater, or run at once when the caller is already on the
 * event dispatch thread.
 */
package com.quarilix.builder.integration;

import com.quarilix.builder.debug.LaunchManager;
import com.quarilix.builder.test.NdBuilderIdeTestSupport;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdAdvisorBuilderFrameBase;
import com.quarilix.devtools.base.NdIDevProjectExplorer;
import com.quarilix.devtools.base.WizardStateSource;
import com.quarilix.devtools.base.EditorTableBase;
import com.quarilix.devtools.base.ReplaceableWizard;
import com.quarilix.devtools.base.WizardStepSource;
import com.quarilix.devtools.base.QueryBrowserBase;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.QueryCommand2;
import com.quarilix.devtools.commands.CommandStateListener;
import com.quarilix.devtools.dectable.NdDevConditionCellGroupResource;
import com.quarilix.devtools.flow.NdDevTaskBlockResource;
import com.quarilix.devtools.iwb.NdDevExportConnectionWizard;
import com.quarilix.devtools.iwb.NdDevExportWizard;
import com.quarilix.devtools.iwb.NdDevImportWizard;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryExplorerModel;
import com.quarilix.devtools.iwb.NdDevRepositoryFileCommands;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.iwb.NdDevRepositoryRootResource;
import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditor;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevRomQueryInstanceResourceEditor;
import com.quarilix.devtools.rules.NdDevSubMenuCommandMenu;
import com.quarilix.devtools.rules.ResourceMarker;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.DevToolsAdvisorBuilder;
import com.quarilix.devtools.rules.Dockable;
import com.quarilix.devtools.rules.RuleProjectCompiler;
import com.quarilix.devtools.rules.RuleEditorPanel;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.RuleOptionsPage;
import com.quarilix.devtools.rules.AbstractResourceTreeModel;
import com.quarilix.devtools.rules.UnitTestPanel;
import com.quarilix.devtools.rules.ProjectManager;
import com.quarilix.devtools.rules.AbstractQueryEditor;
import com.quarilix.devtools.rules.PerformanceReportPanel;
import com.quarilix.devtools.rules.RulesPerformanceOverall;
import com.quarilix.devtools.rules.MovingPerformanceRulesAdvisor;
import com.quarilix.devtools.rules.RuleSourcePanel;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.ide.debug.NdIdeLaunchManager;
import com.quarilix.ide.integration.NdIdeCommand;
import com.quarilix.ide.integration.NdIdeCommandProvider;
import com.quarilix.ide.integration.NdIdeCompilationSupport;
import com.quarilix.ide.integration.NdIdeComponent;
import com.quarilix.ide.integration.NdIdeEditorActionsCallback;
import com.quarilix.ide.integration.NdIdeEditorComponent;
import com.quarilix.ide.integration.NdIdeEditorInput;
import com.quarilix.ide.integration.NdIdeFilterManager;
import com.quarilix.ide.integration.NdIdeIntegrationContext;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.ide.integration.NdIdeMarker;
import com.quarilix.ide.integration.NdIdeNameManager;
import com.quarilix.ide.integration.NdIdePreferencePageComponent;
import com.quarilix.ide.integration.NdIdeUICommand;
import com.quarilix.ide.integration.NdIdeUndoManager;
import com.quarilix.ide.integration.NdIdeVersioningSupport;
import com.quarilix.ide.integration.NdIdeViewActionsCallback;
import com.quarilix.ide.integration.NdIdeViewComponent;
import com.quarilix.ide.integration.NdIdeWizard;
import com.quarilix.ide.test.NdIdeTestSupport;
import com.quarilix.ide.text.NdIdeEntityTextConverter;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.TextPadder;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalMember;
import com.quarilix.objects.java.NdBeanInfo;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdContentContainer;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdInstantiationRuntimeException;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomRoot;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromNamed;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.ContentBearingObject;
import com.quarilix.template.repository.objects.ContentItemResolver;
import com.quarilix.template.repository.objects.bom.NdPromProperty;
import com.quarilix.template.repository.objects.flow.NdPromFlowParameterTextContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowTaskContent;
import com.quarilix.template.repository.objects.group.NdPromGroupContent;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryUtil;
import com.quarilix.template.repository.util.NdPromInstanceUtil;
import com.quarilix.util.NdArrayList;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdItem;
import com.quarilix.util.NdItemSelection;
import com.quarilix.util.NdStringsLoader;
import com.quarilix.util.NdWrappedRuntimeException;
import com.quarilix.util.ExceptionChecks;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

/**
 * One instance serves one builder context; the lookups, caches and adapters below all read from
 * that context. The public methods that take a plain Object accept repository entries, model
 * content or resources alike and resolve them to builder resources before acting.
 */
public class BuilderIdeIntegrationContext implements NdIdeIntegrationContext {

    // Component key under which a flag is registered when a query view is created:
    // FALSE for the standalone search view, TRUE for the views embedding the shared query editor.
    public static String queryEditorKey = "com.quarilix.devtools.rules.NdDevRomQueryInstanceResourceEditor";
    /**
     * Registry of IDE components. getComponentFor maps a resource key to its resource-to-edit
     * before the lookup; the table also holds a Boolean flag under queryEditorKey. As a Hashtable,
     * it rejects null keys and null values.
     */
    private final Hashtable components;
    /**
     * Command wrappers keyed by command class name. Only ids that match a known command are
     * stored, so unknown ids are looked up again on each request; disposeAll disposes each entry
     * before clearing the table.
     */
    private final Hashtable commandCache;
    /**
     * Package-private so other types in this package can reach the builder context directly; all
     * resolution and UI access in this class goes through it.
     */
    final NdAdvisorBuilderContext builderContext;
    private final NdIdeCompilationSupport compilationSupport;
    private final NdIdeNameManager nameManager;
    private final NdIdeVersioningSupport versioningSupport;
    /**
     * Null until the IDE calls setActionsCallback. logWarning, getSelectedValues and onDockOpened
     * check for null, while renameDevResource calls it directly, so the callback has to be set
     * before a rename.
     */
    private NdIdeIntegrationContextActionsCallback actionsCallback;
    private final NdIdeFilterManager filterManager;
    private final LaunchManager launchManager;
    /**
     * Created on first use by getTestSupport under the instance lock and then reused.
     */
    private NdIdeTestSupport testSupport;
    /**
     * Query editor shared by views 5 and 6: the first request for either view creates it and later
     * requests reuse it. A CommandProvidingQueryViewComponent clears it when it closes, so the
     * next request builds a fresh editor.
     */
    private NdDevRomQueryInstanceResourceEditor queryEditor;

    /**
     * Creates an integration context for the given builder context.
     *
     * @param builderContext builder context used by this integration context
     */
    public BuilderIdeIntegrationContext(NdAdvisorBuilderContext builderContext) {
        super();
        // The context must be non-null, since each adapter below is built from it right away.
        NdBaseObject.advAssert(builderContext != null);
        this.builderContext = builderContext;
        this.components = new Hashtable();
        this.commandCache = new Hashtable();
        // Each adapter is created once here and handed out unchanged by its getter, so IDE callers
        // share one instance per integration context.
        this.compilationSupport = new CompilationSupportAdapter(builderContext.getStateStore());
        this.nameManager = new NameManager(builderContext);
        this.versioningSupport = new VersioningSupportAdapter(builderContext.getVersioning());
        this.filterManager = new FilterManagerAdapter(builderContext);
        // Owns the breakpoint manager read by getMarkersForResource; disposeAll disposes it.
        this.launchManager = new LaunchManager(builderContext);
    }

    /**
     * Exposes the same builder context as the package-private field, for callers outside the
     * package.
     */
    public NdAdvisorBuilderContext getBuilderContext2() {
        return builderContext;
    }

    public void requestStart() throws Exception {
        // Asks the builder context to stop its build. An exception is dropped only when the
        // builder arguments mark the run as interruptible and the exception is recognized as an
        // interruption; any other failure is rethrown unchanged.
        try {
            builderContext.stopBuild();
        } catch (Exception e) {
            if (builderContext.getBuilderArgs().isInterruptible() && ExceptionChecks.isInterruption(e)) {
                // safe to ignore
                return;
            }
            throw e;
        }
    }

    public boolean isStartComplete() throws InterruptedException {
        // Delegates to waitForBuild and returns its result; like waitForStartComplete, it may
        // block and can throw InterruptedException.
        return builderContext.waitForBuild();
    }

    public void waitForStartComplete() throws InterruptedException {
        // Blocks in awaitBuild until the builder context lets it return.
        builderContext.awaitBuild();
    }

    public NdIdeNameManager getNameManager() {
        return this.nameManager;
    }

    public NdIdeIntegrationContextActionsCallback getActionsCallback() {
        return this.actionsCallback;
    }

    public void setActionsCallback(NdIdeIntegrationContextActionsCallback actionsCallback) {
        this.actionsCallback = actionsCallback;
    }

    /**
     * Returns the current project
     *
     * @return a project, can be null
     */
    public NdPromProject getProject() {
        // Walks from the project manager to the project resource and then to its PROM project; a
        // null at either link makes the result null, so a closed project gives null rather than an
        // exception.
        ProjectManager projectManager = this.builderContext.getProjectManager();
        NdPromProject project = null;
        if (projectManager != null) {
            NdDevProjectResource projectResource = projectManager.getProjectResource();
            if (projectResource != null) {
                project = projectResource.getPromProject();
            }
        }
        return project;
    }

    /**
     * Creates a new adaptor for the <code>input</code> object. The input object can be an instance
     * of <code>NdDevResource</code>, the wrapped object or its ROM entry.
     *
     * @param romEntry  contains the data for the new input object
     * @param preHandle either an <code>NdDevResource</code> or the wrapped object
     * @return an input object, null if the object cannot be resolved
     */
    public NdIdeEditorInput createEditorInput(NdPromItem romEntry, Object preHandle) {
        // Builds the input in two stages: first pick the resource (handle) and the entry that
        // identifies it (identifier), then build the input from that resource's resource-to-edit.
        // When preHandle is already a resource, the identifier is romEntry if given, else the
        // storage container's PROM item, else its ROM entry. Otherwise romEntry, if given, is
        // resolved first and preHandle is looked up inside it; only when that gives nothing is
        // preHandle resolved on its own.
        Object handle = null;
        NdRomEntry identifier = null;
        if (preHandle instanceof NdDevResource) {
            handle = preHandle; // already a resource
            if (romEntry != null) {
                identifier = romEntry;
            } else {
                identifier = ((NdDevResource) handle).getStorageContainer().getPromItem();
                if (identifier == null) {
                    identifier = ((NdDevResource) handle).getStorageContainer().getRomEntry();
                }
            }
        } else {
            if (romEntry != null) {
                NdDevResource resource = BuilderIdeIntegrationContext.findResource(builderContext, romEntry);
                if (resource != null) {
                    // Reference comparison: when the caller passes the entry itself as preHandle,
                    // the entry's own resource is used and no inner lookup is made.
                    if (preHandle != romEntry) {
                        NdDevResource innerResource = resource.lookupResourceForWrappedObject(preHandle);
                        if (innerResource == null) {
                            // An instance file resource may keep its entity content in a linked
                            // resource, so entity content not found in the file resource is looked
                            // up in the linked one before falling back to the file resource.
                            if ((resource instanceof NdDevInnovatorInstanceFileResource)
                                    && preHandle instanceof NdPromEntityContent) {
                                NdDevResource linkedResource = ((NdDevInnovatorInstanceFileResource)
                                        resource).getLinkedResource();
                                if (linkedResource != null) {
                                    innerResource = linkedResource.lookupResourceForWrappedObject(preHandle);
                                }
                            }
                        }
                        if (innerResource != null) {
                            handle = innerResource;
                        } else {
                            handle = resource;
                        }
                    } else {
                        handle = resource;
                    }
                }
            }
            // Reached when romEntry was null or did not resolve; preHandle is then resolved on its
            // own and its PROM item, or failing that its ROM entry, becomes the identifier.
            if (handle == null) {
                handle = BuilderIdeIntegrationContext.findResource(builderContext, preHandle);
                if (handle != null) {
                    identifier = ((NdDevResource) handle).getPromItem();
                    if (identifier == null) {
                        identifier = ((NdDevResource) handle).getRomEntry();
                    }
                }
            } else {
                // A handle found through romEntry is identified by romEntry itself, even when the
                // handle is an inner resource.
                identifier = romEntry;
            }
        }
        NdIdeEditorInput result;
        if (handle != null) {
            // The identifier was chosen before this swap, so it still describes the resolved
            // resource while the read-only flag, display name, image base name and comments come
            // from the resource-to-edit.
            handle = ((NdDevResource) handle).getResourceToEdit();
            boolean writeProtected = ((NdDevResource) handle).isReadOnly();
            result = new NdIdeEditorInput(identifier, (NdDevResource) handle, writeProtected, ((NdDevResource) handle).getDisplayName(), ((NdDevResource) handle).getEnabledImageBaseName(), ((NdDevResource) handle).getComments());
        } else {
            result = null;
        }
        return result;
    }

    public NdIdeUndoManager getUndoManager(Object object) {
        // Uses the resource manager's editor to get the undo manager for this resource and
        // converts it for the IDE; null when the object does not resolve to a resource.
        Object res = resolveResource(object);
        if (res instanceof NdDevResource) {
            NdDevResource resource = (NdDevResource) res;
            return resource.getResourceManager().getResourceEditor().getUndoManager(resource).toIdeUndoManager();
        }
        return null;
    }

    public String getTooltipForModelObject(Object object) {
        // Returns the explorer tooltip of the resolved resource; null when there is no resource,
        // which includes any time the builder is not building or is idle.
        NdDevResource res = findResource(builderContext, object);
        if (res != null) {
            return res.getExplorerTooltipText();
        }
        return null;
    }

    /**
     * Computes the path of the specified ROM entry within its repository
     *
     * @param entry the ROM entry to compute the path for
     * @return the path within the repository
     * @throws NdRomException if a ROM exception occurs
     */
    private static String getEntryPath(NdRomEntry entry) throws NdRomException {
        // Recursive: each parent directory below the repository root adds its display name in
        // front, separated by '/'. Example: entry "B" in directory "A" directly under the root
        // gives "A/B". An empty parent path adds no slash, and a null or root parent ends the
        // recursion with the entry's own name.
        String result;
        NdRomDirectory parent = entry.getParentDirectory();
        if (parent != null && !(parent instanceof NdRomRoot)) {
            String ppath = getEntryPath(parent);
            if (ppath != null && ppath.length() > 0) {
                ppath += '/';
            }
            result = ppath + entry.getDisplayName();
        } else {
            result = entry.getDisplayName();
        }
        return result;
    }

    /**
     * Returns the path portion of the specified ROM entry
     *
     * @param entry the ROM entry
     * @return the path portion or empty string if not available
     */
    private static String getLocationPath(NdRomEntry entry) {
        // Joins the location components after the first with '/'. Example: components [c0,
        // "rules", "pricing"] give "rules/pricing". A location with zero or one component, or no
        // location at all, gives an empty string.
        String result;
        NdLocation location = entry.getLocation();
        if (location == null) {
            result = "";
        } else {
            String[] components = location.getComponents();
            if (components.length > 1) {
                // the first component is skipped
                String ppath = components[1];
                for (int i = 2; i < components.length; i++) {
                    ppath += '/' + components[i];
                }
                result = ppath;
            } else {
                result = "";
            }
        }
        return result;
    }

    /**
     * Returns display path to a project node or repository item.
     *
     * @param object a project node or repository item
     * @return a path in this repository
     */
    public String getDisplayPath(Object object) {
        // Tries three sources in order: the resource's display path; for a bare ROM entry, the
        // path built by walking its parent directories, falling back to the location path if that
        // walk throws; otherwise String.valueOf. A null object resolves to no resource and so
        // gives the string "null".
        String result;
        NdDevResource res = findResource(builderContext, object);
        if (res != null) {
            result = res.getDisplayPath();
        } else if (object instanceof NdRomEntry) {
            try {
                result = getEntryPath((NdRomEntry) object);
            } catch (NdRomException ex) {
                result = getLocationPath((NdRomEntry) object);
            }
        } else {
            result = String.valueOf(object);
        }
        return result;
    }

    /**
     * Immutable marker value created by getMarkersForResource for each marker that applies to a
     * resource.
     */
    private final static class MarkerItem implements NdIdeMarker {

        private final String name;
        private final String tooltipText;
        private final boolean enabled;
        private final boolean skipped;
        private final String explorerTooltipText;

        MarkerItem(String name, String tooltipText, String explorerTooltipText, boolean enabled, boolean skipped) {
            super();
            this.name = name;
            this.tooltipText = tooltipText;
            this.explorerTooltipText = explorerTooltipText;
            this.enabled = enabled;
            this.skipped = skipped;
        }

        public String getName() {
            return name;
        }

        public String getTooltipText() {
            return tooltipText;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isSkipped() {
            return skipped;
        }

        /**
         * Prefers the explorer tooltip text when it is non-empty and otherwise falls back to the
         * plain tooltip text, so an empty string counts as absent.
         */
        public String getNdDevExplorerNodeMarkerTooltipText() {
            if (explorerTooltipText != null && explorerTooltipText.length() > 0) {
                return explorerTooltipText;
            } else {
                return tooltipText;
            }
        }
    }

    /**
     * Retrieves marker icons for the specified resource/object
     *
     * @param resourceOrObject either a resource, a model node or an object wrapped by them
     * @param full             true to retrieve the full marker list, otherwise the short one
     * @return marker items
     */
    public NdIdeMarker[] getMarkersForResource(Object resourceOrObject, boolean full) {
        // Returns null, not an empty array, when the builder is not building, the object does not
        // resolve, or no marker applies. Resolution is allowed to trigger loading. Markers come
        // from the outline manager's full or short list, and each is kept only when its state for
        // this resource is non-zero; state 1 makes the item enabled, and any other non-zero state
        // lists it as disabled.
        NdIdeMarker[] result = null;
        if (builderContext.isBuilding()) {
            NdDevResource resource = findResourceFor(builderContext, resourceOrObject, true);
            if (resource != null) {
                ResourceMarker[] resourceMarkers = null;
                if (full) {
                    resourceMarkers = builderContext.getOutlineManager().getMarkers().getFullMarkers();
                } else {
                    resourceMarkers = builderContext.getOutlineManager().getMarkers().getShortMarkers();
                }
                NdArrayList icons = new NdArrayList();
                // Read once before the loop, so every breakpoint and trace marker in this call
                // sees the same skip setting.
                boolean skipAllBreakpoints = this.launchManager.getBreakpointManager().isSkipAllBreakpointsEnabled();
                for (int i = 0; i < resourceMarkers.length; i++) {
                    ResourceMarker marker = resourceMarkers[i];
                    boolean skipped = false;
                    int state = marker.getState(resource);
                    if (state != 0) {
                        String tip = null;
                        String key = marker.getKey();
                        // A comment marker shows the resource's explorer tooltip; when that text
                        // is null or empty, the marker is left out entirely rather than shown with
                        // no text.
                        if (key == "CommentTag") {
                            tip = resource.getExplorerTooltipText();
                            if (tip != null && tip.length() == 0) {
                                tip = null;
                            }
                            if (tip == null) {
                                continue;
                            }
                        } else if (skipAllBreakpoints) {
                            // With skip-all-breakpoints on, breakpoint and trace markers are still
                            // listed but flagged as skipped, so the IDE can render them
                            // differently.
                            if (key == "BreakpointMarker" || key == "TraceMarker") {
                                skipped = true;
                            }
                        }
                        String dynamicTooltipText = null;
                        String tooltipText = marker.getToolTipText(resource);
                        // The marker's own tooltip is kept as a second text only when it differs
                        // from the comment text. Example: comment "check limits" and marker
                        // tooltip "check limits" give no second text, while a marker tooltip "2
                        // comments" would be kept.
                        if (tip != null && !tip.equals(tooltipText)) {
                            dynamicTooltipText = tooltipText;
                        }
                        // State 1 means enabled; other non-zero states produce a disabled marker
                        // item.
                        icons.addElement(new MarkerItem(marker.getKey(), tip, dynamicTooltipText, state == 1, skipped));
                    }
                }
                int size = icons.size();
                if (size > 0) {
                    result = new NdIdeMarker[size];
                    icons.copyInto(result);
                }
            }
        }
        return result;
    }

    public NdIdeEditorComponent findEditor(Object object) {
        NdIdeEditorComponent result;
        // Only looks up an editor that already exists and never creates one. An object that does
        // not resolve is used as the key unchanged. The lookup runs under the same lock as
        // getEditor and getView, so it cannot see a half-registered editor.
        Object resource = resolveResource(object);
        synchronized (this) {
            result = (NdIdeEditorComponent) getComponentFor(resource);
        }
        return result;
    }

    public NdIdeEditorComponent getEditor(Object object) {
        NdIdeEditorComponent result;
        // Unlike findEditor, this may create an editor, so it returns null at once when the object
        // does not resolve to a resource.
        final NdDevResource editedResource = findResource(builderContext, object);
        if (editedResource == null) {
            return null;
        }
        synchronized (this) {
            NdIdeEditorComponent editorPanelRef = (NdIdeEditorComponent) getComponentFor(editedResource);
            // An editor that is still closing is waited for and then treated as absent, so a new
            // editor is opened instead of returning one that is about to go away. The wait happens
            // while this object's lock is held.
            if (editorPanelRef != null && editorPanelRef.isClosing()) {
                editorPanelRef.waitUntilClosed();
                editorPanelRef = null;
            }
            if (editorPanelRef == null) {
                // For resources that need a modal editor, a placeholder ResourceEditorComponent is
                // returned and not stored in the registry. The deselection call is queued on the
                // event dispatch thread, and the finally block closes the placeholder through its
                // editor callback whether or not that call throws; a placeholder without a
                // callback is left as it is.
                if (editedResource.isModalEditorRequired()) {
                    final NdIdeEditorComponent modalEditorPanelRef = editorPanelRef = new ResourceEditorComponent(editedResource, null);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                builderContext.getTreeModel().handleDeselection(editedResource);
                            } finally {
                                NdIdeEditorActionsCallback actionsCallback = modalEditorPanelRef.getEditorActionsCallback();
                                if (actionsCallback != null) {
                                    actionsCallback.closeEditor(true);
                                }
                            }
                        }
                    });
                } else {
                    // Non-modal case: deselection runs synchronously and the registry is read
                    // again, so the result is non-null only if that call registered a component
                    // for this resource.
                    builderContext.getTreeModel().handleDeselection(editedResource);
                    editorPanelRef = (NdIdeEditorComponent) getComponentFor(editedResource);
                }
            }
            result = editorPanelRef;
        }
        return result;
    }

    /**
     * Resolves a dev resource for the specified object which can be an object rendered within a
     * resource or an object retrieved its associated resource
     *
     * @param builderContext the builder context for which to resolve the resource
     * @param object         the object to resolve
     * @return the associated resource, null if unable to resolve
     */
    public static NdDevResource findResource(NdAdvisorBuilderContext builderContext, Object object) {
        // Non-loading variant: resources not yet loaded into the workspace model are not resolved
        // here.
        return findResourceFor(builderContext, object, false);
    }

    /**
     * Resolves a dev resource for the specified object which can be an object rendered within a
     * resource or an object retrieved its associated resource. If the object is not currently
     * loaded into the workspace model and an attempt to load is requested, the resource loading may
     * be triggered.
     *
     * @param builderContext the builder context for which to resolve the resource
     * @param object         the object to resolve
     * @param enableLoading  if true and the corresponding resource is not yet loaded, will attempt
     *                       to trigger loading
     * @return the associated resource, null if unable to resolve
     */
    public static NdDevResource findResourceFor(NdAdvisorBuilderContext builderContext, Object object, boolean enableLoading) {
        NdDevResource resource;
        // Nothing resolves while the builder is not building or is idle. A resource or null is
        // returned unchanged, without any repository check.
        if (!builderContext.isBuilding() || builderContext.isIdle()) {
            return null;
        } else if (object == null || object instanceof NdDevResource) {
            resource = (NdDevResource) object;
        } else {
            NdDevResourceManager resourceManager = builderContext.getResources();
            // Objects that are not already resources resolve only while the repository is
            // connected.
            if (!resourceManager.getRepositoryManager().isConnected()) {
                return null;
            }
            NdDevProjectResource projectResource = builderContext.getProjectManager().getProjectResource();
            resource = null;
            // deleted entries are not resolved
            if (object instanceof NdRomEntry) {
                // An entry whose workspace entry is marked deleted gives null before any lookup,
                // so removed items never map to a stale resource.
                if (((NdRomEntry) object).getWorkspaceEntry().isDeleted()) {
                    return null;
                }
            }
            if (projectResource != null) {
                // resolve an external sub-instance to its structured instance
                try {
                    // An external sub-instance is replaced by its structured instance so the
                    // lookup finds the resource that renders it. If the check throws a ROM
                    // exception, the original object is used.
                    if (object instanceof NdPromItem) {
                        if (NdPromInstanceUtil.isEntryExternalSubInstance((NdPromItem) object)) {
                            NdInstantiationElement sub = NdPromInstanceUtil.getStructuredInstanceForExternalPromInstance((NdPromItem) object);
                            if (sub != null) {
                                object = sub;
                            }
                        }
                    }
                } catch (NdRomException nre) {
                }
                // The resource manager is asked first, within the project, with loading as
                // requested; PROM entries it cannot place are then looked up by their own
                // location.
                resource = resourceManager.findResourceOf(projectResource, object, enableLoading);
                if (resource == null && object instanceof NdPromEntry) {
                    // Use location method for entries.
                    //
                    resource = NdDevResourceManager.findResourceAtLocation(projectResource, ((NdPromEntry) object).getLocation());
                }
            }
            // if resource not found, fall back to the lookup by location
            //
            if (resource == null) {
                // Second fallback: the resource at the object's location is found, and then its
                // direct child whose wrapped object has the same match name.
                if (projectResource != null) {
                    // Get the location and ask the project to find a resource at that location
                    //
                    NdLocation location = getLocationOf(object);
                    if (location != null) {
                        NdDevResource parentResource = NdDevResourceManager.findResourceAtLocation(projectResource, location);
                        if (parentResource != null) {
                            // Find the child matching the name
                            //
                            resource = findChildResource(parentResource, object);
                        }
                    }
                }
                // if resource not found within project, use repository methods
                //
                if (resource == null && (object instanceof NdRomEntry) && !(object instanceof NdPromEntry)) {
                    // Only plain ROM entries, not PROM entries, are resolved against the
                    // repository resources; this step does not need an open project.
                    NdLocation location = ((NdRomEntry) object).getLocation();
                    resource = resourceManager.getRepositoryManager().findRepositoryResource(location);
                }
            }
        }
        return resource;
    }

    /**
     * Fetches the location of a wrapped item
     *
     * @param object the wrapped item to fetch the location for
     * @return the location or null if there is no location associated with this object
     */
    static NdLocation getLocationOf(Object object) {
        // Finds the repository item that contains the content and returns its location: group
        // content uses its containing item, entity content resolves its content container, and a
        // property goes through its associated content's container. Any other object, or a missing
        // container or item, gives null.
        if (object instanceof NdPromGroupContent) {
            NdPromGroupContent content = (NdPromGroupContent) object;
            NdPromItem parentItem = content.getContainingItem();
            return parentItem.getLocation();
        } else if (object instanceof NdPromEntityContent) {
            NdContentContainer container = ((NdPromEntityContent) object).getContentContainer();
            if (container != null) {
                NdPromItem entry = ContentItemResolver.resolveItem(container);
                if (entry != null) {
                    return entry.getLocation();
                }
            }
        } else if (object instanceof NdPromProperty) {
            ContentBearingObject cbo = ((NdPromProperty) object).getAssociatedContent();
            if (cbo != null) {
                NdContentContainer container = cbo.getContentContainer();
                if (container != null) {
                    NdPromItem entry = ContentItemResolver.resolveItem(container);
                    if (entry != null) {
                        return entry.getLocation();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the resource for the object, or the object itself if no resource is found.
     */
    private Object resolveResource(Object object) {
        // Lets callers tell by an instanceof check whether resolution succeeded, while keeping the
        // original object usable as a registry key.
        NdDevResource resource = findResource(builderContext, object);
        return resource == null ? object : resource;
    }

    /**
     * Finds the child of the parent resource whose wrapped object has the same name as the object.
     */
    private static NdDevResource findChildResource(NdDevResource parentResource, Object object) {
        // Checks only direct children and returns the first match. An object with no match name
        // never matches, since a non-null child name is compared with equals against null.
        NdDevResource[] children = parentResource.getResources();
        String name = getMatchName(object);
        for (int i = 0; i < children.length; i++) {
            String childName = getMatchName(children[i].getWrappedObject());
            if (childName != null && childName.equals(name)) {
                return children[i];
            }
        }
        return null;
    }

    /**
     * Returns the name used to match a wrapped object, null if it has none.
     */
    private static String getMatchName(Object object) {
        // External members and classes stored as text content are matched on their converted text,
        // and this check runs first, so such content is matched on that text even when it is also
        // named. Other named objects are matched on getName.
        if (object instanceof NdPromTextContent && (object instanceof NdExternalMember || object instanceof NdExternalClass)) {
            return entityTextConverter.convert((NdPromTextContent) object).getText();
        }
        if (object instanceof NdPromNamed) {
            return ((NdPromNamed) object).getName();
        }
        return null;
    }

    /**
     * Query view used for ids 2 and 3, where the main panel is the query editor itself. The query
     * is opened on the first focus request only; later requests only forward the focus.
     */
    private static final class QueryReferenceViewComponent extends ResourceViewComponent {

        private final QueryBrowserBase.QueryReference queryReference;
        private boolean focusApplied;

        public QueryReferenceViewComponent(int viewId, NdDevResource resource, Component component,
                                           NdDevResourceEditor editManager, String name, String displayName, QueryBrowserBase.QueryReference queryReference) {
            super(viewId, resource, component, editManager, name, displayName);
            this.queryReference = queryReference;
        }

        @Override
        public void setFocus(String focusHint, NdSourcePosition position, Object object) {
            if (!focusApplied) {
                ((AbstractQueryEditor) getMainPanel()).openQuery(queryReference);
                focusApplied = true;
            }
            super.setFocus(focusHint, position, object);
        }
    }

    /**
     * Query view for id 5. Its component is the editor's query component rather than the editor,
     * so the editor comes from getViewEditor when the query is opened on first focus.
     */
    private static final class SearchEditorViewComponent extends ResourceViewComponent {

        private final QueryBrowserBase.QueryReference queryReference;
        private boolean focusApplied;

        public SearchEditorViewComponent(int viewId, NdDevResource resource, Component component,
                                         NdDevResourceEditor editManager, String name, String displayName, QueryBrowserBase.QueryReference queryReference) {
            super(viewId, resource, component, editManager, name, displayName);
            this.queryReference = queryReference;
        }

        @Override
        public void setFocus(String focusHint, NdSourcePosition position, Object object) {
            if (!focusApplied) {
                ((AbstractQueryEditor) getViewEditor()).openQuery(queryReference);
                focusApplied = true;
            }
            super.setFocus(focusHint, position, object);
        }
    }

    /**
     * View wrapper for the shared NdDevRomQueryInstanceResourceEditor that also provides its
     * commands.
     */
    private final class CommandProvidingQueryViewComponent extends ResourceViewComponent implements NdIdeCommandProvider {

        /**
         * Query opened on the first setFocus call; focusApplied keeps it from being reopened on
         * later focus requests.
         */
        private final QueryBrowserBase.QueryReference queryReference;
        private boolean focusApplied;
        /**
         * Command created by getCommand for this view; disposed when the view closes.
         */
        private BaseCommand command;

        public CommandProvidingQueryViewComponent(int viewId, NdDevResource resource,
                                                  Component component, NdDevResourceEditor editManager, String name,
                                                  String displayName, QueryBrowserBase.QueryReference queryReference) {
            super(viewId, resource, component, editManager, name, displayName);
            this.queryReference = queryReference;
        }

        @Override
        public void setFocus(String focusHint, NdSourcePosition position, Object object) {
            if (!focusApplied) {
                ((NdDevRomQueryInstanceResourceEditor) getViewEditor()).openQuery(queryReference);
                focusApplied = true;
            }
            super.setFocus(focusHint, position, object);
        }

        /**
         * The first call asks the shared query editor for a query command with this id and wraps
         * it, passing the listener to the wrapper; later calls add the listener to the existing
         * wrapper. Returns null when the editor has no command for the id.
         */
        public NdIdeCommand getCommand(String id, PropertyChangeListener listener) {
            BaseCommand uiCommand = this.command;
            if (uiCommand == null) {
                QueryCommand2 command = ((NdDevRomQueryInstanceResourceEditor) getViewEditor()).findQueryCommand(id);
                if (command != null) {
                    uiCommand = new BaseCommand(builderContext, id, command, listener);
                    this.command = uiCommand;
                }
            } else {
                uiCommand.tryAddPropertyChangedListener(listener);
            }
            return uiCommand;
        }

        @Override
        public void close() {
            // Disposes the view's command and then clears the shared queryEditor, so the next
            // request for view 5 or 6 builds a fresh editor instead of reusing this one.
            if (command != null) {
                command.dispose();
            }
            queryEditor = null;
            super.close();
        }
    }

    /**
     * View 13, shown over the main frame's status bar panel, which lets the IDE show the question
     * panel as a view.
     */
    private final class QuestionViewComponent extends ResourceViewComponent implements NdIdeCommandProvider {
        QuestionViewComponent(NdDevProjectResource resource, RuleEditorPanel c) {
            super(13, resource, c, NdStrings.getString("Question"), "Question");
        }

        public NdIdeCommand getCommand(String id, PropertyChangeListener listener) {
            // Uses the context-wide command cache instead of a per-view command.
            return BuilderIdeIntegrationContext.this.getCommand(id, listener);
        }

        @Override
        public void setFocus(String focusHint, NdSourcePosition position, Object object) {
            // Ignores the focus hint, position and object and only moves keyboard focus to the
            // panel.
            getMainPanel().requestFocus();
        }
    }

    public NdIdeViewComponent getView(int viewId, Object input) {
        NdIdeViewComponent result;
        // Views are looked up under their Integer view id, and a view is built only on a miss.
        // Views tied to the project (1, 4, 7 to 13) give null when no project is open, and unknown
        // ids give null.
        synchronized (this) {
            result = (NdIdeViewComponent) getComponentFor(new Integer(viewId));
            if (result == null) {
                switch (viewId) {
                    case 7: {
                        // The execution browser is opened only when it is not docked yet, so a
                        // second request reuses the dock; the view name is taken from the dock
                        // key.
                        NdDevProjectResource projectResource = builderContext.getProjectManager().getProjectResource();
                        if (projectResource != null) {
                            WizardStateSource execBrowser = builderContext.getTemplateManager().getExecBrowser();
                            // open the browser only if it is not docked yet
                            if (builderContext.getDockingManager().findDock((Dockable) execBrowser) == null) {
                                builderContext.getTemplateManager().openExecBrowser();
                            }
                            String name = ((Dockable) execBrowser).getDock().getDockDescriptor().getDockKey();
                            result = new ResourceViewComponent(7,
                                    projectResource, (Component) execBrowser, name, "ShowExecBrowser");
                        }
                        break;
                    }
                    case 2: {
                        // Marks the query editor as standalone by setting the flag to FALSE; each
                        // build of this view creates its own editor for the current query.
                        putComponent(BuilderIdeIntegrationContext.queryEditorKey, Boolean.FALSE);
                        QueryBrowserBase licenseManager = builderContext.getLicenseManager();
                        QueryBrowserBase.QueryReference currentQuery = licenseManager.getCurrentQuery();
                        AbstractQueryEditor result2 = licenseManager.createQueryItemOpt(currentQuery, true);
                        String name = result2.getDock().getDockDescriptor().getDockKey();
                        NdDevResource resource = result2.getEditedResource();
                        result = new QueryReferenceViewComponent(2, resource, result2, result2, name, "Search", currentQuery);
                        break;
                    }
                    case 3: {
                        // Uses the selected query rather than the current one. A non-null input
                        // must be a ROM entry, because it is cast to NdRomEntry to get the editor
                        // for that entry.
                        QueryBrowserBase licenseManager = builderContext.getLicenseManager();
                        QueryBrowserBase.QueryReference selectedQuery = licenseManager.getSelectedQuery();
                        AbstractQueryEditor result3;
                        if (input != null) {
                            result3 = licenseManager.getQueryItemForEntry(selectedQuery, (NdRomEntry) input, true);
                        } else {
                            result3 = licenseManager.getQueryItem(selectedQuery);
                        }
                        String name = result3.getDock().getDockDescriptor().getDockKey();
                        NdDevResource resource = result3.getEditedResource();
                        result = new QueryReferenceViewComponent(3, resource, result3, result3, name, "DiffQuery", selectedQuery);
                        break;
                    }
                    case 13: {
                        // The question view needs both an open project and the main frame's status
                        // bar panel.
                        NdDevProjectResource projectResource = builderContext.getProjectManager().getProjectResource();
                        if (projectResource != null) {
                            RuleEditorPanel statusBar = builderContext.getFrame(false).getStatusBar();
                            result = new QuestionViewComponent(projectResource, statusBar);
                        }
                        break;
                    }
                    case 1: {
                        NdDevProjectResource projectResource = builderContext.getProjectManager().getProjectResource();
                        if (projectResource != null) {
                            // The cross-reference browser is prepared before it is fetched, so the
                            // component exists before its dock key is read.
                            builderContext.getTemplateManager().prepareXref();
                            WizardStepSource componentTabContent = builderContext.getTemplateManager().getXrefBrowser();
                            String name = ((Dockable) componentTabContent).getDock().getDockDescriptor().getDockKey();
                            result = new ResourceViewComponent(1,
                                    projectResource, (Component) componentTabContent, name, "ShowXRefBrowser");
                        }
                        break;
                    }
                    case 4: {
                        NdDevProjectResource projectResource = builderContext.getProjectManager().getProjectResource();
                        if (projectResource != null) {
                            // The project explorer view is named with a localized string instead
                            // of a dock key.
                            NdIDevProjectExplorer projectExplorer = builderContext.getFrame(false).getFrameModel().getFrameExplorer().getProjectExplorer();
                            String name = NdStrings.getString("ProjectObjectModel");
                            result = new ResourceViewComponent(4,
                                    projectResource, (Component) projectExplorer, name, "ProjectBom");
                        }
                        break;
                    }
                    case 5: {
                        // Sets the flag to TRUE because this view embeds the shared editor; the
                        // editor is created only when none exists yet, and this view shows its
                        // query component.
                        putComponent(BuilderIdeIntegrationContext.queryEditorKey, Boolean.TRUE);
                        QueryBrowserBase licenseManager = builderContext.getLicenseManager();
                        QueryBrowserBase.QueryReference currentQuery = licenseManager.getCurrentQuery();
                        if (queryEditor == null) {
                            queryEditor = (NdDevRomQueryInstanceResourceEditor) licenseManager.createQueryItemOpt(currentQuery, true);
                        }
                        String name = queryEditor.getDock().getDockDescriptor().getDockKey();
                        NdDevResource resource = queryEditor.getEditedResource();
                        result = new SearchEditorViewComponent(5, resource,
                                queryEditor.getQueryComponent(), queryEditor, name, "Search", currentQuery);
                        break;
                    }
                    case 6: {
                        // Shares the same editor as view 5 but shows an auxiliary panel created
                        // from it, and wraps it in a view that also provides the editor's
                        // commands.
                        putComponent(BuilderIdeIntegrationContext.queryEditorKey, Boolean.TRUE);
                        QueryBrowserBase licenseManager = builderContext.getLicenseManager();
                        QueryBrowserBase.QueryReference currentQuery = licenseManager.getCurrentQuery();
                        if (queryEditor == null) {
                            queryEditor = (NdDevRomQueryInstanceResourceEditor) licenseManager.createQueryItemOpt(currentQuery, true);
                        }
                        String name = queryEditor.getDock().getDockDescriptor().getDockKey();
                        NdDevResource resource = queryEditor.getEditedResource();
                        result = new CommandProvidingQueryViewComponent(6, resource,
                                queryEditor.createAuxiliaryPanel(), queryEditor, name, "Search",
                                currentQuery);
                        break;
                    }
                    case 11: {
                        // Views 11, 12 and 8 follow the same order: prepare the panel in the
                        // template manager, fetch it, and name the view after its dock key.
                        NdDevProjectResource projectResource = builderContext.getProjectManager().getProjectResource();
                        if (projectResource != null) {
                            builderContext.getTemplateManager().preparePerformanceOverall();
                            RulesPerformanceOverall performanceStats = builderContext.getTemplateManager().getPerformanceOverall();
                            String name = ((Dockable) performanceStats).getDock().getDockDescriptor().getDockKey();
                            result = new ResourceViewComponent(11,
                                    projectResource, performanceStats, name, "ShowPerformance");
                        }
                        break;
                    }
                    case 10: {
                        NdDevProjectResource projectResource = builderContext.getProjectManager().getProjectResource();
                        if (projectResource != null) {
                            // The rule source view is shown first so that getRuleSourceView
                            // returns the docked panel.
                            RuleProjectCompiler stateStorage = builderContext.getStateStore();
                            stateStorage.showRuleSourceView();
                            RuleSourcePanel ruleSourceView = stateStorage.getRuleSourceView();
                            String name = ruleSourceView.getDock().getDockDescriptor().getDockKey();
                            result = new ResourceViewComponent(10,
                                    projectResource, ruleSourceView, name, "SrlCode");
                        }
                        break;
                    }
                    case 12: {
                        NdDevProjectResource projectResource = builderContext.getProjectManager().getProjectResource();
                        if (projectResource != null) {
                            builderContext.getTemplateManager().preparePerformanceRules();
                            MovingPerformanceRulesAdvisor agendaMonitor = builderContext.getTemplateManager().getPerformanceRules();
                            String name = ((Dockable) agendaMonitor).getDock().getDockDescriptor().getDockKey();
                            result = new ResourceViewComponent(12,
                                    projectResource, agendaMonitor, name, "ShowPerformance");
                        }
                        break;
                    }
                    case 8: {
                        NdDevProjectResource projectResource = builderContext.getProjectManager().getProjectResource();
                        if (projectResource != null) {
                            builderContext.getTemplateManager().preparePerformance();
                            PerformanceReportPanel uiComponent = builderContext.getTemplateManager().getPerformanceReport();
                            String name = ((Dockable) uiComponent).getDock().getDockDescriptor().getDockKey();
                            result = new ResourceViewComponent(8,
                                    projectResource, uiComponent, name, "ShowPerformance");
                        }
                        break;
                    }
                    case 9: {
                        NdDevProjectResource projectResource = builderContext.getProjectManager().getProjectResource();
                        if (projectResource != null) {
                            // The unit test panel is loaded with the current project every time
                            // this view is built, not only when the panel is first prepared.
                            builderContext.getTemplateManager().prepareUnitTest();
                            UnitTestPanel component = builderContext.getTemplateManager().getUnitTestWindow();
                            component.loadProject(projectResource);
                            String name = ((Dockable) component).getDock().getDockDescriptor().getDockKey();
                            result = new ResourceViewComponent(9,
                                    projectResource, component, name, "ShowUnitTestWindow");
                        }
                        break;
                    }
                    default:
                        result = null;
                        break;
                }
            } else if (input != null && viewId == 3) {
                AbstractQueryEditor editor = (AbstractQueryEditor) result.getMainPanel();
                NdPromInstance diffInstance = (NdPromInstance) editor.getEditedResource().getWrappedObject();
                NdPromDiffQueryUtil.updateDiffQueryInstanceForEntry(diffInstance, (NdRomEntry) input);
            }
        }
        return result;
    }

    public NdIdePreferencePageComponent getPreferencePage(String className) {
        NdIdePreferencePageComponent result;
        // Searches the builder's option pages; getProjectPropertyPage runs the same search over
        // the project pages.
        RuleOptionsPage[] pageOptions = builderContext.getCommandManager().getBuilderCommands().getPageOptions();
        result = findPreferencePage(pageOptions, className);
        return result;
    }

    /**
     * Pages match by the exact runtime class name. The first match wins, each call builds a new
     * wrapper, and no match gives null.
     */
    private NdIdePreferencePageComponent findPreferencePage(RuleOptionsPage[] pageOptions, String className) {
        NdIdePreferencePageComponent result;
        RuleOptionsPage optionPage = null;
        for (int i = 0; i < pageOptions.length; i++) {
            if (className.equals(pageOptions[i].getClass().getName())) {
                optionPage = pageOptions[i];
                break;
            }
        }
        if (optionPage != null) {
            result = new PreferencePageComponent(builderContext, className, optionPage);
        } else {
            result = null;
        }
        return result;
    }

    public NdIdePreferencePageComponent[] getPreferencePageComponents() {
        // One wrapper per option page, in the order the command manager lists them, each named by
        // the page's class name.
        RuleOptionsPage[] pageOptions = builderContext.getCommandManager().getBuilderCommands().getPageOptions();
        NdIdePreferencePageComponent[] result = new NdIdePreferencePageComponent[pageOptions.length];
        for (int i = 0; i < pageOptions.length; i++) {
            result[i] = new PreferencePageComponent(builderContext, pageOptions[i].getClass().getName(), pageOptions[i]);
        }
        return result;
    }

    public NdIdePreferencePageComponent getProjectPropertyPage(String className) {
        NdIdePreferencePageComponent result;
        RuleOptionsPage[] pageOptions = builderContext.getCommandManager().getProjectOptionsCommands().getProjectPages();
        result = findPreferencePage(pageOptions, className);
        return result;
    }

    public NdPromEntityContent getPromEnityContent(NdSourcePosition position) {
        // Delegates to the tree model's entity lookup at the source position.
        return builderContext.getTreeModel().getEntityAt(position);
    }

    public NdIdeWizard getWizard(String className, Object input) {
        // Recognizes three wizard class names. The export and import wizards need an Integer
        // selection as input; any other input, or an unknown class name, gives null.
        final NdDevExportConnectionWizard wizard;
        NdIdeWizard result = null;
        if ("com.quarilix.devtools.iwb.NdDevExportConnectionWizard".equals(className)) {
            wizard = new NdDevExportConnectionWizard(builderContext);
            result = new WizardAdapter(wizard, wizard.getPages(),
                    new NdStringsLoader(wizard.getClass()).get("ExportConnectionWizardTitle")) {
                // Runs the base finish first and then writes the connection file from the wizard's
                // connection resource instantiation to the export file name chosen in the wizard.
                public void doFinish() {
                    super.doFinish();
                    builderContext.getCommandManager().getRepositoryAdministrationCommands().writeConnectionFile(wizard.getConnectionResource().getInstantiation(), wizard.getExportFileName());
                }

                public String getHelpContextId() {
                    return "ExportRepoConnection";
                }
            };
        } else if ("com.quarilix.devtools.iwb.NdDevExportWizard".equals(className)) {
            if (input instanceof Integer) {
                int selection = ((Integer) input).intValue();
                final NdDevExportWizard exportWizard = new NdDevExportWizard(builderContext, selection);
                String title = exportWizard.getWizardTitle();
                result = new WizardAdapter(exportWizard, exportWizard.getExportPages(), title);
            }
        } else if ("com.quarilix.devtools.iwb.NdDevImportWizard".equals(className)) {
            if (input instanceof Integer) {
                int selection = ((Integer) input).intValue();
                final NdDevImportWizard importWizard = new NdDevImportWizard(builderContext, selection);
                String title = importWizard.getWizardTitle();
                result = new WizardAdapter(importWizard, importWizard.getPages(), title);
            }
        }
        return result;
    }

    public NdIdeCommand getCommand(String commandId, PropertyChangeListener listener) {
        // Double-checked lookup: the unsynchronized read serves cached commands quickly, and the
        // read again under the table lock stops two threads from building two wrappers for one id.
        // Only the caller that creates the wrapper passes its listener to the constructor; later
        // callers have theirs added.
        BaseCommand uiCommand = (BaseCommand) commandCache.get(commandId);
        if (uiCommand == null) {
            synchronized (commandCache) {
                uiCommand = (BaseCommand) commandCache.get(commandId);
                if (uiCommand == null) {
                    QueryCommand2 command;
                    CommandStateListener[] commandItems = builderContext.getCommandManager().getCommandItems();
                    command = findCommand(commandItems, commandId);
                    if (command != null) {
                        // CommandItem instances get the item-aware wrapper; other query commands
                        // get the plain BaseCommand.
                        if (command instanceof CommandItem) {
                            uiCommand = new CommandItemUICommand(builderContext, (CommandItem) command, listener);
                        } else {
                            uiCommand = new BaseCommand(builderContext, commandId, command, listener);
                        }
                        // cache only recognized commands
                        commandCache.put(commandId, uiCommand);
                    }
                }
            }
        } else {
            uiCommand.tryAddPropertyChangedListener(listener);
        }
        return uiCommand;
    }

    /**
     * Commands are identified by their class name; the first match is returned, cast to
     * QueryCommand2, and no match gives null.
     */
    private QueryCommand2 findCommand(CommandStateListener[] commands, String commandId) {
        QueryCommand2 command = null;
        for (int i = 0; i < commands.length; i++) {
            if (commandId.equals(commands[i].getClass().getName())) {
                command = (QueryCommand2) commands[i];
                break;
            }
        }
        return command;
    }

    public void setProjectViewFocus(Object object, final boolean isReference) {
        // The resource is resolved at once on the calling thread, while the cache manager is
        // updated later on the event dispatch thread, and only if the builder is then still
        // building and not idle. An object that does not resolve passes null on.
        final NdDevResource focusResource = resolveFocusResource(object);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (builderContext.isBuilding() && !builderContext.isIdle()) {
                    EditorTableBase cacheManager = builderContext.getCacheManager();
                    if (cacheManager != null) {
                        cacheManager.setCellValue(focusResource, isReference);
                    }
                }
            }
        });
    }

    public void setRepositoryViewFocus(Object object, final boolean isReference) {
        // Same flow as setProjectViewFocus, but sets the row value rather than the cell value.
        final NdDevResource focusResource = resolveFocusResource(object);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (builderContext.isBuilding() && !builderContext.isIdle()) {
                    EditorTableBase cacheManager = builderContext.getCacheManager();
                    if (cacheManager != null) {
                        cacheManager.setRowValue(focusResource, isReference);
                    }
                }
            }
        });
    }

    /**
     * Narrows resolveResource to a resource, giving null when the object does not resolve.
     */
    private NdDevResource resolveFocusResource(Object object) {
        NdDevResource resource;
        Object res = resolveResource(object);
        if (res instanceof NdDevResource) {
            resource = (NdDevResource) res;
        } else {
            resource = null;
        }
        return resource;
    }

    /**
     * Shared zero-length result, so getSelectedValues returns an empty array instead of null.
     */
    private final static Object[] emptyObjects = new Object[0];

    /**
     * All or nothing: if any selected item fails to resolve to a resource, the whole result is
     * empty. Example: three items selected with the second unresolvable gives an empty array, not
     * two resources. No callback or no selection also gives the empty array.
     */
    public Object[] getSelectedValues(int containerKey, int type, boolean wrapObjectsHint) {
        Object[] result;
        if (actionsCallback != null) {
            Object[] selectedItems = actionsCallback.getSelectedItems(containerKey, type, wrapObjectsHint);
            if (selectedItems.length > 0) {
                result = new Object[selectedItems.length];
                for (int i = 0; i < selectedItems.length; i++) {
                    Object resource = resolveResource(selectedItems[i]);
                    if (resource instanceof NdDevResource) {
                        result[i] = (NdDevResource) resource;
                    } else {
                        return emptyObjects;
                    }
                }
            } else {
                result = emptyObjects;
            }
        } else {
            result = emptyObjects;
        }
        return result;
    }

    public void registerContainer(Container container) {
        // Registers the container and its children with the cache manager's model; the cache
        // manager must exist, as it is used without a null check. unregisterContainer reverses
        // this.
        builderContext.getCacheManager().getModel().registerRecursively(container);
    }

    public void unregisterContainer(Container container) {
        builderContext.getCacheManager().getModel().unregisterRecursively(container);
    }

    public NdIdeUICommand[] getDynamicMenuItemsWithEmptyMenuFillOption(int menuId,
                                                                       boolean emptyMenuFillOption) {
        // Builds menu items for ids 0 to 8; other ids give null. emptyMenuFillOption decides
        // whether an empty or null item list becomes the single disabled placeholder entry. Lists
        // whose state depends on other commands are refreshed with updateState before they are
        // read.
        NdIdeUICommand[] result = null;
        DevToolsAdvisorBuilder commandManager = (DevToolsAdvisorBuilder) this.builderContext.getCommandManager();
        switch (menuId) {
            case 0:
                commandManager.getFilterCommands().getFilterStateCommand().updateState();
                // Filter menu items come from the managed multi-command; a null list gives an
                // empty menu, and the placeholder is not used for this menu.
                NdDevCommands.ManagedMultiCommand multiCommand = (NdDevCommands.ManagedMultiCommand) commandManager.getFilterCommands().getFilterMultiCommand();
                CommandItem[] filterItems = (CommandItem[]) multiCommand.getCommands();
                if (filterItems == null) {
                    result = new NdIdeUICommand[0];
                } else {
                    result = new NdIdeUICommand[filterItems.length];
                    fillCommands(result, filterItems);
                }
                break;
            case 1:
                commandManager.getRomQueryCommands().getRomQueryMenu().updateState();
                NdDevSubMenuCommandMenu subMenuCommand = (NdDevSubMenuCommandMenu) commandManager.getRomQueryCommands().getRomQueryMenu();
                CommandItem[] menuItems = subMenuCommand.getSubMenuCommands();
                menuItems = withDefaultCommandsIf(menuItems, emptyMenuFillOption);
                result = new NdIdeUICommand[menuItems.length];
                fillCommands(result, menuItems);
                break;
            case 2:
                commandManager.getRomQueryCommands().getRomQueryMenu2().updateState();
                subMenuCommand = (NdDevSubMenuCommandMenu) commandManager.getRomQueryCommands().getRomQueryMenu2();
                menuItems = subMenuCommand.getSubMenuCommands();
                menuItems = withDefaultCommandsIf(menuItems, emptyMenuFillOption);
                // More than two items get a separator after the first two. Example: items a, b, c,
                // d become a, b, separator, c, d in an array of length 5; with two or fewer items,
                // no separator is added.
                if (menuItems.length > 2) {
                    result = new NdIdeUICommand[menuItems.length + 1];
                    fillCommandRange(result, 0, menuItems, 0, 1);
                    result[2] = new SeparatorCommand(this.builderContext);
                    fillCommandRange(result, 3, menuItems, 2, menuItems.length - 1);
                } else {
                    result = new NdIdeUICommand[menuItems.length];
                    fillCommands(result, menuItems);
                }
                break;
            case 3:
                CommandItem[] resourceMenuItems = commandManager.getResourceListCommands().getResourceListItems();
                resourceMenuItems = withDefaultCommandsIf(resourceMenuItems, emptyMenuFillOption);
                result = new NdIdeUICommand[resourceMenuItems.length];
                fillCommands(result, resourceMenuItems);
                break;
            case 4:
                CommandItem[] conItems = commandManager.getRepositoryAdministrationCommands().getConnectionCommands();
                conItems = withDefaultCommandsIf(conItems, emptyMenuFillOption);
                // Connection commands are preceded by a separator, so n items give n + 1 entries.
                // An empty list gives an empty menu unless the fill option added the placeholder,
                // in which case the menu is a separator followed by the placeholder.
                if (conItems == null || conItems.length <= 0) {
                    result = new NdIdeUICommand[0];
                } else {
                    result = new NdIdeUICommand[conItems.length + 1];
                    result[0] = new SeparatorCommand(this.builderContext);
                    fillCommandRange(result, 1, conItems, 0, conItems.length - 1);
                }
                break;
            case 5:
                conItems = commandManager.getExtensionsToolsUICommands().getExtensionsCommands();
                conItems = withDefaultCommandsIf(conItems, emptyMenuFillOption);
                if (conItems != null && conItems.length > 0) {
                    result = new NdIdeUICommand[conItems.length];
                } else {
                    result = new NdIdeUICommand[0];
                }
                fillCommands(result, conItems);
                break;
            case 6:
                CommandItem[] wsItems = commandManager.getResourceListCommands().getResourceListMoveItems();
                wsItems = withDefaultCommandsIf(wsItems, emptyMenuFillOption);
                result = new NdIdeUICommand[wsItems.length];
                // Move items are wrapped as disabled when the resource list command is disabled;
                // case 7 checks the same resource list command for the resource items.
                fillCommandsWithFlag(result, wsItems, !commandManager.getResourceListCommands().getResourceListCommand().isEnabled());
                break;
            case 7:
                wsItems = commandManager.getResourceCommands().getResourceItems();
                wsItems = withDefaultCommandsIf(wsItems, emptyMenuFillOption);
                result = new NdIdeUICommand[wsItems.length];
                fillCommandsWithFlag(result, wsItems, !commandManager.getResourceListCommands().getResourceListCommand().isEnabled());
                break;
            case 8:
                // The filter state command is refreshed before its filter items are read.
                commandManager.getFilterCommands().getFilterStateCommand().updateState();
                filterItems = commandManager.getFilterCommands().getFilterItems();
                filterItems = withDefaultCommandsIf(filterItems, emptyMenuFillOption);
                result = new NdIdeUICommand[filterItems.length];
                fillCommands(result, filterItems);
                break;
            default:
                break;
        }
        return result;
    }

    public NdIdeUICommand[] getDynamicMenuItems(int menuId) {
        // Same menus as getDynamicMenuItemsWithEmptyMenuFillOption, except that the placeholder is
        // fixed: menus 1, 2, 3, 6, 7 and 8 get it when empty, while menus 0, 4 and 5 do not.
        NdIdeUICommand[] result = null;
        DevToolsAdvisorBuilder commandManager = (DevToolsAdvisorBuilder) this.builderContext.getCommandManager();
        switch (menuId) {
            case 0:
                commandManager.getFilterCommands().getFilterStateCommand().updateState();
                NdDevCommands.ManagedMultiCommand multiCommand = (NdDevCommands.ManagedMultiCommand) commandManager.getFilterCommands().getFilterMultiCommand();
                CommandItem[] filterItems = (CommandItem[]) multiCommand.getCommands();
                if (filterItems == null) {
                    result = new NdIdeUICommand[0];
                } else {
                    result = new NdIdeUICommand[filterItems.length];
                    fillCommands(result, filterItems);
                }
                break;
            case 1:
                commandManager.getRomQueryCommands().getRomQueryMenu().updateState();
                NdDevSubMenuCommandMenu subMenuCommand = (NdDevSubMenuCommandMenu) commandManager.getRomQueryCommands().getRomQueryMenu();
                CommandItem[] menuItems = subMenuCommand.getSubMenuCommands();
                menuItems = withDefaultCommands(menuItems);
                result = new NdIdeUICommand[menuItems.length];
                fillCommands(result, menuItems);
                break;
            case 2:
                commandManager.getRomQueryCommands().getRomQueryMenu2().updateState();
                subMenuCommand = (NdDevSubMenuCommandMenu) commandManager.getRomQueryCommands().getRomQueryMenu2();
                menuItems = subMenuCommand.getSubMenuCommands();
                menuItems = withDefaultCommands(menuItems);
                if (menuItems.length > 2) {
                    result = new NdIdeUICommand[menuItems.length + 1];
                    fillCommandRange(result, 0, menuItems, 0, 1);
                    result[2] = new SeparatorCommand(this.builderContext);
                    fillCommandRange(result, 3, menuItems, 2, menuItems.length - 1);
                } else {
                    result = new NdIdeUICommand[menuItems.length];
                    fillCommands(result, menuItems);
                }
                break;
            case 3:
                CommandItem[] resourceMenuItems = commandManager.getResourceListCommands().getResourceListItems();
                resourceMenuItems = withDefaultCommands(resourceMenuItems);
                result = new NdIdeUICommand[resourceMenuItems.length];
                fillCommands(result, resourceMenuItems);
                break;
            case 4:
                CommandItem[] conItems = commandManager.getRepositoryAdministrationCommands().getConnectionCommands();
                conItems = withDefaultCommandsIf(conItems, false);
                if (conItems == null || conItems.length <= 0) {
                    result = new NdIdeUICommand[0];
                } else {
                    result = new NdIdeUICommand[conItems.length + 1];
                    result[0] = new SeparatorCommand(this.builderContext);
                    fillCommandRange(result, 1, conItems, 0, conItems.length - 1);
                }
                break;
            case 5:
                conItems = commandManager.getExtensionsToolsUICommands().getExtensionsCommands();
                conItems = withDefaultCommandsIf(conItems, false);
                if (conItems != null && conItems.length > 0) {
                    result = new NdIdeUICommand[conItems.length];
                } else {
                    result = new NdIdeUICommand[0];
                }
                fillCommands(result, conItems);
                break;
            case 6:
                CommandItem[] wsItems = commandManager.getResourceListCommands().getResourceListMoveItems();
                wsItems = withDefaultCommands(wsItems);
                result = new NdIdeUICommand[wsItems.length];
                fillCommandsWithFlag(result, wsItems, !commandManager.getResourceListCommands().getResourceListCommand().isEnabled());
                break;
            case 7:
                wsItems = commandManager.getResourceCommands().getResourceItems();
                wsItems = withDefaultCommands(wsItems);
                result = new NdIdeUICommand[wsItems.length];
                fillCommandsWithFlag(result, wsItems, !commandManager.getResourceListCommands().getResourceListCommand().isEnabled());
                break;
            case 8:
                commandManager.getFilterCommands().getFilterStateCommand().updateState();
                filterItems = commandManager.getFilterCommands().getFilterItems();
                filterItems = withDefaultCommands(filterItems);
                result = new NdIdeUICommand[filterItems.length];
                fillCommands(result, filterItems);
                break;
            default:
                break;
        }
        return result;
    }

    private CommandItem[] withDefaultCommands(CommandItem[] cis) {
        return withDefaultCommandsIf(cis, true);
    }

    private CommandItem[] withDefaultCommandsIf(CommandItem[] cis, boolean disabledFallback) {
        // Example: a null or zero-length list with the fallback on becomes the one-element
        // placeholder list; with the fallback off, or when the list has items, the list is
        // returned unchanged.
        if (disabledFallback && (cis == null || cis.length <= 0)) {
            cis = noItemsCommands;
        }
        return cis;
    }

    /**
     * One shared NoItemsCommand instance, reused by every menu that needs the placeholder.
     */
    private static final CommandItem[] noItemsCommands = new CommandItem[]{new NoItemsCommand()};

    /**
     * Built with no item and no listener; it marks a divider, and executing it does nothing and
     * returns null.
     */
    private static final class SeparatorCommand extends CommandItemUICommand {

        public SeparatorCommand(NdAdvisorBuilderContext builderContext) {
            super(builderContext, null, null);
        }

        public boolean isSeparator() {
            return true;
        }

        public Object execute(Object input) {
            return null;
        }
    }

    /**
     * Disabled entry labeled with the localized no-items text; running it or updating its state
     * does nothing.
     */
    private static final class NoItemsCommand extends AbstractCommandAction {

        NoItemsCommand() {
            super(NdStrings.getString("NoItemsAvailable"));
            setLabel(NdStrings.getString("NoItemsAvailable"));
            setEnabled(false);
        }

        public void executeCommand() {
        }

        public void updateState() {
        }
    }

    private void fillCommands(NdIdeUICommand[] commands, CommandItem[] items) {
        // Copies the whole list; the last index is inclusive, so a zero-length list copies
        // nothing.
        fillCommandRange(commands, 0, items, 0, items.length - 1);
    }

    private void fillCommandsWithFlag(NdIdeUICommand[] commands, CommandItem[] items, boolean disabled) {
        fillCommandRangeWithFlag(commands, 0, items, 0, items.length - 1, disabled);
    }

    private void fillCommandRange(NdIdeUICommand[] commands, int to, CommandItem[] items, int from,
                                  int last) {
        // Copies items from index from through last inclusive into commands starting at to; the
        // caller sizes the target array, including any separator slots.
        fillCommandRangeWithFlag(commands, to, items, from, last, false);
    }

    private void fillCommandRangeWithFlag(NdIdeUICommand[] commands, int to, CommandItem[] items, int from,
                                          int last, boolean disabled) {
        // The target index moves forward once per item. When disabled is set, each item is wrapped
        // in a DisabledCommandItem instead of a plain CommandItemUICommand.
        for (int i = from; i <= last; i++) {
            if (!disabled) {
                commands[to++] = new CommandItemUICommand(this.builderContext, items[i], null);
            } else {
                CommandItem item = items[i];
                commands[to++] = new DisabledCommandItem(this, this.builderContext, items[i], null, item);
            }
        }
    }

    public NdIdeCompilationSupport getCompilationSupport() {
        return this.compilationSupport;
    }

    public NdIdeVersioningSupport getVersioningSupport() {
        return this.versioningSupport;
    }

    /**
     * Logs the warning message
     *
     * @param message a warning message to log
     * @see NdIdeIntegrationContextActionsCallback#logWarningMessage(java.lang.String)
     */
    private void logWarning(String message) {
        // The callback field is read once into a local; messages are dropped when no callback is
        // set.
        NdIdeIntegrationContextActionsCallback callback = actionsCallback;
        if (callback != null) {
            callback.logWarningMessage(message);
        }
    }

    public void reloadFromDisk(Object object) {
        // Does nothing while the builder is idle or not building. A resolved resource reloads its
        // storage container; a PROM entry that does not resolve reloads its parent directory's
        // resource; other objects reload the resource at their content location. When no target is
        // found, a warning is logged through the callback and nothing is reloaded.
        if (builderContext.isIdle() || !builderContext.isBuilding()) {
            return;
        }
        NdDevResource resource = findResource(builderContext, object);
        if (resource != null) {
            reloadResource(resource.getStorageContainer());
        } else if (object instanceof NdPromEntry) {
            try {
                NdRomDirectory directory = ((NdPromEntry) object).getParentDirectory();
                NdDevResource parentResource = findResource(builderContext, directory);
                if (parentResource != null) {
                    reloadResource(parentResource.getStorageContainer());
                } else {
                    logWarning(NdStrings.formatOne("UnableToReloadItem", ((NdPromEntry) object).getDisplayName()));
                }
            } catch (NdRomException ex) {
                // ROM failures while reading the parent directory are rethrown unchecked.
                throw new NdRomRuntimeException(ex);
            }
        } else {
            NdLocation location = getLocationOf(object);
            if (location != null) {
                NdDevProjectResource projectResource = builderContext.getProjectManager().getProjectResource();
                if (projectResource != null) {
                    NdDevResource parentResource = NdDevResourceManager.findResourceAtLocation(projectResource, location);
                    if (parentResource != null) {
                        reloadResource(parentResource.getStorageContainer());
                    } else {
                        logWarning(NdStrings.formatOne("UnableToReloadParentItemAtLocation", location.toString()));
                    }
                } else {
                    logWarning(NdStrings.formatOne("UnableToReloadItemAtLocationProjectClosed", location.toString()));
                }
            } else {
                logWarning(NdStrings.formatOne("UnableToReloadItem", object));
            }
        }
    }

    private void reloadResource(NdDevResource resource) {
        // Runs the reload at once when already on the event dispatch thread; otherwise it is
        // queued there.
        Runnable action = new ReloadRunnable(this, resource);
        if (SwingUtilities.isEventDispatchThread()) {
            action.run();
        } else {
            SwingUtilities.invokeLater(action);
        }
    }

    public void clearStorageContainerModified(Object object) {
        // Clears the modified flag on the storage container, not on the resource itself; an object
        // that does not resolve is ignored.
        NdDevResource resource = findResource(builderContext, object);
        if (resource != null) {
            resource = resource.getStorageContainer();
            if (resource != null) {
                resource.setModified(false);
            }
        }
    }

    public void refreshDirectory(NdRomDirectory directory) throws NdRomException {
        NdDevProjectResource projectResource = builderContext.getProjectManager().getProjectResource();
        NdDevResource resource = null;
        // Resolution order: the directory's own resource; then, with a project open, the resource
        // at its location in the project; without a project, only directories that are not PROM
        // directories are looked up by location in the resource manager. If none applies, the
        // resource stays null and nothing is refreshed.
        Object preHandle = resolveResource(directory);
        if (preHandle instanceof NdDevResource) {
            resource = (NdDevResource) preHandle;
        } else if (projectResource != null) {
            resource = NdDevResourceManager.findResourceAtLocation(projectResource, directory.getLocation());
        } else if (!(directory instanceof NdPromDirectory)) {
            resource = (NdDevResource) builderContext.getResources().findResourceByLocation(directory.getLocation());
        }
        refreshResource(resource);
    }

    /**
     * Does nothing for a null resource, or while the builder is not building or is idle.
     */
    private void refreshResource(NdDevResource resource) throws NdRomException {
        if (resource == null) {
            return;
        }
        if (!builderContext.isBuilding() || builderContext.isIdle()) {
            return;
        }
        // The repository entry caches are reset synchronously on the calling thread: a directory
        // resets its own entries, and a project resets each of its directories. Only the model
        // refresh is queued for the event dispatch thread.
        if (resource.getRomEntry() instanceof NdRomDirectory) {
            ((NdRomDirectory) resource.getRomEntry()).resetEntries();
        } else if (resource.getRomEntry() instanceof NdPromProject) {
            NdPromDirectory[] aDirs = ((NdPromProject) resource.getRomEntry()).getDirectories();
            for (int i = 0; i < aDirs.length; i++) {
                aDirs[i].resetEntries();
            }
        }
        SwingUtilities.invokeLater(new RefreshRunnable(this, resource));
    }

    public void refreshProject() throws NdRomException {
        // Does nothing when no project is open.
        NdDevProjectResource projectResource = builderContext.getProjectManager().getProjectResource();
        if (projectResource != null) {
            refreshResource(projectResource);
        }
    }

    public void importRepositoryConnection(String connectionFile, String messageTitle) {
        // Delegates to the repository administration commands with the file and dialog title
        // unchanged.
        builderContext.getCommandManager().getRepositoryAdministrationCommands().importConnection(connectionFile, messageTitle);
    }

    public boolean exportProject(NdIdeWizard wizard, NdRepositoryConnection connection,
                                 NdPromProject project, String password) {
        // The wizard must be a WizardAdapter, as produced by getWizard; a wizard other than an
        // export wizard gives false. The export and import methods below unwrap the wizard the
        // same way.
        ReplaceableWizard rw = ((WizardAdapter) wizard).getWizard();
        if (rw instanceof NdDevExportWizard) {
            return ((NdDevExportWizard) rw).finishProjectExport(connection, project);
        }
        return false;
    }

    public boolean exportWorkspace(NdIdeWizard wizard, NdRepositoryConnection connection) {
        ReplaceableWizard rw = ((WizardAdapter) wizard).getWizard();
        if (rw instanceof NdDevExportWizard) {
            return ((NdDevExportWizard) rw).finishWorkspaceExport(connection);
        }
        return false;
    }

    public String getImportProjectNameSuggestion(NdIdeWizard wizard) {
        ReplaceableWizard rw = ((WizardAdapter) wizard).getWizard();
        if (rw instanceof NdDevImportWizard) {
            return ((NdDevImportWizard) rw).getProjectName();
        }
        return null;
    }

    public NdLocation importProject(NdIdeWizard wizard, NdRepositoryConnection connection,
                                    String password) throws NdRomException {
        NdLocation location = null;
        ReplaceableWizard rw = ((WizardAdapter) wizard).getWizard();
        if (rw instanceof NdDevImportWizard) {
            // Returns the location of the imported project, or null when the wrapped wizard is not
            // an import wizard.
            location = ((NdDevImportWizard) rw).importProject(connection);
        }
        return location;
    }

    public boolean importWorkspace(NdIdeWizard wizard, NdRepositoryConnection connection)
            throws NdRomException {
        boolean result = false;
        ReplaceableWizard rw = ((WizardAdapter) wizard).getWizard();
        if (rw instanceof NdDevImportWizard) {
            result = ((NdDevImportWizard) rw).importWorkspace(connection);
        }
        return result;
    }

    public NdRomEntry getDefaultNewEntityFolder(String pathHint) {
        // Asks the builder commands for the folder matching the hint and returns its ROM entry; no
        // folder gives null. getCurrentFocusFolder works the same way on the target folder.
        NdDevRepositoryFolderResource folder = this.builderContext.getCommandManager().getBuilderCommands().getFolder(pathHint);
        if (folder == null) {
            return null;
        } else {
            return folder.getRomEntry();
        }
    }

    public NdRomEntry getCurrentFocusFolder() {
        NdDevRepositoryFolderResource folder = this.builderContext.getCommandManager().getBuilderCommands().getTargetFolder();
        if (folder == null) {
            return null;
        } else {
            return folder.getRomEntry();
        }
    }

    public String renameDevResource(Object object, final String newName) {
        // The object must resolve to a resource, since the result is cast. The name changes at
        // once; the modified event is posted later on the event dispatch thread with the old and
        // new names, forced, while the file commands and explorer refresh run right away. Returns
        // the previous name.
        final NdDevResource resource = (NdDevResource) resolveResource(object);
        final String oldName = resource.getName();
        resource.setName(newName);
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                ResourceEvent event = new ResourceEvent(this, ResourceEvent.MODIFIED, resource,
                        NdDevResource.FIELD_NAME, new NdTextContent(oldName), new NdTextContent(newName));
                event.setForced(true);
                builderContext.getResourceEvents().postEvent(event);
            }
        });
        NdDevRepositoryFileCommands.updateFileCommands(resource.getStorageContainer());
        getActionsCallback().refreshProjectExplorerItem(resource.getWrappedObject());
        // Only storage containers also appear in the repository explorer, so only they refresh
        // there.
        if (resource.isStorageContainer()) {
            getActionsCallback().refreshRepositoryExplorerItem(resource.getWrappedObject());
        }
        return oldName;
    }

    public Object getTranferableObject() {
        // Works on a copy of the pending transfer item: resources are cloned and made writable,
        // and a resource copy is returned as its wrapped object. No pending item selection gives
        // null.
        NdItem transferable = getTransferableCopy();
        if (transferable instanceof NdDevResource) {
            return ((NdDevResource) transferable).getWrappedObject();
        } else {
            return transferable;
        }
    }

    public String getTranferableObjectName() {
        // Reads the pending item without copying it and returns its name for a resource or its
        // repository display name for project XML content; any other item gives null.
        NdItem transferable = getTransferableItem(false);
        if (transferable instanceof NdDevResource) {
            return ((NdDevResource) transferable).getName();
        }
        if (transferable instanceof NdDevRepositoryExplorerModel.ProjectXmlContentItem) {
            return ((NdDevRepositoryExplorerModel.ProjectXmlContentItem) transferable).getRepositoryDisplayName();
        }
        return null;
    }

    public NdLocation getParentLocationFromTransferable() {
        // Only item selections carry a parent location; any other pending transfer gives null.
        Transferable transferable = builderContext.getTreeModel().getPendingTransfer();
        if (transferable instanceof NdItemSelection) {
            return AbstractResourceTreeModel.getTransferableParentLocation(transferable);
        }
        return null;
    }

    private NdItem getTransferableCopy() {
        return getTransferableItem(true);
    }

    /**
     * With copy set, a resource is cloned and made writable throughout, so a pasted copy can be
     * edited even when the source was read-only; other items are cloned as well. With copy unset,
     * the pending item itself is returned.
     */
    private NdItem getTransferableItem(boolean copy) {
        Transferable transferable = builderContext.getTreeModel().getPendingTransfer();
        if (transferable instanceof NdItemSelection) {
            NdItem item = ((NdItemSelection) transferable).getItem();
            if (item instanceof NdDevResource) {
                NdDevResource prConfigCopy;
                if (copy) {
                    prConfigCopy = (NdDevResource) ((NdDevResource) item).clone();
                    builderContext.getResources().makeWritableRecursively(prConfigCopy);
                } else {
                    prConfigCopy = (NdDevResource) item;
                }
                return prConfigCopy;
            } else {
                if (copy) {
                    return (NdItem) item.clone();
                } else {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Checks whether the resource is a child of another resource considering their parent
     * relationship. Same as the four-argument variant with <code>allowSameOwner</code> false.
     *
     * @param ideContext ide integration context associated with the lookup
     * @param child      the resource to evaluate as the child
     * @param ideParent  the possible parent resource
     * @return iff both resources are valid for copy/paste operations and represent a proper
     *         child/parent relationship
     */
    public boolean canBeChildOf(NdIdeIntegrationContext ideContext, Object child,
                                Object ideParent) {
        // Delegates with allowSameOwner false, so a child cannot count as a child of the parent
        // that already holds it.
        return canBeChildOf(ideContext, child, ideParent, false);
    }

    /**
     * Checks whether the resource is a child of another resource considering their parent
     * relationship.
     *
     * @param ideContext     ide integration context associated with the lookup
     * @param child          the resource to evaluate as the child
     * @param ideParent      the possible parent resource
     * @param allowSameOwner if false, a child whose current parent has the same workspace entry as
     *                       the possible parent is not considered valid
     * @return iff both resources are valid for copy/paste operations and represent a proper
     *         child/parent relationship
     */
    public boolean canBeChildOf(NdIdeIntegrationContext ideContext, Object child, Object ideParent,
                                boolean allowSameOwner) {
        // The child is resolved in the context it comes from, which must also be a
        // BuilderIdeIntegrationContext, while the parent is resolved in this one. Either failing
        // to resolve gives false.
        child = ((BuilderIdeIntegrationContext) ideContext).resolveResource(child);
        ideParent = resolveResource(ideParent);
        if (!(child instanceof NdDevResource) || !(ideParent instanceof NdDevResource)) {
            return false;
        }
        NdDevResource clientResource = (NdDevResource) child;
        NdDevResource transferableParent = (NdDevResource) ideParent;
        // Rejects a paste back into the same owner: if the child's current parent and the target
        // share a workspace entry, the result is false.
        if (!allowSameOwner) {
            if (clientResource.getParentResource() != null && clientResource.getParentResource().getRomEntry() != null
                    && transferableParent.getRomEntry() != null
                    && clientResource.getParentResource().getRomEntry().getWorkspaceEntry().equals(transferableParent.getRomEntry().getWorkspaceEntry())) {
                return false;
            }
        }
        // Besides being movable, the target must itself be the common parent of the child and the
        // target, compared by reference.
        if (canMoveResource(ideContext, child, ideParent)) {
            NdDevResource parentResource = builderContext.getResources().findCommonParent(clientResource,
                    transferableParent);
            if (parentResource == ideParent) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the resource under the parent object.
     *
     * @param ideContext ide integration context owning the resource
     * @param resource   a resource to be moved
     * @param parent     a new parent for the resource
     * @return the moved object, or null if the resource could not be removed from its old place
     */
    public Object moveResource(NdIdeIntegrationContext ideContext, Object resource, Object parent) {
        // Move is a transfer with copy off: the source is removed from its context before the
        // clone is inserted under the parent.
        return transferResource(ideContext, resource, parent, null, false);
    }

    /**
     * Checks whether resource renaming is possible for the resource or not.
     *
     * @param resource -
     * @return true if rename is possible
     */
    public boolean canRenameResource(Object resource) {
        // The resource manager makes the decision; objects that do not resolve cannot be renamed.
        Object res = resolveResource(resource);
        return res instanceof NdDevResource
                && builderContext.getResources().canRenameResource((NdDevResource) res, false);
    }

    /**
     * Checks whether the specified resource can be cut from its current parent and transferred to
     * another parent resource.
     *
     * @param resource the resource to check for potential move
     * @return true if the resource can be cut/removed from its current parent
     */
    public boolean canCutResource(Object resource) {
        Object res = resolveResource(resource);
        // Cut needs both that the resource can be copied and that it can be deleted, since a cut
        // is a copy followed by removal.
        return res instanceof NdDevResource && ((NdDevResource) res).canCopy()
                && builderContext.getResources().canDeleteResource2((NdDevResource) res);
    }

    /**
     * Checks whether the specified resource can be moved to another parent resource.
     *
     * @param ideContext the ide integration context
     * @param resource   the resource to check for potential move
     * @param parent     the possible new parent
     * @return true if the resource can be moved to another parent
     */
    public boolean canMoveResource(NdIdeIntegrationContext ideContext, Object resource, Object parent) {
        // The resource is resolved in the source context and the parent in this one.
        resource = ((BuilderIdeIntegrationContext) ideContext).resolveResource(resource);
        parent = resolveResource(parent);
        if (resource instanceof NdDevResource && parent instanceof NdDevResource) {
            NdDevResource srcResource = (NdDevResource) resource;
            NdDevResource tgtResource = (NdDevResource) parent;
            NdDevResource parentResource = builderContext.getResources().findCommonParent(srcResource,
                    tgtResource);
            // Rejects moving a resource into itself or one of its descendants: the move fails when
            // the source's absolute location is a workspace ancestor of the common parent.
            // Otherwise the source must be copyable and the common parent must exist and be
            // writable.
            if (NdDevResourceManager.isWorkspaceLocationAncestor(srcResource.getAbsoluteLocation(),
                    parentResource)) {
                return false;
            } else {
                return srcResource.canCopy() && parentResource != null && !parentResource.isReadOnly();
            }
        }
        return false;
    }

    /**
     * Checks whether the specified resource can be copied.
     *
     * @param resource -
     * @return true if copy is possible
     */
    public boolean canCopyResource(Object resource) {
        // Only resources can be copied; anything that does not resolve gives false.
        Object dragResource = resolveResource(resource);
        if (dragResource instanceof NdDevResource) {
            return ((NdDevResource) dragResource).canCopy();
        }
        return false;
    }

    /**
     * Clones the resource.
     *
     * @param resource the resource to clone
     * @return the cloned resource or null
     */
    public Object cloneResource(Object resource) {
        // The object must resolve to a resource; any failure while cloning gives null instead of
        // an exception.
        NdDevResource dragResource = (NdDevResource) resolveResource(resource);
        Object clone = null;
        try {
            clone = dragResource.clone();
        } catch (Throwable createFailed) {
            // ignore, null is returned
        }
        return clone;
    }

    /**
     * Removes the resource from the model and saves its storage container if needed.
     *
     * @param object the resource to remove
     * @return true if the resource is removed otherwise false
     */
    public boolean removeResource(Object object) {
        // Walks up to the nearest storage container, which is saved after removal when the
        // resource is not a container itself; the loop relies on such an ancestor existing. A
        // removal index of -1 means nothing is deleted and false is returned; -2 counts as deleted
        // but skips the property update.
        if (!(resolveResource(object) instanceof NdDevResource)) {
            return false;
        }
        NdDevResource resource = (NdDevResource) resolveResource(object);
        NdDevResource containerResourceToSave = resource;
        boolean doSave = false;
        while (!containerResourceToSave.isStorageContainer()) {
            containerResourceToSave = containerResourceToSave.getParentResource();
            doSave = true;
        }
        // Remove the resource
        final NdDevResourceManager resMgr = builderContext.getResources();
        final NdDevResource res = resMgr.findRemovalTarget(resource);
        final int index = resMgr.getRemovalIndex(resource);
        boolean wasDeleted = true;
        if (index == -1) {
            wasDeleted = false;
        }
        final NdDevResource parentResource = res.getParentResource();
        final boolean wasDeleted1 = wasDeleted;
        final boolean doSave1 = doSave;
        final NdDevResource containerResourceToSave1 = containerResourceToSave;
        // The property update, the save and the clearing of commands run together, at once on the
        // event dispatch thread or queued there otherwise; the returned flag is computed before
        // they run.
        Runnable action = new Runnable() {
            public void run() {
                if (wasDeleted1) {
                    if (index != -2) {
                        resMgr.getResourceEditor().updateResourceProperty(res, parentResource, index, this, true);
                    }
                }
                if (doSave1) {
                    try {
                        resMgr.saveResourceInternal(containerResourceToSave1, false, true);
                    } catch (NdRomException ex) {
                        // ROM failures during the save are rethrown unchecked from inside the
                        // runnable.
                        throw new NdWrappedRuntimeException(ex);
                    }
                }
                builderContext.getCommandManager().clearCommands();
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            action.run();
        } else {
            SwingUtilities.invokeLater(action);
        }
        return wasDeleted;
    }

    /**
     * Copies a resource into another resource.
     *
     * @param ideContext   ide integration context owning the source resource
     * @param source       source resource
     * @param resourceName a resource name or null
     * @param target       target resource
     * @return the wrapped object of the storage container holding the copy
     */
    public Object copyResource(NdIdeIntegrationContext ideContext, Object source, String resourceName,
                               Object target) {
        // Copy is a transfer with copy on: the source stays where it is, and the resource name, if
        // given, names the copy.
        return transferResource(ideContext, source, target, resourceName, true);
    }

    /**
     * Transfers a resource into another resource.
     *
     * @param ideContext   ide integration context owning the source resource
     * @param source       source resource
     * @param target       target resource
     * @param resourceName new resource name or null
     * @param copy         true to copy, false to move (the source is removed first)
     * @return the wrapped object of the storage container holding the transferred resource, or
     *         null if the source could not be removed
     */
    private Object transferResource(NdIdeIntegrationContext ideContext, Object source, Object target, String resourceName,
                                    boolean copy) {
        // The source is resolved in its own context and the target in this one. The clone is taken
        // before any removal, so a move inserts a copy of the removed resource. When the move's
        // removal reports false, nothing is inserted and null is returned.
        NdDevResource region = (NdDevResource) ((BuilderIdeIntegrationContext) ideContext).resolveResource(source);
        NdDevResource resource = (NdDevResource) resolveResource(target);
        try {
            NdDevResourceManager resMgr = builderContext.getResources();
            NdDevResource commonParent = resMgr.findCommonParent(region, resource);
            NdDevResource clone = (NdDevResource) region.clone();
            boolean removed = false;
            if (!copy) {
                removed = ideContext.removeResource(region);
            }
            if (copy || removed) {
                // The clone is relocated under the target; the nearest storage container above the
                // inserted resource is then added to the manager and relinked, with project
                // folders using the folder-specific relink.
                NdDevResource inserted = resMgr.relocateResource(clone, resource, commonParent,
                        resourceName);
                NdDevResource parentResource = inserted;
                while (!parentResource.isStorageContainer()) {
                    parentResource = parentResource.getParentResource();
                }
                resMgr.addResource(parentResource);
                if (parentResource instanceof NdDevProjectFolderResource) {
                    resMgr.relinkFolderResources((NdDevProjectFolderResource) parentResource);
                } else {
                    resMgr.relinkResource(parentResource);
                }
                // needs to be returned later as result
                //
                final NdDevResource targetResource = parentResource;
                // Queued before the saves below; when the caller is on the event dispatch thread,
                // it runs only after this method returns.
                SwingUtilities.invokeLater(new ResourceCopyRunnable(this, parentResource));
                // A single resource saves only its containing storage container; a folder clone
                // instead saves each storage container inside it that is not itself a folder.
                if (!clone.isFolderResource()) {
                    resMgr.saveResourceInternal(parentResource, true, true);
                } else { // save all storage containers under it
                    NdDevResource[] resourcesOfClass = NdDevResourceManager.findResourcesOfClass(clone,
                            NdDevResource.class);
                    for (int i = 0; i < resourcesOfClass.length; i++) {
                        NdDevResource child = resourcesOfClass[i];
                        if (!child.isFolderResource() && child.isStorageContainer()) {
                            resMgr.saveResourceInternal(child, true, true);
                        }
                    }
                }
                return targetResource.getWrappedObject();
            }
        } catch (NdRomException ex) {
            // ROM failures anywhere in the transfer are rethrown unchecked.
            throw new NdWrappedRuntimeException(ex);
        }
        return null;
    }

    public boolean isReadOnly(Object object) {
        // An object that does not resolve counts as read-only; isWriteAllowed below gives false in
        // the same case, so both fall back to the restrictive answer.
        boolean result = true;
        NdDevResource resource = findResource(builderContext, object);
        if (resource != null) {
            result = resource.isReadOnly();
        }
        return result;
    }

    public boolean isWriteAllowed(Object object) {
        boolean result = false;
        NdDevResource resource = findResource(builderContext, object);
        if (resource != null) {
            result = resource.isWriteAllowed();
        }
        return result;
    }

    /**
     * Creates an instance of the template in the given path.
     *
     * @param template the template to use
     * @param name     the name for the newly generated instance
     * @param path     the relative location to create the instance in
     * @return the newly generated NdPromInstance
     * @throws NdRomException
     */
    public NdPromInstance createInstance(final NdPromTemplate template, String name, String path)
            throws NdRomException {
        // Generates and initializes an instance of the template; instantiation runtime errors
        // during initialization are ignored so that partly initialized values still produce an
        // instance. The instance resource is named, mapped into the open project at the path,
        // added there and saved, and its event is posted later on the event dispatch thread. Needs
        // an open project. Any exception is rethrown as NdRomRuntimeException, and null is
        // returned when the template generates nothing.
        NdPromInstance result = null;
        NdDevInnovatorInstanceFileResource instanceResource = null;
        try {
            result = (NdPromInstance) template.generateInstantiation(true, true);
            if (result != null) {
                try {
                    result.initializeAllValues(true);
                } catch (NdInstantiationRuntimeException ex) {
                    // fail silently
                }
                instanceResource = builderContext.getResources().getResourceFactory().createInstanceResource(result,
                        template.getType(), template.getSubType());
                final NdDevInnovatorInstanceFileResource newInstanceResource = instanceResource;
                instanceResource.setName(name);
                builderContext.getProjectManager().getProjectResource().mapResource(instanceResource, path)
                        .addResource(instanceResource);
                builderContext.getResources().saveResource(instanceResource);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        builderContext.getResourceEvents().postEventFor(this, newInstanceResource, true);
                    }
                });
            }
        } catch (Exception ex) {
            throw new NdRomRuntimeException(ex);
        }
        return result;
    }

    public NdIdeFilterManager getFilterManager() {
        return this.filterManager;
    }

    public NdIdeLaunchManager getLaunchManager() {
        return this.launchManager;
    }

    public void connectToRepository(NdRomConnectionManager connectionManager) throws NdRomException {
        // Connects the repository manager with the given connection manager; updateWorkspace calls
        // this after initializing the builder context.
        builderContext.getResources().getRepositoryManager().connect(connectionManager);
    }

    public NdRomConnectionManager getConnectionManager() throws NdRomException {
        return builderContext.getResources().getRepositoryManager().getConnectionManager();
    }

    public synchronized NdIdeTestSupport getTestSupport() {
        // Created once under the instance lock and reused after that.
        NdIdeTestSupport result = this.testSupport;
        if (result == null) {
            result = new NdBuilderIdeTestSupport(builderContext);
            this.testSupport = result;
        }
        return result;
    }

    /**
     * Requests the display of the view matching the specified dockable in the IDE window
     */
    public void onDockOpened(Dockable dockable) {
        // Maps the dockable's type to a view id and asks the IDE to open that view; the first
        // matching instanceof check wins, so the order decides for a dockable that implements
        // several types. Other dockables, or a missing callback, do nothing.
        int viewId;
        if (actionsCallback == null) {
            return;
        }
        if (dockable instanceof WizardStepSource) {
            viewId = 1;
        } else if (dockable instanceof NdDevRomQueryInstanceResourceEditor) {
            viewId = 6;
        } else if (dockable instanceof WizardStateSource) {
            viewId = 7;
        } else if (dockable instanceof MovingPerformanceRulesAdvisor) {
            viewId = 12;
        } else if (dockable instanceof RulesPerformanceOverall) {
            viewId = 11;
        } else if (dockable instanceof PerformanceReportPanel) {
            viewId = 8;
        } else if (dockable instanceof UnitTestPanel) {
            viewId = 9;
        } else {
            return;
        }
        actionsCallback.openView(viewId);
    }

    /**
     * Closes the view registered for the specified dockable.
     */
    public void onDockClosed(Dockable dockable) {
        // Looks up the component registered under the dockable and, for a view with a view
        // callback, asks the IDE to close it.
        NdIdeComponent component = (NdIdeComponent) components.get(dockable);
        if (component instanceof NdIdeViewComponent) {
            NdIdeViewActionsCallback actionsCallback2 = ((NdIdeViewComponent) component).getViewActionsCallback();
            if (actionsCallback2 != null) {
                actionsCallback2.closeView();
            }
        }
    }

    public Object getComponentFor(Object oKey) {
        // A resource key is replaced by its resource-to-edit, so a resource and the resource it
        // edits through share one registry entry; other keys are used as given.
        if (oKey instanceof NdDevResource) {
            oKey = ((NdDevResource) oKey).getResourceToEdit();
        }
        return components.get(oKey);
    }

    /** The component registered for the key (a resource or a dockable); see getComponentFor. */
    public Object findComponent(Object key) {
        // Same lookup as getComponentFor, under another name.
        return getComponentFor(key);
    }

    public Object putComponent(Object oKey, Object component) {
        // Returns the component previously stored under the key, or null.
        return components.put(oKey, component);
    }

    public Object removeComponent(Object oKey) {
        // Returns the component that was removed, or null.
        return components.remove(oKey);
    }

    public void disposeAll() {
        // dispose all components registered for an integration context
        //
        launchManager.dispose();
        components.clear();
        for (Enumeration e = commandCache.elements(); e.hasMoreElements(); ) {
            BaseCommand command = (BaseCommand) e.nextElement();
            command.dispose();
        }
        commandCache.clear();
    }

    /**
     * Retrieves cell group descriptors for the specified template
     *
     * @param template the template to retrieve cell group descriptors for
     * @return an array of NdDecisionMetaphorCellGroupDescriptor objects
     */
    public NdDecisionMetaphorCellGroupDescriptor[] getCellGroupDescriptors(NdPromTemplate template) {
        // The template must resolve to a resource. The wrapped object of each condition cell group
        // child is cast to a descriptor; a null child list gives null.
        NdDevResource templateResource = findResource(builderContext, template);
        NdDevResource[] groups = templateResource.getResources(NdDevConditionCellGroupResource.class);
        if (groups != null) {
            NdDecisionMetaphorCellGroupDescriptor[] descriptors = new NdDecisionMetaphorCellGroupDescriptor[groups.length];
            for (int i = 0; i < groups.length; i++) {
                descriptors[i] = (NdDecisionMetaphorCellGroupDescriptor) groups[i].getWrappedObject();
            }
            return descriptors;
        }
        return null;
    }

    /**
     * Updates workspace model for the specified repository connection
     *
     * @param connectionManager the connection manager to connect with
     */
    public void updateWorkspace(NdRomConnectionManager connectionManager) {
        // The builder context is initialized, then connected, then the repository root resource is
        // loaded into versioning; ROM failures at any step are rethrown unchecked.
        try {
            builderContext.initialize();
            connectToRepository(connectionManager);
            NdDevRepositoryRootResource repositoryResource = builderContext.getRepositories().getRootResource();
            builderContext.getVersioning().loadRootResource(repositoryResource);
        } catch (NdRomException ex) {
            throw new NdWrappedRuntimeException(ex);
        }
    }

    /**
     * Notifies the project support that the global classpath changed.
     */
    public void notifyGlobalClasspathChanged() {
        // Delegates the classpath refresh to the project support.
        builderContext.getProjectSupport().refreshClasspath();
    }

    /**
     * Restores the specified ROM entry in the workspace.
     *
     * @param object the entry to restore
     */
    public void restoreRomEntry(NdRomEntry object) {
        // Delegates the restore of the entry to versioning.
        this.builderContext.getVersioning().restoreEntry(object);
    }

    /**
     * Returns the object wrapped by the function resource linked to the ruleflow task.
     *
     * @param modelObject the ruleflow task content, must not be <code>null</code>
     * @return the ruleflow task function, can be <code>null</code>
     */
    public Object getRuleflowTaskFunctional(NdPromFlowTaskContent modelObject) {
        // A task whose implementation name converts to a null text content gives null before any
        // resource lookup.
        NdPromTextContent implementationTextContent = modelObject.getImplementationNameContent();
        if (this.getBuilderContext2().getResources().getPromEntitySupport().toTextContent(implementationTextContent).isNull()) {
            return null;
        }
        NdTextContent[] parameters;
        NdPromFlowParameterTextContent[] parameterTextContents = modelObject.getFlowParameterContents();
        if (parameterTextContents != null) {
            parameters = new NdTextContent[parameterTextContents.length];
            for (int i = 0; i < parameterTextContents.length; i++) {
                NdPromFlowParameterTextContent textContent = parameterTextContents[i];
                parameters[i] = this.getBuilderContext2().getResources().getPromEntitySupport().toTextContent(textContent);
            }
        } else {
            parameters = new NdTextContent[0];
        }
        // Only a task block resource links to a function resource; its wrapped object is returned,
        // and any other case gives null.
        NdDevResource builderResource = findResource(builderContext, modelObject);
        if (builderResource instanceof NdDevTaskBlockResource) {
            NdDevResource functionResource = ((NdDevTaskBlockResource) builderResource).getBuilderResource();
            if (functionResource != null) {
                return functionResource.getWrappedObject();
            }
        }
        return null;
    }

    public NdRepositoryVersionResultSet lookupVersionStatusResultSet(NdRomEntry object) {
        // Delegates to versioning for the entry's version status result set.
        return getBuilderContext2().getVersioning().getStatusResultSet(object);
    }

    public void showResizableErrorDialog(String object) {
        // Shows the resizable error dialog over the builder's main frame.
        NdAdvisorBuilderFrameBase frameBase = getBuilderContext2().getMainFrame();
        getBuilderContext2().getDialogs().showResizableErrorDialog(frameBase, object);
    }

    /**
     * Package of NdDevImage as a resource path. Example: package a.b gives "a/b/".
     */
    private static final String imagePackagePath = NdBeanInfo.getPackageName(NdDevImage.class).replace('.', '/') + "/";
    /**
     * Converter whose padder returns an empty string for every pixel width, so converted text has
     * no padding; getMatchName compares names using its output.
     */
    private static final NdIdeEntityTextConverter entityTextConverter = new NdIdeEntityTextConverter(new TextPadder() {
        public String padPixels(int pixels) {
            return "";
        }
    });
}
