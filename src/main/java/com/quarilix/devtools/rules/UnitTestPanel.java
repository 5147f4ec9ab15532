package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.CommandTargetBase;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.dialogs.ExtensionFileFilter;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.engines.rules.NdRuleAgent;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.test.framework.NdDefaultExecutionContext;
import com.quarilix.test.framework.NdDefaultTestSuite;
import com.quarilix.test.framework.NdTest;
import com.quarilix.test.framework.NdTestCase;
import com.quarilix.test.framework.NdTestCaseContext;
import com.quarilix.test.framework.NdTestExecutionContext;
import com.quarilix.test.framework.NdTestFailure;
import com.quarilix.test.framework.NdTestResult;
import com.quarilix.test.framework.NdTestSuccess;
import com.quarilix.test.framework.NdTestSuite;
import com.quarilix.test.rules.NdPromTestCase;
import com.quarilix.test.rules.NdPromTestCaseContext;
import com.quarilix.test.rules.NdPromTestConfig;
import com.quarilix.test.rules.NdPromTestSuite;
import com.quarilix.test.runner.NdBaseTestRunner;
import com.quarilix.test.runner.NdUnitTestRunner;
import com.quarilix.test.ui.NdFailureRunView;
import com.quarilix.test.ui.NdTestProgressBar;
import com.quarilix.test.ui.NdTestRunContext;
import com.quarilix.test.ui.NdTestRunner;
import com.quarilix.test.ui.NdTestStatusBar;
import com.quarilix.test.ui.NdTestTree;
import com.quarilix.test.ui.NdTestTreeModel;
import com.quarilix.ui.base.ColorPalette;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdArray;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Rule unit test runner GUI.
 */

