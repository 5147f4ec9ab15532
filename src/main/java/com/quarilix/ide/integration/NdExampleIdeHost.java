/*
 * Starts a minimal Swing host around the builder. It builds the host window on the event dispatch
 * thread, sets up a file repository connection and a registry that names it as the startup
 * connection, and constructs NdBuilderIdeIntegration on that thread with the host callback,
 * plug-in factory and tab-embedding support. It then connects the repository, opens the builder's
 * context for it, and wires the actions object in before requesting start. The starting flag stays
 * true until that sequence ends, and closing turns true once the window closes. Status text from
 * the actions, monitors and registry all goes through showStatus onto the event thread.
 */
package com.quarilix.ide.integration;

import com.quarilix.builder.integration.NdBuilderIdeIntegration;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.ide.NdIdeMessage;
import com.quarilix.ide.debug.NdIdeLaunchManagerCallback;
import com.quarilix.ide.deployment.NdWebProjectGenerator;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.base.NdWorkspaceConnectionManager;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.server.deploy.dmp.NdFACConnectionManager;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.NdWorkspaceConnectionEvent;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.util.progress.NdProgressMonitor;
import com.quarilix.util.progress.NdRunnableWithProgress;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Example of the hosted start: a minimal host IDE that does the host's part and no more. It opens a
 * window, hands NdBuilderIdeIntegration the arguments a host gives (its callback, the factory of
 * the builder's own plug-in manager, support for embedding windows into its own window, and a
 * registry of workspace connections on a file repository on disk), opens that repository's
 * connection in the builder, hands in the host's actions for it (messages, builds, test launches)
 * and starts the builder, whose main window then shows as a tab of the host's window.
 * <p>
 * Run: {@code java -cp <classes and dependencies> com.quarilix.ide.integration.NdExampleIdeHost
 * [repository folder]} (default: ./example-repository, created when missing).
 */
public final class NdExampleIdeHost {
    private final JFrame window = new JFrame("Example host IDE");
    /**
     * Each builder main window registered through EmbeddedWindows becomes a tab here.
     */
    private final JTabbedPane tabs = new JTabbedPane();
    /**
     * Starts as a single space, like every empty status, so the label keeps its height.
     */
    private final JLabel statusBar = new JLabel(" ");
    /**
     * Written by the thread running open and possibly read from others through
     * HostCallback.isStarting, hence volatile.
     */
    private volatile boolean starting = true;
    /**
     * Set in windowClosed before the builder is disposed, so isClosing reports true while the
     * builder tears down.
     */
    private volatile boolean closing;

    public static void main(String[] args) throws Exception {
        // With no argument the folder is example-repository, relative to the working directory;
        // open creates it when missing.
        File folder = new File(args.length > 0 ? args[0] : "example-repository");
        new NdExampleIdeHost().open(folder);
    }

