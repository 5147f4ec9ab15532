/*
 * Runs a modal wizard that imports an MBPA archive and keeps the state the import needs.
 * initialize stores the builder context, asks the subclass for an edit context, and shows the
 * wizard pages in this order: an intro page, a flow selection page, then the subclass's initial
 * pages and end pages. The intro page lets the user pick a jar or zip file, loads it into the edit
 * context and shows the project details. The flow selection page builds a tree of deployable and
 * non-deployable processes from the edit context, where a check box picks at most one deployable
 * flow; moving forward stores that flow back on the edit context. The imported flag set by the
 * wizard is what isValid reports and terminate clears, and messages posted through addMsg are
 * collected under a lock and written to the console by terminate.
 */
package com.quarilix.devtools.extensions.exchange.mbpa;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.devtools.dialogs.ExtensionFileFilter;
import com.quarilix.devtools.dialogs.OkDialog;
import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerBaseSource;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerBaseSourceFactory;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerBaseWizardPage;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerException;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerWizard;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.wizards.WizardPanel;
import com.quarilix.engines.rules.parser.IdentifierCharacters;
import com.quarilix.ui.containers.NdStackLayout;
import com.quarilix.ui.controls.NdLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
  * The base implementation of an MBPA archive import source.
  */

public abstract class NdMBPABaseSource implements NdRuleExchangerBaseSource {

    /**
      * The constructor for the object.
      */

    public NdMBPABaseSource(NdRuleExchangerBaseSourceFactory factory) {
    }

    /**
      * Initializes the source and collects any data needed to import.
      */

    public void initialize(NdAdvisorBuilderContext builderContext)
    throws NdRuleExchangerException {

        // Initialize fields.

        imported = false;
        // The context is stored before any page is built, because pages and their listeners reach
        // the main frame, properties, help launcher and query manager through getBuilderContext.
        this.builderContext = builderContext;
        // The edit context must exist before the pages are constructed: ImportIntroPage's
        // constructor refreshes its ProjectInfoPanel, which calls getEditContext().isInitialized()
        // straight away. A new edit context is made on every initialize, so each import starts
        // from a fresh one.
        editContext = createEditContext();

        // Initialize UI.

        NdRuleExchangerWizard wizard = new NdRuleExchangerWizard();

        // Pages are added in a fixed order: intro, flow selection, then the subclass's initial
        // pages and its end pages. Both abstract hooks run after the two shared pages exist and
        // may throw NdRuleExchangerException, which then leaves initialize before the wizard is
        // shown.
        wizard.addPage(new ImportIntroPage(this));
        wizard.addPage(new FlowSelectionPage(this));

        addInitialPages(wizard);
        addEndPages(wizard);

        // Finish starts disabled; SourceWizardPage also starts every page with finish off, and
        // ImportIntroPage always reports it off.
        wizard.getFinishButton().setEnabled(false);

        // imported becomes true only when showModal returns true. Any other outcome leaves it
        // false, as reset at the start of this method, so isValid then reports the import as not
        // done.
        if (wizard.showModal(
            builderContext.getMainFrame(), 
            NdStrings.getString("MBPAImportLabel")))
            imported = true;
    }

    /**
     * Creates the edit context to use.
     */

    protected abstract NdMBPABaseWizardEditContext createEditContext();

    /**
      * Called to allow the derivative source to add initial wizard
      * pages.
      */

    protected abstract void addInitialPages(WizardPanel wizard)
    throws NdRuleExchangerException;

    /**
      * Called to allow the derivative source to add end wizard
      * pages.
      */

    protected abstract void addEndPages(WizardPanel wizard)
    throws NdRuleExchangerException;

    /**
      * Indicates whether the source is valid or not. Sources are considered
      * valid if they were succesfully initialized.
      */

    public boolean isValid(NdAdvisorBuilderContext builderContext) {
        // The builderContext argument is not read; the result depends only on the outcome of the
        // last initialize and on whether terminate has run since.
        return imported;
    }

    /**
      * Terminates the source and outputs its messages to the console.
      */

    public void terminate(NdAdvisorBuilderContext builderContext)
    throws NdRuleExchangerException {
        // The flag is cleared before the messages are output, so isValid returns false after
        // terminate even if writing to the console throws.
        imported = false;

        // Output source messages.

        String [] msgs = getMsgs();

        // getMsgs returns a snapshot array, so messages go to the console in the order they were
        // posted. The stored messages stay in the vector after this loop.
        for (int i = 0; i < msgs.length; i++)
            builderContext.getConsoleManager().addMessage(msgs[i]);
    }

    /**
      * Returns the builder context.
      */

    public NdAdvisorBuilderContext getBuilderContext() {
        return builderContext;
    }

    /**
      * Posts a message.
      */

    protected void addMsg(String string) {
        // The lock on the messages vector pairs with the one in getMsgs, so a message is never
        // added between the size read and the copy there.
        synchronized (messages) {
            // Each message is wrapped with the "MBPASourceMessage" format from the "mbpa" strings
            // before it is stored, so getMsgs returns already formatted text.
            messages.addElement(
                NdSrlGenStrings.formatWithArg("mbpa", "MBPASourceMessage", string));
        }
    }

    /**
      * Gets the posted messages.
      */

    protected String[] getMsgs() {
        synchronized (messages) {
            // size and copyInto run under the same lock. Without it, an addMsg from another thread
            // could grow the vector after the array was sized, and Vector.copyInto would then
            // throw IndexOutOfBoundsException.
            String [] result = new String[messages.size()];
            messages.copyInto(result);
            return result;
        }
    }

    /**
      * Returns the edit context.
      */

    protected NdMBPABaseWizardEditContext getEditContext() {
        return editContext;
    }

