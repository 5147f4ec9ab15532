package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.devtools.text.NdTextEditorKit;
import com.quarilix.devtools.text.TagTextArea;
import com.quarilix.devtools.text.EditorTextField;
import com.quarilix.ide.util.NdIdeTestUtil;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

/**
 * NdDevResourceEditorDefaultAdapter 
 * 
 * Default adapter class for the tool resource editor.
 */
public class NdDevResourceEditorDefaultAdapter extends NdDevJPanel implements
        NdDevResourceEditor {

    private boolean associatedWithDialog = false;
    private boolean topLevelEditor = false;
    private DockManager dock;       // record commands associated with this editor
    private NdDevResource editedResource;    // which resource am I editing?
    private boolean readOnly = true;    // do not edit the resource?

    /**
     * Constructor
     * @param context context
     */
    public NdDevResourceEditorDefaultAdapter(NdAdvisorBuilderContext context) {
        super(context);
        setName(getPanelName());
    }

    /**
     * Returns the panel name.
     * @return panel name
     */
    protected String getPanelName() {
        return " EditorMainPanel"; // default
    }

    /**
     * Returns true if this editor is a top level editor.
     * @return boolean flag
     */
    @Override
    public boolean isTopLevelEditor() {
        return topLevelEditor;
    }

    /**
     * Sets this editor as a top level editor.
     * @param flag boolean flag
     */
    public void setTopLevelEditor(boolean flag){
        this.topLevelEditor = flag;
    }

    /**
     * Validates the edition.
     * @return boolean true if valid edition
     */
    @Override
    public boolean validateSave(){
        return true;
    }

    /**
     * Validates the edition given the current component.
     * @param comp Component
     */
    @Override
    public void validateEdition(Component comp){
        if (editedResource == null || comp == null) return;
        if (comp instanceof NdDevValidatableField){
           ((NdDevValidatableField)comp).validate2();
        }else if (comp instanceof EditorTextField){
           //find the NdDevEditorComboBox and ask the combo box to fire an item action
           Component owner = comp;
           while (owner != null){
              if (owner instanceof NdDevEditorComboBox){
                  NdDevEditorComboBox combo = (NdDevEditorComboBox) owner;
                  combo.fireItemAction();
                  return;
              }else
              owner = owner.getParent();
           }
        } else if (comp.getClass().getName().startsWith("ice.pilots.html4")){
            Container parent = comp.getParent();
            while (parent != null) {
               if (parent instanceof NdDevValidatableField){
                   ((NdDevValidatableField)parent).validate2();
                   break;
               }else{
                   parent = parent.getParent();
               }
            }
        }
        else{
           NdMetaphorInstanceEditorView view = findEditorView(comp);
           if (view != null){
              view.submitChanges();
           }
        }
    }

    /**
     * Finds the instance editor view for the given component.
     * @param comp Component
     * @return NdMetaphorInstanceEditorView or null if not found
     */
    private NdMetaphorInstanceEditorView findEditorView(Component comp){
        if (comp instanceof NdMetaphorInstanceEditorView){
            return (NdMetaphorInstanceEditorView) comp;
        }else{
            Container parent = comp.getParent();
            if (parent != null){
                return findEditorView(parent);
            }else
            return null;
        }
    }

    /**
     * Finds the field component given the container, resource and resource field.
     * @param cont Container
     * @param res NdDevResource
     * @param field NdDevResourceField
     * @return Component
     */
    private Component findFieldComponent(Container cont, NdDevResource res, NdDevResourceField field){
        Component comp;
        Component comps[] = cont.getComponents();
        for(int i=0; i<comps.length; i++){
            comp = comps[i];
            if (comp instanceof NdDevEditorResourceTable){
                NdDevEditorResourceTable fTable = (NdDevEditorResourceTable) comp;
                Component c = fTable.startEditing(res, field);
                if (c != null){
                    //make sure it is visible
                    if (cont instanceof JTabbedPane) ((JTabbedPane)cont).setSelectedComponent(comp);
                    return c;
                }
            }else if (comp instanceof NdDevEditorField){
                NdDevEditorField editorField = (NdDevEditorField)comp;
                NdDevResource fres = editorField.getEditedResource2();
                NdDevResourceField ffield = editorField.getResourceField2();
                if ((fres == res) && (ffield == field)) return comp;
            }else if (comp instanceof Container){
                Component c = findFieldComponent((Container)comp,res,field);
                if (c != null){
                    if (cont instanceof JTabbedPane) ((JTabbedPane)cont).setSelectedComponent(comp);
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * Returns the component representing the resource field in the associated editor.
     * @param res NdDevResource
     * @param field NdDevResourceField
     * @return Component
     */
    @Override
    public Component findResourceFieldComponent(NdDevResource res, NdDevResourceField field){
        return findFieldComponent(this,res, field);
    }

    /**
     * Focuses the component representing the given resource field and
     * selects the given range in it where possible.
     *
     * @param resource NdDevResource
     * @param field NdDevResourceField
     * @param nStartPosition start position of selection
     * @param nEndPosition end position of selection
     */
    @Override
    public void focusOnField(NdDevResource resource, NdDevResourceField field,
            int nStartPosition, int nEndPosition) {
        Component c = findResourceFieldComponent(resource, field);
        if (c instanceof NdDevComboBox) { // special handling for combobox
            c = ((NdDevComboBox)c).getEditor().getEditorComponent();
        }

        if (c instanceof EditorTextField) {
            NdTextEditorKit.selectRangeLater((EditorTextField)c,nStartPosition,nEndPosition);
        } else if (c instanceof JTextComponent){
            JTextComponent tc = (JTextComponent)c;
            int textLength = tc.getText().length();
            int start = 0;
            int end = textLength;
            if (nStartPosition == -1) {
                start = 0;
                end = textLength;
            } else {
                start = Math.min(Math.max(nStartPosition, 0), textLength);
                end = Math.min(Math.max(nEndPosition, start), textLength);
            }

            if (tc instanceof TagTextArea) {
                ((TagTextArea)tc).selectRange(start,end);
            } else {
                tc.select(start, end);
            }
            tc.requestFocus();
        } else if (c != null){
            if (c instanceof NdDevComboBox) {
                Component inner = ((NdDevComboBox)c).getEditor().getEditorComponent();
                if (inner instanceof JTextComponent) {
                    ((JTextComponent)inner).select(nStartPosition,nEndPosition);
                }
            }
            c.requestFocus();
        } else {
            //last resort, request focus on the editor itself
            this.requestFocus();
        }
    }

    /**
     * Returns the edited resource.
     * @return  NdDevResource
     */
    @Override
    public NdDevResource getEditedResource() {
        return editedResource;
    }

    /**
     * Sets the edited resource.
     * @param editedResource NdDevResource
     */
    @Override
    public void setEditedResource(NdDevResource editedResource) {
        this.editedResource = editedResource;
        if (editedResource == null) {
            return;
        }
        setReadOnly(editedResource.isReadOnly());
    }

    /**
     * Returns true if editor is in read-only mode.
     * @return boolean flag
     */
    public boolean isReadOnlyMode() {
        return readOnly;
    }

    /**
     * Sets the read-only mode.
     * The default implementation just sets a flag.
     * This method can be overrided to adjust the GUI.
     * @param flag boolean flag
     */
    @Override
    public void setReadOnly(boolean flag){
        if (this.readOnly != flag){
           this.readOnly = flag;
           // e.g. set the GUI to read-only through a lookup of a well-known property
           // or do any modifications to the dock to lock/unlock commands
        }
        NdIdeTestUtil.setTestData(this,"ReadOnly",readOnly ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Sets the actions dock to be used when this editor is visible.
     * @param dock DockManager
     */
    @Override
    public void setDock(DockManager dock) {
        if (dock != this.dock) {
            this.dock = dock;
            CommandToolBar toolbar = dock.getToolbar();
            getContext().getCommandManager().setToolbar(toolbar);
            if (!(NdAdvisorBuilderEnv.isAppletsLicensed())) {
                if (toolbar != null) getContext().getPluginSupport().addPluginToolbarCommands(toolbar);
            }
        }
    }

    /**
     * Returns the actions dock.
     * @return DockManager
     */
    @Override
    public DockManager getDock() {
        return dock;
    }

    /**
     * Saves the dock state to some global area.
     * Do nothing in the default implementation.
     */
    @Override
    public void saveDockState() {
    }

    /**
     * Initializes the dock state.
     * Do nothing in the default implementation.
     */
    @Override
    public void initDockState() {
    }

    /**
     * Cleanup when the editor is not used anymore.
     */
    @Override
    public void dispose() {
        setEditedResource(null);
        disposeFields(this);
        dock = null;
    }

    /**
     * Disposes any field components contained in this.
     * @param cont Container
     */
    private void disposeFields(Container cont) {
        Component comp;
        Component comps[] = cont.getComponents();
        for(int i=0; i<comps.length; i++){
            comp = comps[i];
            if (comp instanceof NdDevEditorField) ((NdDevEditorField)comp).dispose();
            if (comp instanceof Container) disposeFields((Container)comp);
          }
    }

    /**
     * Returns true if dirty.
     * Look at the edited resource to determine if the editor is dirty.
     * @return boolean flag
     */
    @Override
    public boolean isDirty() {
        if (getEditedResource() == null) {
            return false;
        }
        if (getContext().getBuilderArgs().isUndoEnabled()) {
            // check if any changes pending in undo manager
            NdDevUndoManager manager = getContext().getTreeModel().findUndoManager(getEditedResource());
            if (manager != null && manager.getIdeUndoManager() != null) {
                return manager.getIdeUndoManager().isDirty();
            }
        }
        return getEditedResource().isModified();
    }

    /**
     * Returns true if the editor is associated with a dialog.
     * Is false by default.
     * @return boolean flag
     */
    @Override
    public boolean isAssociatedWithDialog() {
        return associatedWithDialog;
    }

    /**
     * Sets if the editor is associated with a dialog.
     * @param flag boolean flag
     */
    public final void setAssociatedWithDialog(boolean flag) {
        associatedWithDialog = flag;
    }
}