    /**
     * The window must exist before the builder starts so its main window can move into a tab, the
     * registry callback can only be set once the builder exists, and the actions and launch
     * callbacks are set before requestStart.
     */
    private void open(File repositoryFolder) throws Exception {
        // invokeAndWait blocks until the window is built and visible; open runs on the main
        // thread, not the event thread, so waiting here cannot deadlock.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window.getContentPane().add(tabs, BorderLayout.CENTER);
                window.getContentPane().add(statusBar, BorderLayout.SOUTH);
                window.setSize(1024, 768);
                // DISPOSE_ON_CLOSE makes closing fire windowClosed, where the listener below
                // disposes the builder and exits.
                window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                window.setVisible(true);
            }
        });

        // A workspace connection on a file repository.
        repositoryFolder.mkdirs();
        // The connection takes its settings as a map keyed by its argument names; only the folder
        // is given.
        Map connectionArgs = new Hashtable();
        connectionArgs.put(NdFileRepositoryConnection.REPOSITORY_FOLDER_ARG, repositoryFolder.getAbsolutePath());
        NdFileRepositoryConnection connection = new NdFileRepositoryConnection(connectionArgs);
        connection.setName("example");
        // The name must be set before this line: the registry keeps it, so isStartupConnection
        // answers true for "example" and false for any other name.
        ConnectionRegistry registry = new ConnectionRegistry(connection.getName());

        final NdIdeIntegrationArgs integrationArgs = new NdIdeIntegrationArgs(new HostCallback(),
                new NdDefaultLegacyPluginManagerFactory(), new EmbeddedWindows(), registry, null);
        // A one-element array lets the anonymous Runnable hand the builder back, since a captured
        // local must be final.
        final NdBuilderIdeIntegration[] started = new NdBuilderIdeIntegration[1];
        // The builder makes its windows as it starts, so it starts on the event dispatch thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    started[0] = new NdBuilderIdeIntegration(new String[0], integrationArgs);
                } catch (Exception e) {
                    // Checked exceptions cannot leave Runnable.run; wrapped, the failure reaches
                    // open as invokeAndWait's InvocationTargetException.
                    throw new IllegalStateException(e);
                }
            }
        });
        // invokeAndWait returns only after run finished, so started[0] holds the builder; had
        // construction thrown, open would already have failed.
        final NdBuilderIdeIntegration builder = started[0];
        // The registry goes in both as an integration argument and as the builder's registry
        // callback.
        builder.setWorkspaceConnectionRegistryCallback(registry);
        window.addWindowListener(new WindowAdapter() {
            // Runs on the event thread after disposal: it marks closing, prints any dispose
            // failure so that exit still happens, and System.exit then ends the whole process.
            public void windowClosed(WindowEvent e) {
                closing = true;
                try {
                    builder.dispose();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                System.exit(0);
            }
        });

        // The repository is connected before the builder sees it; the builder receives only its
        // connection context.
        NdRomConnectionManager connectionManager = NdRomFactory.newRepositoryConnectionManager(connection);
        connectionManager.connect();
        NdIdeIntegrationContext context = builder.connectionOpened(
                new NdIdeIntegrationContextArgs(connectionManager.getConnectionContext()));
        // One object is the context's actions callback, its compilation results callback and the
        // launch manager callback; it keeps the context so builds and test launches go back to the
        // builder.
        HostActions actions = new HostActions(context);
        context.setActionsCallback(actions);
        context.getLaunchManager().setLaunchManagerCallback(actions);
        context.requestStart();
        // Cleared only after requestStart returns, so isStarting is true throughout the start as
        // seen from the host.
        starting = false;
        showStatus("Connected to " + repositoryFolder.getAbsolutePath());
    }

    /**
     * Callable from any thread, since the text is set later on the event thread; null or ""
     * becomes " ".
     */
    private void showStatus(final String message) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                statusBar.setText(message == null || message.length() == 0 ? " " : message);
            }
        });
    }

    /** The host's side of the builder's requests. */
    private final class HostCallback implements NdIdeHostCallback {
        public void invokeLaterOnHostEventThread(Runnable task) {
            SwingUtilities.invokeLater(task);
        }

        /**
         * Runs the task directly when already on the event thread, because invokeAndWait called
         * from that thread throws an Error. An interrupt while waiting restores the interrupt flag
         * and returns without knowing whether the task ran; a failure inside the task is rethrown
         * unchecked with its cause.
         */
        public void invokeOnAWTEventThreadAndWait(Runnable task) {
            if (SwingUtilities.isEventDispatchThread()) {
                task.run();
                return;
            }
            try {
                SwingUtilities.invokeAndWait(task);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            }
        }

        /**
         * The finally block restores the default cursor even when the task throws.
         */
        public void showBusyWhile(Runnable task) {
            showBusyCursor();
            try {
                task.run();
            } finally {
                showDefaultCursor();
            }
        }

        public void showBusyCursor() {
            window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }

        public void showDefaultCursor() {
            window.setCursor(Cursor.getDefaultCursor());
        }

        public void updateStatusBarMessage(String message) {
            showStatus(message);
        }

        public void runWithProgress(NdRunnableWithProgress task, final String taskName, int timeout)
                throws InvocationTargetException, InterruptedException {
            // The task runs on the calling thread; its monitor shows taskName until beginTask
            // supplies another name.
            task.run(new StatusBarMonitor(taskName));
        }

        public boolean isStarting() {
            return starting;
        }

        public boolean isClosing() {
            return closing;
        }
    }

    /**
     * What the builder asks of the host for the opened connection. The example host has no
     * explorers, editors, views, consoles or deployment servers of its own: those requests do
     * nothing. Messages go to the status bar and the standard streams, builds and test launches go
     * back to the builder's own compilation and session.
     */
    private final class HostActions implements NdIdeIntegrationContextActionsCallback,
            NdIdeCompilationResultsCallback, NdIdeLaunchManagerCallback {
        /**
         * The context returned by connectionOpened; builds and test launches are sent back through
         * it.
         */
        private final NdIdeIntegrationContext context;

        HostActions(NdIdeIntegrationContext context) {
            this.context = context;
        }

        public void refreshProjectExplorer() {}
        public void refreshProjectExplorerItem(Object modelObject) {}
        public void refreshRepositoryExplorerItem(Object modelObject) {}
        public void refreshWorkspaceProject(NdRomEntry entry) {}
        public void clearSelectionCache() {}

        /**
         * There is no host selection, so an empty array, not null, is returned.
         */
        public Object[] getSelectedItems(int containerKey, int type, boolean wrapObjectsHint) {
            return new Object[0];
        }

        public String getHostProjectDisplayName() {
            return null;
        }

        public void openProjectForEditing(NdRomProject project, NdIdeOpenProjectAction action) {}

        public boolean isAdvisorProjectImportedIntoHostIde(NdRomProject project) {
            return false;
        }

        public void importAdvisorProjectIntoHostIDE(NdRomProject project) {}

        /** The host's entry is the repository's own item. */
        public NdRomEntry createProjectEntryInHostIDE(NdRomVersioningDirectory directory, String name,
                String content, NdRepositoryEntryAttribute[] attributes) throws NdRomException {
            return directory.createItem(name, content, attributes, true);
        }

        public void closeOpenEditorsForAdvisorProject(NdLocation projectLocation) {}
        public void beginReplaceProject(NdPromProject project, NdPromProject replacement) {}
        public void endReplaceProject(NdPromProject project, NdPromProject replacement) {}
        public void updateReferencedFolders(NdPromProject project) {}
        public void installExtensibleClassLoadingContext(NdPromProject project) {}
        public void editItem(NdIdeEditorInput input, String fieldName, NdSourcePosition position) {}
        public void updateEditorInput(NdIdeEditorInput oldInput, NdIdeEditorInput newInput) {}
        public void openView(int viewId) {}
        public void closeView(int viewId) {}

        public NdIdeUndoManager createUndoManager(Object item, String label) {
            return null;
        }

        /** The builder compiles the project; the host only reports the progress. */
        public boolean tryBuildProject(boolean wait) {
            // Returns the builder's compile result; the monitor shows "Build" until the builder's
            // beginTask renames it.
            return context.getCompilationSupport().compile(new StatusBarMonitor("Build"));
        }

        public void requestClean() {}

        /**
         * Returning this routes compilation messages to the log methods below.
         */
        public NdIdeCompilationResultsCallback getCompilationResultsCallback() {
            return this;
        }

        /**
         * Every compilation message goes to standard output as text alone; severity, content and
         * position are not shown.
         */
        public void logCompilationMessage(String message) {
            System.out.println(message);
        }

        public void logCompilationMessage(String message, int severity) {
            System.out.println(message);
        }

        public void logRulebaseCompilationMessage(String message, int severity, NdPromEntityContent content,
                NdSourcePosition position) {
            System.out.println(message);
        }

        public void logRuleflowCompilationMessage(String message, int severity, NdPromEntityContent content) {
            System.out.println(message);
        }

        public void updateStatusLine(String message) {
            showStatus(message);
        }

        /**
         * Error and project messages share the status bar, so the next status replaces them.
         */
        public void displayErrorMessage(NdIdeMessage message) {
            showStatus(message.getText());
        }

        public void displayProjectMessage(NdIdeMessage message) {
            showStatus(message.getText());
        }

        /**
         * Each message's text goes to standard error on its own line; an empty array prints
         * nothing.
         */
        public void logErrorMessages(NdIdeMessage[] messages) {
            for (int i = 0; i < messages.length; i++)
                System.err.println(messages[i].getText());
        }

        public void logWarningMessage(String message) {
            System.err.println(message);
        }

        /**
         * Both error methods print the stack trace to standard error; the title is not shown.
         */
        public void logErrorMessage(Throwable error) {
            error.printStackTrace();
        }

        public void showErrorMessage(Throwable error, String title) {
            error.printStackTrace();
        }

        public void clearConsole(NdIdeIntegrationContext context, int consoleKind) {}
        public void showContextHelp(String helpId, NdIdeHelpComponentParent parent) {}
        public void handlePreferenceChange(Vector changedPreferences) {}

        public NdWebProjectGenerator getWebProjectGenerator() {
            return null;
        }

        /**
         * The example host has no sign-in service of its own: its connection to a platform opens
         * at once, with a session token of its own making.
         */
        public NdFACConnectionManager getFACConnectionManager(final String url) {
            // connect makes a random UUID token, so wasConnectionOpened is true from connect until
            // disconnect clears it, and getToken is null outside that span. Each call yields a
            // separate manager with its own token, bound to the url given.
            return new NdFACConnectionManager() {
                private String token;

                public void connect() {
                    token = java.util.UUID.randomUUID().toString();
                }

                public boolean wasConnectionOpened() {
                    return token != null;
                }

                public void disconnect() {
                    token = null;
                }

                public String getUrl() {
                    return url;
                }

                public String getToken() {
                    return token;
                }
            };
        }

        /** The test action the builder has set runs in the builder's own session. */
        public void launchTest() {
            // Runs the test in this context's own session manager.
            context.getLaunchManager().getSessionManager().startTest();
        }
    }

    /** Shows a task's progress in the status bar. */
    private final class StatusBarMonitor implements NdProgressMonitor {
        /**
         * Starts as the constructor's name; beginTask replaces it.
         */
        private String task;
        /**
         * total stays 0 until beginTask; done adds up every worked amount.
         */
        private int total;
        private int done;
        /**
         * Volatile because a canceller may set it from a thread other than the task's.
         */
        private volatile boolean canceled;

        StatusBarMonitor(String task) {
            this.task = task;
        }

        public void beginTask(String name, int totalWork) {
            task = name;
            total = totalWork;
            showStatus(task);
        }

        public void subTask(String name) {
            showStatus(task + ": " + name);
        }

        public void worked(int work) {
            done += work;
            // Integer percent: with total 200 and done 50 this shows "Build (25%)"; with total 0
            // or less only the name shows, avoiding division by zero.
            showStatus(total > 0 ? task + " (" + (100 * done / total) + "%)" : task);
        }

        public void done() {
            // A single space clears the bar without collapsing the label.
            showStatus(" ");
        }

        public boolean isCanceled() {
            return canceled;
        }

        public void setCanceled(boolean canceled) {
            this.canceled = canceled;
        }
    }

    /**
     * Puts the builder's main window of each context into a tab of the host's window; the
     * builder's dialogs stay windows of their own.
     */
    private final class EmbeddedWindows implements NdIdeEmbeddedWindowSupport {
        /**
         * Maps each integration context to the content pane in its tab, so removeNonEmbeddedWindow
         * can find the tab; it is touched only inside invokeLater tasks, on the event thread.
         */
        private final Map tabsByContext = new HashMap();

        /**
         * Both lookups return the builder's own window unchanged.
         */
        public Window getNonEmbeddedWindow(Window builderWindow) {
            return builderWindow;
        }

        public Window getEmbeddedWindow(Window builderWindow) {
            return builderWindow;
        }

        /**
         * Deferred to the event thread. A window that is not a RootPaneContainer is left alone;
         * otherwise its content pane moves into a new selected tab titled with the frame's title,
         * or "Builder" for a non-frame. A Swing component has only one parent, so adding the pane
         * takes it out of the builder window, which is then hidden.
         */
        public void registerNonEmbeddedWindow(final Window builderWindow, final NdIdeIntegrationContext context) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (!(builderWindow instanceof RootPaneContainer))
                        return;
                    java.awt.Container content = ((RootPaneContainer) builderWindow).getContentPane();
                    tabs.addTab(builderWindow instanceof java.awt.Frame ? ((java.awt.Frame) builderWindow).getTitle()
                            : "Builder", content);
                    tabs.setSelectedComponent(content);
                    tabsByContext.put(context, content);
                    builderWindow.setVisible(false);
                }
            });
        }

        /**
         * A context with no tab does nothing; otherwise its tab is removed.
         */
        public void removeNonEmbeddedWindow(final NdIdeIntegrationContext context) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Object content = tabsByContext.remove(context);
                    if (content != null)
                        tabs.remove((java.awt.Component) content);
                }
            });
        }

        /**
         * Hides the builder window again and revalidates the tabs so the embedded content is laid
         * out anew.
         */
        public void syncNonEmbeddedWindow(final Window builderWindow) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    builderWindow.setVisible(false);
                    tabs.revalidate();
                }
            });
        }
    }

    /**
     * The host's registry of workspace connections: the one file connection, which is its own
     * storage (a file repository has no versioning layer), shown in the status bar as it changes.
     */
    private final class ConnectionRegistry implements NdIdeWorkspaceConnectionRegistryCallback,
            NdWorkspaceConnectionManager {
        /**
         * The name of the connection opened at startup, "example" in this host.
         */
        private final String startupConnection;

        ConnectionRegistry(String startupConnection) {
            this.startupConnection = startupConnection;
        }

        public NdWorkspaceConnectionManager getWorkspaceConnectionManager() {
            return this;
        }

        /**
         * Both lookups return their argument unchanged, and isStorageWorkspaceConnection answers
         * false for every connection.
         */
        public NdWorkspaceConnection getImplementationWorkspaceConnection(NdWorkspaceConnection connection) {
            return connection;
        }

        public NdWorkspaceConnection getStorageWorkspaceConnection(NdWorkspaceConnection connection) {
            return connection;
        }

        public boolean isStorageWorkspaceConnection(NdWorkspaceConnection connection) {
            return false;
        }

        public boolean isStartupConnection(String connectionName) {
            // Exact, case-sensitive comparison; a null name gives false.
            return startupConnection.equals(connectionName);
        }

        public void notifyConnectionAdded(NdWorkspaceConnectionEvent event) {
            // The status bar shows the event's toString text.
            showStatus("Connection added: " + event);
        }

        /**
         * Prepare events need no action from this host.
         */
        public void notifyPrepareToModifyConnection(NdWorkspaceConnectionEvent event) {
        }

        public void notifyConnectionModified(NdWorkspaceConnectionEvent event) {
            showStatus("Connection changed: " + event);
        }

        public void notifyPrepareToRemoveConnection(NdWorkspaceConnectionEvent event) {
        }

        public void notifyConnectionRemoved(NdWorkspaceConnectionEvent event) {
            showStatus("Connection removed: " + event);
        }
    }
}