    /**
      * Convert the argument into a legal SRL identifier.
      */

    public String getLegalSrlIdentifier(String label) {
        // The characters are copied, so the label itself is left unchanged. A null label throws
        // NullPointerException here.
        char [] chars = label.toString().toCharArray();
        // The result has the same length as the input: each character maps to exactly one output
        // character, and none are inserted or removed.
        char [] result = new char[chars.length];

        // With no characters there is no first character to check, so the input comes back as it
        // was given.
        if (chars.length == 0)
            return label;

        // The first character is checked against the identifier start rule and replaced by 'X',
        // not '_'. For example, if isIdentifierStart rejects '1' and isIdentifierPart rejects a
        // space, "1st step" becomes "Xst_step".
        if ((chars.length > 0) && !IdentifierCharacters.isIdentifierStart(chars[0]))
            result[0] = 'X';
        else
            result[0] = chars[0];

        // Every later character is checked only against the weaker identifier part rule, and each
        // one that fails becomes '_'. Characters that pass are kept as they are, so a label that
        // is already legal comes back unchanged.
        for (int i = 1; i < chars.length; i++) {
            if (!IdentifierCharacters.isIdentifierPart(chars[i]))
                result[i] = '_';
            else
                result[i] = chars[i];
        }

        return new String(result);
    }

    /// Static constants.

    static final int UNSET_INDEX = 0;

    static final int SET_INDEX = 1;

    /**
     * Preferred width in pixels, returned by SourceWizardPage.getPreferredSize for every page
     * derived from it.
     */
    protected static final int PREF_WIDTH = 450;

    /**
     * Preferred height in pixels, paired with PREF_WIDTH in SourceWizardPage.getPreferredSize.
     */
    protected static final int PREF_HEIGHT = 500;

    /**
      * The standard wizard page for this kind of source.
      */

    protected static class SourceWizardPage extends NdRuleExchangerBaseWizardPage {

        /**
          * The constructor for the object.
          */

        protected SourceWizardPage(NdMBPABaseSource source, String title) {
            // The title is passed to NdRuleExchangerBaseWizardPage; the intro and flow pages
            // supply it from NdStrings.
            super(title);
            this.source = source;
            // All three buttons start disabled. Pages turn them on through the setters: the intro
            // page enables Next after a project is chosen, and the flow page enables Back in its
            // constructor and Next when a flow is checked.
            this.backEnabled = false;
            this.nextEnabled = false;
            this.finishEnabled = false;
        }

        /**
          * Returns the source associated with this page.
          */

        protected NdMBPABaseSource getSource() {
            return source;
        }

        /**
          * Sets the source associated with this page.
          */

        protected void setSource(NdMBPABaseSource source) {
            this.source = source;
        }

        /**
          * Returns the page's preferred size.
          */

        public Dimension getPreferredSize() {
            // A new Dimension is built on each call, so a caller that changes the returned object
            // does not affect any other page.
            return new Dimension(NdMBPABaseSource.PREF_WIDTH, NdMBPABaseSource.PREF_HEIGHT);
        }

        /**
          * Sets whether back is enabled.
          */

        protected void setBackEnabled(boolean backEnabled) {
            // Only stores the flag that isBackEnabled returns. Nothing is repainted or refreshed
            // here, so the change shows once the wizard next asks the page.
            this.backEnabled = backEnabled;
        }

        /**
          * Sets whether next is enabled.
          */

        protected void setNextEnabled(boolean nextEnabled) {
            // Only stores the flag that isNextEnabled returns; it is set by selectProject on the
            // intro page and by onFlowSelectionChanged on the flow page.
            this.nextEnabled = nextEnabled;
        }

        /**
          * Sets whether finish is enabled.
          */

        protected void setFinishEnabled(boolean finishEnabled) {
            // Only stores the flag that isFinishEnabled returns; ImportIntroPage overrides that
            // method, so this setter has no effect there.
            this.finishEnabled = finishEnabled;
        }

        /**
         * builderData and canLeave are not consulted; the answer is whatever the setter last
         * stored, starting as false.
         */
        @Override
        protected boolean isBackEnabled(Object builderData, boolean canLeave) {
            return backEnabled;
        }

        protected boolean isNextEnabled(Object builderData, boolean canLeave) {
            return nextEnabled;
        }

        protected boolean isFinishEnabled(Object builderData, boolean canLeave) {
            return finishEnabled;
        }

        /// Private fields.

        private NdMBPABaseSource source;

        private boolean backEnabled;

        private boolean nextEnabled;

        private boolean finishEnabled;
    }

    /**
      * Panel to show project info.
      */

    protected static class ProjectInfoPanel extends JPanel {

        /**
          * The constructor for the object.
          */

        protected ProjectInfoPanel(NdMBPABaseSource source) {
            // The panel stacks the six labels in NdStackLayout in the order they are added below.
            setLayout(new NdStackLayout());
            this.source = source;

            // Create fields.

            this.projectNameLabel = new JLabel();
            // Each label starts with no text until refreshLabels fills it, either with project
            // values or with the "Empty" placeholder strings.
            this.productNameLabel = new JLabel();
            this.createdOnLabel = new JLabel();
            this.createdByLabel = new JLabel();
            this.defaultPackageNameLabel = new JLabel();
            this.deployedFromOSLabel = new JLabel();

            // Layout panel.

            add(projectNameLabel);
            add(productNameLabel);
            add(createdOnLabel);
            add(createdByLabel);
            add(defaultPackageNameLabel);
            add(deployedFromOSLabel);

            // The border title comes from the "MBPAProject" string and uses the default
            // development font, like the flow tree's border.
            TitledBorder titleBorder = BorderFactory.createTitledBorder(
                NdStrings.getString("MBPAProject"));
            titleBorder.setTitleFont(NdDevFont.getFonts().getDefaultFont());
            setBorder(titleBorder);
        }

