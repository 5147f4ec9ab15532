/*
 * Hosts either a visual instance editor or a structured (tabular) instance editor in one content
 * panel, and swaps them whenever the mode or the edited resource changes. setMode stores the mode
 * and re-runs setEditedResource, which disposes the old child editor, maps the chosen resource to
 * the one the child should show, and adds the new child before revalidating. Listeners registered
 * in the constructor react to deletions by moving to the deleted resource's parent, to undoable
 * edits with a coalesced visual refresh, and to marker locations by setting up the visual editor's
 * session. Two inner commands switch modes and keep their enabled state in step with the current
 * mode.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.metaphor.NdMetaphorSupport;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * Main panel to edit instance resources. This switches between the visual
 * instance editor and the tabular (structured) instance editor.
 *
 */
public class NdDevInnovatorInstanceEditor extends NdDevResourceEditorAdapter implements ResourceEventListener, MarkerListener {
    /**
     * Visual instance editor mode.
     */
    public static final int VISUAL_MODE = 0;
    /**
     * Tabular instance editor mode.
     */
    public static final int TABULAR_MODE = 1;

    /**
     * Starts as TABULAR_MODE so that the constructor's setMode(VISUAL_MODE) counts as a mode
     * change and builds the editors.
     */
    private int mode = TABULAR_MODE;

    private SwitchToVisualAction visualAction;
    private SwitchToTabularAction tabularAction;
    /**
     * Child editor for tabular mode; it is disposed and rebuilt on every setEditedResource call,
     * and is null while the visual editor is shown.
     */
    private NdDevResourceEditorAdapter structuredEditor;
    /**
     * Child editor for visual mode and for metaphor family instances in tabular mode; when
     * non-null, validation calls go to it instead of the superclass.
     */
    NdDevVisualInstanceEditor visualEditor;
    /**
     * Obtained from the enclosing instance file each time a visual editor is created, and released
     * whenever that visual editor is dropped.
     */
    private NdDevInstantiationModelListener modelListener;
    /**
     * Cleared when a visual editor cannot be obtained; while false, the mode buttons are left off
     * the toolbar and metaphor families fall back to the structured editor.
     */
    private boolean visualAvailable = true;
    /**
     * Set while a visual refresh is queued on the event thread, so a burst of edits triggers only
     * one refresh.
     */
    boolean refreshPending;

    /**
     * Constructor.
     * @param context NdAdvisorBuilderContext
     */
    public NdDevInnovatorInstanceEditor(NdAdvisorBuilderContext context) {
        super(context);
        getResourceEventChannel().addListener(this);
        getContext().getStyleManager().addListener(this);

        // The actions must exist before setMode runs, because setMode calls updateCommandStates on
        // both of them.
        visualAction = new SwitchToVisualAction();
        tabularAction = new SwitchToTabularAction();
        setMode(VISUAL_MODE);
    }
    
    @Override
    public void dispose() {
        // Listeners are removed before the children are disposed, so no resource or style event
        // reaches a half-disposed editor; the fields are nulled so later calls see no child
        // editor.
        super.dispose();
        getResourceEventChannel().removeListener(this);
        getContext().getStyleManager().removeListener(this);
        if (visualEditor != null) {
            visualEditor.dispose();
            visualEditor = null;
        }
        if (modelListener != null) {
            modelListener.release();
            modelListener = null;
        }
        if (structuredEditor != null) {
            structuredEditor.dispose();
            structuredEditor = null;
        }
    }
    
