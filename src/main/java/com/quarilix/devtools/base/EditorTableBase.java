package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.ui.util.RecursiveContainerListener;

import java.awt.Component;
import java.awt.Container;

/**
 * Base class for table cell editors.
 */
public abstract class EditorTableBase extends DefaultRuleOptions
{
    /**
     * Build a cell editor.
     *
     * @param pContext The builder environment.
     */
    protected EditorTableBase(NdAdvisorBuilderContext pContext)
    {
        // The context goes unchanged to DefaultRuleOptions, and this base holds no fields. The
        // editor component, model and resource table passed to the setters are therefore stored by
        // subclasses. setCellValue and setRowValue take a pCommit flag. What an uncommitted value
        // does to isDirty() and getEditedValue() is defined by the subclass, which must keep those
        // two consistent. getValues takes both a row and a column, and its handling of an
        // out-of-range index is also left to subclasses.
        super(pContext);
    }

    /**
     * Set the cell value in the table.
     *
     * @param pValue  The cell value.
     * @param pCommit Commit on assignment?
     */
    public abstract void setCellValue(Object pValue, boolean pCommit);

    /**
     * Is the editor data dirty?
     *
     * @return true if the data is dirty.
     */
    public abstract boolean isDirty();

    /**
     * Set the row value in the table.
     *
     * @param pValue  The row value.
     * @param pCommit Commit on assignment?
     */
    public abstract void setRowValue(Object pValue, boolean pCommit);

    /**
     * Is the selection empty for the editor?
     *
     * @return true if selection is empty.
     */
    public abstract boolean isSelectionEmpty();

    /**
     * Is the editor read only?
     *
     * @return true if the editor is read only, false if editable.
     */
    public abstract boolean isReadOnly();

    /**
     * Get the editor component.
     *
     * @return The editor component.
     */
    public abstract Component getEditorComponent();

    /**
     * Set the editor component.
     *
     * @param pComponent The editor component.
     */
    public abstract void setEditorComponent(Component pComponent);

    /**
     * Get the current edited value.
     *
     * @return The current edited value.
     */
    public abstract Object getEditedValue();

    /**
     * Set the edited value for the current cell.
     *
     * @param pValue The edited value.
     */
    public abstract void setEditedValue(Object pValue);

    /**
     * Set the default value for the current cell.
     *
     * @param pValue The default value.
     */
    public abstract void setDefaultValue(Object pValue);

    /**
     * Get table cell or row values.
     *
     * @param pRow The row number.
     * @param pCol The column number.
     *
     * @return The values.
     */
    public abstract Object[] getValues(int pRow, int pCol);

    /**
     * Get the current selected cell or row value.
     *
     * @return The current selected cell or row value.
     */
    public abstract Object getSelectedValue();

    /**
     * Get the table model.
     *
     * @return The table model.
     */
    public abstract RecursiveContainerListener getModel();

    /**
     * Set the table model.
     *
     * @param pModel The table model.
     */
    public abstract void setModel(RecursiveContainerListener pModel);

    /**
     * Get the resource table.
     *
     * @return The resource table.
     */
    public abstract NdDevEditorResourceTable getResourceTable();

    /** The table being edited, under the names some callers use. */
    public NdDevEditorResourceTable getActiveTable() {
        return getResourceTable();
    }

    public NdDevEditorResourceTable getItemTable() {
        return getResourceTable();
    }

    public NdDevEditorResourceTable getCurrentTable() {
        return getResourceTable();
    }

    public void setActiveTable(NdDevEditorResourceTable pTable) {
        setResourceTable(pTable);
    }

    /** The focused component, under the names some callers use. */
    public Component getFocusedComponent() {
        return getEditorComponent();
    }

    public Component getActiveComponent() {
        return getEditorComponent();
    }

    public Component getCurrentComponent() {
        return getEditorComponent();
    }

    /** A browser pane that was clicked becomes the component commands act on. */
    public void setActiveBrowser(Component pBrowser) {
        setEditorComponent(pBrowser);
    }

    public void setActiveComponent(Component pComponent) {
        setEditorComponent(pComponent);
    }

    public void setCurrentComponent(Component pComponent) {
        setEditorComponent(pComponent);
    }

    /**
     * Set the resource table.
     *
     * @param pTable The resource table.
     */
    public abstract void setResourceTable(NdDevEditorResourceTable pTable);

    /**
     * Clear the table.
     */
    public abstract void clearTable();

    /**
     * Refresh the table.
     */
    public abstract void refreshTable();

    /** Where the selection came from: the project explorer (setCellValue) or the repository explorer (setRowValue). */
    public boolean isProjectMode() {
        return isDirty();
    }

    public boolean isRepositoryMode() {
        return isSelectionEmpty();
    }

    /** The selected object, under the names some callers use. */
    public Object getCachedResource() {
        return getEditedValue();
    }

    public Object getEditedObject() {
        return getEditedValue();
    }

    public boolean canDelete() {
        return !isReadOnly();
    }

    public boolean isOffline() {
        return getBuilderContext().getBuilderArgs().isOffline();
    }

    /** The focused component: the owner of the editing checks and dialogs. */
    public Component getMainComponent() {
        return getEditorComponent();
    }

    public Component getCacheKey() {
        return getEditorComponent();
    }

    public Component getDefaultCacheKey() {
        return getEditorComponent();
    }

    /** Sets the selection to the value, or clears it with null. */
    public void clearCache(Object pValue) {
        setEditedValue(pValue);
    }

    public void clearCache() {
        clearCache(null);
    }

    /** Forgets the focused component, and with it its selection. */
    public void clearState() {
        setEditorComponent(null);
    }

    public void setState(Object pValue) {
        setEditedValue(pValue);
    }

    public void invalidateCache(Object pValue) {
        clearCache(pValue);
    }

    /** Forgets the component when it has the focus. */
    public void clearFor(Component pComponent) {
        if (getEditorComponent() == pComponent)
            setEditorComponent(null);
    }

    /** Windows and panels outside the frame are watched for focus and selection too. */
    public EditorTableBase getDockWindows() {
        return this;
    }

    public EditorTableBase getMarkers() {
        return this;
    }

    public EditorTableBase getObjectCache() {
        return this;
    }

    /** The main frame is watched like a dock frame (attach). */
    public void addCacheListener(Container pContainer) {
        attach(pContainer);
    }

    public void attach(Container pContainer) {
        getModel().registerRecursively(pContainer);
    }

    public void detach(Container pContainer) {
        getModel().unregisterRecursively(pContainer);
    }

    public void register(Container pContainer) {
        attach(pContainer);
    }

    public void registerPanel(Container pContainer) {
        attach(pContainer);
    }

    public RecursiveContainerListener getContainerListener() {
        return getModel();
    }

    public Object getCurrentSelection() {
        return getEditedValue();
    }
}
