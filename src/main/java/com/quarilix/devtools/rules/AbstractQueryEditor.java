/*
 * An abstract query editor that stacks a query-terms section above a results section and places a
 * subclass-built container in the bottom panel. It creates run, stop and save commands and buttons
 * on first use and keeps their state in step with query session events from the context's license
 * manager. The constructor registers a session listener that refreshes the status icon and
 * commands. It then passes on the events whose query wraps the edited resource's object.
 * buildEditorComponents must run before setEditedResource, because it creates the embedded
 * instance editor that setEditedResource uses. dispose removes the listener and the commands, and
 * takes the edited query instance out of the manager.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.CommandTargetBase;
import com.quarilix.devtools.base.QueryBrowserBase;
import com.quarilix.devtools.commands.CommandButton2;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.query.NdRomQuery;
import com.quarilix.template.repository.query.NdRomQuerySession;
import com.quarilix.template.repository.query.NdRomQuerySessionEvent;
import com.quarilix.template.repository.query.NdRomQuerySessionListener;
import com.quarilix.template.repository.query.srl.NdPromSrlQueryWrapper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Subclasses supply the bottom container and the handling of a selected query reference; the other
 * hooks do nothing or return null by default.
 */
abstract public class AbstractQueryEditor extends NdDevResourceEditorAdapter implements ResourceEventListener {

    /**
     * Null until buildEditorComponents runs; the run command, table commands and dispose check for
     * null, but setEditedResource does not.
     */
    NdDevVisualInstanceEditor instanceEditor;

    private NdDevRomQueryCommands.QueryCommand runCommand;
    private NdDevRomQueryCommands.QueryCommand stopCommand;
    private NdDevRomQueryCommands.QueryCommand saveCommand;
    private NdDevRomQueryResultSetResource resultSetResource = null;
    private CommandButton2 runButton;
    private CommandButton2 stopButton;
    private CommandButton2 saveButton;
    private ImageIcon searchIcon;
    private ImageIcon blankIcon;
    private JLabel statusLabel;
    /**
     * Kept in a field so dispose can remove the same listener object that the constructor
     * registered.
     */
    private NdRomQuerySessionListener sessionListener;
    /**
     * Taken from the edited query resource and released whenever the resource is replaced or the
     * editor is disposed, so at most one is held.
     */
    private NdDevInstantiationModelListener instantiationListener = null;
    private javax.swing.JPanel resultsPanel;
    /**
     * The scroll pane around createAuxiliaryComponent's result, shared by resultsPanel and
     * createAuxiliaryPanel.
     */
    private Component auxiliaryComponent;

    public AbstractQueryEditor(NdAdvisorBuilderContext context) {
        super(context);
        sessionListener = new NdRomQuerySessionListener() {
            @Override
            public void onQuerySessionEvent(NdRomQuerySessionEvent e) {
                // The shared icon and command state is updated before the subclass hook sees the
                // event, so the hook observes refreshed buttons.
                updateOnSessionEvent(e);
                handleQuerySessionEvent(e);
            }
        };
        // Added to the same object that getQueryManager returns, which also holds the running
        // query instances.
        context.getLicenseManager().addSessionListener(sessionListener);
    }

