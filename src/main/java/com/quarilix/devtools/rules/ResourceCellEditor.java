/*
 * Tracks which component of the builder is the current editor component and which object is
 * selected in it, and publishes changes through the focus channel before refreshing command state.
 * A ContainerWatcher registered with a RecursiveContainerListener attaches focus, mouse, key and
 * item listeners to children as they are added, and detaches them as they are removed. A focus
 * gain becomes setEditorComponent, either at once or through invokeLater. A double-click or the
 * Enter key opens the edited value through the builder context's resource editor, while item
 * changes and other keys replace the edited value. setCellValue and setRowValue point the editor
 * at the project explorer or the repository explorer, and flags record which path set the value.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.EditorTableBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdIDevProjectExplorer;
import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.devtools.flow.NdFlowEditor;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.controls.NdControl;
import com.quarilix.ui.controls.NdVirtualContainer;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.ui.util.RecursiveContainerListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.ItemSelectable;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

public class ResourceCellEditor extends EditorTableBase {

    /**
     * Returned by getValues in single mode when nothing is selected.
     */
    private static final Object[] EMPTY_ARGS = new Object[0];

	/**
	 * Static one-slot array reused by getValues in every instance, so its contents are overwritten
	 * by the next single-mode call.
	 */
	private static final Object[] selectionBuffer = new Object[1];

	private RecursiveContainerListener observer;
    private Component focusedComponent;
    private Object selectedObject;
    /**
     * Set by setCellValue and cleared by setEditorComponent and setEditedValue. isDirty reports
     * it.
     */
    private boolean fromExplorer;
    /**
     * Holds the readOnly argument of the last setCellValue. isReadOnly reports it.
     */
    private boolean autoEdit;
    /**
     * Set by setRowValue and cleared on the same paths as fromExplorer. isSelectionEmpty reports
     * it.
     */
    private boolean rowSelected;
    private NdDevEditorResourceTable resourceTable;

	/**
	 * Only when NdUtil reports toolkit type 1 is a focus gain after a temporary loss skipped, and
	 * only then does clearTable request focus again later.
	 */
	private boolean deferFocus = NdUtil.getToolkitType() == 1;
    private FocusHandler focusListener = new FocusHandler();
    private MouseHandler mouseListener = new MouseHandler();
    private KeyHandler keyListener = new KeyHandler();
    private ItemHandler itemListener = new ItemHandler();

    protected ResourceCellEditor(NdAdvisorBuilderContext context) {
        super(context);

        observer = new RecursiveContainerListener();
        // The watcher receives container add and remove events from the observer and wires the
        // handlers below onto each child.
        ContainerWatcher w = new ContainerWatcher();
        observer.addListener(w);
    }
    
    @Override
    public void dispose() {
    }

    @Override
    public Component getEditorComponent() {
        return focusedComponent;
    }
    
    /**
     * Returns element 0 of getSelectedObjects for an ItemSelectable. It returns null for other
     * components and for a null or empty array.
     */
    private Object firstSelectedObject(Component component) {
        Object result = null;
        
        if(component instanceof ItemSelectable) {
            Object[] selectedObjects = ((ItemSelectable) component).getSelectedObjects();
            if(selectedObjects != null && selectedObjects.length > 0) {
                result = selectedObjects[0];
            }
        }

        return result;
    }
        
    /**
     * Does nothing but the pressed-component reset when the same component is applied again with
     * updateValue true. With updateValue false, a given value is applied even to the current
     * component. A new component is published as a focus change. The value then comes from the
     * component's selection when updateValue is true, and from editValue otherwise.
     */
    private void applyComponent(Component component, Object editValue, boolean updateValue) {
        if(focusedComponent != component || !updateValue) {
            boolean changed = false;

            if(focusedComponent != component) {
                focusedComponent = component;
                getFocusChannel().focusChanged(getBuilderContext(), component);
                changed = true;
            }
            
            if(updateValue) {
                editValue = firstSelectedObject(component);
            }
            
            // The comparison is by reference against getEditedValue, which for a resource is its
            // edit resource. When only the component changed, command state is still refreshed.
            if(editValue != getEditedValue()) {
                setSelectedObject(editValue);
            } else if(changed) {
                getCommandManager2().updateState();
            }
        }
        
        // Clearing the pressed component means a release that follows cannot pass the double-click
        // check without a new press.
        if(component == null) {
            // Clear pressed
            mouseListener.pressedComponent = null;
        }
    }

    @Override
    public void setCellValue(Object editValue, boolean readOnly) {
        fromExplorer = true;
        autoEdit = readOnly;

        // The project explorer is cast to Component, so it must be one. Passing false keeps
        // editValue instead of reading the explorer's own selection.
        NdIDevProjectExplorer projectExplorer = getBuilderFrame().getCards().getExplorerPanel().getProjectExplorer();
        applyComponent((Component) projectExplorer, editValue, false);

        // The explorer model also selects the value, but only for a resource and only when a model
        // exists.
        if(editValue instanceof NdDevResource && projectExplorer.getExplorerModel() != null) {
            projectExplorer.getExplorerModel().select((NdDevResource) editValue);
        }
    }

    @Override
    public boolean isDirty() {
        return fromExplorer;
    }

    @Override
    public void setRowValue(Object editValue, boolean selected) {
        rowSelected = true;
        
        // Same path as setCellValue, but with the repository explorer. The selected argument is
        // not used.
        applyComponent((Component) getBuilderFrame().getCards().getExplorerPanel().getRepositoryExplorer(), editValue, false);
    }

    @Override
    public boolean isSelectionEmpty() {
        return rowSelected;
    }

    @Override
    public boolean isReadOnly() {
        return autoEdit;
    }
    
    /**
     * Entered from focus handling. It clears both origin flags and takes the value from the
     * component's own selection.
     */
    @Override
    public void setEditorComponent(Component component) {
        fromExplorer = false;
        rowSelected = false;
        applyComponent(component, null, true);
    }

    @Override
    public Object getEditedValue() {
        // Only an NdFlowEditor gets a missing selection filled in lazily. For any other component,
        // null stays null.
        if(selectedObject == null) {
            if(!(focusedComponent instanceof NdFlowEditor)) {
                return selectedObject;
            }

            selectedObject = firstSelectedObject(focusedComponent);
        }
            
        // Callers get the resource's edit resource, while selectedObject keeps the stored object.
        if(selectedObject instanceof NdDevResource) {
            // Return the edit object
            return ((NdDevResource) selectedObject).getEditResource();
        }
        return selectedObject;
    }
    
    /** Opens a value the way a selection opens it in the editor manager: a resource in its editor. */
    private ResourceCellEditor getResourceOpener() {
        return this;
    }

    private void openResource(Object value) {
        getBuilderContext().getResourceEditor().handleSelection(value);
    }

    /**
     * Acts only on a reference change. It publishes selectionChanged with the current editor
     * component and then refreshes command state.
     */
    private void setSelectedObject(Object newObject) {
        if(selectedObject != newObject) {
            selectedObject = newObject;
            getFocusChannel().selectionChanged(getBuilderContext(), getEditorComponent(), newObject);
            getCommandManager2().updateState();
        }
    }
    
    @Override
    public void setEditedValue(Object newObject) {
        fromExplorer = false;
        rowSelected = false;     
        setSelectedObject(newObject);
    }

    @Override
    public void setDefaultValue(Object defaultValue) {
        setSelectedObject(defaultValue);
    }
    
    @Override
    public Object[] getValues(int row, int column) {
        // Single mode returns the shared buffer or an empty array. Multiple mode asks the builder
        // integration for the values at the given cell.
        if(!getBuilderContext().getBuilderArgs().isMultiple()) {
            if(selectedObject != null) {
                selectionBuffer[0] = selectedObject;
                return selectionBuffer;
            } else {
                return EMPTY_ARGS;            
            }
        } else {
            return getBuilderContext().getBuilderIntegration().getSelectedValues(row, column, true);
        }
    }

    /**
     * Finds an edit resource in one of two ways. If the editor is an ExplorerTree holding a
     * resource, it is taken from the edited value. Otherwise it comes from the nearest
     * NdDevResourceEditor ancestor of the editor. The storage container of that resource is
     * returned only when saving is allowed, and null is returned otherwise.
     */
    @Override
    public Object getSelectedValue() {
        Object edited = getEditedValue();
        Component editor = getEditorComponent();

        NdDevResource resource = null;
        NdDevResource editResource = null;

        if((editor instanceof ExplorerTree) && edited != null && edited instanceof NdDevResource) {
            editResource = ((NdDevResource) edited).getEditResource();
        } else {
            for(Container iter = editor != null ? editor.getParent() : null; iter != null; iter = iter.getParent()) {
                if(iter instanceof NdDevResourceEditor) {
                    editResource = ((NdDevResourceEditor) iter).getEditedResource();
                    break;
                }
            }
        }

        if(editResource != null) {
            NdDevResource storageResource = editResource.getStorageContainer();
            if(storageResource.isSaveAllowed()) {
                resource = storageResource;
            }
        }
        return resource;
    }
    
    @Override
    public RecursiveContainerListener getModel() {
        return observer;
    }
    
    @Override
    public void setModel(RecursiveContainerListener model) {
        observer = model;
    }

    @Override
    public NdDevEditorResourceTable getResourceTable() {
        return resourceTable;
    }

    @Override
    public void setResourceTable(NdDevEditorResourceTable resourceTable) {
        this.resourceTable = resourceTable;
    }

    /**
     * When deferFocus is set, a temporary focus loss makes the next focus gain be ignored once. A
     * gain on the event dispatch thread while building applies at once. Any other gain is queued.
     */
    private class FocusHandler extends FocusAdapter {
        private boolean ignoreNextFocus = false;

        @Override
        public void focusGained(FocusEvent e) {
            if(deferFocus && ignoreNextFocus) {
                ignoreNextFocus = false;
                return;
            }

            if(e.getComponent() != null) {
                if(SwingUtilities.isEventDispatchThread() && getBuilderContext().isBuilding()) {
                    setEditorComponent(e.getComponent());
                } else {
                    // Enqueue on the event dispatch thread
                    SwingUtilities.invokeLater(new DeferredSelect(e.getComponent()));
                }
            }
        }

        @Override
        public void focusLost(FocusEvent event) {
            // Each focus loss overwrites the flag, so only the most recent loss counts.
            ignoreNextFocus = NdUtil.isFocusEventTemporary(event);
        }
    }
    
    /**
     * True if the component is a virtual NdControl, or its parent is an NdVirtualContainer, or the
     * same holds for any ancestor. For a button inside a panel whose parent is an
     * NdVirtualContainer, the recursion on the panel returns true.
     */
    private boolean isVirtual(Component component) {
        if((component instanceof NdControl) && ((NdControl) component).isVirtual()) {
            return true;
        }

        Container parent = component.getParent();
        if(parent instanceof NdVirtualContainer) {
            return true;
        }

        if(parent != null && isVirtual(parent)) {
            return true;
        }
        return false;
    }

    private class DeferredSelect implements Runnable {
        private Component target;
        
        DeferredSelect(Component target) {
            this.target = target;
        }
        
        @Override
        public void run() {
            // Building is checked again when the task runs, since it may have ended after the task
            // was queued.
            if(getBuilderContext().isBuilding()) {
                setEditorComponent(target);
            }
        }
    }
    
    private class FocusRequest implements Runnable {
        private Component target;

        FocusRequest(Component target) {
            this.target = target;
        }

        @Override
        public void run() {
            if(target != null) {
                target.requestFocus();
            }
        }
    }

    /**
     * Walks from the component up through its parents and returns the first CommandMarker, which
     * may be the component itself, or null.
     */
    private Component findCommandMarker(Component component) {
        for(; component != null; component = component.getParent()) {
            if(component instanceof CommandMarker) {
                return component;
            }
        }
        return null;
    }

    private class MouseHandler extends MouseAdapter {

        /**
         * Remembered on press so that a double-click counts only when the press and the release
         * hit the same component.
         */
        private Component pressedComponent;
        
        @Override
        public void mousePressed(MouseEvent e) {
            // Consumed events are ignored unless they are a second click.
            if(e.isConsumed() && e.getClickCount() != 2) {
                return;
            }

            Component selectedComponent = e.getComponent();

            // On press, a popup opens only when .NET support is off. On release, it opens
            // regardless of that setting.
            if(e.isPopupTrigger() && !NdDotNETLib.isDotNETSupportEnabled()) {
                getCommandManager2().showPopup(selectedComponent, e.getX(), e.getY());
                e.consume();
            }

            pressedComponent = selectedComponent;
        }
        
        @Override
        public void mouseReleased(MouseEvent e) {
            Component selectedComponent = e.getComponent();

            if(e.isConsumed() && e.getClickCount() != 2) {
                return;
            }

            if(e.isPopupTrigger()) {
                getCommandManager2().showPopup(selectedComponent, e.getX(), e.getY());
                e.consume();
            } else if(e.getClickCount() == 2 && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
                    // Double-click
                    if(selectedComponent == null) {
                        return;
                    }

                    // The double-click is ignored when the source is null, differs from the
                    // pressed component, differs from the editor component, or sits inside an
                    // NdDevResourceEditor. Otherwise the edited value is opened, and with Ctrl
                    // held the Edit command runs as well.
                    if(selectedComponent != pressedComponent) {
                        // Clicked on somewhere else => ignore
                        return;
                    }
                    
                    if(selectedComponent != getEditorComponent()) {
                        // Clicked on somewhere else => ignore
                        return;
                    }

                    for(Container component = selectedComponent != null ? selectedComponent.getParent() : null; component != null; component = component.getParent()) {
                        if(component instanceof NdDevResourceEditor) {
                            return;
                        }
                    }

                    getResourceOpener().openResource(getEditedValue());
                    if(e.isControlDown()) {
                        getBuilderContext().getCommandManager().getEditCommands().getEdit().execute();
                    }
                    e.consume();
            }

            // Reached only when the double-click branch did not return early.
            pressedComponent = null;
        }
    }

    /**
     * Attached only to ExplorerTree components. Enter opens the edited value. Any other key resets
     * the edited value to the first selected object of getComponent(), but only when the key came
     * from that ItemSelectable component, and to null otherwise. Both cases clear the origin
     * flags.
     */
    private class KeyHandler extends KeyAdapter {
        @Override
        public void keyPressed(KeyEvent e) {
            if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                getResourceOpener().openResource(getEditedValue());
                e.consume();
            } else {
                Component source = getComponent();
                if(source == e.getComponent() && source instanceof ItemSelectable) {
                    ItemSelectable itemSelectable = (ItemSelectable) source;
                    Object[] selectedObjects = itemSelectable.getSelectedObjects();
                    setEditedValue(selectedObjects != null && selectedObjects.length > 0 ? selectedObjects[0] : null);
                } else {
                    setEditedValue(null);
                }
            }
        }
        
        @Override
        public void keyReleased(KeyEvent e) {
            // Each key release refreshes command state, whether or not the value changed.
            getCommandManager2().updateState();
        }
    }
    
    private class ItemHandler implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent event) {
            ItemSelectable source = event.getItemSelectable();
            if(source == null) {
                return;
            }

            // Only events from getComponent() count. SELECTED sets the item, and any other state
            // change clears the value.
            if(getComponent() == (Component) source) {
                int changeType = event.getStateChange();
                if(changeType == ItemEvent.SELECTED) {
                    // Item selected
                    setEditedValue(event.getItem());
                } else {
                    // Item deselected
                    setEditedValue(null);
                }
            }
        }
    }

    private class ContainerWatcher implements ContainerListener {
        @Override
        public void componentAdded(ContainerEvent e) {
            addListeners(e.getChild());
        }
        @Override
        public void componentRemoved(ContainerEvent e) {
            removeListeners(e.getChild());
        }
    }
    

    /**
     * Virtual components, root panes and menu elements get no handlers. The focus listener goes
     * only on focus-traversable components, the key listener only on an ExplorerTree, and the item
     * listener only on an ItemSelectable that is also a CommandMarker. The mouse listener goes on
     * every other component.
     */
    private void addListeners(Component control) {
        if(isVirtual(control)) {
            return;
        }

        if(control instanceof JRootPane) {
            return;
        }

        if(control instanceof MenuElement) {
            return;
        }
        
        if(control.isFocusTraversable()) {                                
            control.addFocusListener(focusListener);
        }
                
        if(control instanceof ExplorerTree) {
            control.addKeyListener(keyListener);
        }
        
        control.addMouseListener(mouseListener);

        if(control instanceof CommandMarker) {
            if(control instanceof ItemSelectable) {
                ((ItemSelectable) control).addItemListener(itemListener);
            }
        }
    }

    private void removeListeners(Component component) {
        if(isVirtual(component)) {
            return;
        }

        if(component instanceof JRootPane) {
            return;
        }

        if(component instanceof MenuElement) {
            return;
        }

        // Removing the current editor component first runs setEditorComponent(null). That
        // publishes a focus change to null, clears the flags and clears the pressed component.
        if(component == getEditorComponent()) {
            // The selected item is being cleared
            setEditorComponent(null);
        }
        
        // Whether the focus listener is removed depends on isFocusTraversable at removal time.
        if(component.isFocusTraversable()) {                                
            component.removeFocusListener(focusListener);
        }
        
        if(component instanceof ExplorerTree) {
            component.removeKeyListener(keyListener);
        }
        
        component.removeMouseListener(mouseListener);
        
        if(component instanceof CommandMarker) {
            if(component instanceof ItemSelectable) {
                ((ItemSelectable) component).removeItemListener(itemListener);
            }
        }
    }

    @Override
    public void clearTable() {
        // Runs only when deferFocus is set and an editor component exists. It queues a focus
        // request for that component on the event dispatch thread.
        if(deferFocus && getEditorComponent() != null) {
           // Request focus on the editor component later
           SwingUtilities.invokeLater(new FocusRequest(getEditorComponent()));
        }
    }

    @Override
    public void refreshTable() {
        // A throwaway zero-size label is added to the frame's glass pane, asked to take focus, and
        // removed again in the same call.
        JLabel glassPane = new JLabel();
        glassPane.setSize(0, 0);
        ((Container) getBuilderFrame().getGlassPane()).add(glassPane);
        glassPane.requestFocus();
        ((Container) getBuilderFrame().getGlassPane()).remove(glassPane);
    }
}
