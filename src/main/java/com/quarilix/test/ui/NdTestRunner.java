/*
 * Provides a Swing window that loads a test tree, runs the selected test on a background thread,
 * and shows the run's progress, failures and captured output. start(String[]) must run first,
 * since it builds every widget the other methods touch. A click on the run button goes to
 * runButtonClick, then doRunTest, which starts a thread that calls run on the suite with a fresh
 * execution context. That context calls back into testStarted, testFailed, endTest and testEnded.
 * Those callbacks fill resultsVector and failuresModel, which feed the status bar, progress bar
 * and failure detail view. The runner thread and the Swing event thread share pendingFailure and
 * resultsVector, coordinated through invokeLater, invokeAndWait and synchronized(this).
 */
package com.quarilix.test.ui;

import com.quarilix.system.NdStringWriterEvent;
import com.quarilix.system.NdStringWriterListener;
import com.quarilix.test.config.NdTestClassLoaderFactory;
import com.quarilix.test.framework.NdDefaultExecutionContext;
import com.quarilix.test.framework.NdDefaultTestSuite;
import com.quarilix.test.framework.NdTest;
import com.quarilix.test.framework.NdTestCase;
import com.quarilix.test.framework.NdTestClassLoader;
import com.quarilix.test.framework.NdTestExecutionContext;
import com.quarilix.test.framework.NdTestFailure;
import com.quarilix.test.framework.NdTestResult;
import com.quarilix.test.framework.NdTestSuccess;
import com.quarilix.test.framework.NdTestSuite;
import com.quarilix.test.runner.NdBaseTestRunner;
import com.quarilix.test.runner.NdFailureDetailView;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdIOUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreePath;

/**
 * The runner is registered as a listener on each run's execution context, so the framework calls
 * its test callbacks from the runner thread while it also handles the Swing events.
 */
public class NdTestRunner extends NdBaseTestRunner implements NdTestRunContext {
    private JFrame mainFrame;
    private DefaultTableModel failuresModel;
    private NdFailureDetailView failureDetailView;
    private NdTestHierarchyRunView hierarchyRunView;

    private NdTestExecutionContext executionContext;
    private Thread runnerThread;

    private NdStringWriterListener errStreamListener;
    private NdStringWriterListener outStreamListener;

    /**
     * Holds one NdTestResult per ended test, in the order the tests ended; reset empties it before
     * each new run.
     */
    private Vector resultsVector = new Vector();
    /**
     * The failure recorded for the current test, or null if none. testFailed sets it on the event
     * thread, testStarted clears it, and endTest reads it to decide between failure and success.
     */
    private NdTestResult pendingFailure;

    /**
     * Main entry point.
     */
    public static void main(String[] args) {
        new NdTestRunner().start(args);
    }    

    /**
     * Start this test runner using the specified command line arguments.
     */
    public void start(String[] args) {
        // Arguments and loggers are handled before any UI exists, so logging done while the window
        // is built already uses the configured loggers.
        processArguments(args);
        configureLoggers();

        try {
            // If this look and feel class is not available, the exception is swallowed and Swing
            // keeps its default look and feel.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (Exception ex) {
        }
        // The failure table model exists before createUI, so every view built there can already
        // reach it through getFailures.
        failuresModel = new DefaultTableModel();
        resultsVector.removeAllElements();
        mainFrame = createUI();
        // The output listeners append to stdoutArea and stderrArea, so they are created only after
        // createUI has created those text areas.
        errStreamListener = new StderrListener();
        outStreamListener = new StdoutListener();
        addErrStreamListener(errStreamListener);
        addOutStreamListener(outStreamListener);
        mainFrame.pack();
        mainFrame.setVisible(true);
    }