    @Override
    protected void buildEditorComponents(NdDevResource resource) {
        // Non-persistent query resources mark the editor as tied to a dialog; such editors are not
        // registered, leave out the results panel and get an empty toolbar.
        if (resource instanceof NdDevRomQueryInstanceResource) {
            setAssociatedWithDialog(((NdDevRomQueryInstanceResource)resource).isNonPersistent());
        }
        if (isAssociatedWithDialog()) {
            setRegistered(false);
        }
        javax.swing.JPanel panel = getStackPanel();
        // Created before the next line because getQueryTermsComponent returns this field by
        // default.
        instanceEditor = new EmbeddedVisualEditor(getContext());

        panel.add(createTitledPanel(getQueryTermsTitle(), getQueryTermsComponent()));
        auxiliaryComponent = createScrollPane(createAuxiliaryComponent());
        // Built even for dialog editors, so getResultsPanel returns a panel after this method even
        // when it is not shown.
        resultsPanel = createTitledPanel(getResultsTitleString(), auxiliaryComponent);
        if (!isAssociatedWithDialog()) {
            panel.add(resultsPanel);
        }
        // Called after the stack panel is filled, so subclass code can use instanceEditor,
        // auxiliaryComponent and resultsPanel here.
        getBottomPanel().add(createEditorContainer(resource));
        // The stop and save commands and buttons are matched to the manager's current state before
        // first display; each getter creates its object on first call.
        getStopCommand().updateState();
        getStopButton().refresh();
        getSaveCommand().updateState();
        getSaveButton().refresh();

        super.buildEditorComponents(resource);

    }

    public javax.swing.JPanel createAuxiliaryPanel() {
        // Uses getResultsTitle rather than getResultsTitleString, and auxiliaryComponent is null
        // until buildEditorComponents has run.
        return createSimpleTitledPanel(getResultsTitle(), auxiliaryComponent);
    }

    protected JComponent getQueryTermsComponent() {
        return instanceEditor;
    }

    protected abstract Container createEditorContainer(NdDevResource resource);

    protected javax.swing.JComponent createAuxiliaryComponent() {
        return null;
    }

    public javax.swing.JPanel getResultsPanel() {
        return resultsPanel;
    }

    public void setResultsPanel(javax.swing.JPanel resultsPanel) {
        this.resultsPanel = resultsPanel;
    }


    /**
     * Called at the end of setEditedResource, after the embedded editor and the model listener
     * have switched to the new resource.
     */
    protected void onEditedResourceChanged() {
        // no op
    }

    protected JPanel createToolbarPanel(boolean includeSaveButton, NdDevResource resource) {

        // Only query instance resources are accepted; any other type throws ClassCastException
        // here.
        NdDevRomQueryInstanceResource queryResource = (NdDevRomQueryInstanceResource)resource;
        Insets buttonInsets = new Insets(0, 8, 0, 8);

        // The run command's icon and label come from the resource, while stop and save use fixed
        // images.
        getRunCommand().setImage(NdDevImage.getImage(queryResource.getImageBaseName()));
        getRunCommand().setLabel(queryResource.getRunCommandLabel());

        getRunButton().setIconOnly(true);
        getRunButton().setMargin(buttonInsets);

        getStopCommand().setImage(NdDevImage.getImage("Stop"));
        getStopButton().setMargin(buttonInsets);
        getStopButton().setIconOnly(true);

        getSaveCommand().setImage(NdDevImage.getImage("Save"));
        getSaveButton().setMargin(buttonInsets);
        getSaveButton().setIconOnly(true);

        // Number of grid columns: 3 with the save button, 2 without, with 5-pixel horizontal gaps.
        int buttonCount = includeSaveButton ? 3 : 2;
        JPanel toolbarPanel = new JPanel(new BorderLayout(6, 0));
        JPanel buttonPanel = new JPanel(new GridLayout(1, buttonCount, 5, 0));

        // statusLabel is created only here, and updateOnSessionEvent sets icons on it, so a
        // subclass must call this method before session events arrive.
        searchIcon = new ImageIcon(NdDevImage.getImage("SearchAnimated"));
        blankIcon = new ImageIcon(NdDevImage.getImage("Blank"));
        statusLabel = new JLabel(blankIcon);

        // A dialog editor gets the panel with no children, although the buttons above are still
        // configured.
        if (!isAssociatedWithDialog()) {
            buttonPanel.add(getRunButton());
            buttonPanel.add(getStopButton());
            if (includeSaveButton) {
                buttonPanel.add(getSaveButton());
            }
            toolbarPanel.add(statusLabel, BorderLayout.WEST);
            toolbarPanel.add(buttonPanel, BorderLayout.CENTER);
        }
        return toolbarPanel;
    }

