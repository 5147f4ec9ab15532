package com.quarilix.ide.integration;

import com.quarilix.ide.debug.NdIdeLaunchManager;
import com.quarilix.ide.test.NdIdeTestSupport;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;

import java.beans.PropertyChangeListener;

/**
 * The builder's side of one project (or connection) opened in the host: the editors, views,
 * wizards, commands and preference pages the host shows, and the support objects it uses.
 */
public interface NdIdeIntegrationContext {
    public NdIdeIntegrationContextActionsCallback getActionsCallback();

    public void setActionsCallback(NdIdeIntegrationContextActionsCallback callback);

    /** The project, or null for a connection. */
    public NdPromProject getProject();

    /** Starts the builder context of the project. */
    public void requestStart() throws Exception;

    public void waitForStartComplete() throws InterruptedException;

    public boolean isStartComplete() throws InterruptedException;

    // ---- components

    public NdIdeEditorInput createEditorInput(NdPromItem item, Object preHandle);

    /** The open editor of the object, or null. */
    public NdIdeEditorComponent findEditor(Object object);

    /** The editor of the object, opened when needed; null when the object has no item. */
    public NdIdeEditorComponent getEditor(Object object);

    public NdIdeViewComponent getView(int viewId, Object input);

    /** The wizard of the class (export connection, export, import). */
    public NdIdeWizard getWizard(String className, Object input);

    /** The command whose id is its class name. */
    public NdIdeCommand getCommand(String commandId, PropertyChangeListener listener);

    public NdIdeUICommand[] getDynamicMenuItems(int menuId);

    public NdIdePreferencePageComponent getPreferencePage(String className);

    public NdIdePreferencePageComponent[] getPreferencePageComponents();

    public NdIdePreferencePageComponent getProjectPropertyPage(String className);

    public NdIdeMarker[] getMarkersForResource(Object resourceOrObject, boolean full);

    /** Removes the item of the object from the project; false when there is none. */
    public boolean removeResource(Object object);

    // ---- support objects

    public NdIdeCompilationSupport getCompilationSupport();

    public NdIdeVersioningSupport getVersioningSupport();

    public NdIdeFilterManager getFilterManager();

    public NdIdeNameManager getNameManager();

    public NdIdeUndoManager getUndoManager(Object object);

    public NdIdeLaunchManager getLaunchManager();

    public NdIdeTestSupport getTestSupport();

    /** Closes every component and ends the context. */
    public void disposeAll();
}
