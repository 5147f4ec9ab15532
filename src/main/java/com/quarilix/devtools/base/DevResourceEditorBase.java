/*
 * Declares the editor manager contract that resource editing goes through. Subclasses implement
 * how editors are created, found, attached and closed, along with undo managers, clipboard state,
 * opening and closing projects, and finding resources by locator, source position or component.
 * The class registers as a state-change, project, resource and docking listener. Its concrete
 * methods are thin forwarders. Tree selection and refresh go through the builder frame's project
 * panel, and each of the other concrete methods ends in one abstract method, so the subclass is
 * the single place where behaviour is defined.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.flow.NdDevBlockResource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.rules.NdDevEditEvent;
import com.quarilix.devtools.rules.CardContainerPanel;
import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.DockManager;
import com.quarilix.devtools.rules.DockingListener;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditor;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceFilter;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.devtools.rules.NdDevUndoManager;
import com.quarilix.devtools.rules.ProjectEventListener;
import com.quarilix.devtools.rules.ResourceEventListener;
import com.quarilix.devtools.rules.StateChangeListener;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.ide.integration.NdIdeEditorInput;
import com.quarilix.ide.integration.NdIdeTopLevelComponent;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.deploy.CompilationAnnotation;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.util.NdDevRepositoryLocator;

import java.awt.Component;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

public abstract class DevResourceEditorBase extends DefaultRuleOptions implements StateChangeListener, ProjectEventListener, ResourceEventListener, DockingListener
{
    /**
     * The builder context goes straight to DefaultRuleOptions; this class keeps no instance fields
     * of its own.
     */
    protected DevResourceEditorBase(NdAdvisorBuilderContext context)
    {
        super(context);
    }

    public static final int ACTIVE_FLAG = 1;
    
    /**
     * The panel type that showEditorPanel and showEditorDialog2 take; its single method receives
     * the resource it should show.
     */
    public interface ResourceEditorPanel 
    {
        void setEditedResource(NdDevResource newvalue);
    }
    
    /** Edit requests and edit state changes from the edit event channel. */
    public abstract void onNdDevEditEvent(NdDevEditEvent event);

    /**
     * Callers that use either onEdit or onNdDevEditEvent reach the same subclass handler with the
     * same event.
     */
    public void onEdit(NdDevEditEvent event) {
        onNdDevEditEvent(event);
    }

    /**
     * Undo and redo managers are requested separately for each resource; findUndoManager below
     * reaches only the undo manager.
     */
    public abstract NdDevUndoManager getUndoManager(NdDevResource resources);

    public abstract NdDevUndoManager getRedoManager(NdDevResource resources);

    public abstract void registerChangeListener(DockManager listener);

    public abstract void closeResource(NdDevResource resources);

    public abstract void setActive(boolean isActive);

    public abstract boolean isActive();

    public abstract Clipboard getClipboard();

    public abstract void setClipboardContent(Transferable transferable);

    public abstract Transferable getPendingTransfer();

    public abstract NdDevResourceEditor getActiveEditor();
    
    public abstract NdDevResource getFocusedResource();

    public abstract NdDevResource getRootResource();

    public abstract DockManager[] getResourceListeners();

    public abstract NdDevResource[] getOpenResources();

    public abstract void refreshEditors();

    /** Selects the resource in the project tree, as the editor manager does after an edit. */
    public void selectResource(NdDevResource resource)
    {
        // Chains getBuilderFrame, getProjectPanel and selectResource with no null checks, so a
        // builder frame with a project panel must exist. getBuilderFrame is not declared in this
        // class and comes from the superclasses.
        getBuilderFrame().getProjectPanel().selectResource(resource);
    }

    /** Refreshes the project tree. */
    public void refresh()
    {
        // Refreshes the whole tree through the same builder frame path as selectResource.
        // refreshTree below calls this method, so overriding refresh changes both.
        getBuilderFrame().getProjectPanel().getProjectTree().refresh();
    }

    public void refreshTree()
    {
        refresh();
    }

    public abstract void openEditor(NdDevResource instance);

    public abstract void setResourceFilter(NdDevResourceFilter v);

    public abstract void focusResource(NdDevResource resources);

    public abstract NdDevResourceEditor[] getEditorsFor(NdDevResource resources);

    public abstract NdDevResourceEditor getEditorFor(NdDevResource resources);
    
    public abstract NdDevResource findResource(NdDevRepositoryLocator locator, NdLocation location);

    public abstract DockManager getListenerFor(NdDevResource resources);

    public abstract com.quarilix.devtools.rules.CardContainerPanel getResourceSelection();

    public abstract void clearEditors();

    public abstract Window getParentWindow();

    public abstract void setParentWindow(Window parent);

    public abstract boolean isProjectOpen(NdDevProjectResource resources);

    public abstract void openProject(NdDevProjectResource resources);

    public abstract void closeProject(NdDevProjectResource resources);
    
    /**
     * Returns a raw Vector, so the element type is fixed only by the implementation and callers
     * must cast the elements.
     */
    public abstract Vector getEditorList();

    /** The open editor of the resource, or null; getEditorFor does the work. */
    public NdDevResourceEditor findEditor(NdDevResource resources)
    {
        // getEditor with one argument goes through this method, so an override of findEditor also
        // changes what getEditor returns.
        return getEditorFor(resources);
    }
    
    public abstract void removeEditor(NdDevResourceEditor editor);
    
    /**
     * openResource, showResource and restoreEditor forward here unchanged, so all three behave
     * exactly as this method does.
     */
    public abstract NdDevResourceEditor createEditor(NdDevResource resources);

    public abstract NdDevResourceEditor createFieldEditor(NdDevResource newResource, NdDevResourceField field);
    
    public abstract void attachEditor(NdDevResourceEditor editor);

    /**
     * Five public methods below forward here with the boolean unchanged: getEditor with two
     * arguments, createResourceEditor, createEditor with two arguments, getResourceEditor and
     * findAdapter.
     */
    public abstract NdDevResourceEditor getOrCreateEditor(NdDevResource resources, boolean openWindow);

    public abstract void detachEditor(NdDevResourceEditor editor);

    public abstract void saveAll();

    public abstract void revertAll();
    
    public abstract boolean isModified();

    public abstract void deployTemplate(CompilationAnnotation compilationAnnotation);

    public abstract NdPromEntityContent getEntityAt(NdSourcePosition location);

    public abstract NdDevResource getResourceAt(NdSourcePosition location);

    public abstract NdPromEntityContent getEntityByName(String objectName);

    public abstract NdDevBlockResource getBlockByName(String blockName);
    
    public abstract void selectField(NdDevResource resources, NdDevResourceField field);
    
    public abstract void showEditorPanel(Component parent, NdDevResource resources, ResourceEditorPanel panel, String title, CommandToolBar toolbar);

    public abstract void showEditorDialog2(Component parent, NdDevResource resources, ReplaceableWizard wizard, ResourceEditorPanel panel, String title, boolean resizable);

    public abstract void handleSelection(Object selection);

    public abstract void handleDeselection(Object selection);

    public abstract NdIdeEditorInput getEditorInput(NdDevResource resources);

    public abstract boolean canEdit(NdDevResource resources);

    public abstract boolean canOpen(NdDevResource resources, boolean editable);

    /**
     * The property is an int id whose meaning, like the accepted value types, is defined by the
     * implementation.
     */
    public abstract void setResourceProperty(NdDevResource resources, int property, Object value);
    
    public abstract void updateResourceProperty(NdDevResource resource, NdDevResource child, int id, Object value, boolean trace);

    public abstract NdDevResource getResourceAtComponent(Component component);

    /** Edits the selectable field in a dialog; showEditorDialog does the work. */
    public void showSelectableField(Component parent, NdDevResource resources, NdDevSelectableResourceField property)
    {
        showEditorDialog(parent, resources, property);
    }

    public abstract NdDevRepositoryFolderResource getFolderOf(NdDevResource resources);
    
    public abstract boolean hasFolder();
    
    public abstract NdDevRepositoryFolderResource getRootFolder();
    
    public abstract void openClassEditor(Class resources);

    public abstract void goToFieldPosition(NdDevResource resources, NdDevResourceField field, NdSourcePosition sourcePosition);

    public abstract void closeEditor(NdDevResourceEditor editorInput);

    public abstract void registerTopLevel(NdIdeTopLevelComponent component);

    public abstract NdDevResourceEditor[] getEditorsOpenFor(NdDevResource resources);

    public abstract NdDevResourceEditor getEditorOf( NdDevResource resource );

    public abstract void addEditor(NdDevResourceEditor editor);

    public abstract void showEditorDialog(Component parent, NdDevResource resource, NdDevSelectableResourceField field);

    /*
     * The names below are the ones callers use for members held above under another name; each
     * hands on to that member.
     */
    public NdDevResourceEditor openResource(NdDevResource resource) {
        // These wrappers add no logic of their own; whether an editor that is already open is
        // reused is decided entirely by createEditor.
        return createEditor(resource);
    }

    public NdDevResourceEditor showResource(NdDevResource resource) {
        return createEditor(resource);
    }

    /** A dock that closes: drops its resource's undo history (registerChangeListener). */
    public void unregisterWindow(DockManager dock) {
        registerChangeListener(dock);
    }

    /** A new dock frame: its activations now set the current editor (setParentWindow). */
    public void registerWindow(Window frame) {
        setParentWindow(frame);
    }

    /** Reopens an editor on a resource that replaced the one that was open. */
    public NdDevResourceEditor restoreEditor(NdDevResource resource) {
        return createEditor(resource);
    }

    public NdDevResourceEditor getEditor(NdDevResource resource) {
        // Goes through findEditor rather than straight to getEditorFor, so an override of
        // findEditor is honoured here as well.
        return findEditor(resource);
    }

    public NdDevResourceEditor getEditor(NdDevResource resource, boolean openWindow) {
        return getOrCreateEditor(resource, openWindow);
    }

    public NdDevResourceEditor createResourceEditor(NdDevResource resource, boolean openWindow) {
        return getOrCreateEditor(resource, openWindow);
    }

    /** A new editor; an embedded one when topLevel is false. */
    public NdDevResourceEditor createEditor(NdDevResource resource, boolean topLevel) {
        // Despite its name, this overload calls getOrCreateEditor, not the one-argument
        // createEditor. Overriding one of them therefore does not change the other.
        return getOrCreateEditor(resource, topLevel);
    }

    public NdDevResourceEditor getResourceEditor(NdDevResource resource, boolean topLevel) {
        return getOrCreateEditor(resource, topLevel);
    }

    public NdDevResourceEditor findAdapter(NdDevResource resource, boolean topLevel) {
        return getOrCreateEditor(resource, topLevel);
    }

    /** The clipboard's current content. */
    public Transferable getClipboardContent() {
        // Reads getPendingTransfer rather than asking the Clipboard from getClipboard, so the
        // result is whatever the subclass keeps as its pending transfer.
        return getPendingTransfer();
    }

    public NdDevResource getResourceForComponent(Component component) {
        // getResourceForComponent and findResourceFor both pass the component unchanged to
        // getResourceAtComponent.
        return getResourceAtComponent(component);
    }

    /**
     * Performs the same lookup as getEntityAt, with the position passed through unchanged.
     */
    public NdPromEntityContent findContent(NdSourcePosition position) {
        return getEntityAt(position);
    }

    public NdDevResource findResourceFor(Component component) {
        return getResourceAtComponent(component);
    }

    public com.quarilix.devtools.rules.CardContainerPanel getCardContainer() {
        return getResourceSelection();
    }

    public NdDevResourceEditor getEditor() {
        // getEditor with no arguments and getCurrentEditor both return getActiveEditor's result.
        return getActiveEditor();
    }

    /** Under the names some callers use for getResourceAt and getUndoManager. */
    public NdDevResource findResourceAt(NdSourcePosition position) {
        return getResourceAt(position);
    }

    public NdDevUndoManager findUndoManager(NdDevResource resource) {
        return getUndoManager(resource);
    }

    public NdDevResourceEditor getCurrentEditor() {
        return getActiveEditor();
    }

    public DockManager[] getDockManagers() {
        // Returns the same result as getResourceListeners.
        return getResourceListeners();
    }

    public Window getActiveWindow() {
        return getParentWindow();
    }
}