public class UnitTestPanel extends NdDevJPanel
   implements NdUnitTestRunner, ProjectEventListener,
      ResourceEventListener, Dockable, NdTestRunContext
{

   private final static int PANEL_WIDTH = 550;
   private final static int PANEL_HEIGHT = 400;

   private final static int ROW_HEIGHT = 25;

   /** Dockable window title. */
   private final static String TITLE = NdStrings.get("UnitTestTitle");

   /** Run tests in the current project. */
   private final static String ALL_TESTS_ITEM =
       NdStrings.get("AllTestsInCurrentProject");

   /** Run tests from an external file. */
   private final static String LOAD_CONFIG_ITEM =
       NdStrings.get("LoadTestConfigFile") + "...";

   /**
    * Test failures.
    */

   private DefaultTableModel failures = new DefaultTableModel();

   /** Test failure view. */
   NdFailureRunView failureView;

   /** Test execution context. */
   NdTestExecutionContext executionContext;

   /** Currently running task. */
   Runnable runningTask;

   /** True once a rule agent has been obtained for running tests. */
   private boolean hasRuleAgent;

   /** Root test suite. */
   private NdTestSuite rootSuite;

   /** Test case context for the opened project. */
   private NdPromTestCaseContext projectContext;

   /** Test case tree. */
   private NdTestTree testTree;

   /** Test suite runner. */
   private SuiteRunner suiteRunner;

   /** Status bar below test hierarchy tree. */
   NdTestStatusBar statusBar;

   /** Progress bar showing test run status. */
   NdTestProgressBar progressBar;

   /** Vector of test results. */
   private Vector results = new Vector();

   /** Number of successful test results. */
   private int successCount;

   /** Last result. */
   private NdTestResult lastResult;

   /** Dictionary mapping test case to test result for computing test result
       icons. */
   private Hashtable resultsByTest = new Hashtable(101, 1f);

   /** Dictionary mapping run test suite to aggregate test result for
       computing test result icons for test suites. */
   private Hashtable suiteResults = new Hashtable(101, 1f);

   /** Run Config Combobox Model */
   private DefaultComboBoxModel configModel;
   private JComboBox configCombo;

   /** Unit test command. */
   private AbstractCommandAction unitTestCommand;

   /** Run selected tests command. */
   AbstractCommandAction runSelectedCommand;

   /** Stop command. */
   AbstractCommandAction stopCommand;

   /** The dock. */
   private DockManager dock;

   /**
    * Create a new rule unit tester.
    *
    * @param bc builder context.
    */
   public UnitTestPanel(NdAdvisorBuilderContext bc) {
      super(bc);
      suiteRunner = new SuiteRunner();

      CommandTargetBase cmdlist = getContext().getCommandManager();

      unitTestCommand = cmdlist.getHelpCommands().
            createContextHelpCommand("UnitTestRunner");
      cmdlist.addCommandItem(unitTestCommand);
      if (!getContext().getBuilderArgs().isEmbedded()) {
         // The run and stop commands must exist before buildLayout because buildToolbar adds them.
         // In embedded mode they stay null, and each use checks isEmbedded first.
         runSelectedCommand = new RunCommand(NdStrings.get("RunSelectedTests"));
         stopCommand = new StopCommand(NdStrings.get("Stop"));
         stopCommand.setEnabled(false);
         cmdlist.addCommandItem(runSelectedCommand);
         cmdlist.addCommandItem(stopCommand);
      }
      setLayout(new BorderLayout());
      buildLayout();
      // Listeners are registered last, after the tree, status bar and progress bar exist, because
      // project events lead to showSuite and reset, which use them.
      getContext().getProjectEvents().addListener(this);
      getContext().getResourceEvents().addListener(this);
   }

   /** Dispose GUI. */
   public void dispose() {
      getContext().getProjectEvents().removeListener(this);
      getContext().getResourceEvents().removeListener(this);
      getContext().getCommandManager().removeCommandItem(unitTestCommand);
   }

   /**
    * Build UI.
    */
   private void buildLayout() {
      add(BorderLayout.NORTH, buildToolbar());

      JSplitPane pane = new JSplitPane();
      pane.setOrientation(JSplitPane.VERTICAL_SPLIT);
      pane.setContinuousLayout(true);
      // setSize gives the split pane a height before layout, which the divider position below
      // relies on.
      pane.setSize(PANEL_WIDTH, PANEL_HEIGHT - 25);
      add(BorderLayout.CENTER, pane);

      JPanel panel = new JPanel(new BorderLayout());

      if (!getContext().getBuilderArgs().isEmbedded()) {
         panel.add(BorderLayout.NORTH, buildConfigPanel());
      }

      panel.add(BorderLayout.CENTER, new JScrollPane(buildTestTree()));

      pane.setTopComponent(panel);
      pane.setBottomComponent(new JScrollPane(buildFailureView()));

      add(BorderLayout.SOUTH, buildStatusBar());

      // The divider sits at half the height set above: PANEL_HEIGHT - 25 = 375, so 187 pixels.
      pane.
          setDividerLocation(pane.getHeight() / 2);
   }

   /** Create toolbar. */
   private Component buildToolbar() {
      CommandToolBar tb = new CommandToolBar("UnitTestToolbar",
            getContext().getLayoutManager());
      if (!getContext().getBuilderArgs().isEmbedded()) {
         tb.addCommand(runSelectedCommand);
         tb.addCommand(stopCommand);
         tb.addSeparator();
      }
      tb.addCommand(unitTestCommand);
      tb.addSeparator();
      tb.add(BorderLayout.CENTER, buildProgressBar());
      return tb;
   }

   /**
    * Create progress bar.
    */
   private NdTestProgressBar buildProgressBar() {
      progressBar = new NdTestProgressBar(this);
      progressBar.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            // Only a left-button double click opens the result.
            if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0
               && e.getClickCount() == 2) {
               NdTestResult result = progressBar.getFocusTestResult();
               if (result != null) {
                  openResult(result);
               }
            }
         }
      });
      return progressBar;
   }

   /**
    * Create run config panel consisting of a combo box of possible test
    * configs.
    */
   private JPanel buildConfigPanel() {
      JPanel panel = new JPanel();
      panel.setLayout(new NdBoxLayout(panel, BoxLayout.X_AXIS));
      panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      panel.add(new JLabel(NdStrings.get("TestConfiguration") +
            NdLocalizedConstants.getColon()));
      configCombo = new JComboBox();
      configModel = new DefaultComboBoxModel();
      configModel.addElement(ALL_TESTS_ITEM);
      configModel.addElement(LOAD_CONFIG_ITEM);
      configCombo.setModel(configModel);
      configCombo.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent m) {
            runSelectedConfig();
         }
      });
      panel.add(Box.createHorizontalStrut(5));
      panel.add(configCombo);
      return panel;
   }

   /**
    * Run test for the current selected config.
    */
   final void runSelectedConfig() {
      // Check which config is selected
      int selectedIndex = configCombo.getSelectedIndex();
      // Index 0 is the current project and the last entry is the load-from-file item. Entries in
      // between are file paths added earlier.
      if (selectedIndex == 0) {
         // RunCurrentProject
         loadProject(getContext().getProjectManager().getProjectResource());
      } else if (selectedIndex == (configModel.getSize() - 1)) {
         // Load From File
         String filename = chooseTestFile();
         if (filename == null) {
            return;
         }
         // Check if config File is already on the list
         for (int i = 0; i < selectedIndex; i++) {
            if (configModel.getElementAt(i).equals(filename)) {
               configCombo.setSelectedIndex(i);
               runSelectedConfig();
               return;
            }
         }
         // We havent found it, we run it and add it to the list
         configModel.insertElementAt(filename, selectedIndex);
         configCombo.setSelectedIndex(selectedIndex);
         // When this runs inside the combo's own action event, JComboBox does not fire a nested
         // action event, so this explicit call is what runs the newly selected entry.
         runSelectedConfig();
      } else {
         String config = (String)configCombo.getSelectedItem();
         try {
            getContext().getLogManager().beginOperation();
            NdTest test = new NdTestRunner().getTest(config);
            if (test instanceof NdTestSuite) {
               showSuite((NdTestSuite)test);
            }
         } finally {
            getContext().getLogManager().endOperation();
         }

      }
   }

   /**
    * Let the user choose from a test file.
    *
    * @return the test file chosen, or null if no file is chosen.
    */
   private String chooseTestFile() {
      WorkspaceFileChooser fc = new WorkspaceFileChooser();
      fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
      fc.setCurrentDirectory(new File(
            fc.getDefaultDirectory(getContext().getProperties())));
      // Only .brUnit, .rUnit and .suite files are offered; the accept-all filter is removed.
      fc.removeChoosableFileFilter(fc.getAcceptAllFileFilter());
      ExtensionFileFilter filter = new ExtensionFileFilter();
      filter.addExtension("brUnit");
      filter.addExtension("rUnit");
      filter.addExtension("suite");
      fc.setFileFilter(filter);

      if (fc.showOpenDialog(NdUtil.getFrame(this)) !=
         JFileChooser.APPROVE_OPTION) {
         return null;
      }

      File file = fc.getSelectedFile();
      // The chosen file's path is stored as the chooser's default directory for the next time.
      fc.
          setDefaultDirectory(file.getAbsolutePath(),
            getContext().getProperties());

      String filename;
      try {
         // The canonical path lets the same file, reached through different paths, match an
         // existing combo entry. If it cannot be resolved, only the bare file name is used.
         filename = file.getCanonicalPath();
      } catch (IOException e1) {
         filename = file.getName();
      }
      return filename;
   }

   /**
    * Create test tree.
    */
   private NdTestTree buildTestTree() {
      testTree = new NdTestTree(new TestTreeRenderer());
      // The tree starts without a model; getAllTestCases and getProjectSuites return empty arrays
      // until showSuite sets one.
      testTree.setModel(null);
      testTree.setEditable(false);
      testTree.setLargeModel(true);

      testTree.addTreeSelectionListener(new TreeSelectionListener() {
         public void valueChanged(TreeSelectionEvent e) {
            onTreeSelectionChanged(e);
         }
      });

      testTree.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0
               && e.getClickCount() == 2) {
               NdTest test = getLeadTest();
               if (test != null) {
                  openTestResource(test);
               }
            }
         }
      });
      return testTree;
   }

   /**
    * Update the selection count and the run command when the tree selection
    * changes.
    */
   final void onTreeSelectionChanged(TreeSelectionEvent e) {
      // A selected suite and a selected case inside it are both counted. Run is enabled only when
      // at least one case is selected.
      int cases = 0;
      NdTest[] tests = getSelectedTests();
      for (int i = 0; i < tests.length; i++) {
         NdTest test = tests[i];
         cases += test.countTestCases();
      }
      statusBar.setSelectionCount(cases);

      if (!getContext().getBuilderArgs().isEmbedded()) {
         runSelectedCommand.setEnabled(cases > 0);
      }

      TreePath path = e.getNewLeadSelectionPath();
      if (path != null) {
         handleTestSelected((NdTest)path.getLastPathComponent());
      }
   }

   /**
    * Create failure view.
    */
   private Component buildFailureView() {
      failureView = new NdFailureRunView(this);
      failureView.setPrintFont(NdDevFont.getFonts().getPrintSourceFont());
      NdBaseTestRunner.setPreference("filterstack", "false");
      Component component = failureView.getComponent();
      component.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0
               && e.getClickCount() == 2) {
               openFailureSource(failureView.getSelectedTestFailure());
            }
         }
      });
      return component;
   }

   /**
    * Create status bar.
    */
   private Component buildStatusBar() {
      statusBar = new NdTestStatusBar();
      return statusBar;
   }

   /**
    * Open functional resource for test.
    */
   final void openTestResource(NdTest test) {
      NdDevFunctionalResource res;
      res = getContext().getProjectManager().getProjectResource()
            .findFunctionalResource(test.getName());
      if (res != null) {
         getContext().getTreeModel().selectResource(res);
      }
   }

   /**
    * Open failure source.
    */
   final void openFailureSource(NdTestFailure failure) {
      NdSourcePosition pos = null;
      if (failure instanceof SourceFailure) {
         pos = ((SourceFailure)failure).getSourcePosition3();
      }
      if (pos == null) {
         NdTest test = failure.getTest();
         if (test instanceof NdPromTestCase) {
            NdPromTestCase tcase = (NdPromTestCase)test;
            pos = tcase.getSourcePosition();
         }
      }
      if (pos != null) {
         getContext().getEditEvents().postFieldEventWithFlag(this, null, null, pos, true);
      }
   }

   /**
    * Open result source.
    */
   final void openResult(NdTestResult result) {
      if (result instanceof NdTestFailure) {
         openFailureSource((NdTestFailure)result);
      } else {
         openTestResource(result.getTest());
      }
   }

   /**
    * Test if the given test case can be executed using this rule agent.
    */
   private boolean hasRuleAgentCase(NdTestCase tcase) {
      NdTestCaseContext tcc = tcase.getTestContext().getTestCaseContext();
      // Only prom test case contexts can carry a rule agent; any other context type counts as
      // having none.
      if (tcc instanceof NdPromTestCaseContext) {
         NdPromTestCaseContext canRun = (NdPromTestCaseContext)tcc;
         return canRun.getRuleAgent() != null;
      }
      return false;
   }

   /**
    * Test if the given suite contains a test case that can be executed using
    * this rule agent.
    */
   private boolean containsRuleAgentCase(NdTestSuite suite) {
      boolean ruleAgent = false;
      // Stops at the first case that has a rule agent; an empty suite yields false. A nested suite
      // that returns false does not end the scan.
      for (Enumeration en = suite.tests(); !ruleAgent && en.hasMoreElements();) {
         NdTest test = (NdTest)en.nextElement();
         if (test instanceof NdTestSuite) {
            ruleAgent = containsRuleAgentCase((NdTestSuite)test);
         } else if (test instanceof NdTestCase) {
            ruleAgent = hasRuleAgentCase((NdTestCase)test);
         }
      }
      return ruleAgent;
   }

   /**
    * Collect all test cases from a test suite.
    */
   private void collectTestCases(Vector suites, NdTestSuite suite) {
      for (Enumeration en = suite.tests(); en.hasMoreElements();) {
         NdTest test = (NdTest)en.nextElement();
         if (test instanceof NdTestCase) {
            suites.addElement(test);
         } else if (test instanceof NdTestSuite) {
            collectTestCases(suites, (NdTestSuite)test);
         }
      }
   }

   /**
    * Collect all test cases from the suite shown in the tree.
    */
   private NdTest[] getAllTestCases() {
      Vector suites = new Vector();

      TreeModel model = testTree.getModel();
      if (model != null) {
         collectTestCases(suites, (NdTestSuite)model.getRoot());
      }

      NdTest[] tests = new NdTest[suites.size()];
      suites.copyInto(tests);
      return tests;
   }

   /**
    * Collect the suites below project suites.
    */
   private void collectProjectSuites(Vector suites, NdPromTestSuite suite) {
      // Descent passes only through project suites. The first non-project suite on each branch is
      // collected whole and its children are not visited. Non-suite children of a project suite
      // are skipped.
      if (!suite.isProjectSuite()) {
         suites.addElement(suite);
      } else {
         for (Enumeration en = suite.tests(); en.hasMoreElements();) {
            NdTest test = (NdTest)en.nextElement();
            if (test instanceof NdPromTestSuite) {
               collectProjectSuites(suites, (NdPromTestSuite)test);
            }
         }
      }
   }

   /**
    * Collect the suites below the project suites shown in the tree.
    */
   private NdTestSuite[] getProjectSuites() {
      Vector suites = new Vector();

      TreeModel model = testTree.getModel();
      if (model != null) {
         // Here the tree root must be an NdPromTestSuite; getAllTestCases only needs an
         // NdTestSuite root.
         collectProjectSuites(suites, (NdPromTestSuite)model.getRoot());
      }

      NdTestSuite[] tests = new NdTestSuite[suites.size()];
      suites.copyInto(tests);
      return tests;
   }

   /**
    * Compute if two test suites use the same test cases.
    */
   private boolean sameSuite(NdTestSuite ts1, NdTestSuite ts2) {
      // Child names are compared after sorting, so their order does not matter but duplicates do.
      // For example, children {b, a} and {a, b} match, while {a, a} and {a} do not.
      boolean same = false;

      if (ts1.getName().equals(ts2.getName())) {
         NdArray ta1 = new NdArray();
         NdArray ta2 = new NdArray();

         for (Enumeration en = ts1.tests(); en.hasMoreElements();) {
            NdTest test1 = (NdTest)en.nextElement();
            ta1.addSorted(test1.getName());
         }

         for (Enumeration en = ts2.tests(); en.hasMoreElements();) {
            NdTest test2 = (NdTest)en.nextElement();
            ta2.addSorted(test2.getName());
         }

         // Different counts mean different suites, without comparing any names.
         if (ta1.count() == ta2.count()) {
            same = true;
            for (int i = 0; i < ta1.count() && same; i++) {
               same = NdBaseObject.areEqual(ta1.get(i), ta2.get(i));
            }
         }
      }

      return same;
   }

   /**
    * Build the suite to run from the tests shown in the tree. If the root
    * holds a single suite, the matching suite of the opened project is used;
    * if it holds a single test, the test cases of the same name are used;
    * otherwise all test cases are run.
    */
   private NdTestSuite buildSuiteFor(NdTestSuite root) {
      Vector tests = new Vector();

      // testCount counts only the direct children of root.
      if (root.testCount() == 1) {
         NdTest test = root.testAt(0);
         if (test instanceof NdTestSuite) {
            // This is the case that we are running a project.
            // We will extract the same test suite from the opened project
            // and replace it in the root suite.

            NdTestSuite[] ps = getProjectSuites();
            for (int i = 0; i < ps.length; i++) {
               NdTestSuite ts = ps[i];
               // A project suite matches when it has the same name and the same child names. The
               // first match is used; if none matches, the resulting suite is empty.
               if (sameSuite((NdTestSuite)test, ts)) {
                  tests.addElement(ts);
                  break;
               }
            }
         } else {
            // When running using function names I will need to find the
            // corresponding element and add it.
            NdTest[] ts = getAllTestCases();
            for (int i = 0; i < ts.length; i++) {
               NdTest tc = ts[i];
               // Every case in the tree with this name is added, so equally named cases in
               // different suites all run.
               if (test.getName().equals(tc.getName())) {
                  tests.addElement(tc);
               }
            }
         }
      } else {
         // If there are multiple tests selected, run all test cases.
         NdTest[] ts = getAllTestCases();
         for (int i = 0; i < ts.length; i++) {
            tests.addElement(ts[i]);
         }
      }

      NdTest[] selectedTests = new NdTest[tests.size()];
      tests.copyInto(selectedTests);

      NdTestSuite result = new NdDefaultTestSuite();
      result.addTests(selectedTests);
      return result;
   }

   /**
    * Return a scrollpane wrapping this panel.
    *
    * @return the scrollpane for this panel.
    */
   public JScrollPane asScrollPane() {
      Dimension pref = getPreferredSize();
      // The width is fixed at 360 pixels; only the preferred height is kept.
      setPreferredSize(new Dimension(360, pref.height));
      return new JScrollPane(this);
   }

   /**
    * Update rule agent.
    */
   protected void updateRuleAgent() {
      // Does nothing before a project is loaded or when no dev proxy is available. hasRuleAgent is
      // never set back to false here.
      if (projectContext != null) {
         NdRuleAgentDevProxy agent = getContext().getSessions().
               getRuleAgentProxy();
         if (agent != null) {
            hasRuleAgent = true;

            NdRuleAgent localAgent = agent.getLocalRuleAgent();

            projectContext.setRuleAgent(localAgent);
         }
      }
   }

   /**
    * On project events reload.
    */
   public void onNdDevProjectEvent(ProjectEvent e) {
      switch (e.getId()) {
      // Kind 2 drops the suite and the context. Kind 3 reloads only outside embedded mode and only
      // while the project entry is selected in the combo.
      case ProjectEvent.EVENT_CLOSED:
         rootSuite = null;
         projectContext = null;
         break;

      case ProjectEvent.EVENT_COMPILED:
         if (!getContext().getBuilderArgs().isEmbedded()
            && configCombo.getSelectedIndex() == 0) {
            loadProject(getContext().getProjectManager().getProjectResource());
         }
         break;

      default:
         // ignore other events
      }
   }

   /** Load project. */
   public void loadProject(NdDevProjectResource resource) {
      try {
         NdRuleAgent ra = null;
         // A rule agent is fetched only when the resources have no compile errors. Otherwise the
         // context gets a null agent, and getTestRunnable rebuilds such suites with buildSuiteFor.
         if (!getContext().getResources().hasCompileErrors()) {
            hasRuleAgent = true;
            ra = getContext().getSessions().getRuleAgentProxy().
                  getLocalRuleAgent();
         }

         projectContext = new NdPromTestCaseContext(new NdPromTestConfig(),
               resource.getPromProject());

         projectContext.setRuleAgent(ra);
         showSuite(new NdPromTestSuite(projectContext,
            resource.getPromProject()));

      } catch (NdRomException e) {
         // NdRomException is rethrown unchecked so callers need no throws clause.
         throw new NdWrappedRuntimeException(e);
      }
   }

   /**
    * Lookup equivalent path as in source model.
    */
   private TreePath findPath(TreePath src) {
      // Maps a path of the old tree model onto rootSuite by matching child names level by level.
      // The root always maps to the new root, whatever its name. The first child with a matching
      // name wins, and a missing name at any level gives null.
      TreePath parentSrc = src.getParentPath();
      if (parentSrc == null) {
         return new TreePath(rootSuite);
      }
      TreePath parent = findPath(parentSrc);
      if (parent == null) {
         return null;
      }
      NdTest suite = (NdTest)parent.getLastPathComponent();
      if (suite instanceof NdTestSuite) {
         String name = ((NdTest)src.getLastPathComponent()).getName();
         for (Enumeration en = ((NdTestSuite)suite).tests();
              en.hasMoreElements(); ) {
            NdTest child = (NdTest)en.nextElement();
            if (child.getName().equals(name)) {
               return parent.pathByAddingChild(child);
            }
         }
      }
      return null;
   }

   /** Load a suite tree. */
   public void showSuite(NdTestSuite suite) {
      // The selection is read before setModel because replacing the model clears the tree
      // selection.
      TreePath[] paths = testTree.getSelectionPaths();
      rootSuite = suite;
      rootSuite.countTestCases();
      testTree.setModel(new NdTestTreeModel(rootSuite));

      // Auto Select last paths.
      if (paths != null) {
         for (int i = 0; i < paths.length; i++) {
            TreePath pp = findPath(paths[i]);
            if (pp != null) {
               testTree.addSelectionPath(pp);
            }
         }
      }

      // Autoselect the first row.
      if (testTree.getSelectionCount() == 0) {
         testTree.setSelectionRow(0);
      }

      // Results of the previous suite are dropped, since their keys are tests of the old tree.
      reset(false);
   }

   /**
    * On resource events. Ignored.
    */
   public void onNdDevResourceEvent(ResourceEvent e) {
   }

   /**
    * @see Dockable#getDock
    */
   public DockManager getDock() {
      return dock;
   }

   /**
    * @see Dockable#setDock
    */
   public void setDock(DockManager newDock) {
      dock = newDock;
   }

   /**
    * Return the dock title, also used as the key for the dock state.
    */
   public String getDockTitle() {
      return TITLE;
   }

   /**
    * @see Dockable#initDockState
    */
   public void initDockState() {
      NdDevProperties props = getContext().getProperties();
      // The localized dock title is the key under which dock state is saved and restored.
      String key = getDockTitle();
      DockManager.restoreState(props, getDock(), key);

      getDock().setTitle(TITLE);
      getDock().setIcon(NdDevImage.getImage("ShowUnitTestWindow"));
   }

   /**
    * @see Dockable#saveDockState
    */
   public void saveDockState() {
      NdDevProperties props = getContext().getProperties();
      String key = getDockTitle();
      DockManager.saveState(props, getDock(), key);
   }

   /**
    * Handle test selection. Highlight its failures.
    *
    * @param test test to select
    */
   public void handleTestSelected(NdTest test) {
      // Selections are ignored until a rule agent has been obtained.
      if (hasRuleAgent && test != null &&
          (test instanceof NdTestCase || test instanceof NdTestSuite)) {

         progressBar.setFocusTest(test);

         TreePath path = ((NdTestTreeModel)testTree.getModel()).
                         getPathToRoot(test);
         // Only a path that is not yet selected gets selected. This stops the selection listener,
         // which calls back here, from looping, and keeps an existing multi-selection that already
         // contains the test.
         if (path != null && !testTree.isPathSelected(path)) {
            testTree.setSelectionPath(path);
            testTree.scrollPathToVisible(path);
         }

         failureView.selectTest(test);
      }
   }

   /**
    * Return the failure table model.
    * @return the failure table model
    */
   public DefaultTableModel getFailures() {
      return failures;
   }

   /**
    * Get array of all test results.
    *
    * @return all test results
    */
   public NdTestResult[] getTestResults() {
      NdTestResult[] rs = new NdTestResult[results.size()];
      results.copyInto(rs);
      return rs;
   }

   /**
    * Get full test path.
    *
    * @param test current test
    * @return array of test suites starting with the root (include the given
    * test).
    */
   public NdTest[] getTestPathElements(NdTest test) {
      return ((NdTestTreeModel)testTree.getModel()).getTestPathElements(test);
   }

   /**
    * Get the test result for the given test. If the test is a suite, an
    * aggregate result of its tests is returned, or null if one of them has
    * no result yet. Otherwise the test case result is returned.
    */
   public NdTestResult getResult(NdTest test) {
      if (test instanceof NdTestSuite) {
         NdTestSuite ts = (NdTestSuite)test;

         // Suite aggregates are cached. A null aggregate is not cached, so it is recomputed on
         // each call until every test below the suite has a result.
         SuiteResult result = (SuiteResult)suiteResults.get(ts);
         if (result == null) {
            result = computeSuiteResult(ts);
            if (result != null) {
               suiteResults.put(ts, result);
            }
         }
         return result;
      }

      return (NdTestResult)resultsByTest.get(test);
   }

   /**
    * Compute test suite result.
    */
   private SuiteResult computeSuiteResult(NdTestSuite suite) {
      int successes = 0;
      int failures = 0;
      int errors = 0;

      for (Enumeration en = suite.tests(); en.hasMoreElements();) {
         NdTest test = (NdTest)en.nextElement();
         NdTestResult result = getResult(test);
         // A single test without a result makes the whole suite result null, so a partly run suite
         // shows no suite icon.
         if (result == null) {
            return null;
         }
         if (result instanceof SuiteResult) {
            SuiteResult sr = (SuiteResult)result;
            successes += sr.getSuccessCount();
            failures += sr.getFailureCount();
            errors += sr.getErrorCount();
         } else {
            int status = result.getStatus();
            // Statuses 0, 1 and 2 count as success, failure and error; any other status is
            // ignored. For example, children that passed, failed, and a nested suite with 2 errors
            // give 1 success, 1 failure and 2 errors, which is STATUS_ERROR_AND_FAILURE.
            switch (status) {
            case NdTestResult.STATUS_SUCCESS:
               // success
               successes++;
               break;
            case NdTestResult.STATUS_FAILURE:
               // failure
               failures++;
               break;
            case NdTestResult.STATUS_ERROR:
               // error
               errors++;
               break;
            default:
               // do nothing
            }
         }
      }

      return new SuiteResult(suite, successes, failures, errors);
   }

   /**
    * Reset test results.
    */
   public void reset(boolean reload) {
      if (reload) {
         loadProject(getContext().getProjectManager().getProjectResource());
      }

      // Rows are removed from last to first so each index stays valid.
      for (int i = failures.getRowCount() - 1; i >= 0; i--) {
         failures.removeRow(i);
      }
      results.removeAllElements();
      successCount = 0;

      resultsByTest.clear();
      suiteResults.clear();

      progressBar.reset();
      statusBar.setCount(0);
   }

   /**
    * Stop current run.
    */
   public void stopRun() {
      // The stop command is disabled even when nothing runs; the stop message and request are
      // issued only for an active run.
      if (!getContext().getBuilderArgs().isEmbedded()) {
         stopCommand.setEnabled(false);
      }
      if (runningTask != null) {
         getContext().getSessions().postMessage(new StyledText(
               NdStrings.get("UnitTestRunnerStopRequested")));

         executionContext.stop();
      }
   }

   /**
    * Run selected tests.
    */
   public void runTests() {
      synchronized (this) {
         // A second request while a run is active stops that run instead of starting another.
         if (runningTask != null) {
            executionContext.stop();
         } else {
            // The compile-error guard applies only while the project entry (index 0) is selected.
            // Configs loaded from files skip it.
            if (configCombo.getSelectedIndex() == 0
               && getContext().getResources().hasCompileErrors()
               && !getContext().getStateStore().isBuildAllowed()) {
               SourceError error;
               error = new SourceError(NdStrings.get(
                     "UnitTestCompilationFailed"), null, null);
               getContext().getConsoleManager().reportError(error);
               return;
            }
            updateRuleAgent();
            NdDefaultTestSuite superSuite = new NdDefaultTestSuite();
            NdTest[] tests = getSelectedTests();
            for (int i = 0; i < tests.length; i++) {
               superSuite.addTest(tests[i]);
            }
            // Results are cleared before the task starts so the new run does not mix with old
            // icons and rows.
            reset(false);
            Runnable t = getTestRunnable(superSuite);
            getContext().getSessions().runTestAction(t);
         }
      }
   }

   /** Get test runnable for the given nodes. */
   public Runnable getTestRunnable(NdTestSuite rootSuite) {
      // When no case in the suite has a rule agent, the suite is rebuilt from the tree by
      // buildSuiteFor instead of being run as given.
      if (!containsRuleAgentCase(rootSuite)) {
         rootSuite = buildSuiteFor(rootSuite);
      }

      return new SuiteRunTask(suiteRunner, rootSuite);
   }

   /**
    * Return currently active test.
    */
   public NdTest getLeadTest() {
      TreePath path = testTree.getLeadSelectionPath();
      return path != null? (NdTest)path.getLastPathComponent() : null;
   }

   /**
    * Return tests currently selected in tree.
    */
   public NdTest[] getSelectedTests() {
      TreePath[] paths = testTree.getSelectionPaths();
      // getSelectionPaths returns null when nothing is selected, hence the empty array.
      if (paths == null) {
         return new NdTest[0];
      }
      NdTest[] selectedTests = new NdTest[paths.length];
      for (int i = 0; i < selectedTests.length; i++) {
         selectedTests[i] = (NdTest)paths[i].getLastPathComponent();
      }
      return selectedTests;
   }

   /**
    * Allow others to form the execution context.
    */
   protected NdTestExecutionContext createExecutionContext() {
      return new NdDefaultExecutionContext();
   }

   /**
    * The test suite runner.
    */
   private class SuiteRunner extends NdBaseTestRunner {

      /** Task scheduler for status refresh. */
      private PendingRefresh pendingRefresh;

      /**
       * Run tests on the current thread.
       *
       * @param suite test suite to run
       */
      protected void runSuite(final NdTestSuite suite) {
         // Each run gets a fresh execution context, so counts and a stop request from a previous
         // run do not carry over.
         executionContext = createExecutionContext();
         executionContext.addListener(this);

         prepareTest(suite);

         // runningTask is set before the run starts and cleared in the finally block. runTests and
         // stopRun use it to tell that a run is in progress, and a suite that throws still
         // re-enables the commands.
         runningTask = new Runnable() {
            public void run() {
               if (!getContext().getBuilderArgs().isEmbedded()) {
                  runSelectedCommand.setEnabled(false);
                  stopCommand.setEnabled(true);
               }

               try {
                  updateCount(suite);
                  logInfo(NdStrings.get("UnitTestRunnerRunning"));
                  long start = System.currentTimeMillis();

                  suite.run(executionContext);

                  // A stopped run logs the stop instead of the elapsed time; the footer is shown
                  // in both cases.
                  if (executionContext.isStopRequested()) {
                     logError(NdStrings.get("UnitTestRunnerStopped"));
                  } else {
                     long elapsed = System.currentTimeMillis() - start;
                     String timeStr = elapsedTimeAsString(elapsed);
                     logInfo(NdStrings.format("UnitTestRunnerFinishedIn",
                        timeStr));
                  }

                  showFooter(suite);

               } finally {
                  if (!getContext().getBuilderArgs().isEmbedded()) {
                     stopCommand.setEnabled(false);
                     runSelectedCommand.setEnabled(true);
                  }
                  runningTask = null;
               }
            }
         };
         // Runs on the calling thread; runSuite returns only when the suite has finished or
         // stopped.
         runningTask.run();
      }

      protected void prepareTest(NdTest test) {
      }

      protected void addErrorRow(NdTest test, Throwable exception) {
         NdTestFailure failure1 = new SourceFailure(test, exception);
         NdTestFailure failure2 = new SourceFailure(test, exception);
         failures.addRow(new NdTestFailure[] {failure1, failure2});
      }

      protected void addFailureRow(NdTestFailure f) {
         // Each failure row holds the same failure in both columns.
         failures.addRow(new NdTestFailure[] {f, f});
      }

      /**
       * Before we start the test suite, we will compute the number of test
       * nodes in the tree and update the status count.
       */
      protected void updateCount(final NdTest test) {
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               // The count is taken when the posted task runs on the event thread, not when
               // updateCount is called.
               int count = test.countTestCases();
               progressBar.setTestCount(count);
               statusBar.setCount(count);
            }
         });
      }

      /**
       * Show result footer at the end of test execution.
       */
      protected void showFooter(NdTest test) {
         if (executionContext.wasSuccessful()) {
            getContext().getSessions().postMessage(new StyledText(
                  NdStrings.format("SuccessfullFooter",
                     new Integer(executionContext.getRunCount()))));
         } else {
            getContext().getSessions().postMessage(new StyledText(
                  NdStrings.get("FailureFooter")));
            getContext().getSessions().postMessage(new StyledText(
                  NdStrings.format("FailureInfo",
                     new Integer(executionContext.getRunCount()),
                     new Integer(executionContext.getFailureCount()),
                     new Integer(executionContext.getErrorCount()))));
         }
      }

      /**
       * A test failed.
       *
       * Update UI.
       *
       * @param status failure or error status
       * @param test: test that failed
       * @param exception exception thrown by test
       */
      public void testFailed(final int status, NdTest test,
            final Throwable exception) {
         final SourceFailure failure = new SourceFailure(test, exception);

         // Between testStarted and endTest, lastResult collects the failures of the test now
         // running. The first failure is kept as is, and any further one turns it into a
         // SuiteResult, so the tree shows counts instead of a single icon.
         if (lastResult == null) {
            lastResult = failure;
         } else if (lastResult instanceof SuiteResult) {
            ((SuiteResult)lastResult).addStatus(failure.getStatus());
         } else {
            SuiteResult sr = new SuiteResult(lastResult);
            sr.addStatus(failure.getStatus());
            lastResult = sr;
         }

         // UI updates are posted with invokeLater so the status bar and the failure table are
         // touched only on the event dispatch thread. failure is final so the posted task sees the
         // failure from this call.
         Runnable update = new Runnable() {
            public void run() {
               switch (status) {
               case NdBaseTestRunner.STATUS_ERROR:
                  statusBar.setErrorCount(executionContext.getErrorCount());
                  addFailureRow(failure);
                  break;

               case NdBaseTestRunner.STATUS_FAILURE:
                  statusBar.setFailureCount(executionContext.getFailureCount());
                  addFailureRow(failure);
                  break;

               default:
                  // do nothing
               }
            }
         };
         SwingUtilities.invokeLater(update);
      }

      /**
       * A short message sent to the console as the test runs.
       *
       * @param name name of the test case that started running.
       */
      public void testStarted(String name) {
         lastResult = null;
         logInfo(NdStrings.format("UnitTestRunnerRunTest", name));
      }

      /**
       * A test ended.
       */
      public synchronized void endTest(NdTest test) {
         // A null lastResult means no failure was reported since testStarted, so the test counts
         // as a success.
         NdTestResult result = lastResult;
         if (result == null) {
            result = new NdTestSuccess(test);
            successCount += 1;
         }

         results.addElement(result);
         resultsByTest.put(test, result);
         // A finished test can change the aggregate of every suite above it, so all cached suite
         // results are dropped. getResult recomputes them when they are next needed.
         suiteResults.clear();

         testEnded(test.getName());
      }

      /**
       * Each time the number of test cases changes, update the test results.
       */
      public void testEnded(String name) {
         // Refreshes are coalesced: while one is queued, later test ends only update the data it
         // will read. For example, 50 tests ending before the event thread gets to run give a
         // single repaint.
         if (pendingRefresh == null) {
            pendingRefresh = new PendingRefresh();
            SwingUtilities.invokeLater(pendingRefresh);
         }
      }

      /**
       * A test ended event.
       */
      private class PendingRefresh implements Runnable {

         /**
          * Update test results.
          */
         public void run() {
            // Cleared first, so a test that ends while this refresh runs queues a new one instead
            // of being missed.
            pendingRefresh = null;

            if (executionContext != null) {
               int runCases = executionContext.getRunCount();
               statusBar.setRunCount(runCases);
               statusBar.setSuccessCount(successCount);

               progressBar.setTestResults(getTestResults());
               testTree.repaint();
            }
         }
      }

      /**
       * UI console info message.
       *
       * @param message message to post
       */
      protected void logInfo(final String message) {
         getContext().getSessions().postMessage(new StyledText(message));
      }

      /**
       * UI console error message.
       *
       * @param message message to post
       */
      protected void logError(final String message) {
         getContext().getSessions().postMessage(new StyledText(message));
      }

      /**
       * Log a failure message.
       */
      public void runFailed(String msg) {
         logError(msg);
      }
   }

   /**
    * Task that runs a suite with a suite runner.
    */
   private class SuiteRunTask implements Runnable {

      private SuiteRunner runner;
      private NdTestSuite suite;

      /**
       * Constructor for SuiteRunTask.
       *
       * @param runner test runner
       * @param suite top suite
       */
      public SuiteRunTask(SuiteRunner runner, NdTestSuite suite) {
         this.runner = runner;
         this.suite = suite;
      }

      /**
       * Run all tests.
       */
      public void run() {
         runner.runSuite(suite);
      }
   }

   /**
    * Test tree renderer.
    */
   private class TestTreeRenderer extends JPanel implements TreeCellRenderer {

      private final Icon projectIcon = new ImageIcon(NdDevImage.getImage(
            "ProjectExplorer"));
      private final Icon testCaseIcon = loadIcon("TestCase.gif");
      private final Icon okIcon = loadIcon("ok.gif");
      private final Icon failureIcon = loadIcon("failure.gif");
      private final Icon errorIcon = loadIcon("error.gif");
      private final Icon suiteSuccessIcon = loadIcon("suiteSuccesses.gif");
      private final Icon suiteErrorIcon = loadIcon("suiteErrors.gif");
      private final Icon suiteFailureIcon = loadIcon("suiteFailures.gif");
      private final Icon suiteErrorFailureIcon =
            loadIcon("suiteErrorsAndFailures.gif");

      private DefaultTreeCellRenderer nameRenderer;
      private DefaultTreeCellRenderer detailRenderer;
      private NdDevProjectResource projectResource;

      /**
       * Constructor for TestTreeRenderer.
       */
      public TestTreeRenderer() {
         setLayout(new BorderLayout(0, 0));
         setBackground(ColorPalette.textBackground);

         nameRenderer = new DefaultTreeCellRenderer();
         add(nameRenderer, BorderLayout.WEST);

         detailRenderer = new DefaultTreeCellRenderer();
         detailRenderer.setForeground(ColorPalette.neutralGray);
         add(detailRenderer, BorderLayout.CENTER);

         projectResource = getContext().getProjectManager().getProjectResource();
      }

      /**
       * Get the renderer component.
       * <p>
       * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent
       * @param tree tree being drawn
       * @param value current value
       * @param sel true if currently selected
       * @param expanded true if currently expanded
       * @param leaf true if leaf node
       * @param row current row
       * @param hasFocus true if tree has focus
       * @return the rendered component
       */
      public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf,
            int row, boolean hasFocus) {

         // The name renderer sets the default text, icon and colors first; the branches below
         // override them.
         nameRenderer.getTreeCellRendererComponent(tree, value,
            sel, expanded, leaf, row, hasFocus);

         // The renderer is reused for every row, so the tooltip left by the previous row is
         // cleared first.
         setToolTipText(null);

         if (sel) {
            // Selected rows use the selection colors only while the tree has focus, and the
            // control colors otherwise.
            hasFocus = tree.hasFocus();
            nameRenderer.setBackgroundSelectionColor(
               hasFocus
               ? ColorPalette.selectionBackground
               : ColorPalette.controlColor);
            nameRenderer.setForeground(hasFocus
                  ? ColorPalette.selectionForeground
                  : ColorPalette.controlTextColor);
         }

         if (value instanceof NdPromTestSuite) {
            NdPromTestSuite pts = (NdPromTestSuite)value;
            if (pts.isProjectSuite()) {
               nameRenderer.setIcon(projectIcon);
            } else {
               nameRenderer.setIcon(testCaseIcon);
            }
         } else {
            if (value instanceof NdTestSuite) {
               nameRenderer.setIcon(testCaseIcon);
            } else if (value instanceof NdPromTestCase) {
               NdPromTestCase ptc = (NdPromTestCase)value;
               String name = ptc.getName();
               nameRenderer.setText(name);

               // Looked up in the project that was current when the renderer was built, not the
               // one current at paint time.
               NdDevFunctionalResource res =
                     projectResource.findFunctionalResource(name);
               if (res != null) {
                  nameRenderer.setIcon(res.getItemIcon());

                  String tip = res.getDisplayPath();
                  String comment = res.getComments();
                  if (comment != null && comment.length() > 0) {
                     tip = tip + "\n\n" + comment;
                  }
                  setToolTipText(tip);
               }
            }
         }

         if (value instanceof NdTest) {
            NdTestResult result = getResult((NdTest)value);
            // row > 0 keeps the root row free of result icons and text.
            if (result instanceof SuiteResult && row > 0) {
               switch (result.getStatus()) {
               case NdTestResult.STATUS_SUCCESS:
                  detailRenderer.setIcon(suiteSuccessIcon);
                  break;
               case NdTestResult.STATUS_FAILURE:
                  detailRenderer.setIcon(suiteFailureIcon);
                  break;
               case NdTestResult.STATUS_ERROR:
                  detailRenderer.setIcon(suiteErrorIcon);
                  break;
               case SuiteResult.STATUS_ERROR_AND_FAILURE:
                  detailRenderer.setIcon(suiteErrorFailureIcon);
                  break;
               default:
                  detailRenderer.setIcon(null);
               }

               detailRenderer.setText(result.getDetails());

            } else if (result != null && row > 0) {
               switch (result.getStatus()) {
               case NdTestResult.STATUS_SUCCESS:
                  detailRenderer.setIcon(okIcon);
                  break;
               case NdTestResult.STATUS_FAILURE:
                  detailRenderer.setIcon(failureIcon);
                  break;
               case NdTestResult.STATUS_ERROR:
                  detailRenderer.setIcon(errorIcon);
                  break;
               }
               detailRenderer.setText(result.getDetails());
            } else {
               detailRenderer.setIcon(null);
               detailRenderer.setText("");
            }
            // Revalidated because the detail text and icon change width from row to row.
            this.revalidate();
         }
         return this;
      }

      /**
       * Create an icon from a class resource.
       */
      private Icon loadIcon(String resource) {
         return NdTestRunner.getIconResource(NdTestTree.class, resource);
      }
   }

   /**
    * Test failure with a source position.
    */
   private static class SourceFailure extends NdTestFailure {

      private NdSourcePosition sourcePosition;

      /**
       * Construct a new source failure using a test and exception. If the test
       * has a source position, it will be made available via
       * {@link #getSourcePosition3}.
       */
      public SourceFailure(NdTest test, Throwable t) {
         super(test, t);
         // The source position is captured once at construction. openFailureSource falls back to
         // the test's own position when this is null.
         if (test instanceof NdPromTestCase) {
            NdPromTestCase tcase = (NdPromTestCase)test;
            sourcePosition = tcase.getSourcePosition();
         }
      }

      /**
       * If the test had a source position, it will be returned. In such case,
       * when the result is a failure, and it is double clicked, the editor
       * will be opened.
       */
      public NdSourcePosition getSourcePosition3() {
         return sourcePosition;
      }
   }

   /**
    * Test suite result.
    */
   private static class SuiteResult implements NdTestResult {

      /** Status that cannot be computed. */
      public final static int STATUS_NONE = -1;

      /** Failure and errors. */
      public final static int STATUS_ERROR_AND_FAILURE = 3;

      private NdTest test;
      private int status;
      private int successes;
      private int failures;
      private int errors;
      private String details;

      /**
       * Create a new suite result.
       */
      SuiteResult(NdTestResult firstFailure) {
         // Starts from zero counts and adds the status of the given failure, so the new result
         // counts one failure or one error.
         this(firstFailure.getTest(), 0, 0, 0);
	 addStatus(firstFailure.getStatus());
      }

      /**
       * Create a new suite result.
       */
      SuiteResult(NdTest test, int successes, int failures, int errors) {
         this.test = test;
         this.successes = successes;
         this.failures = failures;
         this.errors = errors;
         updateStatus();
      }

      /**
       * Update the status
       */
      private void updateStatus() {
	 // Precedence is errors and failures together, then errors, then failures, then successes.
	 // details is set only for the error and failure cases. An empty suite with all counts zero
	 // gets STATUS_NONE.
	 if (errors > 0 && failures > 0) {
	    status = STATUS_ERROR_AND_FAILURE;
	    details = "(" + errorsText(errors) + ", " +
	      failuresText(failures) + ")";
	 } else if (errors > 0) {
            // error
            status = STATUS_ERROR;
            details = "(" + errorsText(errors) + ")";
         } else if (failures > 0) {
            // failure
            status = STATUS_FAILURE;
            details = "(" + failuresText(failures) + ")";
         } else if (successes > 0) {
            // success
            status = STATUS_SUCCESS;
         } else {
            status = STATUS_NONE;
         }
      }

      /**
       * @see NdTestResult#getTest
       */
      public NdTest getTest() {
         return test;
      }

      public int getSuccessCount() {
	 return successes;
      }

      public int getFailureCount() {
	 return failures;
      }

      public void addStatus(int status) {
	 // Only error (2) and failure (1) are counted; any other status just recomputes status from
	 // the unchanged counts.
	 if (status == STATUS_ERROR) {
	    errors += 1;
	 } else if (status == STATUS_FAILURE) {
	    failures += 1;
	 }
	 updateStatus();
      }

      public int getErrorCount() {
	 return errors;
      }

      /**
       * @see NdTestResult#getStatus
       */
      public int getStatus() {
         return status;
      }

      /**
       * @see NdTestResult#getDetails
       */
      public String getDetails() {
         return details;
      }

      private String errorsText(int errors) {
	 // The singular text is used for exactly one; the count is formatted only when there is more
	 // than one.
	 return errors > 1
	     ? NdStrings.format("NErrors", new Integer(errors))
	     : NdStrings.get("OneError");
      }

      private String failuresText(int failures) {
	 return failures > 1
	     ? NdStrings.format("NFailures", new Integer(failures))
	     : NdStrings.get("OneFailure");
      }
   }

   /**
    * Run selected tests.
    */
   class RunCommand extends AbstractCommandAction {

      public RunCommand(String label) {
         super(label);
         setImage(NdDevImage.getImage("Run"));
         setToolTip(label);
      }

      public void updateState() {
      }

      public void executeCommand() {
         runTests();
      }
   }

   /**
    * Stop test run.
    */
   class StopCommand extends AbstractCommandAction
      implements DevToolsAdvisorBuilder.SessionInterruptCommand {

      public StopCommand(String label) {
         super(label);
         setImage(NdDevImage.getImage("Stop"));
         setToolTip(label);
      }

      public void updateState() {
      }

      public void executeCommand() {
         stopRun();
      }
   }

   /** Loads the project's test suites and runs them. */
   public void runFor(NdDevProjectResource resource) {
      loadProject(resource);
      runTests();
   }
}