    /**
     * Run the test on a seperate thread by calling
     * {@link #start(NdTest)} for initialization.
     */
    protected void doRunTest(final NdTest testSuite) {
        // The stop button is enabled as the run starts; the run button itself also acts as a stop
        // while runnerThread is non-null.
        stopButton.setEnabled(true);
        
        // The thread body refers to executionContext, which is assigned below before
        // runnerThread.start(). It can therefore rely on a context that already has this runner
        // attached as a listener.
        runnerThread = new Thread("TestRunner-Thread") {
            public void run() {
                // Queues the progress bar and status bar count updates on the event thread before
                // any test runs.
                NdTestRunner.this.start(testSuite);
    
                // Determine the number of test cases. For a default
                // test suite only the test cases loaded so far are counted.
                int countLoadedTestCases = 0;
                // With a default suite that has loaded 3 of its test cases, the count logged here
                // is 3, even if countTestCases reports more.
                if (testSuite instanceof NdDefaultTestSuite) {
                    countLoadedTestCases = ((NdDefaultTestSuite) testSuite)
                    		.countLoadedTestCases();
                } else {
                    countLoadedTestCases = testSuite.countTestCases();
                }
                testRunStarted(testSuite.getName(), countLoadedTestCases);
                postInfo(NdStrings.getString("Running"));
    
                // Only the suite's run is timed; setup and the UI updates are outside this window.
                long startTime = System.currentTimeMillis();
    
                testSuite.run(executionContext);
    
                long endTime = System.currentTimeMillis();
                long runTime = endTime - startTime;
    
                // A stop request set through runButtonClick only takes effect inside the context;
                // the run then returns early and is reported as stopped rather than finished.
                if (executionContext.isStopRequested()) {
                    postStatus(NdStrings.getString("Stopped"));
                    testRunStopped(runTime);
                } else {
                    postInfo(NdStrings.formatWith2Args("Finished",
                            elapsedTimeAsString(runTime), " seconds"));
                    testRunEnded(runTime);
                }
                // The run button comes back and runnerThread is cleared only after the hooks and
                // logging, so a click during this tail still counts as a stop request.
                runFinished(testSuite);
                runButton.setEnabled(true);
                runnerThread = null;
    
                System.gc();
            }
        };
        // A new context is made for every run, so error, failure and run counts start fresh each
        // time.
        executionContext = createExecutionContext();
        executionContext.addListener(this);
        // The hierarchy view is handed the same context the thread will use, before the thread
        // starts.
        aboutToStart(testSuite);
        runnerThread.start();
    }

    public NdTestClassLoader getTestClassLoader() {
        // Each call builds a new factory and returns a new class loader from it.
        return new NdTestClassLoaderFactory().createTestClassLoader();
    }

    /**
     * Factory method for creating the execution context used
     * for a test run. Subclasses may override this to provide
     * their own subclass of {@link NdTestExecutionContext}.
     * 
     * @return NdTestExecutionContext the execution context
     */
    protected NdTestExecutionContext createExecutionContext() {
        return new NdDefaultExecutionContext();
    }