    private void updateOnSessionEvent(NdRomQuerySessionEvent event) {
        // Event type 0 shows the animated search icon, and types 2, 3 and 4 restore the blank
        // icon; both paths refresh all three commands and buttons. Type 1 or any other value
        // changes nothing.
        boolean refresh = false;
        switch (event.getEventType()) {
            case 0:
                refresh = true;
                statusLabel.setIcon(searchIcon);
                break;
            case 1:
                refresh = false;
                break;
            case 2:
            case 3:
            case 4:
                refresh = true;
                statusLabel.setIcon(blankIcon);
                break;
        }
        if (refresh) {
            getRunCommand().updateState();
            getStopCommand().updateState();
            getSaveCommand().updateState();
            getRunButton().refresh();
            getStopButton().refresh();
            getSaveButton().refresh();
        }
    }

    private void handleQuerySessionEvent(NdRomQuerySessionEvent event) {
        // The source must be a query session; the cast throws otherwise.
        NdRomQuerySession session = (NdRomQuerySession)event.getSource();
        NdRomQuery query = session.getQuery();
        if (query instanceof NdPromSrlQueryWrapper) {
            NdPromInstance queryInstance = ((NdPromSrlQueryWrapper)query).getQueryInstance();
            NdDevResource resource = getEditedResource();
            if (resource != null) {
                Object obj = resource.getWrappedObject();
                // Identity comparison: only the exact object that the edited resource wraps
                // counts, so events for queries of other editors are ignored.
                if (obj == queryInstance) {
                    onQueryInstanceEvent(event);
                }
            }
        }
    }

    protected void onQueryInstanceEvent(NdRomQuerySessionEvent event) {
        // no op
    }

    final QueryBrowserBase getQueryManager() {
        // The license manager serves as the query manager; its hasQueryInstance result is what the
        // command states key on.
        return getContext().getLicenseManager();
    }

    // handy alias
    protected NdDevRomQueryInstanceResource getEditedQueryResource() {
        return (NdDevRomQueryInstanceResource)getEditedResource();
    }

    protected NdDevRomQueryCommands.QueryCommand getQueryRunCommand() {
        return getRunCommand();
    }

    /**
     * Created once, registered with the query commands, and removed again in disposeCommands.
     */
    protected NdDevRomQueryCommands.QueryCommand getRunCommand() {
        if (runCommand == null) {
            NdDevRomQueryCommands rqc = getContext().getCommandManager().getRomQueryCommands();
            runCommand = rqc.new RunQueryCommand() {
                @Override
                public void updateState() {
                    // No project disables the command. No edited resource, or a read-only one,
                    // disables and deselects it. An instance held by the manager gives disabled
                    // but selected; otherwise the command is enabled and unselected.
                    if (getContext().getProjectManager().getProjectResource() == null) {
                        setEnabled(false);
                    } else {
                        NdDevRomQueryInstanceResource queryInstance = (NdDevRomQueryInstanceResource)getEditedResource();
                        if (queryInstance == null || queryInstance.isReadOnly4()) {
                            setEnabled(false);
                            setSelected(false);
                        } else {
                            boolean running = getQueryManager().hasQueryInstance(queryInstance);
                            if (running) {
                                setEnabled(false);
                                setSelected(true);
                            } else {
                                setEnabled(true);
                                setSelected(false);
                            }

                        }
                    }
                }

                @Override
                public void executeCommand() {
                    if (instanceEditor != null) {
                        NdDevVisualInstanceEditorPane editorPane = instanceEditor.getEditorPane();
                        if (editorPane != null) {
                            // The pane's field is validated before the instance is handed to the
                            // manager.
                            editorPane.validateField();
                        }
                    }
                    NdDevRomQueryInstanceResource queryInstance = (NdDevRomQueryInstanceResource)getEditedResource();
                    if (queryInstance == null) {
                        return;
                    }
                    // Once the manager holds the instance, updateState shows run as selected and
                    // disabled, enables stop and disables save.
                    getQueryManager().addQueryInstance(queryInstance);

                }

                @Override
                public String getId() {
                    return "StartQuery";
                }
            };
            rqc.addCommandItem(runCommand);
        }
        return runCommand;
    }