        /**
          * Returns the source associated with this panel.
          */

        protected NdMBPABaseSource getSource() {
            return source;
        }

        /**
          * Refresh lables from edit context.
          */

        protected void refreshLabels() {
            // Every label follows the same rule: if the edit context reports itself initialized,
            // the label shows the matching value formatted through its label key. Callers run this
            // after a project loads and whenever the flow page is entered, so the panel shows
            // whatever the edit context currently holds.
            if (getSource().getEditContext().isInitialized()) {
                projectNameLabel.setText(
                    NdStrings.formatString("MBPAProjectNameLabel", 
                        getSource().getEditContext().getProjectName()));
                productNameLabel.setText(
                    NdStrings.formatString("MBPAProductNameLabel", 
                        getSource().getEditContext().getProductName()));
                createdOnLabel.setText(
                    NdStrings.formatString("MBPACreatedOnLabel", 
                        getSource().getEditContext().getCreatedOn()));
                createdByLabel.setText(
                    NdStrings.formatString("MBPACreatedByLabel", 
                        getSource().getEditContext().getCreatedBy()));
                defaultPackageNameLabel.setText(
                    NdStrings.formatString("MBPADefaultPackageNameLabel", 
                        getSource().getEditContext().getDefaultPackageName()));
                deployedFromOSLabel.setText(
                    NdStrings.formatString("MBPADeployedFromOSLabel", 
                        getSource().getEditContext().getDeployedFromOS()));
            }
            else {
                // When the edit context is not initialized, each label gets a fixed text from its
                // "...Empty" key, and no edit context getters are called.
                projectNameLabel.setText(
                    NdStrings.getString("MBPAProjectNameLabelEmpty"));
                productNameLabel.setText(
                    NdStrings.getString("MBPAProductNameLabelEmpty"));
                createdOnLabel.setText(
                    NdStrings.getString("MBPACreatedOnLabelEmpty"));
                createdByLabel.setText(
                    NdStrings.getString("MBPACreatedByLabelEmpty"));
                defaultPackageNameLabel.setText(
                    NdStrings.getString("MBPADefaultPackageNameLabelEmpty"));
                deployedFromOSLabel.setText(
                    NdStrings.getString("MBPADeployedFromOSLabelEmpty"));
            }
        }

        /// Private fields.

        private NdMBPABaseSource source;

        private JLabel projectNameLabel;

        private JLabel productNameLabel;

        private JLabel createdOnLabel;

        private JLabel createdByLabel;

        private JLabel defaultPackageNameLabel;

        private JLabel deployedFromOSLabel;
    }

    /**
      * Introduction page for import.
      */

    private static class ImportIntroPage extends SourceWizardPage {

        /**
          * The constructor for the object.
          */

        protected ImportIntroPage(NdMBPABaseSource source) {
            // The super constructor leaves back, next and finish off, so Next stays disabled until
            // selectProject runs.
            super(source, NdStrings.getString("MBPAImportIntroductionLabel"));

            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());

            NdLabel titleLabel = 
                new NdLabel(NdStrings.getString("MBPAImportIntroductionText"));

            // Create info panel.

            infoPanel = new ProjectInfoPanel(source);
            // Refreshing during construction gives the labels their text before the page is first
            // shown, whatever state the new edit context is in.
            infoPanel.refreshLabels();

            // Create select button panel.

            JPanel selectPanel = new JPanel();
            selectPanel.setLayout(new BorderLayout());
            JButton selectButton = new JButton(NdStrings.getString("MBPAChooseProject"));
            // The listener gets this page so it can read the last project path for the chooser's
            // start folder and call selectProject with the chosen file.
            selectButton.addActionListener(new ChooseProjectListener(source, this, infoPanel));
            // "East" is the BorderLayout.EAST constraint, so the button sits at the right edge of
            // the bottom strip.
            selectPanel.add("East", selectButton);

            // Layout panels.

            panel.add("North", titleLabel);
            panel.add("Center", infoPanel);
            panel.add("South", selectPanel);

            // The whole BorderLayout panel is added as one child of the wizard page.
            add(panel);
        }

        /**
         * Handles the choose button: it opens a chooser limited to jar and zip files and passes
         * the chosen path to the page, which loads it.
         */
        private static class ChooseProjectListener implements ActionListener {

            protected ChooseProjectListener(
                NdMBPABaseSource source, 
                ImportIntroPage page,
                ProjectInfoPanel infoPanel) {

                // Initialize fields.

                this.source = source;
                this.page = page;
                this.infoPanel = infoPanel;
            }

