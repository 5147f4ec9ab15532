/*
 * Provides the tree model behind the project explorer: it decides which nodes can expand, which
 * are shown and selectable, and how to react to events from the builder context. The constructor
 * picks one of two content providers by view type and subscribes the model to resource, session,
 * project, breakpoint, selection, print and explorer events; refreshView unsubscribes from those
 * sources before handing off to the superclass. Clipboard and drag-and-drop run through
 * createTransferable, canAcceptDrop and cloneResourceFromTransferable, then finishPaste, which
 * opens a dialog that fires a resource change back into handleResourceEvent. Most event handlers
 * end in fireModelChanged, fireRefill or fireModelCleared.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.explorer.RulesExplorerOptionsEvent;
import com.quarilix.devtools.explorer.RulesOptionsListener;
import com.quarilix.devtools.rules.AbstractResourceTreeModel;
import com.quarilix.devtools.rules.DevOptionsEvent;
import com.quarilix.devtools.rules.DevResourceNode;
import com.quarilix.devtools.rules.BreakpointEvent;
import com.quarilix.devtools.rules.NdDevBuiltInsResource;
import com.quarilix.devtools.rules.NdDevClassResource;
import com.quarilix.devtools.rules.NdDevDynamicObjectResource;
import com.quarilix.devtools.rules.NdDevEnumerationResource;
import com.quarilix.devtools.rules.NdDevExternalBomResource;
import com.quarilix.devtools.rules.NdDevExternalClassResource;
import com.quarilix.devtools.rules.NdDevExternalEnumerationResource;
import com.quarilix.devtools.rules.NdDevFolderResource;
import com.quarilix.devtools.rules.NdDevInstantiationElementResource;
import com.quarilix.devtools.rules.NdDevInstantiationListResource;
import com.quarilix.devtools.rules.NdDevInstantiationModelListener;
import com.quarilix.devtools.rules.NdDevInvalidResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevPropertyIndexedValueResource;
import com.quarilix.devtools.rules.NdDevReferenceResource;
import com.quarilix.devtools.rules.NdDevRepositoryItemSupport;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTreeContentProvider;
import com.quarilix.devtools.rules.SelectableView;
import com.quarilix.devtools.rules.ProjectEvent;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.LabelStyler;
import com.quarilix.devtools.rules.NodeStyleRegistry;
import com.quarilix.devtools.rules.WatchEvent;
import com.quarilix.devtools.rules.SessionEvent;
import com.quarilix.devtools.smartform.NdDevPropertyHierarchyResource;
import com.quarilix.engines.rules.NdRuleAgent;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalMember;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdInstantiationList;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateParameter;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromItemContent;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.bom.NdPromBomSupport;
import com.quarilix.template.repository.objects.bom.NdPromExternalBomContent;
import com.quarilix.util.NdItem;
import com.quarilix.util.NdItemSelection;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

public class NdDevProjectExplorerModel extends AbstractResourceTreeModel implements RulesOptionsListener {

    /**
     * Set only in clearSelection, where it is built on the first call and reused afterwards; the
     * constructor installs its own provider through setTreeContentProvider without storing it
     * here.
     */
    private NdDevTreeContentProvider treeContentProvider;

    /**
     * Answers hasChildren from resource metadata where it can, so that folders, property
     * hierarchies and project nodes get the right expander without their children being loaded.
     */
    private class ProjectContentProvider extends NdDevTreeContentProvider {

        public ProjectContentProvider(NdAdvisorBuilderContext builderContext) {
            super(builderContext);
        }

        @Override
        public boolean hasChildren(Object parentElement) {
            // Starts as true, so a null element or a missing or disposed resource is reported as
            // expandable rather than as a leaf.
            boolean hasChildren = true;
            if (parentElement == null) {
                return hasChildren;
            }
            DevResourceNode parentNode = ((DevResourceNode) parentElement);
            NdDevResource parentResource = parentNode.getResource();
            if (parentResource == null || parentResource.isDisposed()) {
                return hasChildren;
            }
            if (parentResource instanceof NdDevProjectFolderResource) {
                // A project folder is expandable exactly when the project manager reports it as
                // non-empty.
                hasChildren = !getBuilderContext().getProjectManager().isFolderEmpty(((NdDevProjectFolderResource) parentResource));
            } else if (parentResource instanceof NdDevPropertyHierarchyResource) {
                hasChildren = !((NdDevPropertyHierarchyResource) parentResource).isLeaf();
            } else if (parentResource instanceof NdDevProjectResource) {
                // Project resources themselves never show an expander from this provider.
                hasChildren = false;
            } else {
                NdPromItem promItem = parentResource.getPromItem();
                // Items whose repository type code equals 31 take the BOM branch below; a null
                // item, or an item of any other type, is left to the superclass.
                if (promItem != null && getBuilderContext().getRepositories().getPromItemTypes().getType(promItem) == 31) {
                    NdPromProject project = promItem.getProject();
                    if (project instanceof NdPromRulesProject) {
                        NdPromBomSupport bomSupport = ((NdPromRulesProject) project).getBomSupport();
                        // If the project's BOM support does not cover this item, the node stays
                        // expandable and the item content is not read.
                        if (!bomSupport.isBomSupported(promItem)) {
                            hasChildren = true;
                        } else
                            try {
                                // Reading the content may throw NdRomException; that case is
                                // caught below and turns the node into a leaf.
                                NdPromItemContent itemContent = promItem.getItemContent();
                                if (itemContent instanceof NdPromTemplate) {
                                    NdPromEntityContent entityContent = ((NdPromTemplate) itemContent).getEntityContent();
                                    // Unsupported external BOM content also stays expandable; any
                                    // other content is handed to the superclass, which decides
                                    // from the real children.
                                    if (entityContent instanceof NdPromExternalBomContent
                                            && !bomSupport.isBomExternalContentSupported((NdPromExternalBomContent) entityContent)) {
                                        hasChildren = true;
                                    } else
                                        hasChildren = super.hasChildren(parentElement);
                                } else
                                    hasChildren = super.hasChildren(parentElement);
                            } catch (NdRomException e) {
                                // When the content can't be loaded, the node is shown without an
                                // expander.
                                hasChildren = false;
                            }
                    } else
                        hasChildren = false;
                } else
                    hasChildren = super.hasChildren(parentElement);
            }
            return hasChildren;
        }

    }

    /**
     * Used when the view type is 1. It tags project labels with the repository connection name,
     * hides sub-projects, system business terms and folder items outside the default set, and
     * limits selection to the kinds listed in isVisibleResource.
     */
    private class FilteredProjectContentProvider extends ProjectContentProvider {

        public FilteredProjectContentProvider(NdAdvisorBuilderContext builderContext) {
            super(builderContext);
        }

        @Override
        public String getNodeText(DevResourceNode node, boolean digest) {
            // Example: a project labelled "Loans" whose workspace connection is named "Main" is
            // shown as "Loans [Main]"; without a connection context the label is unchanged.
            String nodeText = super.getNodeText(node, digest);
            NdDevResource resource = node.getResource();
            if (resource instanceof NdDevProjectResource) {
                NdRomConnectionContext connectionContext = ((NdDevProjectResource) resource).getConnectionContext();
                if (connectionContext != null) {
                    nodeText += " [" + connectionContext.getWorkspace().getRepositoryConnection().getName() + "]";
                }
            }
            return nodeText;
        }

        @Override
        protected boolean isShowSubProjects() {
            return false;
        }

        @Override
        public boolean isShowEntries() {
            return true;
        }

        @Override
        protected boolean isShowSystemBusinessTerms() {
            return false;
        }

        @Override
        protected boolean isShowAllFolderItems() {
            return false;
        }

        /**
         * Returns true for the resource kinds listed here, and otherwise only when the direct
         * parent is a class, enumeration or dynamic object resource, which covers their members. A
         * null resource gives false.
         */
        private boolean isVisibleResource(NdDevResource resource) {
            boolean isVisible = false;
            if (resource instanceof NdDevFolderResource) {
                isVisible = true;
            } else if (resource instanceof NdDevExternalBomResource) {
                isVisible = true;
            } else if (resource instanceof NdDevBuiltInsResource) {
                isVisible = true;
            } else if (resource instanceof NdDevProjectResource) {
                isVisible = true;
            } else if (resource instanceof NdDevProjectFolderResource) {
                isVisible = true;
            } else if (resource instanceof NdDevExternalClassResource) {
                isVisible = true;
            } else if (resource instanceof NdDevExternalEnumerationResource) {
                isVisible = true;
            } else if (resource instanceof NdDevDynamicObjectResource) {
                isVisible = true;
            } else if (resource instanceof NdDevPropertyIndexedValueResource) {
                isVisible = true;
            } else if (resource != null) {
                NdDevResource parentResource = resource.getParentResource();
                if (parentResource instanceof NdDevClassResource) {
                    isVisible = true;
                } else if (parentResource instanceof NdDevEnumerationResource) {
                    isVisible = true;
                } else if (parentResource instanceof NdDevDynamicObjectResource) {
                    isVisible = true;
                }
            }
            return isVisible;
        }

        @Override
        public boolean isSelectable(NdDevResource resource) {
            // Both checks must pass, and the superclass is consulted only for resources that
            // passed the visibility check.
            boolean isSelectable = isVisibleResource(resource);
            if (isSelectable) {
                isSelectable = super.isSelectable(resource);
            }
            return isSelectable;
        }

    }

    public NdDevProjectExplorerModel(NdAdvisorBuilderContext bc, SelectableView view) {
        // View type 0 creates the unfiltered ProjectContentProvider.
        this(bc, view, 0);
    }

    private NdDevTreeContentProvider createContentProvider() {
        // Any view type other than 1 gets the plain provider.
        if (getViewType() == 1) {
            return new FilteredProjectContentProvider(getAdvisorContext());
        } else {
            return new ProjectContentProvider(getAdvisorContext());
        }
    }

    public NdDevProjectExplorerModel(NdAdvisorBuilderContext bc, SelectableView view, int viewType) {
        // getViewType is read by createContentProvider, so the superclass must store the view type
        // before the provider is built.
        super(bc, view, viewType);
        // The provider is installed before the listeners are added, so any handler that calls
        // getTreeContentProvider already finds one.
        setTreeContentProvider(createContentProvider());
        bc.getResourceEvents().addListener(this);
        bc.getSessionEvents().addListener(this);
        bc.getProjectEvents().addListener(this);
        bc.getBreakpointEvents().addBreakpointListener(this);
        bc.getSelectionManager().addSelectionListener(this);
        bc.getPrintManager().addPrintListener(this);

        bc.getExplorer().addExplorerListener(this);
    }

    @Override
    public void refreshView() {
        // Unsubscribes from the sources the constructor subscribed to, before the superclass
        // refreshes the view.
        getAdvisorContext().getResourceEvents().removeListener(this);
        getAdvisorContext().getResourceEvents().removeListener(this);
        getAdvisorContext().getSessionEvents().removeListener(this);
        getAdvisorContext().getProjectEvents().removeListener(this);
        getAdvisorContext().getBreakpointEvents().removeBreakpointListener(this);
        getAdvisorContext().getSelectionManager().removeSelectionListener(this);
        getAdvisorContext().getPrintManager().removePrintListener(this);

        getAdvisorContext().getExplorer().removeExplorerListener(this);

        super.refreshView();
    }

    @Override
    protected void createStyleSources() {
        super.createStyleSources();
        // After the superclass styles exist, builds a styler from the registry's Disabled and
        // FilteredOut styles and passes it to removeItem.
        NodeStyleRegistry styleRegistry = getAdvisorContext().getOutlineManager().getStyleRegistry();
        LabelStyler styler = new LabelStyler();
        styler.addStyle(styleRegistry.getStyle("Disabled"));
        styler.addStyle(styleRegistry.getStyle("FilteredOut"));
        removeItem(styler);
    }

    @Override
    public void clearSelection() {
        // create the tree content provider once, afterwards only clear it
        if (treeContentProvider == null) {
            treeContentProvider = createContentProvider();
        } else {
            treeContentProvider.clearActions();
        }
        // The current project, if there is one, becomes an expanded root node; with no project,
        // the provider is installed with no root added here.
        NdDevProjectResource projectResource = getAdvisorContext().getProjectManager().getProjectResource();
        if (projectResource != null) {
            DevResourceNode rootNode = new DevResourceNode(projectResource);
            rootNode.setExpanded(true);
            treeContentProvider.addRootNode(rootNode);
        }
        setTreeContentProvider(treeContentProvider);
        if (projectResource != null) {
            // Makes the project's own folder the current project folder, through the same path as
            // a user selection.
            selectInProject(projectResource.findFolderInProject());
        }
    }

    /**
     * Walks up the parent chain recursively until it reaches a project folder resource. Example:
     * member, then class, then folder returns the folder. A null resource, or a chain with no
     * folder, returns null.
     */
    private NdDevProjectFolderResource findProjectFolder(NdDevResource resource) {
        if (resource == null) {
            return null;
        }
        if (resource instanceof NdDevProjectFolderResource) {
            return (NdDevProjectFolderResource) resource;
        }
        NdDevResource parent = resource.getParentResource();
        if (parent != null) {
            return findProjectFolder(parent);
        }
        return null;
    }

    /**
     * Updates the current folder of the manager's project. A folder found above the resource is
     * used only if it belongs to that project. If there is no folder and the resource is the
     * project itself, the project's own folder is used. In every other case nothing changes.
     */
    private void selectInProject(NdDevResource resource) {
        NdDevProjectResource project = getAdvisorContext().getProjectManager().getProjectResource();
        if (project != null) {
            NdDevProjectFolderResource projectFolderResource = findProjectFolder(resource);
            if ((projectFolderResource != null) && (projectFolderResource.getProject() == project)) {
                project.setProjectFolderResource(projectFolderResource);
            } else {
                if ((projectFolderResource == null) && (resource == project)) {
                    project.setProjectFolderResource(project.findFolderInProject());
                }
            }
        }
    }

    @Override
    public synchronized Transferable createTransferable() {
        NdDevResource selectedResource = getSelectedResource();
        if (selectedResource == null) {
            return null;
        }
        if (selectedResource instanceof NdDevInvalidResource) {
            String itemContent = null;
            try {
                itemContent = NdDevRepositoryItemSupport.getItemContent(selectedResource);
            } catch (NdRomException e) {
                getAdvisorContext().getResources().showException(e);
            }
            if (itemContent != null) {
                return new StringSelection(itemContent);
            }
            return null;
        }
        return super.createTransferable();
    }

    @Override
    protected NdPromItemContent getPromContent(NdDevProjectResource project, NdDevResource resource) {
        // The project argument is not used; the wrapped object is returned only when it is prom
        // item content, and null otherwise.
        Object wrappedResource = resource.getWrappedObject();
        if (wrappedResource instanceof NdPromItemContent) {
            return (NdPromItemContent) wrappedResource;
        }
        return null;
    }

    @Override
    public NdDevResource findParentResource(NdDevResource parentResource) {
        // For instantiation element resources, the parent is the current resource only when that
        // resource is an instantiation list whose element parameter points to the same template.
        // Every other case returns null. Other resource kinds go to the superclass.
        if (parentResource instanceof NdDevInstantiationElementResource) {
            NdDevResource curResource = getCurrentResource();
            if (curResource instanceof NdDevInstantiationListResource) {
                NdInstantiationElement instantiationElement = ((NdDevInstantiationListResource) curResource).getInstantiationElement();
                // isList is checked before the cast to NdInstantiationList, and selection lists
                // never act as a parent.
                if (instantiationElement.isList() && ((NdInstantiationList) instantiationElement).isSelection()) {
                    return null;
                }
                NdRepositoryItemReference parentRef = null;
                try {
                    NdTemplateParameter parameter = instantiationElement.getParameter();
                    if (parameter != null) {
                        parentRef = parameter.getTemplateReference();
                    }
                } catch (NdTemplateException e) {
                }
                NdRepositoryItemReference ref = ((NdDevInstantiationElementResource) parentResource).getTemplateReference();
                if ((parentRef != null) && parentRef.equals(ref)) {
                    return curResource;
                }
            }
            return null;
        }
        return super.findParentResource(parentResource);
    }

    @Override
    protected NdDevResource cloneResourceFromTransferable(Transferable content) {
        NdDevResource newResource = null;
        // Folder items dragged from the repository explorer are cloned from their project folder
        // resource; other resource items are cloned by the superclass. Content that is not an item
        // selection returns null and instantiates nothing.
        if (content instanceof NdItemSelection) {
            NdItemSelection selection = (NdItemSelection) content;
            NdItem item = selection.getItem();
            if (item instanceof NdDevRepositoryExplorerModel.RepositoryFolderItemWithProjects) {
                newResource = (NdDevResource) ((NdDevRepositoryExplorerModel.RepositoryFolderItemWithProjects) item).getProjectFolderResource().clone();
            } else if (item instanceof NdDevResource) {
                newResource = super.cloneResourceFromTransferable(content);
            }
            // newResource can still be null here if the item is neither kind; isCopyAllowed
            // decides, using the cut flag, whether the clone is instantiated into the current
            // project.
            if (isCopyAllowed(newResource, selection.getWasCut())) {
                instantiateItem(getAdvisorContext().getProjectManager().getProjectResource(), newResource);
            }
        }
        return newResource;
    }

    @Override
    public synchronized boolean canAcceptDrop(Transferable content) {
        if (content instanceof NdItemSelection) {
            NdItem item = ((NdItemSelection) content).getItem();
            // A repository folder is accepted only if canPasteResource allows it and its original
            // location is not an ancestor of the parent it would be placed under, which prevents
            // dropping a folder into its own subtree.
            if (item instanceof NdDevRepositoryExplorerModel.RepositoryFolderItemWithProjects) {
                NdDevProjectFolderResource newResource = ((NdDevRepositoryExplorerModel.RepositoryFolderItemWithProjects) item).getProjectFolderResource();
                boolean ret = super.canPasteResource(newResource);
                if (ret) {
                    NdDevResource parentResource = findParentResource(newResource);
                    if (NdDevResourceManager.isWorkspaceLocationAncestor(getTransferableOriginalLocation(content), parentResource)) {
                        return false;
                    }
                }
                return ret;
            }
        }
        return super.canAcceptDrop(content);
    }

    @Override
    protected void finishPaste(NdDevResource newResource, Transferable transferable) {
        // With auto-save on, a resource that is not itself a storage container but has one
        // triggers an immediate save of that container, but only when the tree model lists no
        // child resources for it. A failed save is shown, and the dialog still opens.
        getAdvisorContext().getResources().prepareForPaste(newResource);
        if (getAdvisorContext().getBuilderArgs().isAutoSaveEnabled() && !newResource.isStorageContainer()
                && (newResource.getStorageContainer() != null)) {
            // True when the tree model has at least one child resource under the storage
            // container; in that case no save is made here.
            boolean isDirty = getAdvisorContext().getTreeModel().getChildResources(newResource.getStorageContainer()).length > 0;
            if (!isDirty) {
                try {
                    getAdvisorContext().getResources().saveResource(newResource.getStorageContainer());
                } catch (NdRomException e) {
                    getAdvisorContext().getErrors().showException(e);
                }
            }
        }

        // Both dialog overrides below fire a resource-changed event once the dialog returns, so
        // the pasted item ends up refreshed in the tree.
        if (newResource instanceof NdDevProjectFolderResource) {
            showFolderDialog((NdDevProjectFolderResource) newResource);
        } else {
            showResourceDialog(newResource);
        }
    }

    @Override
    protected void showFolderDialog(NdDevProjectFolderResource folder) {
        super.showFolderDialog(folder);
        // After the dialog, announces the folder as changed to resource listeners, this model
        // included, with the flag argument set to true.
        getAdvisorContext().getResourceEvents().fireResourceChanged(this, folder, true);
    }

    @Override
    protected void showResourceDialog(NdDevResource resource) {
        super.showResourceDialog(resource);
        // Same notification as for folders, for any other resource shown in a dialog.
        getAdvisorContext().getResourceEvents().fireResourceChanged(this, resource, true);
    }

    @Override
    public void selectResource(NdDevResource resource) {
        // Only resources in the resource manager's current project are selected; any others, and
        // null, are ignored.
        if ((resource != null) && (resource.getProject() == resource.getResourceManager().getProjectResource())) {
            selectInProject(resource);
        }
    }

    @Override
    protected void handleResourceEvent(ResourceEvent event) {
        // While sessions are busy, resource events are dropped entirely, including the
        // fireModelChanged at the end.
        if (getAdvisorContext().getSessions().isBusy()) {
            return;
        }
        NdDevResource resource = event.getResource();
        switch (event.getId()) {
            case ResourceEvent.CREATED: {
                // A created resource is selected, then opened unless it came from a paste, from
                // the resource change handler, or from an instantiation model listener.
                getTreeContentProvider().selectResource(resource);
                Object source = event.getSource();
                if (!event.isCreatedByPaste() && (source != getAdvisorContext().getResourceChangeHandler())
                        && !(source instanceof NdDevInstantiationModelListener)) {
                    openResource(resource);
                }
                break;
            }
            case ResourceEvent.DELETED: {
                boolean ignored = false;
                // A reference deleted by the change handler outside the project's top level is
                // ignored if the project also holds a reference to the same target object.
                // Example: deleting a folder's reference to X while the project references X
                // leaves the tree untouched.
                if ((resource instanceof NdDevReferenceResource) && (event.getSource() == getAdvisorContext().getResourceChangeHandler())) {
                    // check if the project references the same target as well
                    if (resource.getParentResource() != resource.getResourceManager().getProjectResource()) {
                        NdDevResource target = ((NdDevReferenceResource) resource).getTarget();
                        if (target != null) {
                            NdDevProjectResource project = resource.getResourceManager().getProjectResource();
                            if (project != null) {
                                NdDevResource[] resources = project.getResources(NdDevReferenceResource.class);
                                for (int i = 0; i < resources.length; i++) {
                                    // Targets are compared by identity, not with equals.
                                    if (target == ((NdDevReferenceResource) resources[i]).getTarget()) {
                                        ignored = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if (!ignored) {
                    // Rebuilds the nodes of the deleted resource; after an unforced event, the
                    // current resource is opened again so the editor matches the tree.
                    getTreeContentProvider().refreshResource(resource);

                    // A forced event refreshes the node but doesn't re-open the current resource.
                    if (!event.isForced()) {
                        openResource(getCurrentResource());
                    }
                }
                break;
            }
            case ResourceEvent.MODIFIED: {
                // A forced change of the whole resource (fired after a dialog here) rebuilds its nodes.
                if (event.isForced() && event.getField() == null) {
                    getTreeContentProvider().refreshResource(resource);
                }
                // Every modification, forced or not, is passed on to the provider's addListener.
                getTreeContentProvider().addListener(event);
                break;
            }
            default:
                break;
        }
        // Reached for every id, including unknown ones, whenever the sessions are not busy.
        fireModelChanged();
    }

    /**
     * Updates the member lists of the project BOM's external classes to the rule agent's
     * dynamically compiled members. It runs only when entries are shown and both a project and a
     * rule agent proxy exist. The stored option wins; if it is off, the agent's use of set
     * operations decides.
     */
    private void updateExternalClassMembers() {

        if (getTreeContentProvider().isShowEntries()) {

            NdDevProjectResource projectResource = getAdvisorContext().getProjectManager().getProjectResource();

            if (projectResource != null) {
                NdRuleAgentDevProxy ruleAgentProxy = getAdvisorContext().getSessions().getRuleAgentProxy();
                if (ruleAgentProxy != null) {
                    NdRuleAgent localRuleAgent = ruleAgentProxy.getLocalRuleAgent();
                    boolean alwaysShowSetOperationProperties = getAdvisorContext().getProperties()
                            .getBooleanProperty("alwaysShowSetOperationProperties", false);
                    if (!alwaysShowSetOperationProperties) {
                        alwaysShowSetOperationProperties = localRuleAgent.getUsesSetOperations();
                    }
                    if (alwaysShowSetOperationProperties) {
                        NdExternalMember[] dynamicallyCompiledMembers = localRuleAgent.getDynamicallyCompiledMembers();
                        // If the agent reports no dynamically compiled members at all, the classes
                        // keep whatever members they had before.
                        if ((dynamicallyCompiledMembers != null) && (dynamicallyCompiledMembers.length > 0)) {
                            NdDevExternalBomResource projectBomResource = projectResource.getProjectBomResource();
                            if (projectBomResource != null) {
                                NdDevResource[] resources = projectBomResource.getResources(NdDevExternalClassResource.class);
                                for (int i = 0; i < resources.length; i++) {
                                    NdDevExternalClassResource externalClassResource = (NdDevExternalClassResource) resources[i];
                                    NdExternalMember[] dynamicallyCompiledMembersForClass =
                                        localRuleAgent.getDynamicallyCompiledMembersForClass((NdExternalClass) externalClassResource.getWrappedObject());
                                    if ((dynamicallyCompiledMembersForClass != null) && (dynamicallyCompiledMembersForClass.length > 0)) {
                                        // Each class gets its own members, or null when it has
                                        // none, so members from an earlier compile are cleared.
                                        externalClassResource.setMembers(dynamicallyCompiledMembersForClass);
                                    } else {
                                        externalClassResource.setMembers(null);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void handleProjectEvent(ProjectEvent event) {
        switch (event.getId()) {
            // Created projects refill the tree and closed projects clear it; after a compile,
            // members are updated before the refill so the refill shows them.
            case ProjectEvent.EVENT_CREATED: {
                fireRefill();
                break;
            }
            case ProjectEvent.EVENT_CLOSED: {
                fireModelCleared();
                break;
            }
            case ProjectEvent.EVENT_COMPILED: {
                updateExternalClassMembers();
                fireRefill();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void handleBreakpointEvent(BreakpointEvent event) {
        switch (event.getId()) {
            // Breakpoint ids 0, 1 and 2 redraw the model; any other id does nothing.
            case 0:
            case 1:
            case 2:
                fireModelChanged();
        }
    }

    @Override
    public void handleWatchEvent(WatchEvent event) {
        switch (event.getId()) {
            // Adding, removing or changing a watch redraws the model; other watch actions are
            // ignored.
            case WatchEvent.ACTION_ADDED:
            case WatchEvent.ACTION_REMOVED:
            case WatchEvent.ACTION_MODIFIED:
                fireModelChanged();
        }
    }

    @Override
    public void handleOptionsEvent(DevOptionsEvent event) {
        // Any of these display options rebuilds the tree; other option changes are ignored.
        if (event.isPropertyChanged("showProjectBom")
                || event.isPropertyChanged("showBuiltIns")
                || event.isPropertyChanged("expertmode")
                || event.isPropertyChanged("showInherited")
                || event.isPropertyChanged("showMembersOfPropertyTypeAndReturnType")
                || event.isPropertyChanged("showBaseCollectionClasses")
                || event.isPropertyChanged("showEntityPlaceholders")
                || event.isPropertyChanged("workspace.showSystemBusinessTermsTemplate")
                || event.isPropertyChanged("workspace.showSubProjects")
                || event.isPropertyChanged("showItemCount")
                || event.isPropertyChanged("alwaysShowSetOperationProperties")) {
            // This option changes which members external classes show, so they are recomputed
            // before the refill.
            if (event.isPropertyChanged("alwaysShowSetOperationProperties")) {
                updateExternalClassMembers();
            }
            fireRefill();
        }
    }

    @Override
    public void handleRepositoryEvent(SessionEvent event) {
        switch (event.getId()) {
            // A session that is suspended, completed, aborted or reset triggers a refill; other
            // session ids do nothing.
            case SessionEvent.SUSPENDED:
            case SessionEvent.COMPLETED:
            case SessionEvent.ABORTED:
            case SessionEvent.RESET: {
                fireRefill();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onOptionsChanged(RulesExplorerOptionsEvent event) {
        switch (event.getId()) {
            // Only the dynamic folder option refills the tree.
            case RulesExplorerOptionsEvent.DYNAMIC_FOLDER_OPTION: {
                fireRefill();
                break;
            }
            default:
                break;
        }
    }

}