    /**
     * Retrieve the underlaying structured instance editor.
     *
     * @return the contained editor
     */
    public NdDevResourceEditorAdapter getStructuredEditor() {
        return structuredEditor;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        // The change is tested before the assignment; setting the current mode again only
        // refreshes the command states.
        boolean modeChange = this.mode != mode;
        this.mode = mode;
        updateCommandStates();
        if (modeChange) {
            // Rebuild the editors for the new mode
            setEditedResource(getEditedResource());
            if (this.mode == VISUAL_MODE) {
                refreshToolbar();
            } else {
                // On entering tabular mode, an instantiation element has its children populated
                // for the structured view.
                NdDevResource resource = getEditedResource();
                if (resource instanceof NdDevInstantiationElementResource) {
                    ((NdDevInstantiationElementResource) resource).populateChildren();
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEditedResource(NdDevResource resource) {
        // The superclass records the resource first, so getEditedResource returns the new value
        // even when the method returns early for null.
        super.setEditedResource(resource);
        boolean needsInvalidate = false;
        try {
            NdDevResource editedResource = resource;
            // The previous structured editor is removed and disposed on every call, in both modes,
            // so at most one is ever attached to the content panel.
            if (structuredEditor != null) {
                if (structuredEditor.getParent() != null) {
                    structuredEditor.getParent().remove(structuredEditor);
                    needsInvalidate = true;
                }
                structuredEditor.dispose();
                structuredEditor = null;
            }
            // A null resource leaves the panel empty; the finally block still revalidates if an
            // editor was just removed.
            if (resource == null) {
                return;
            }

            switch (mode) {
                case VISUAL_MODE:
                    // A template argument value is shown through its parent resource, since the
                    // visual editor works on whole instances.
                    if (resource instanceof NdDevTemplateArgumentValueResource) {
                        editedResource = resource.getParentResource();
                    }
                    if (visualEditor == null) {
                        visualEditor = new NdDevVisualInstanceEditor(getContext());
                        // The model listener comes from the instance file that encloses the edited
                        // resource, and it is kept until the visual editor is dropped.
                        modelListener = NdDevResourceManager.findInnovatorInstanceFileAncestor(editedResource).getModelListener();
                        getContentPanel().add(visualEditor, BorderLayout.CENTER);
                        needsInvalidate = true;
                    }
                    if (visualEditor == null) {
                        visualAvailable = false;
                        setMode(TABULAR_MODE);
                    } else {
                        // An existing visual editor is reused and only re-pointed at the new
                        // resource.
                        visualEditor.setEditedResource(editedResource);
                    }
                    break;
                case TABULAR_MODE:
                    // Dispose the visual editor, if any
                    if (visualEditor != null) {
                        // Leaving visual mode removes the visual editor from the panel and
                        // releases its model listener together with it.
                        if (visualEditor.getParent() != null) {
                            visualEditor.getParent().remove(visualEditor);
                            needsInvalidate = true;
                        }
                        visualEditor.dispose();
                        visualEditor = null;
                        if (modelListener != null) {
                            modelListener.release();
                            modelListener = null;
                        }
                    }
                    // Valued instances and template argument values are edited through their
                    // parent, and the original resource stays in resource so focusOnField can
                    // select it later.
                    if (resource instanceof NdDevValuedInstanceResource ||
                            resource instanceof NdDevTemplateArgumentValueResource) {
                        editedResource = resource.getParentResource();
                    }
                    if (editedResource instanceof NdDevInnovatorInstanceFileResource) {
                        // Set only when the visual editor takes a metaphor family instance;
                        // otherwise the structured editor is built below.
                        boolean managed = false;
                        // Metaphor family instances use the visual editor even in tabular mode
                        if (visualAvailable && editedResource instanceof NdDevGlobalStructuredInstanceResource &&
                                NdMetaphorSupport.isMetaphorFamily(
                                    ((NdDevGlobalStructuredInstanceResource) editedResource).getInstanceName())) {
                            if (visualEditor == null) {
                                visualEditor = new NdDevVisualInstanceEditor(getContext());
                                modelListener = NdDevResourceManager.findInnovatorInstanceFileAncestor(
                                        editedResource).getModelListener();
                                getContentPanel().add(visualEditor, BorderLayout.CENTER);
                            }
                            if (visualEditor == null) {
                                visualAvailable = false;
                                setMode(TABULAR_MODE);
                            } else {
                                visualEditor.setEditedResource(editedResource);
                                refreshToolbar();
                                managed = true;
                            }
                        }
                        // For an instance file, the structured editor is given the file's element
                        // resource rather than the file itself.
                        if (!managed) {
                            structuredEditor = new NdDevStructuredInstanceResourceEditor(getContext());
                            getContentPanel().add(structuredEditor, BorderLayout.CENTER);
                            editedResource = ((NdDevInnovatorInstanceFileResource) editedResource).getElementResource();
                            // Edit the instance element instead of the file resource
                            structuredEditor.setEditedResource(editedResource);
                            structuredEditor.buildEditorComponents(editedResource);
                            // For example, selecting a value inside an instance file opens the
                            // parent and focuses the selected field, while selecting the element
                            // itself skips the focus.
                            if (editedResource != resource) {
                                // Focus on specific node within same instance file
                                structuredEditor.focusOnField(resource, null, -1, -1);
                            }
                        }
                    } else if (editedResource instanceof NdDevInnovatorInstanceFileResource.InstanceElementResource) {
                        // An instance element is already the right target, so it is edited
                        // directly.
                        structuredEditor = new NdDevStructuredInstanceResourceEditor(getContext());
                        getContentPanel().add(structuredEditor, BorderLayout.CENTER);
                        structuredEditor.setEditedResource(editedResource);
                        structuredEditor.buildEditorComponents(editedResource);
                        if (editedResource != resource) {
                            // Focus on specific node within same instance file
                            structuredEditor.focusOnField(resource, null, -1, -1);
                        }
                    } else if (editedResource instanceof NdDevInstantiationElementResource) {
                        // Ruleflow item instances always get the structured instance editor; other
                        // instantiation elements get whatever editor the tree model creates.
                        if (NdMetaphorSupport.isRuleflowItemInstance(
                                ((NdDevInstantiationElementResource) editedResource).getInstantiationElement())) {
                            structuredEditor = new NdDevStructuredInstanceResourceEditor(getContext());
                        } else {
                            // Let the tree model create the editor for this element
                            ((NdDevInstantiationElementResource) editedResource).clearFamilyCache();
                            // The family cache is cleared before the tree model creates the
                            // editor.
                            structuredEditor = (NdDevResourceEditorAdapter) getContext().getTreeModel().createEditor(editedResource, false);
                        }
                        getContentPanel().add(structuredEditor, BorderLayout.CENTER);
                        structuredEditor.setEditedResource(editedResource);
                        structuredEditor.buildEditorComponents(editedResource);
                        if (editedResource != resource) {
                            // Focus on specific node within same instance file
                            structuredEditor.focusOnField(resource, null, -1, -1);
                        }
                    }
                    // No structured editor exists when the resource type matched none of the
                    // branches or when a metaphor family went to the visual editor.
                    if (structuredEditor != null) {
                        structuredEditor.refreshToolbar();
                    }
                    // Revalidation is forced in tabular mode even if nothing was removed, because
                    // a new child was normally added.
                    needsInvalidate = true;
                    break;
                default:
                    // No default action
            }
            // Runs with the mapped resource; the override below skips the build once a content
            // component exists.
            buildEditorComponents(editedResource);
        } finally {
            if (needsInvalidate) {
                revalidate();
            }
        }
    }

    @Override
    protected void buildEditorComponents(NdDevResource resource) {
        // The content component is built only once; later calls only swap children inside it.
        if (getContentComponent() != null) {
            // Components are already in place
            return;
        }
        super.buildEditorComponents(resource);
    }

    /**
     * Adds the mode switching commands, then the commands of the contained editors.
     *
     * {@inheritDoc}
     */
    @Override
    public void addTableCommands(CommandToolBar g) {
        // The separator and mode buttons are added only while the visual editor can be used, and
        // their enabled state is refreshed right after they are added.
        if (visualAvailable) {
            g.addSeparator();
            g.addCommandAtEnd(visualAction);
            g.addCommandAtEnd(tabularAction);
            updateCommandStates();
        }
        // Commands of whichever child editors exist are appended after the mode buttons; in
        // tabular mode with a metaphor family, only the visual editor contributes.
        if (structuredEditor != null) {
            structuredEditor.addTableCommands(g);
        }
        if (visualEditor != null) {
            visualEditor.addTableCommands(g);
        }
    }

    /**
     * Adds no insert tag commands.
     *
     * {@inheritDoc}
     */
    @Override
    protected void addInsertTagCommands(CommandToolBar g) {
    }

    /**
     * Refresh diagram when a new location is set in marker manager.
     *
     * @param evt markers event which contains location to be rendered in diagram
     */
    protected void refreshLocation(MarkerEvent evt) {
        // Marker events with any id other than 1 are ignored, and so are all marker events in
        // tabular mode.
        switch (evt.getId()) {
            case 1:
                if (getMode() == VISUAL_MODE) {
                    NdLocation excursionLocation = evt.getLocation();
                    // Without a location, an edited resource, or an enclosing instance file, there
                    // is nothing to show, so the method returns early.
                    if (excursionLocation == null) {
                        return;
                    }
                    NdDevResource resource = getEditedResource();
                    if (resource == null) {
                        return;
                    }
                    // Verify selection can be shown in visual editor
                    NdDevInnovatorInstanceFileResource importResource =
                            NdDevResourceManager.findInnovatorInstanceFileAncestor(resource);
                    if (importResource == null) {
                        return;
                    }
                    NdLocation importLocation = importResource.getAbsoluteLocation();
                    // The location has to match either the edited resource itself or its enclosing
                    // instance file; a marker anywhere else leaves the visual editor unchanged.
                    if (!((Object) excursionLocation).equals(resource.getAbsoluteLocation()) &&
                            !((Object) excursionLocation).equals(importLocation)) {
                        return;
                    }
                    // The session is opened on the instance file's location and is editable only
                    // when the edited resource is not read-only.
                    NdDevVisualInstanceEditorPane pane = visualEditor.getEditorPane();
                    pane.setUpSession(importResource.getProject().getPromProject(),
                            importResource.getInstantiation(), importLocation.toString(),
                            !resource.isReadOnly());
                    // An instance file is shown from its root with an empty path; a global
                    // structured instance uses its instantiation element's path, and any other
                    // resource is cast to an instantiation element for its element path.
                    String instancePath = "";
                    if (resource instanceof NdDevGlobalStructuredInstanceResource) {
                        instancePath = ((NdDevGlobalStructuredInstanceResource) resource).
                                getInstantiationElement().getPath();
                    } else if (!(resource instanceof NdDevInnovatorInstanceFileResource)) {
                        instancePath = ((NdDevInstantiationElementResource) resource).getElementPath();
                    }
                    pane.setInstancePath(instancePath);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Marker event from marker manager.
     * 
     */
    @Override
    public void onMarkerChanged(MarkerEvent evt) {
        // Marker changes are handled entirely by refreshLocation.
        refreshLocation(evt);
    }

    private void scheduleRefresh() {
        // A refresh already queued will pick up this change as well, so no second one is posted.
        if (refreshPending) {
            return;
        }
        refreshPending = true;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The visual editor may have been disposed or replaced by a mode switch before the
                // queued task runs, so it is read again here.
                if (visualEditor != null) {
                    visualEditor.refresh();
                }
                // The flag is cleared only after the refresh, so edits made during it schedule a
                // new refresh.
                refreshPending = false;
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onNdDevResourceEvent(ResourceEvent evt) {
        // Events without a resource are ignored for every event id.
        if (evt.getResource() == null) {
            // Nothing to do here
            return;
        }
        switch (evt.getId()) {
            case ResourceEvent.DELETED:
                NdDevResource edited = evt.getResource();
                NdDevResource selected = getEditedResource();
                // Deletions directly under a project folder are ignored, and so is any deletion
                // while a global structured instance is being edited.
                if (edited != null && (edited.getParentResource() instanceof NdDevProjectFolderResource ||
                        selected instanceof NdDevGlobalStructuredInstanceResource)) {
                    return;
                }
                // For example, editing element E inside file F and deleting F walks E, then F,
                // finds F, and switches the editor to F's parent.
                if (isAncestorOrSelf(edited, selected)) {
                    // The edited resource lies within the event resource: show the event resource's parent
                    setEditedResource(edited.getParentResource());
                }
                break;
            default:
                // Every other event id triggers a refresh only in visual mode and only when its
                // source is an undoable edit.
                if (mode == VISUAL_MODE && evt.getSource() instanceof NdDevUndoableEdit) {
                    // Refresh the visual editor later, once per burst of undoable edits
                    scheduleRefresh();
                }
                break;
        }
    }

    /**
     * Walks up from selected through getParentResource and compares by identity; it returns false
     * when selected is null or when edited is not on the chain.
     */
    private boolean isAncestorOrSelf(NdDevResource edited, NdDevResource selected) {
        NdDevResource pivot = selected;
        while (pivot != null) {
            if (edited == pivot) {
                return true;
            }
            pivot = pivot.getParentResource();
        }
        return false;
    }

    /**
     * Called from setMode and addTableCommands so the buttons always reflect the current mode and
     * whether the visual editor can be used.
     */
    private void updateCommandStates() {
        visualAction.updateEnabled();
        tabularAction.updateEnabled();
    }

    /**
     * Delegates to the visual editor when present.
     *
     * {@inheritDoc}
     */
    @Override
    public void validateEdition(Component component) {
        // In tabular mode the visual editor is non-null only for metaphor family instances, so
        // those validate through it as well.
        if (visualEditor != null) {
            visualEditor.validateEdition(component);
        } else {
            super.validateEdition(component);
        }
    }

    /**
     * Delegates to the visual editor when present.
     *
     * {@inheritDoc}
     */
    @Override
    public boolean validateSave() {
        // Mirrors validateEdition: a present visual editor decides, otherwise the superclass check
        // applies.
        if (visualEditor != null) {
            return visualEditor.validateSave();
        } else {
            return super.validateSave();
        }
    }

    /**
     * Toolbar command that switches to visual mode; its label and image are looked up with the
     * same key that identifies the command.
     */
    class SwitchToVisualAction extends FontAwareCommand {
        SwitchToVisualAction() {
            super("VisualInstanceEditor");
            setLabel(NdStrings.get("VisualInstanceEditor"));
            setImage(NdDevImage.getImage("VisualInstanceEditor"));
        }

        public void updateEnabled() {
            // Disabled once the visual editor has been found unavailable, as well as when visual
            // mode is already active.
            setEnabled(visualAvailable && getMode() != VISUAL_MODE);
        }

        @Override
        public void execute() {
            setMode(VISUAL_MODE);
        }
    }

    class SwitchToTabularAction extends FontAwareCommand {
        SwitchToTabularAction() {
            super("TabularInstanceEditor");
            setLabel(NdStrings.get("TabularInstanceEditor"));
            setImage(NdDevImage.getImage("TabularInstanceEditor"));
        }

        public void updateEnabled() {
            // The tabular mode stays usable even without a visual editor, and only the current
            // mode disables it.
            setEnabled(getMode() != TABULAR_MODE);
        }

        @Override
        public void execute() {
            // setMode refreshes both commands' enabled state, so the button pressed becomes
            // disabled.
            setMode(TABULAR_MODE);
        }
    }
}