    public void testFailed(final int status, final NdTest test,
            final Throwable throwable) {
        // The failure is recorded later on the event thread. endTest waits for that thread before
        // it reads pendingFailure, so the failure is seen even though this method returns at once.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Remember the pending failure
                pendingFailure = new NdTestFailure(test, throwable);

                // Status 1 updates the error count and status 2 the failure count, both taken from
                // the context, and both add a table row. Any other status leaves only
                // pendingFailure set, with no row and no count change.
                switch (status) {
                case 1:
                    statusBar.setErrorCount(executionContext
                            .getErrorCount());
                    appendFailure(test, throwable);
                    break;
                case 2:
                    statusBar.setFailureCount(executionContext
                            .getFailureCount());
                    appendFailure(test, throwable);
                    break;
                default:
                    break;
                }
            }
        });
    }

    public void testRunStarted(String testSuiteName, int testCount) {
        // The three run-lifecycle callbacks only write finest-level log messages built from
        // NdStrings keys.
        getLogger().finest(
                NdStrings.formatWith2Args("TestRunStarted",
                        testSuiteName, new Integer(testCount)));
    }

    public void testRunEnded(long elapsedTime) {
        getLogger().finest(
                NdStrings.formatWithArg("TestRunEnded", new Long(
                        elapsedTime)));
    }

    public void testRunStopped(long elapsedTime) {
        getLogger().finest(
                NdStrings.formatWithArg("TestRunStopped",
                        new Long(elapsedTime)));
    }

    public void testStarted(String testName) {
        // Runs on the calling thread and clears the previous test's failure. A test that reports
        // no failure before endTest is then recorded as a success.
        pendingFailure = null;
        postInfo(NdStrings.formatWithArg("RunTest", testName));
    }

    public void endTest(NdTest test) {
        // testFailed records the failure on the event thread: let it run first.
        awaitEventThread();
        // Recording happens under the same monitor that runButtonClick holds, so a click cannot
        // reset resultsVector in the middle of an append.
        synchronized (this) {
    	// At this point, if pendingFailure is null, we have success.
    	// Otherwise, we got a Failure or an Error
    	NdTestResult result = pendingFailure;
        if (result == null) {
            result = new NdTestSuccess(test);
        }
        // Every ended test adds exactly one element, either the failure object created in
        // testFailed or a new success.
        resultsVector.addElement(result);
        }

        // The count refresh is delegated to testEnded, which waits for the event thread again and
        // then queues the UI update.
        testEnded(test.getName());
    }

    public void testEnded(final String testName) {
        // Drains the work already queued on the event thread, so the count update below is
        // processed after any pending failure rows.
        awaitEventThread();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Before the first run the context is null, and the update is skipped.
                if (executionContext != null) {
                    final int currentRunCount = executionContext.getRunCount();
                    // Success is derived from the context counts. For example, 10 run with 2
                    // errors and 1 failure gives 10 - 2 - 1 = 7 successes.
                    final int currentSuccessCount = currentRunCount
                            - executionContext.getErrorCount()
                            - executionContext.getFailureCount();

                    statusBar.setRunCount(currentRunCount);
                    statusBar.setSuccessCount(currentSuccessCount);
                    // The progress bar gets a fresh array copy of the results recorded so far.
                    progressBar.setTestResults(getTestResults());
                }
            }
        });
    }

    public void handleTestSelected(NdTest test) {
        // Only test cases and suites can be run; a null selection or any other node disables the
        // run button.
        if (test != null
                && (test instanceof NdTestCase || test instanceof NdTestSuite)) {
            runButton.setEnabled(true);
            selectedTestLabel.setText(test.getName());
            statusBar.setStatus(test.getName());

            // Determine the number of test cases. For a default
            // test suite only the test cases loaded so far are counted.
            
            if (test instanceof NdDefaultTestSuite) {
                statusBar
                        .setCount(((NdDefaultTestSuite) test)
                                .countLoadedTestCases());
            } else {
                statusBar.setCount(test.countTestCases());
            }
        } else {
            runButton.setEnabled(false);
        }

        // Runs for every selection, null included, so the detail view always follows the current
        // selection.
        showFailureDetail(test);
    }

    public DefaultTableModel getFailures() {
        return failuresModel;
    }

    public NdTestResult[] getTestResults() {
        // Returns a snapshot array, so later appends to resultsVector do not change an array
        // already handed out.
        NdTestResult[] testResults = new NdTestResult[resultsVector.size()];
        resultsVector.copyInto(testResults);
        return testResults;
    }

    public NdTest[] getTestPathElements(NdTest test) {
        // Delegates to the tree's model, which openMenuItemClick sets to an NdTestTreeModel.
        return ((NdTestTreeModel) testTree.getModel())
                .getTestPathElements(test);
    }


    /**
     * Clears the output areas, the detail view, the failure rows and resultsVector. It does not
     * clear the status bar counts.
     */
    protected void reset() {
        resultsVector.removeAllElements();
        stdoutArea.setText("");
        stderrArea.setText("");
        failureDetailView.clear();

        // Rows are removed from the last index down, so removing one row never shifts the index of
        // a row still to be removed.
        for (int i = failuresModel.getRowCount() - 1; i >= 0; i--) {
            failuresModel.removeRow(i);
        }
    }

    protected void appendFailure(NdTest failedTest, Throwable t) {
        // Both cells hold their own NdTestFailure for the same test and throwable;
        // showFailureDetail reads only column 0.
        failuresModel.addRow(new NdTestFailure[] { // column 0
                new NdTestFailure(failedTest, t),
                // column 1
                new NdTestFailure(failedTest, t) });
    }

    protected void aboutToStart(NdTest suite) {
        // Called in doRunTest after the new context exists and before the thread starts.
        hierarchyRunView.aboutToStart(suite, executionContext);
    }

    protected void start(final NdTest suite) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Uses countTestCases for every kind of suite, while the runner thread logs only
                // loaded test cases for a default suite.
                int count = suite.countTestCases();
                progressBar.setTestCount(count);
                statusBar.setCount(count);
            }
        });
    }

    /**
     * Empty hook called on the runner thread after the run's end has been logged.
     */
    protected void runFinished(NdTest suite) {
    }

    /**
     * Empty hook called on the runner thread with the running and finished messages.
     */
    protected void postInfo(String msg) {
    }

    /**
     * Empty hook called on the runner thread when a run ends because a stop was requested.
     */
    protected void postStatus(String msg) {
    }

    /**
     * Shows a detail panel for a test case failures.
     */
    protected void showFailureDetail(NdTest selectedTest) {
        if (selectedTest != null) {
            final DefaultTableModel failuresModel = getFailures();
        	// Does a linear scan of column 0 and shows the first row whose failed test is the same
        	// object as the selection. With no such row, or a null test, it falls through and the
        	// view is cleared.
        	for (int row = 0; row < failuresModel.getRowCount(); row++) {
                NdTestFailure failure = (NdTestFailure)failuresModel.getValueAt(row, 0);
                // The comparison is by identity, so the row is found only if its test is the same
                // instance as the tree node.
                if (failure.failedTest() == selectedTest) {
                    failureDetailView.showFailure(failure);
                    return;
                }
            }
        }
        failureDetailView.clear();
    }

    /**
     * Waits until the event thread has processed all pending events.
     */
    private void awaitEventThread() {
        try {
            // invokeAndWait blocks until the empty runnable has run, which means every event
            // queued before it has been processed as well.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        } catch (Exception anyException) {
            // nop
        }
    }

    /**
     * Create UI.
     */
    protected JFrame createUI() {

        // The frame, menus, status bar, split panes, tabs and toolbar are created first and then
        // wired together; every field set here is null until this runs.
        JFrame frame = createFrame();
        JMenuBar menuBar = new JMenuBar();
        createMenus(menuBar);
        frame.setJMenuBar(menuBar);
        JPanel statusbarPanel = new JPanel();
        ((FlowLayout) statusbarPanel.getLayout()).setHgap(0);
        ((FlowLayout) statusbarPanel.getLayout()).setVgap(0);
        statusBar = new NdTestStatusBar();
        frame.getContentPane().add(statusBar, "South");
        mainSplitPane = new JSplitPane();
        rightPanel = new JPanel(new BorderLayout(1, 1));
        tabbedPane = new JTabbedPane();
        errorTabPanel = new JPanel(new BorderLayout(0, 0));
        failureDetailPanel = new JPanel(new BorderLayout(0, 0));
        errorSplitPane = new JSplitPane();
        failureListPanel = new JPanel(new BorderLayout(0, 0));
        treePanel = new JPanel();
        testsRunPanel = new JPanel(new BorderLayout(0, 0));
        hierarchyTree = new JTree();
        stdoutPanel = new JPanel(new BorderLayout(0, 0));
        stdoutArea = new JTextArea();
        stderrPanel = new JPanel(new BorderLayout(0, 0));
        stderrArea = new JTextArea();
        toolbarPanel = new JPanel();
        ((FlowLayout) toolbarPanel.getLayout()).setHgap(10);
        ((FlowLayout) toolbarPanel.getLayout()).setVgap(5);
        stopButton = new JButton();
        runButton = new JButton();
        selectedTestLabel = new JLabel();
        // The progress bar is built with this runner as its NdTestRunContext.
        progressBar = new NdTestProgressBar(this);
        contextMenu = new JPopupMenu();
        contextMenuItem = new JMenuItem();
        toolTip = new JToolTip();
        testTree = new NdTestTree();
        treeContainerPanel = new JPanel(new BorderLayout(0, 0));
        frame.getContentPane().add(mainSplitPane, "Center");
        mainSplitPane.setLeftComponent(treeContainerPanel);
        mainSplitPane.setRightComponent(rightPanel);
        mainSplitPane.setContinuousLayout(true);
        rightPanel.setPreferredSize(new Dimension(418, 497));
        rightPanel.add(toolbarPanel, "North");
        rightPanel.add(tabbedPane, "Center");
        treeContainerPanel.setPreferredSize(new Dimension(200, 497));
        treeContainerPanel.add(testTree, "Center");
        testTree.setPreferredSize(new Dimension(200, 497));
        // The tree starts with no model, so nothing can be selected or run until a file is opened.
        testTree.setModel(null);
        // Each selection change is routed through testSelected, which reads the single selected
        // node and updates the run button, labels and detail view.
        testTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                testSelected();
            }
        });
        tabbedPane.setPreferredSize(new Dimension(418, 409));
        tabbedPane.addTab(NdStrings.getString("errorTab"), errorTabPanel);
        tabbedPane
                .addTab(NdStrings.getString("testsRunTab"), testsRunPanel);
        tabbedPane.addTab(NdStrings.getString("stdoutTab"), stdoutPanel);
        tabbedPane.addTab(NdStrings.getString("stderrTab"), stderrPanel);
        errorTabPanel.setPreferredSize(new Dimension(410, 383));
        errorTabPanel.add(errorSplitPane, "Center");
        errorSplitPane.setBottomComponent(failureDetailPanel);
        errorSplitPane.setTopComponent(failureListPanel);
        // The failure list sits above the detail panel. The divider at 124 matches the list
        // panel's preferred height.
        errorSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        errorSplitPane.setContinuousLayout(true);
        errorSplitPane.setDividerLocation(124);
        failureDetailPanel.setPreferredSize(new Dimension(410, 256));
        failureDetailView = new NdDefaultFailureDetailView();
        // Both scroll bars are always shown, so the detail view keeps a fixed frame whatever size
        // the failure text is.
        JScrollPane failureDetailScrollPane = new JScrollPane(
        		failureDetailView.getComponent(), 
        		ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, 
        		ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        failureDetailScrollPane.setPreferredSize(failureDetailPanel.getPreferredSize());
        failureDetailPanel.add(failureDetailScrollPane);
        failureListPanel.setPreferredSize(new Dimension(410, 124));
        // The failure list view gets this runner as its context and is placed in the top half of
        // the error split pane.
        NdFailureRunView failureRunView = new NdFailureRunView(this);
        failureRunView.addToPanel(failureListPanel, new Dimension(410, 124));
        treePanel.setPreferredSize(new Dimension(410, 383));
        treePanel.add(hierarchyTree);
        testsRunPanel.setPreferredSize(new Dimension(410, 383));
        // The hierarchy view is stored in a field because doRunTest reaches it through
        // aboutToStart on every run.
        hierarchyRunView = new NdTestHierarchyRunView(this);
        hierarchyRunView.addToPanel(testsRunPanel);
        hierarchyTree.setPreferredSize(new Dimension(410, 383));
        stdoutPanel.setPreferredSize(new Dimension(410, 383));
        stdoutPanel.add(stdoutArea);
        stdoutArea.setPreferredSize(new Dimension(410, 383));
        stderrPanel.setPreferredSize(new Dimension(410, 383));
        stderrPanel.add(stderrArea);
        stderrArea.setPreferredSize(new Dimension(410, 383));
        toolbarPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        toolbarPanel.setPreferredSize(new Dimension(418, 88));
        toolbarPanel.add(runButton);
        toolbarPanel.add(stopButton);
        toolbarPanel.add(selectedTestLabel);
        toolbarPanel.add(progressBar);
        stopButton.setPreferredSize(new Dimension(73, 31));
        stopButton.setLocation(94, 16);
        stopButton.setLabel(NdStrings.getString("stopButton"));
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopCurrentRun();
            }
        });
        runButton.setPreferredSize(new Dimension(73, 31));
        runButton.setLocation(7, 16);
        runButton.setLabel(NdStrings.getString("runButton"));
        runButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                runButtonClick();
            }
        });
        // Disabled until handleTestSelected sees a test case or suite selected.
        runButton.setEnabled(false);
        selectedTestLabel.setPreferredSize(new Dimension(231, 25));
        selectedTestLabel.setLocation(179, 20);
        progressBar.setPreferredSize(new Dimension(403, 25));
        progressBar.setLocation(7, 52);
        // The file chooser opens in the process's working directory.
        fileChooser = new JFileChooser(".");
        return frame;

    }

    /**
     * Create menus
     */
    protected void createMenus(JMenuBar menuBar) {
        // The menu and item fields are created here; their labels and listeners are attached
        // below.
        fileMenu = new JMenu();
        newMenuItem = new JMenuItem();
        openMenuItem = new JMenuItem();
        closeMenuItem = new JMenuItem();
        saveMenuItem = new JMenuItem();
        saveAsMenuItem = new JMenuItem();
        reloadMenuItem = new JMenuItem();
        recentProjectsMenu = new JMenu();
        exitMenuItem = new JMenuItem();
        projectMenu = new JMenu();
        configMenuItem = new JMenuItem();
        addAdvisorMenuItem = new JMenuItem();
        addRepositoryProjectMenuItem = new JMenuItem();
        editProjectMenuItem = new JMenuItem();
        toolsMenu = new JMenu();
        saveXmlResultsMenuItem = new JMenuItem();
        exceptionDetailsMenuItem = new JMenuItem();
        optionsMenuItem = new JMenuItem();
        frameworkInfoMenuItem = new JMenuItem();
        helpMenu = new JMenu();
        helpMenuItem = new JMenuItem();
        aboutMenuItem = new JMenuItem();
        // The menu bar order is File, Project, Tools, Help.
        menuBar.add(fileMenu);
        menuBar.add(projectMenu);
        menuBar.add(toolsMenu);
        menuBar.add(helpMenu);
        fileMenu.add(newMenuItem);
        fileMenu.add(openMenuItem);
        fileMenu.add(closeMenuItem);
        fileMenu.addSeparator();
        fileMenu.add(saveMenuItem);
        fileMenu.addSeparator();
        fileMenu.add(reloadMenuItem);
        fileMenu.add(recentProjectsMenu);
        fileMenu.addSeparator();
        fileMenu.add(exitMenuItem);
        fileMenu.setLabel(NdStrings.getString("fileMenuLabel"));
        // Each menu and item forwards its action to a public method of the same name, so behaviour
        // can be changed there without touching this wiring.
        fileMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fileMenuPopup();
            }
        });
        newMenuItem.setLabel(NdStrings.getString("newMenuItemLabel"));
        newMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                newMenuItemClick();
            }
        });
        openMenuItem.setLabel(NdStrings.getString("openMenuItemLabel"));
        openMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openMenuItemClick();
            }
        });
        closeMenuItem.setLabel(NdStrings.getString("closeMenuItemLabel"));
        closeMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeMenuItemClick();
            }
        });
      saveMenuItem.setLabel(NdStrings.getString("saveMenuItemLabel"));
      saveMenuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              saveMenuItemClick();
          }
      });
        reloadMenuItem.setLabel(NdStrings.getString("reloadMenuItemLabel"));
        reloadMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                reloadMenuItemClick();
            }
        });
        recentProjectsMenu.setLabel(NdStrings.getString("recentProjectsMenuLabel"));
        exitMenuItem.setLabel(NdStrings.getString("exitMenuItemLabel"));
        exitMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exitMenuItemClick();
            }
        });
        projectMenu.add(configMenuItem);
        projectMenu.addSeparator();
        projectMenu.add(addAdvisorMenuItem);
        projectMenu.add(addRepositoryProjectMenuItem);
        projectMenu.addSeparator();
        projectMenu.add(editProjectMenuItem);
        projectMenu.setLabel(NdStrings.getString("projectMenuLabel"));
        projectMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                projectMenuPopup();
            }
        });
        configMenuItem.setLabel(NdStrings.getString("configMenuItemLabel"));
        configMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                configMenuItemClick();
            }
        });
        addAdvisorMenuItem.setLabel(NdStrings.getString("addAdvisorMenuItemLabel"));
        addAdvisorMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addAdvisorMenuItemClick();
            }
        });
        addRepositoryProjectMenuItem.setLabel(NdStrings.getString("addRepositoryProjectMenuItemLabel"));
        addRepositoryProjectMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addRepositoryProjectMenuItemClick();
            }
        });
        editProjectMenuItem.setLabel(NdStrings.getString("editProjectMenuItemLabel"));
        editProjectMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editProjectMenuItemClick();
            }
        });
        toolsMenu.add(saveXmlResultsMenuItem);
        toolsMenu.add(exceptionDetailsMenuItem);
        toolsMenu.addSeparator();
        toolsMenu.add(optionsMenuItem);
        toolsMenu.add(frameworkInfoMenuItem);
        toolsMenu.setLabel(NdStrings.getString("toolsMenuLabel"));
        toolsMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toolsMenuPopup();
            }
        });
        saveXmlResultsMenuItem.setLabel(NdStrings.getString("saveXmlResultsMenuItemLabel"));
        saveXmlResultsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveXmlResultsMenuItemClick();
            }
        });
        exceptionDetailsMenuItem.setLabel(NdStrings.getString("exceptionDetailsMenuItemLabel"));
        exceptionDetailsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exceptionDetailsMenuItemClick();
            }
        });
        optionsMenuItem.setLabel(NdStrings.getString("optionsMenuItemLabel"));
        optionsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                optionsMenuItemClick();
            }
        });
        frameworkInfoMenuItem.setLabel(NdStrings.getString("frameworkInfoMenuItemLabel"));
        frameworkInfoMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                frameworkInfoMenuItemClick();
            }
        });
        helpMenu.add(helpMenuItem);
        helpMenu.addSeparator();
        helpMenu.add(aboutMenuItem);
        helpMenu.setLabel(NdStrings.getString("helpMenuLabel"));
        helpMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                helpMenuPopup();
            }
        });
        helpMenuItem.setLabel(NdStrings.getString("helpMenuItemLabel"));
        helpMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                helpMenuItemClick();
            }
        });
        aboutMenuItem.setLabel(NdStrings.getString("aboutMenuItemLabel"));
        aboutMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                aboutMenuItemClick();
            }
        });

        // Mnemonics are applied to the four top-level menus after their labels have been set.
        NdUtil.applyAmpersandMnemonic(fileMenu);
        NdUtil.applyAmpersandMnemonic(projectMenu);
        NdUtil.applyAmpersandMnemonic(toolsMenu);
        NdUtil.applyAmpersandMnemonic(helpMenu);
    }

    /**
     * Create the main frame.
     */
    protected JFrame createFrame() {
        // The icon is set only when the resource was found; otherwise the frame keeps the platform
        // default.
        JFrame frame = new JFrame("RUnit");
        Image img = loadIconImage();
        if (img != null) {
            frame.setIconImage(img);
        }
        frame.getContentPane().setLayout(new BorderLayout(0, 0));
        // Closing the window goes through terminate, which disposes the frame and ends the
        // process.
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                terminate();
            }
        });
        return frame;
    }

    /**
     * Terminate the program.
     */
    public void terminate() {
        // The frame is disposed before System.exit(0), which ends the JVM whether or not the
        // runner thread is still working.
        mainFrame.dispose();
        System.exit(0);
    }

    /**
     * Loads the frame icon image, or returns null if the icon resource
     * cannot be found.
     */
    private Image loadIconImage() {
        // The icon is looked up relative to NdBaseTestRunner, not this class. The cast holds
        // because getIconResource returns either an ImageIcon or null.
        ImageIcon defaultIcon = (ImageIcon) getIconResource(
                NdBaseTestRunner.class, "Advisor.gif");
        return defaultIcon != null ? defaultIcon.getImage() : null;
    }

    /**
     * Returns an icon for the named resource, or null if it cannot be found.
     */
    public static Icon getIconResource(Class clazz, String name) {
        // A null URL from the lookup gives a null icon instead of an ImageIcon built from nothing.
        URL url = NdIOUtil.getResource(clazz, name, null, false);
        return url != null ? new ImageIcon(url) : null;
    }

    protected void runFailed(String message) {
        // Writes the message to System.err, which reaches the stderr tab only if that stream is
        // routed through the registered writer listener.
        System.err.println(message);
    }

    /*
     * Listens for stdout and syncs output to the JTextArea control.
     */
    private class StdoutListener implements NdStringWriterListener {
        public void onFlush(NdStringWriterEvent event) {
            // Each flush appends its contents plus a newline, so every flush starts on its own
            // line in the stdout tab.
            stdoutArea.append(event.getContents() + "\n");
        }
    }

    /**
     * Listens for stderr and syncs output to the JTextArea control.
     */
    private class StderrListener implements NdStringWriterListener {
        public void onFlush(NdStringWriterEvent event) {
            // Same as the stdout listener, but for the stderr tab.
            stderrArea.append(event.getContents() + "\n");
        }
    }

    /**
     * These package-private widget fields are filled in only by createUI and createMenus, both
     * called from start(String[]).
     */
    JMenu fileMenu;
    JMenuItem newMenuItem;
    JMenuItem openMenuItem;
    JMenuItem closeMenuItem;
    JMenuItem saveMenuItem;
    JMenuItem saveAsMenuItem;
    JMenuItem reloadMenuItem;
    JMenu recentProjectsMenu;
    JMenuItem exitMenuItem;
    JMenu projectMenu;
    JMenuItem configMenuItem;
    JMenuItem addAdvisorMenuItem;
    JMenuItem addRepositoryProjectMenuItem;
    JMenuItem editProjectMenuItem;
    JMenu toolsMenu;
    JMenuItem saveXmlResultsMenuItem;
    JMenuItem exceptionDetailsMenuItem;
    JMenuItem optionsMenuItem;
    JMenuItem frameworkInfoMenuItem;
    JMenu helpMenu;
    JMenuItem helpMenuItem;
    JMenuItem aboutMenuItem;
    NdTestStatusBar statusBar;
    JSplitPane mainSplitPane;
    JPanel rightPanel;
    JTabbedPane tabbedPane;
    JPanel errorTabPanel;
    JPanel failureDetailPanel;
    JSplitPane errorSplitPane;
    JPanel failureListPanel;
    JPanel treePanel;
    JPanel testsRunPanel;
    JTree hierarchyTree;
    JPanel stdoutPanel;
    JTextArea stdoutArea;
    JPanel stderrPanel;
    JTextArea stderrArea;
    JPanel toolbarPanel;
    JButton stopButton;
    JButton runButton;
    JLabel selectedTestLabel;
    NdTestProgressBar progressBar;
    JPopupMenu contextMenu;
    JMenuItem contextMenuItem;
    JToolTip toolTip;
    NdTestTree testTree;
    JPanel treeContainerPanel;
    JFileChooser fileChooser;

    public void stopCurrentRun() {

    }

    /**
     * Runs the test if no test run is currently happening. If a test run is
     * currently running the test is stopped.
     * 
     */
    public void runButtonClick() {
        synchronized (this) {
            // A non-null runnerThread means a run is still active, so the same button acts as a
            // stop request. The runner thread sets the field back to null when it finishes, which
            // makes the next click start a new run. The method is synchronized on this, as the
            // result recording in endTest is.
            if (runnerThread != null) {
                executionContext.stop();
            } else {
                // A new run first clears the output areas, the failure rows and resultsVector, so
                // results from the previous run do not mix into the new one.
                reset();
                // If no single test is selected, the click has no effect.
                NdTest test = getSelectedTest();
                if (test != null) {
                    doRunTest(test);
                }
            }
        }
    }

    public NdTest getSelectedTest() {
        // getSelectionPaths returns null when nothing is selected.
        TreePath[] selectedTreePaths = testTree.getSelectionPaths();
        // A result comes back only when exactly one path is selected, and the last node of that
        // path is cast to NdTest, so every node in the tree must be an NdTest.
        return (selectedTreePaths != null) && (selectedTreePaths.length == 1) ? 
                (NdTest)selectedTreePaths[0].getLastPathComponent() : null; 
    }

    protected void testSelected() {
        NdTest selectedTest = getSelectedTest();
        // A null result is passed on as well, which disables the run button and clears the detail
        // view.
        handleTestSelected(selectedTest);
    }

    public void fileMenuPopup() {
    }

    public void newMenuItemClick() { 
        if (true) {
            // Clears the output and failure state and empties the tree, so no test can be selected
            // until another file is opened.
            reset();
            testTree.setModel(null);
        }
    }

    public void openMenuItemClick() {
        // Nothing happens unless the user confirms a file in the dialog.
        if (fileChooser.showOpenDialog(mainFrame) == JFileChooser.APPROVE_OPTION) {
            NdTest testCase = null;
            String path = null;
            try {
                // The canonical path is tried first; on an IOException the bare file name is used
                // instead, and the lookup below may then resolve it relative to the working
                // directory.
                path = fileChooser.getSelectedFile().getCanonicalPath();
            } catch (IOException e) {
                path = fileChooser.getSelectedFile().getName();
            }
            // getTest resolves the path into a test, and the result becomes the root of a new tree
            // model that replaces the current tree.
            NdTest unit = getTest(path);       
            NdTestTreeModel model = new NdTestTreeModel(unit);
            testTree.setModel(model);
        }
    }

    public void saveMenuItemClick() {
    }

    public void exitMenuItemClick() {
      // Ends the process the same way terminate does.
      mainFrame.dispose();
      System.exit(0);
    }

    public void closeMenuItemClick() {
      // Works like newMenuItemClick: it clears the output and failure state and removes the tree
      // model.
      reset();
      testTree.setModel(null);
    }

    public void reloadMenuItemClick() {
    }

    public void projectMenuPopup() {
    }

    public void configMenuItemClick() {
    }

    public void addAdvisorMenuItemClick() {
    }

    public void addRepositoryProjectMenuItemClick() {
    }

    public void editProjectMenuItemClick() {
    }

    public void toolsMenuPopup() {
    }

    public void saveXmlResultsMenuItemClick() {
    }

    public void exceptionDetailsMenuItemClick() {
    }

    public void optionsMenuItemClick() {
    }

    public void frameworkInfoMenuItemClick() {
    }

    public void helpMenuPopup() {
    }

    public void helpMenuItemClick() {
    }

    public void aboutMenuItemClick() {
    }


}
