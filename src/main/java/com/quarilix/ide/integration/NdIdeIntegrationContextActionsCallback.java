package com.quarilix.ide.integration;

import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.ide.NdIdeErrorMessage;
import com.quarilix.ide.NdIdeMessage;
import com.quarilix.ide.deployment.NdWebProjectGenerator;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.server.deploy.dmp.NdFACConnectionManager;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomVersioningDirectory;

import java.util.Vector;

/**
 * Supplied by the host for each project or connection opened in the builder: what the builder
 * asks of the host's explorers, editors, views, consoles, builds and dialogs.
 */
public interface NdIdeIntegrationContextActionsCallback {
    // ---- explorers

    public void refreshProjectExplorer();

    /** Refreshes the project explorer's item of the model object (a project, folder or item). */
    public void refreshProjectExplorerItem(Object modelObject);

    /** Refreshes the repository explorer's item of the model object (an entry or folder). */
    public void refreshRepositoryExplorerItem(Object modelObject);

    public void refreshWorkspaceProject(NdRomEntry entry);

    public void clearSelectionCache();

    /** The model objects selected in the host's view of the container; empty when none. */
    public Object[] getSelectedItems(int containerKey, int type, boolean wrapObjectsHint);

    public String getHostProjectDisplayName();

    // ---- projects

    public void openProjectForEditing(NdRomProject project, NdIdeOpenProjectAction action);

    public boolean isAdvisorProjectImportedIntoHostIde(NdRomProject project);

    public void importAdvisorProjectIntoHostIDE(NdRomProject project);

    public NdRomEntry createProjectEntryInHostIDE(NdRomVersioningDirectory directory, String name, String content,
            NdRepositoryEntryAttribute[] attributes) throws NdRomException;

    public void closeOpenEditorsForAdvisorProject(NdLocation projectLocation);

    public void beginReplaceProject(NdPromProject project, NdPromProject replacement);

    public void endReplaceProject(NdPromProject project, NdPromProject replacement);

    public void updateReferencedFolders(NdPromProject project) throws NdRepositoryException;

    public void installExtensibleClassLoadingContext(NdPromProject project);

    // ---- editors and views

    public void editItem(NdIdeEditorInput input, String fieldName, NdSourcePosition position);

    /** An open editor's input was replaced (e.g. its folder was renamed): the editor shows the new one. */
    public void updateEditorInput(NdIdeEditorInput oldInput, NdIdeEditorInput newInput);

    public void openView(int viewId);

    public void closeView(int viewId);

    /** The host's undo history for the item, under the label. */
    public NdIdeUndoManager createUndoManager(Object item, String label);

    // ---- builds

    /** Builds the project; with wait set, returns when the build is done. False when it failed. */
    public boolean tryBuildProject(boolean wait);

    public void requestClean();

    public NdIdeCompilationResultsCallback getCompilationResultsCallback();

    // ---- messages

    public void updateStatusLine(String message);

    public void displayErrorMessage(NdIdeMessage message);

    public void displayProjectMessage(NdIdeMessage message);

    public void logErrorMessages(NdIdeMessage[] messages);

    public void logWarningMessage(String message);

    public void logErrorMessage(Throwable error);

    public void showErrorMessage(Throwable error, String title);

    /** Clears the console of the kind (run output, messages, ...). */
    public void clearConsole(NdIdeIntegrationContext context, int consoleKind);

    public void showContextHelp(String helpId, NdIdeHelpComponentParent parent);

    public void handlePreferenceChange(Vector changedPreferences);

    // ---- deployment

    public NdWebProjectGenerator getWebProjectGenerator();

    /** The manager of the connection to the deployment server at the address. */
    public NdFACConnectionManager getFACConnectionManager(String url);
}