            /**
             * A new chooser is built on every click, so the filter and start folder are set up
             * again each time.
             */
            public void actionPerformed(ActionEvent event) {
                WorkspaceFileChooser fileChooser = new WorkspaceFileChooser();

                // Build accepted extensions list.

                ExtensionFileFilter zipFilter = new ExtensionFileFilter();
                // Only the jar and zip extensions are accepted; the description shown comes from
                // "JarEntryFilterDesc".
                zipFilter.addExtension("jar");
                zipFilter.addExtension("zip");
                zipFilter.setDescription(NdStrings.getString("JarEntryFilterDesc"));
                // With the accept-all filter removed, the jar/zip filter is the only one the user
                // can choose.
                fileChooser.removeChoosableFileFilter(
                    fileChooser.getAcceptAllFileFilter());
                fileChooser.setFileFilter(zipFilter);

                // Set initial path.

                String projectPath = page.getProjectPath();

                // After a project has loaded, the chooser opens in the folder of that archive.
                // JFileChooser uses a non-directory file's parent as its current directory.
                // Otherwise it falls back to the default directory kept in the builder properties.
                // projectPath is null both before any load and after a failed one.
                if (projectPath != null)
                    fileChooser.setCurrentDirectory(
                        new File (projectPath));
                else
                    fileChooser.setCurrentDirectory(
                        new File (
                            fileChooser.getDefaultDirectory(
                                source.getBuilderContext().getProperties())));

                // Wait for user to select file.

                int status = fileChooser.showOpenDialog(
                    source.getBuilderContext().getMainFrame());

                // Cancel or an error closes the chooser without changing the page, the edit
                // context or the saved default directory.
                if (status == JFileChooser.APPROVE_OPTION) {
                    File file = fileChooser.getSelectedFile();
                    // Backslashes become forward slashes before the path reaches the edit context;
                    // for example dir\sub\a.zip becomes dir/sub/a.zip.
                    String filePath = fileChooser.getSelectedFile().getPath().replace('\\', '/');
                    // The project is loaded before the default directory is saved, so the
                    // directory is stored even when the load fails and shows the error dialog.
                    page.selectProject(filePath);
                    // The chosen file's absolute path goes to setDefaultDirectory with the same
                    // builder properties that getDefaultDirectory reads when no project path is
                    // set.
                    fileChooser.setDefaultDirectory(
                        file.getAbsolutePath(),
                        source.getBuilderContext().getProperties());
                }
            }

            /// Private fields.

            private NdMBPABaseSource source;

            private ImportIntroPage page;

            private ProjectInfoPanel infoPanel;
        }

        /**
          * Returns whether the page contains valid data.
          */

        public boolean validatePage(Object builderData) {
            boolean result;

            // The page is valid exactly when a load succeeded, because loadProject sets
            // projectPath back to null when loadModels throws.
            if (projectPath != null)
                result = true;
            else
                result = false;

            return result;
        }

        /**
          * Shows help associated with the page.
          */

        public void showHelp() {
            // Opens the "MBPAImport1" help topic through the builder context's help launcher.
            getSource().getBuilderContext().getHelpLauncher().showTopic("MBPAImport1");
        }

        /**
          * Turn off the finish button.
          */

        protected boolean isFinishEnabled(Object builderData, boolean canLeave) {
            // Overrides the stored flag, so Finish stays off on this page even if
            // setFinishEnabled(true) is called.
            return false;
        }

        /**
          * Selects the project, loads it, and displays
          * information about it.
          */

        protected void selectProject(String projectPath) {
            // The load must come before refreshLabels so the panel reads the newly loaded edit
            // context. Next is enabled after that.
            loadProject(projectPath);
            infoPanel.refreshLabels();
            setNextEnabled(true);
        }

        /**
          * Gets the filesystem path of the selected project.
          */

        protected String getProjectPath() {
            return projectPath;
        }

        /**
          * Loads the given project.
          */

        protected void loadProject(String projectPath) {
            // The path is stored before the load so that getProjectPath and validatePage see it
            // once loading succeeds.
            this.projectPath = projectPath;

            try {
                // Any Exception from loadModels is caught. The error is shown through the query
                // manager and then in an OK dialog with the "ProbablyNotAMBPAArchive" message, and
                // projectPath goes back to null.
                getSource().getEditContext().loadModels(this.projectPath);
            }
            catch (Exception e) {
                this.projectPath = null;

                getSource().getBuilderContext().getQueryManager().showException(e);
                OkDialog errorDialog = new OkDialog(
                    getSource().getBuilderContext().getMainFrame(),
                    NdStrings.getString("ProbablyNotAMBPAArchive"));
                errorDialog.showDialog2();
            }
        }

        /**
          * Returns the selected path.
          */

        protected String getSelectedPath() {
            // Returns the same field as getProjectPath: the path given to the last successful
            // load, or null.
            return projectPath;
        }

        /// Private fields.

        private ProjectInfoPanel infoPanel;