    protected CommandButton2 createRunButton() {
        // Ensures the command exists, then replaces runButton on every call; getRunButton calls
        // this only while the field is null.
        if (runCommand == null) {
            runCommand = getRunCommand();
        }
        runButton = new CommandButton2(runCommand);
        runButton.setIconOnly(true);
        Insets insets = new Insets(0, 8, 0, 8);
        runButton.setMargin(insets);
        return runButton;
    }

    protected CommandButton2 getRunButton() {
        if (runButton == null) {
            return createRunButton();
        }
        return runButton;
    }

    protected NdDevRomQueryCommands.QueryCommand getStopCommand() {
        if (stopCommand == null) {
            NdDevRomQueryCommands rqc = getContext().getCommandManager().getRomQueryCommands();
            stopCommand = rqc.new StopQueryCommand() {
                @Override
                public void updateState() {
                    NdDevRomQueryInstanceResource q = getQueryInstance();
                    NdDevRomQueryInstanceResource queryInstance = (NdDevRomQueryInstanceResource)getEditedResource();
                    // Enabled only when this command's own query instance is the edited resource,
                    // by identity, and the manager still holds it.
                    setEnabled((q != null) && (q == queryInstance) && getQueryManager().hasQueryInstance(q));
                }

                @Override
                public void executeCommand() {
                    NdDevRomQueryInstanceResource queryInstance = (NdDevRomQueryInstanceResource)getEditedResource();
                    NdDevRomQueryInstanceResource q = getQueryInstance();
                    // The same identity check as updateState guards the removal, so the command
                    // never stops another editor's query.
                    if (queryInstance == null || queryInstance != q) {
                        return;
                    }
                    getQueryManager().removeQueryInstance(queryInstance);
                }

                @Override
                public String getId() {
                    return "StopQuery";
                }
            };
            rqc.addCommandItem(stopCommand);
        }
        return stopCommand;
    }

    protected CommandButton2 createStopButton() {
        if (stopCommand == null) {
            stopCommand = getStopCommand();
        }
        stopButton = new CommandButton2(stopCommand);
        stopButton.setIconOnly(true);
        Insets insets = new Insets(0, 8, 0, 8);
        stopButton.setMargin(insets);
        return stopButton;
    }

    protected CommandButton2 getStopButton() {
        if (stopButton == null) {
            return createStopButton();
        }
        return stopButton;
    }

    protected NdDevRomQueryCommands.QueryCommand getSaveCommand() {
        if (saveCommand == null) {
            NdDevRomQueryCommands rqc = getContext().getCommandManager().getRomQueryCommands();
            saveCommand = rqc.new SaveSearchCommand() {
                @Override
                public void updateState() {
                    NdDevRomQueryInstanceResource q = getQueryInstance();
                    NdDevRomQueryInstanceResource queryInstance = (NdDevRomQueryInstanceResource)getEditedResource();
                    // The opposite of stop on the manager check: saving is possible only for the
                    // editor's own instance while it is not held by the manager.
                    setEnabled(
                        (q != null)
                        && (q == queryInstance)
                        && !getQueryManager().hasQueryInstance(q)
                        );
                }

                @Override
                public void executeCommand() {
                    NdDevRomQueryInstanceResource queryInstance = (NdDevRomQueryInstanceResource)getEditedResource();
                    NdDevRomQueryInstanceResource q = getQueryInstance();
                    if (queryInstance == null || queryInstance != q) {
                        return;
                    }
                    // Uses the same identity guard as stop before passing the instance to
                    // selectQueryInstance.
                    getQueryManager().selectQueryInstance(queryInstance);
                }
            };
            rqc.addCommandItem(saveCommand);
        }
        return saveCommand;
    }

    protected CommandButton2 createSaveButton() {
        if (saveCommand == null) {
            saveCommand = getSaveCommand();
        }
        saveButton = new CommandButton2(saveCommand);
        saveButton.setIconOnly(true);
        Insets insets = new Insets(0, 8, 0, 8);
        saveButton.setMargin(insets);
        return saveButton;
    }

    protected CommandButton2 getSaveButton() {
        if (saveButton == null) {
            return createSaveButton();
        }
        return saveButton;
    }

    protected String getResultsTitleString() {
        return NdStrings.get("QueryResults");
    }

    protected String getQueryTermsTitle() {
        return NdStrings.get("QueryTerms");
    }

    protected void disposeCommands() {
        // Only commands that were actually created are removed; the null checks cover editors
        // whose toolbar was never built.
        CommandTargetBase commandManager = getContext().getCommandManager();
        if (saveCommand != null) {
            commandManager.removeCommandItem(saveCommand);
        }
        if (runCommand != null) {
            commandManager.removeCommandItem(runCommand);
        }
        if (stopCommand != null) {
            commandManager.removeCommandItem(stopCommand);
        }
    }

    @Override
    public void dispose() {
        QueryBrowserBase queryManager = getContext().getLicenseManager();
        // The listener is removed before the query instance is taken out below, so if that removal
        // raises session events they no longer reach this disposed editor.
        queryManager.removeSessionListener(sessionListener);
        disposeCommands();
        if (instanceEditor != null) {
            instanceEditor.dispose();
        }
        if (instantiationListener != null) {
            instantiationListener.release();
            instantiationListener = null;
        }

        NdDevResource resource = getEditedResource();
        if (resource != null) {
            // The edited resource is cast, so it must be a query instance resource.
            queryManager.removeQueryInstance((NdDevRomQueryInstanceResource)resource);
        }
        if (resultSetResource != null) {
            resultSetResource.dispose();
            resultSetResource = null;
        }
        super.dispose();
    }

    abstract public void onQueryReferenceSelected(QueryBrowserBase.QueryReference queryReference);

    /** Opens a stored query in this editor, as choosing it in the query browser does. */
    public void openQuery(QueryBrowserBase.QueryReference queryReference) {
        // Delegates to the abstract hook with the reference unchanged.
        onQueryReferenceSelected(queryReference);
    }

    @Override
    public void setEditedResource(NdDevResource resource) {
        super.setEditedResource(resource);
        // A null resource is allowed: it is passed to the embedded editor and leaves no model
        // listener held.
        NdDevRomQueryInstanceResource queryInstance = (NdDevRomQueryInstanceResource)resource;
        // instanceEditor is dereferenced without a check, so this must follow
        // buildEditorComponents.
        instanceEditor.setEditedResource(queryInstance);
        // The previous resource's listener is released before the new one is taken, so listeners
        // do not pile up across resource changes.
        if (instantiationListener != null) {
            instantiationListener.release();
            instantiationListener = null;
        }
        if (queryInstance != null) {
            instantiationListener = queryInstance.getModelListener();
        }
        onEditedResourceChanged();
    }

    @Override
    protected void addTableCommands(com.quarilix.devtools.commands.CommandToolBar toolbar) {
        // Table commands come from the embedded editor, and none are added before it exists.
        if (instanceEditor != null) {
            instanceEditor.addTableCommands(toolbar);
        }
    }

    @Override
    protected void addInsertTagCommands(com.quarilix.devtools.commands.CommandToolBar toolbar) {
        // no op
    }

    private class EmbeddedVisualEditor extends NdDevVisualInstanceEditor {
        public EmbeddedVisualEditor(NdAdvisorBuilderContext context) {
            super(context);
        }

        @Override
        protected Component createScrollWrapper(Component view) {
            // Wraps views with the outer editor's createScrollPane, so the embedded editor scrolls
            // like the rest of this editor.
            return createScrollPane(view);
        }
    }
}