        private String projectPath;
    }

    /**
      * Flow selection page for import.
      */

    private static class FlowSelectionPage extends SourceWizardPage {

        /**
          * The constructor for the object.
          */

        protected FlowSelectionPage(NdMBPABaseSource source) {
            // The page title and the tree's border title both come from the
            // "MBPAFlowSelectionLabel" string.
            super(source, NdStrings.getString("MBPAFlowSelectionLabel"));

            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());

            NdLabel titleLabel = 
                new NdLabel(NdStrings.getString("MBPAFlowSelectionText"));

            // Create info panel.

            infoPanel = new ProjectInfoPanel(source);

            // Layout panels.

            JPanel headerPanel = new JPanel();
            headerPanel.setLayout(new BorderLayout());
            headerPanel.add("North", titleLabel);
            headerPanel.add("Center", infoPanel);

            // Create flow tree.

            flowTree = new FlowTree(this, source);
            // Built once here, when the edit context may hold no project yet, giving a root with
            // two empty groups. initPage rebuilds the tree each time the page is entered.
            flowTree.rebuildModel();

            // Create scrolled window for flow tree.

            JScrollPane flowTreeScrollPane = new JScrollPane(flowTree);
            TitledBorder flowTreeBorder = BorderFactory.createTitledBorder(
                NdStrings.getString("MBPAFlowSelectionLabel"));
            flowTreeBorder.setTitleFont(NdDevFont.getFonts().getDefaultFont());
            flowTreeScrollPane.setBorder(flowTreeBorder);

            // Layout last panel.

            panel.add("North", headerPanel);
            panel.add("Center", flowTreeScrollPane);

            add(panel);
            // Back is on from the start; the no-argument isBackEnabled override below also always
            // returns true.
            setBackEnabled(true);
        }

        /**
          * A flow selection tree.
          */

        private static class FlowTree extends JTree {

            /**
              * The constructor for the object.
              */

            FlowTree(FlowSelectionPage page, NdMBPABaseSource source) {
                this.page = page;
                this.source = source;

                // The root row gets an expand handle too, so the two group rows under it can be
                // collapsed.
                setShowsRootHandles(true);

                FlowTreeCellRenderer cellRenderer = new FlowTreeCellRenderer(source, this);
                setCellRenderer(cellRenderer);
                // The editor shows its own check box in the same layout as the renderer, so
                // clicking a row's box edits that flow's selection.
                setCellEditor(new FlowTreeCellEditor(source, this, cellRenderer));
                setFont(NdDevFont.getFonts().getDefaultFont());
                // Editing must be on for the check boxes to respond: JTree only asks the cell
                // editor for a component when the tree is editable.
                setEditable(true);
            }

            /**
              * Rebuild model from edit context.
              */

            void rebuildModel() {
                // Each rebuild starts with an empty selection, so a flow checked before leaving
                // the page is unchecked when the page is entered again.
                selectedFlows = new Vector();
                rootNode = buildTree();
                // A new model built from the current edit context replaces the old one, and the
                // root row is then selected.
                setModel(new DefaultTreeModel(rootNode));
                setSelectionPath(new TreePath(rootNode));
            }

            /**
              * Returns the source associated with this tree.
              */

            protected NdMBPABaseSource getSource() {
                return source;
            }

            /**
              * Builds the model tree from the processes of the project info.
              */

            private FlowTreeNode buildTree() {
                // The root always has exactly two children: the deployable group at index 0 and
                // the non-deployable group at index 1.
                FlowTreeNode root = new FlowTreeNode(this, FlowTreeNode.ROOT_KIND);

                FlowTreeNode deployableFlowsGroup = 
                    new FlowTreeNode(this, FlowTreeNode.DEPLOYABLE_GROUP_KIND);
                root.insert(deployableFlowsGroup, 0);

                NdMBPAProjectInfo projectInfo =
                    getSource().getEditContext().getProjectInfo();

                // With no project info, both groups are left empty and only the three fixed rows
                // appear.
                if (projectInfo != null) {
                    NdMBPAProcessInfo[] allProcesses = projectInfo.getProcesses();

                    if (allProcesses.length > 0) {
                        int index = 0;

                        // Deployable processes are added in array order. index counts only the
                        // inserted ones, so their positions stay contiguous: for processes [A
                        // deployable, B not, C deployable], A goes to 0 and C to 1.
                        for (int i = 0; i < allProcesses.length; i++) {
                            if (allProcesses[i].isDeployable()) {
                                FlowTreeNode flowNode = 
                                    new FlowTreeNode(this, FlowTreeNode.FLOW_KIND, allProcesses[i]);
                                deployableFlowsGroup.insert(flowNode, index++);

                                // The output argument follows the input arguments.

                                NdMBPAProcessArgInfo [] inputArgs = allProcesses[i].getInputArgs();
                                int inputArgIndex;

                                // Input arguments go in at positions 0 to n-1; the loop leaves
                                // inputArgIndex at n, where the output argument goes. With two
                                // inputs, the output lands at index 2.
                                for (inputArgIndex = 0; inputArgIndex < inputArgs.length; inputArgIndex++) {
                                    flowNode.insert(
                                        new FlowTreeNode(this, FlowTreeNode.INPUT_ARG_KIND, inputArgs[inputArgIndex]),
                                        inputArgIndex);
                                }

                                NdMBPAProcessArgInfo outputArg = allProcesses[i].getOutputArg();

                                // A process with no output argument gets only its input argument
                                // rows.
                                if (outputArg != null)
                                    flowNode.insert(
                                        new FlowTreeNode(this, FlowTreeNode.OUTPUT_ARG_KIND, outputArg),
                                        inputArgIndex++);
                            }
                        }
                    }
                }

                // A second pass over the same process array fills the non-deployable group. These
                // flows get no argument rows, and the renderer gives them no check box.
                FlowTreeNode nonDeployableFlowsGroup = 
                    new FlowTreeNode(this, FlowTreeNode.NON_DEPLOYABLE_GROUP_KIND);
                root.insert(nonDeployableFlowsGroup, 1);

                if (projectInfo != null) {
                    NdMBPAProcessInfo[] allProcesses = projectInfo.getProcesses();

                    if (allProcesses.length > 0) {
                        int index = 0;

                        for (int i = 0; i < allProcesses.length; i++) {
                            if (!allProcesses[i].isDeployable()) {
                                FlowTreeNode flowNode = 
                                    new FlowTreeNode(this, FlowTreeNode.FLOW_KIND, allProcesses[i]);
                                // In the example above, B goes to index 0 of this group.
                                nonDeployableFlowsGroup.insert(flowNode, index++);
                            }
                        }
                    }
                }

                return root;
            }

            /**
              * Returns whether the given node's flow IS selected.
              */

            boolean isSelected(FlowTreeNode node) {
                // Membership uses Vector.contains, so it compares process info objects with
                // equals.
                return selectedFlows.contains(node.getFlow());
            }

            /**
              * Sets the selected state of the given node's flow.
              */

            void setSelected(FlowTreeNode node, boolean selected) {
                // The tree alone holds which flow is selected; nodes and the renderer read it from
                // here.
                NdMBPAProcessInfo flow = node.getFlow();
                boolean isSelected = selectedFlows.contains(flow);

                // Asking for the state a flow already has does nothing, so there is no repaint and
                // no callback to the page. This also makes the second call from the editor's
                // getCellEditorValue harmless.
                if (selected && isSelected)
                    return;

                if (!selected && !isSelected)
                    return;

                // Selecting clears the vector first, so it never holds more than one flow:
                // checking C while A is checked leaves only C.
                if (selected) {
                    // Only one selection allowed.
                    selectedFlows.clear();
                    selectedFlows.addElement(flow);
                }
                else
                    selectedFlows.removeElement(flow);

                // The tree is repainted so the row whose flow was just cleared shows an empty
                // check box again.
                treeDidChange();
                // The page is told after the vector has changed, so it can enable Next when a flow
                // is checked and disable it when the flow is unchecked.
                page.onFlowSelectionChanged(flow, selected);
            }

            /**
              * Returns currently selected flows.
              */

            NdMBPAProcessInfo [] getSelectedFlows() {
                // Returns a copy of the vector, so the caller gets a snapshot that has at most one
                // element because of the single selection rule.
                NdMBPAProcessInfo [] result = new NdMBPAProcessInfo[selectedFlows.size()];
                selectedFlows.copyInto(result);
                return result;
            }

            /// Private fields.

            private FlowSelectionPage page;

            private NdMBPABaseSource source;

            private NdAdvisorBuilderContext builderContext;

            /**
             * The root of the model built by the last rebuildModel.
             */
            private FlowTreeNode rootNode;

            /**
             * Holds the checked process info objects; rebuildModel replaces it with an empty
             * vector.
             */
            private Vector selectedFlows;
        }

        /**
          * Node kinds.
          *
          * Root.
          * ROOT
          *     Process deployable group.
          *     DEPLOYABLE_GROUP
          *         Process.
          *         FLOW
          *             Process Input Arg
          *             INPUT_ARG
          *             Process Output Arg.
          *             OUTPUT_ARG
          *         FLOW
          *         FLOW
          *         ....
          *     Process non-deployable group.
          *     NON_DEPLOYABLE_GROUP
          *         Process.
          *         FLOW
          *         FLOW
          *         ....
          */

        private static class FlowTreeNode extends DefaultMutableTreeNode {

            /**
              * The constructor for the object.
              */

            FlowTreeNode(FlowTree tree, int kind) {
                // Root and group nodes carry no user object.
                super(null);
                this.tree = tree;
                this.kind = kind;
            }

            /**
              * The constructor for the object.
              */

            FlowTreeNode(FlowTree tree, int kind, Object userObject) {
                // Flow nodes carry an NdMBPAProcessInfo, and argument nodes carry an
                // NdMBPAProcessArgInfo; getFlow and getArg cast to these.
                super(userObject);
                this.tree = tree;
                this.kind = kind;
            }

            /**
              * Returns the flow node kind.
              */

            int getKind() {
                return kind;
            }

            /**
              * Returns the flow of a flow node, or null for other kinds.
              */

            NdMBPAProcessInfo getFlow() {

                // getUserObjectPath lists the user objects from the root down to this node, so the
                // last element is this node's own process info.
                if (kind == FLOW_KIND) {
                    Object [] path = getUserObjectPath();
                    return (NdMBPAProcessInfo) path[path.length -1];
                }

                return null;
            }

            /**
              * Returns arguments for nodes based on their kinds.
              */

            NdMBPAProcessArgInfo getArg() {

                // Input and output argument nodes both hold an NdMBPAProcessArgInfo as their own
                // user object, which is the last element of the path.
                if ((kind == OUTPUT_ARG_KIND) || (kind == INPUT_ARG_KIND)) {
                    Object [] path = getUserObjectPath();
                    return (NdMBPAProcessArgInfo) path[path.length -1];
                }

                return null;
            }

            /**
              * Returns labels for nodes based on their kinds.
              */

            String getLabel() {
                String label;

                switch (kind) {

                    // The root row gets the project name only when the edit context is
                    // initialized; otherwise an empty name is formatted into "FlowRootLabel".
                    case ROOT_KIND:
                        label = NdStrings.formatString(
                            "FlowRootLabel",
                            tree.getSource().getEditContext().isInitialized() ?
                                tree.getSource().getEditContext().getProjectName() : "");
                        break;

                    case DEPLOYABLE_GROUP_KIND:
                        label = NdStrings.getString("DeployableFlows");
                        break;

                    case NON_DEPLOYABLE_GROUP_KIND:
                        label = NdStrings.getString("NonDeployableFlows");
                        break;

                    // getFlow is non-null here because the kind is FLOW_KIND.
                    case FLOW_KIND:
                        label = NdStrings.formatString(
                            "FlowNameLabel", 
                            getFlow().getName());
                        break;

                    // Input and output arguments use the same two values, name and class name, and
                    // differ only in their format key.
                    case INPUT_ARG_KIND:
                        label = NdStrings.formatString(
                            "FlowInputArgumentLabel", 
                            getArg().getName(),
                            getArg().getClassName());
                        break;

                    case OUTPUT_ARG_KIND:
                        label = NdStrings.formatString(
                            "FlowOutputArgumentLabel", 
                            getArg().getName(),
                            getArg().getClassName());
                        break;

                    // Any kind not listed gets an empty label.
                    default:
                        label = "";
                        break;
                }

                return label;
            }

            /**
              * Returns icons for nodes based on their kinds.
              */

            Icon getIcon() {

                // Only flow rows get an icon. Each call loads the image and wraps it in a new
                // ImageIcon, and every other kind returns null, so its label shows no icon.
                if (kind == FLOW_KIND) {
                    Image flowImage =
                        NdDevImage.getImage("com/quarilix/devtools/extensions/exchange/mbpa/modeldeployment");
                    return new ImageIcon(flowImage);
                }

                return null;
                
            }

            /**
              * Returns whether the flow represented by this node
              * is selected.
              */

            boolean isSelected() {
                // The node stores no selection state; it asks its tree, which compares the node's
                // flow against the selected flows.
                return tree.isSelected(this);
            }

            /**
              * Sets the flow represented by this row selected or not.
              */

            void setSelected(boolean value) {
                // Goes through the tree's setSelected, so the single selection rule, the repaint
                // and the page callback all apply.
                tree.setSelected(this, value);
            }

            /// Private fields.

            private FlowTree tree;

            private int kind;

            private ImageIcon icon;

            /// Static constants.

            private final static int ROOT_KIND = 0;
            private final static int DEPLOYABLE_GROUP_KIND = 1;
            private final static int NON_DEPLOYABLE_GROUP_KIND = 2;
            /**
             * FLOW_KIND is the only kind whose rows can show a check box, and only when the flow
             * is deployable.
             */
            private final static int FLOW_KIND = 3;
            private final static int INPUT_ARG_KIND = 4;
            private final static int OUTPUT_ARG_KIND = 5;
        }

        /**
          * Renderer for the flow tree.
          */

        private static class FlowTreeCellRenderer extends DefaultTreeCellRenderer {

            /**
              * The constructor for the object.
              */

            FlowTreeCellRenderer(NdMBPABaseSource source, FlowTree tree) {
                // Initialize fields.

                this.source = source;
                this.tree = tree;

                // Create UI.

                panel = new JPanel();
                // The panel is not opaque, so the tree's own background shows behind the label and
                // check box.
                panel.setOpaque(false);
                panel.setLayout(new BorderLayout());

                // DefaultTreeCellRenderer returns itself from this call, so label is this
                // renderer. It is placed once inside the panel and only its text, icon and font
                // are changed later.
                label = (JLabel) 
                    super.getTreeCellRendererComponent(tree, "", false, false, true, 0, false);
                panel.add("Center", label);

                checkBox = new JCheckBox();
                // A zero margin keeps the check box from making rows taller than plain label rows.
                checkBox.setMargin(new Insets(0, 0, 0, 0));
                checkBox.setOpaque(false);
                panel.add("West", checkBox);
            }

            /**
              * Returns the source associated with this renderer.
              */

            protected NdMBPABaseSource getSource() {
                return source;
            }

            /**
             * The same panel is returned for every row; its label and check box are reset on each
             * call. The selected, expanded, leaf, row and focus arguments are not used.
             */
            public Component getTreeCellRendererComponent(
                JTree tree, 
                Object object,
                boolean selected,
                boolean drawExpanded,
                boolean leaf,
                int row,
                boolean drawFocus) {
                // The cast holds for models from buildTree, where every node is a FlowTreeNode.
                FlowTreeNode node = (FlowTreeNode) object;

                if (node.getKind() == FlowTreeNode.FLOW_KIND) {
                    label.setText(node.getLabel());
                    label.setIcon(node.getIcon());
                    label.setFont(tree.getFont());

                    // Only deployable flows show a check box, ticked when the tree's selection
                    // holds that flow; non-deployable flows show just their name and icon.
                    if (node.getFlow().isDeployable()) {
                        // Show check box.

                        checkBox.setVisible(true);
                        checkBox.setSelected(node.isSelected());
                    }
                    else
                        checkBox.setVisible(false);

                    // Both branches return the same panel; the only difference is whether the
                    // check box is visible.
                    return panel;
                }
                else {
                    label.setText(node.getLabel());
                    label.setIcon(node.getIcon());
                    label.setFont(tree.getFont());
                    checkBox.setVisible(false);
                }

                return panel;
            }

            /// Private fields.

            private NdMBPABaseSource source;

            private FlowTree tree;

            private JPanel panel;

            private JCheckBox checkBox;

            private JLabel label;
        }

        /**
          * Editor for the flow tree.
          */

        private static class FlowTreeCellEditor implements TreeCellEditor, ActionListener {

            /**
              * The constructor for the object.
              */

            FlowTreeCellEditor(NdMBPABaseSource source, FlowTree tree, DefaultTreeCellRenderer renderer) {
                // Initialize fields.

                this.source = source;
                this.tree = tree;

                // Create UI.

                panel = new JPanel();
                panel.setOpaque(false);
                panel.setLayout(new BorderLayout());

                // A separate DefaultTreeCellRenderer supplies the label, so the editor's label is
                // not the renderer's own component. A Swing component can sit in only one parent,
                // so sharing it would pull it out of the renderer's panel.
                label = (JLabel) 
                    new DefaultTreeCellRenderer().getTreeCellRendererComponent(
                        tree, "", false, false, true, 0, false);
                panel.add("Center", label);

                checkBox = new JCheckBox();
                checkBox.setMargin(new Insets(0, 0, 0, 0));
                checkBox.setOpaque(false);
                // The editor listens to its own check box, so a click goes straight to
                // actionPerformed and updates the tree's selection.
                checkBox.addActionListener(this);
                panel.add("West", checkBox);
            }

            /**
              * Returns the source associated with this editor.
              */

            protected NdMBPABaseSource getSource() {
                return source;
            }

            /**
             * Set up the same way as the renderer, but it also remembers the node, so later check
             * box clicks and getCellEditorValue know which flow to change.
             */
            public Component getTreeCellEditorComponent(
                JTree tree, 
                Object foo,
                boolean selected,
                boolean expanded,
                boolean leaf,
                int row) {
                // The cast holds for models from buildTree; currentNode stays set until another
                // row is edited.
                currentNode = (FlowTreeNode) foo;

                if (currentNode.getKind() == FlowTreeNode.FLOW_KIND) {
                    label.setText(currentNode.getLabel());
                    label.setIcon(currentNode.getIcon());
                    label.setFont(tree.getFont());

                    if (currentNode.getFlow().isDeployable()) {
                        // Show check box.

                        checkBox.setVisible(true);
                        checkBox.setSelected(currentNode.isSelected());
                    }
                    else
                        checkBox.setVisible(false);

                    return panel;
                }
                else {
                    label.setText(currentNode.getLabel());
                    label.setIcon(currentNode.getIcon());
                    label.setFont(tree.getFont());
                    checkBox.setVisible(false);
                }

                return panel;
            }

            /**
             * Always agrees to stop; the selection has already been applied by actionPerformed, so
             * there is nothing left to commit here.
             */
            public boolean stopCellEditing() {
                return true;
            }

            /**
             * Applies the check box state again. The guards in FlowTree.setSelected make this a
             * no-op when actionPerformed already applied it.
             */
            public Object getCellEditorValue() {
                currentNode.setSelected(checkBox.isSelected());
                return currentNode;
            }

            /**
             * Every event counts as a request to edit, so any row, group rows included, can open
             * the editor component.
             */
            public boolean isCellEditable(EventObject event) {
                return true;
            }

            public boolean shouldSelectCell(EventObject event) {
                return true;
            }

            /**
             * Cancelling does not undo a check made during the edit, since actionPerformed applied
             * it at once; only the onEditCancelled hook runs.
             */
            public void cancelCellEditing() {
                onEditCancelled();
            }

            public void addCellEditorListener(CellEditorListener listener) {
                // Listeners are not tracked.
            }

            public void removeCellEditorListener(CellEditorListener listener) {
                // Listeners are not tracked.
            }

            /**
             * Runs in actionPerformed before the new check state is passed to the tree.
             */
            protected void onCheckToggled() {
                // Do nothing by default.
            }

            protected void onEditCancelled() {
                // Do nothing by default.
            }

            /**
             * For example, checking flow C calls onCheckToggled, then FlowTree.setSelected(C,
             * true), which clears any other flow, repaints and makes the page enable Next.
             */
            public void actionPerformed(ActionEvent event) {
                onCheckToggled();
                currentNode.setSelected(checkBox.isSelected());
            }

            /// private fields.

            FlowTreeNode currentNode;

            private NdMBPABaseSource source;

            private FlowTree tree;

            private JPanel panel;

            private JCheckBox checkBox;

            private JLabel label;
        }

        /**
          * Called when the page has been selected.
          */

        public void initPage(Object builderData) {
            // Runs each time the page is entered, so the labels and tree show the project loaded
            // on the intro page. The rebuild also drops any earlier check.
            infoPanel.refreshLabels();
            flowTree.rebuildModel();
        }

        /**
          * Returns whether back is enabled.
          */

        @Override
        public boolean isBackEnabled() {
            // Back is always allowed here, whatever the flag stored by setBackEnabled holds.
            return true;
        }

        /**
          * Returns whether we can leave this page.
          */

        @Override
        public boolean canLeavePage(Object builderData, int dir) {
            boolean result;

            // A negative dir, moving back, is always allowed. Moving forward goes through
            // validatePage, which also stores the chosen flow on the edit context.
            if (dir < 0)
                result = true;
            else
                result = validatePage(builderData);

            return result;
        }

        /**
          * Returns whether the page contains valid data.
          */

        public boolean validatePage(Object builderData) {
            boolean result;

            // Validation has a side effect: the first, and at most only, selected flow is written
            // to the edit context. Leaving forward is how the choice reaches the later pages.
            if (flowTree.getSelectedFlows().length > 0) {
                getSource().getEditContext().setSelectedFlow(flowTree.getSelectedFlows()[0]);
                result = true;
            }
            else
                result = false;

            return result;
        }

        /**
          * Shows help associated with the page.
          */

        public void showHelp() {
            // Opens the "MBPAImport2" help topic, as the intro page does with "MBPAImport1".
            getSource().getBuilderContext().getHelpLauncher().showTopic("MBPAImport2");
        }

        /**
         * Called by the flow tree when the flow selection has changed.
         */

        protected void onFlowSelectionChanged(NdMBPAProcessInfo flow, boolean selected) {
            // Next follows the last change: checking a flow enables it, and unchecking disables
            // it, which leaves no flow selected.
            setNextEnabled(selected);
        }

        /**
          * Returns the selected flow if there is one.
          */

        protected NdMBPAProcessInfo getSelectedFlow() {
            // Returns null when no flow is checked, otherwise the single selected flow.
            NdMBPAProcessInfo [] selectedFlows = flowTree.getSelectedFlows();
            NdMBPAProcessInfo flow=null;

            if (selectedFlows.length > 0)
               flow = selectedFlows[0];

            return flow;
        }

        /// Private fields.

        private ProjectInfoPanel infoPanel;

        /**
         * Built in the constructor and rebuilt from the edit context in initPage.
         */
        private FlowTree flowTree;
    }

    /// Private fields.

    private boolean imported = false;

    /**
     * Set by initialize and returned by getBuilderContext; pages and listeners use it for the main
     * frame, properties, help and query manager.
     */
    private NdAdvisorBuilderContext builderContext;

    /**
     * Made by the subclass's createEditContext on each initialize; both pages load into it and
     * read from it.
     */
    private NdMBPABaseWizardEditContext editContext;

    /**
     * Created once per source and used as the lock object by addMsg and getMsgs.
     */
    private Vector messages = new Vector();
}
