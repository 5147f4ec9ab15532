/*
 * Drives the opening page of a deployment wizard, where the user picks an existing server
 * configuration file or creates a new one, then chooses server type, target language, repository
 * access and several options. The constructor builds every control at once, and initPage later
 * picks a project handler from the repository connection and seeds the controls from the shared
 * details object. The Browse listener loads a server config, an optional deployment manager config
 * and a sub-config, runs them through isConfigAllowable and only then stores them in this page's
 * fields. validatePage copies those fields and the control states into the details object when the
 * user moves on. A non-empty serverConfigFileName is what enables Next, and projHandler must be
 * set by initPage before any listener that calls it fires.
 */
package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.rules.NdDevSimpleComboBox;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.memory.NdMemoryRepositoryConnection;
import com.quarilix.server.base.NdServerException;
import com.quarilix.server.config.NdDeploymentManagerConfig;
import com.quarilix.server.config.NdDeploymentManagerConfigLoader;
import com.quarilix.server.config.NdServerConfigLoader;
import com.quarilix.server.deploy.manager.NdDeploymentManagerException;
import com.quarilix.server.deploy.rules.NdDeployRulesServerConfig;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.qdeployer.NdDeploymentCodeDefDetails;
import com.quarilix.server.qdeployer.NdDeploymentCodeDetails;
import com.quarilix.server.qdeployer.NdQDeployerConstants;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.server.qdeployer.filegen.NdQDeployerExtractor;
import com.quarilix.server.qdeployer.subconfig.NdJavaQDeployerSubConfig;
import com.quarilix.server.qdeployer.subconfig.NdQDeployerSubConfig;
import com.quarilix.server.qdeployer.subconfig.NdQDeployerSubConfigLoader;
import com.quarilix.server.rules.NdRulesServiceDebugConfig;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class NdQDeployerIntroPage extends NdQDeployerWizardPage {

    /**
     * Read-only display of the chosen server config path; only the Browse and New listeners write
     * it.
     */
    private JTextField configFileText;
    /**
     * Filled in initPage with a header naming the project's display path.
     */
    private NdLabel    summaryLabel;

    private JButton browseButton;
    private JButton newButton;

    /**
     * Its state decides whether the repository root shows the handler's full project name or the
     * stripped one; validatePage saves it as the absolute flag.
     */
    JCheckBox absoluteCheckBox;
    /**
     * Created only when applets are not licensed, so it stays null otherwise and every reader
     * checks for null.
     */
    private JCheckBox dManagerCheckBox;
    /**
     * Saved by validatePage as the in-code config flag; its listener also locks or frees the
     * absolute checkbox.
     */
    JCheckBox         inCodeConfigCheckBox;
    /**
     * Same rule as dManagerCheckBox: null when applets are licensed.
     */
    private JCheckBox remoteDebugCheckBox;
    private JPanel    projectPanel;
    /**
     * Its text switches between the HTTP URL caption and the repository root caption as the access
     * type changes.
     */
    JLabel            repositoryRootLabel;

    /**
     * Next is enabled only while this is non-empty; a successful load or the New dialog sets it.
     */
    private String serverConfigFileName;

    /**
     * Replaced only after a load passes isConfigAllowable; New clears it to null.
     */
    private NdDeployRulesServerConfig serverConfig;
    /**
     * Replaced only when the loader returns a non-null sub-config, so an earlier one can stay
     * after a later load.
     */
    private NdQDeployerSubConfig      subConfig;

    private NdDeploymentManagerConfig dManagerConfig;
    /**
     * Updated only when a deployment manager config is actually loaded; validatePage reads it only
     * while dManagerConfig is non-null.
     */
    private String                    dManagerConfigFileName;

    /**
     * Evaluated once when the class initializes; when true the server type combo is never built
     * and every server class resolves to the stateless one.
     */
    private static final boolean advisorBuild = NdAdvisorBuilderEnv.isAppletsLicensed();

    /**
     * Localized labels fetched once; they are what the combos show and what determineServerType
     * and validatePage compare against.
     */
    protected static final String STATELESS_LABEL              = NdStrings
        .getString("Stateless");
    protected static final String STATEFUL_LABEL               = NdStrings
        .getString("AsynchronousStateful");
    protected static final String SYNCHRONOUS_STATEFUL_LABEL   = NdStrings
        .getString("SynchronousStateful");
    /**
     * Not in either array from buildServerList, but validatePage maps it to the synchronous
     * stateful server class when the combo holds it.
     */
    protected static final String STATEFUL_LABEL_JSR94         = NdStrings
        .getString("Stateful");
    protected static final String CSHARP_LABEL                 = NdStrings
        .getString("C#");
    protected static final String JSHARP_LABEL                 = NdStrings
        .getString("J#");
    protected static final String VISUALBASIC_LABEL            = NdStrings
        .getString("VisualBasic");

    /**
     * Null until initPage runs; the project type listener, the absolute checkbox listener and
     * updateProjectName all call it.
     */
    protected NdQDeployerProjectHandler projHandler;

    /**
     * Null when advisorBuild is true.
     */
    protected EditableComboBox serverTypeCombo;

    /**
     * Null unless .NET support was enabled when the layout was built; applyTargetLanguage and
     * restoreTargetLanguage branch on that.
     */
    protected EditableComboBox targetLanguageCombo;

    protected EditableComboBox projectTypeCombo;
    protected JTextField       projectNameText;
    protected JLabel           projectTypeLabel;

    /**
     * buildLayout runs inside the constructor, so an overriding buildServerList or
     * buildTargetLanguageList executes before the subclass's own field initializers.
     */
    protected NdQDeployerIntroPage(NdQDeployerWizard wizard, String title) {
        super(wizard, title);
        buildLayout();
    }

    protected NdQDeployerIntroPage(NdQDeployerWizard wizard) {
        this(wizard, NdStrings.getString("IntroMessage"));
    }

    /**
     * Stacks the rows top to bottom in one vertical panel; several rows exist only when
     * advisorBuild is false, applets are unlicensed or .NET support is on. The anonymous listeners
     * refer to fields that are assigned further down, which works because they read them only when
     * an event fires.
     */
    private void buildLayout() {
        JPanel comboPanel;

        JLabel msgLabel;

        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));

        northPanel.add(Box.createVerticalStrut(10));

        summaryLabel = new NdLabel();
        northPanel.add(createFieldPanel(summaryLabel));
        northPanel.add(Box.createVerticalStrut(10));

        msgLabel = new JLabel(NdStrings.getString("ARSDeploymentConfigurationFile")
                + NdLocalizedConstants.getColon());

        configFileText = new JTextField();
        configFileText.setEditable(false);

        browseButton = new JButton(NdStrings.getString("Browse"));
        browseButton.setMnemonic(KeyEvent.VK_B);
        NdUtil.applyAmpersandMnemonic(browseButton);
        // Keeps these buttons from becoming the root pane's default button.
        browseButton.setDefaultCapable(false);

        newButton = new JButton(NdStrings.getString("New"));
        newButton.setMnemonic(KeyEvent.VK_N);
        NdUtil.applyAmpersandMnemonic(newButton);
        newButton.setDefaultCapable(false);

        browseButton.addActionListener(new ServerFileBrowseListener());
        newButton.addActionListener(new NewServerConfigListener());

        northPanel.add(createFieldPanel(msgLabel));
        northPanel.add(Box.createVerticalStrut(5));
        comboPanel = createFieldPanel(browseButton, newButton);
        JPanel configPanel = new JPanel(new BorderLayout(4, 0));
        configPanel.add(configFileText, BorderLayout.CENTER);
        configPanel.add(comboPanel, BorderLayout.EAST);

        northPanel.add(createFieldPanel(configPanel));
        northPanel.add(Box.createVerticalStrut(10));

        if (!advisorBuild) {
            msgLabel = new JLabel(NdStrings.getString("ServerType") + NdLocalizedConstants.getColon());
            serverTypeCombo = new NdDevSimpleComboBox(getWizard().getBuilderContext());
            // setServerTypes selects the first entry, so the combo starts on the stateless label.
            setServerTypes(serverTypeCombo, buildServerList());
            serverTypeCombo.setEditable(false);
            serverTypeCombo.addComboListener(new ServerTypeComboListener());
            northPanel.add(createFieldPanel(msgLabel, serverTypeCombo));
            northPanel.add(Box.createVerticalStrut(10));
        }

        // Without this row applyTargetLanguage falls back to writing Java into the sub-config.
        if (NdDotNETLib.isDotNETSupportEnabled()) {
            msgLabel = new JLabel(NdStrings.getString("TargetLanguage") + NdLocalizedConstants.getColon());
            targetLanguageCombo = new NdDevSimpleComboBox(getWizard().getBuilderContext());
            setTargetLanguage(targetLanguageCombo, buildTargetLanguageList());
            targetLanguageCombo.setEditable(false);
            targetLanguageCombo.addComboListener(
                new TargetLanguageComboListener());
            northPanel.add(createFieldPanel(msgLabel, targetLanguageCombo));
            northPanel.add(Box.createVerticalStrut(10));
        }

        projectTypeLabel = new JLabel(NdStrings.getString("RepositoryAccessType") + NdLocalizedConstants.getColon());
        projectTypeCombo = new EditableComboBox();
        // Only file access is added here, while the listener below also handles an ACCESS_URL
        // selection.
        projectTypeCombo.addItem(ACCESS_FILE);
        projectTypeCombo.setEditable(false);
        projectTypeCombo.addComboListener(
                new ComboBoxListener() {
                    public void onNdComboBoxEvent(ComboBoxEvent l) {
                        if (l.getSource() == projectTypeCombo) {
                            String projectType = (String)projectTypeCombo.getSelectedItemValue();
                            // URL access makes the root an editable address seeded by the handler
                            // and disables the absolute option; any other type disables the field
                            // and recomputes the file-based name via updateProjectName.
                            if (projectType.equals(NdQDeployerConstants.ACCESS_URL)) {
                                absoluteCheckBox.setEnabled(false);
                                projectNameText.setEnabled(true);
                                repositoryRootLabel.setText(NdStrings.getString("HTTPURL") + NdLocalizedConstants.getColon());
                                projectNameText.setText(projHandler.determineProjectName(projectType));
                            }
                            else {
                                absoluteCheckBox.setEnabled(true);
                                projectNameText.setEnabled(false);
                                repositoryRootLabel.setText(NdStrings.getString("RepositoryRoot") + NdLocalizedConstants.getColon());
                                updateProjectName();
                            }
                        }
                    }
                });
        JPanel projectTypePanel = new JPanel();
        // With applets licensed this panel stays empty and is never added, but the combo still
        // exists because initPage, validatePage and the listeners use it.
        if (!NdAdvisorBuilderEnv.isAppletsLicensed()) {
            projectTypePanel.setLayout(new BoxLayout(projectTypePanel, BoxLayout.X_AXIS));
            projectTypePanel.add(projectTypeLabel);
            projectTypePanel.add(Box.createHorizontalStrut(2));
            projectTypePanel.add(projectTypeCombo);
        }

        JPanel repositoryRootPanel = new JPanel();
        repositoryRootPanel.setLayout(new BoxLayout(repositoryRootPanel, BoxLayout.X_AXIS));
        repositoryRootLabel = new JLabel(NdStrings.getString("RepositoryRoot") + NdLocalizedConstants.getColon());
        projectNameText = new JTextField();
        // The field is created in every case because initPage and validatePage write and read it
        // even when it is not shown.
        if (!NdAdvisorBuilderEnv.isAppletsLicensed()) {
            repositoryRootPanel.add(repositoryRootLabel);
            repositoryRootPanel.add(Box.createHorizontalStrut(2));
            repositoryRootPanel.add(projectNameText);
            projectPanel = createFieldPanel(projectTypePanel, repositoryRootPanel);
            northPanel.add(projectPanel);
            northPanel.add(Box.createVerticalStrut(10));
        }
        // Disabled at start because file access is the initial type and its name is computed, not
        // typed.
        projectNameText.setEnabled(false);

        absoluteCheckBox = new JCheckBox(NdStrings.getString("Absolute"));
        // Same choice as updateProjectName: a selected box shows the handler's full file-access
        // name, a cleared one the name after stripFileName.
        absoluteCheckBox.addItemListener(
                new ItemListener() {
                    public void itemStateChanged(ItemEvent event) {
                        if (absoluteCheckBox.isSelected()) {
                            projectNameText.setText(projHandler.determineProjectName(NdQDeployerConstants.ACCESS_FILE));
                        }
                        else {
                            projectNameText.setText(projHandler.stripFileName(projHandler.determineProjectName(NdQDeployerConstants.ACCESS_FILE)));
                        }
                    }
                });

        northPanel.add(createFieldPanel(absoluteCheckBox));
        northPanel.add(Box.createVerticalStrut(10));

        if (!NdAdvisorBuilderEnv.isAppletsLicensed()) {
            dManagerCheckBox = new JCheckBox(NdStrings.getString("UseDeploymentManager"));
            northPanel.add(createFieldPanel(dManagerCheckBox));
            northPanel.add(Box.createVerticalStrut(10));
        }

        inCodeConfigCheckBox = new JCheckBox(NdStrings.getString("InCodeConfig"));
        northPanel.add(createFieldPanel(inCodeConfigCheckBox));
        northPanel.add(Box.createVerticalStrut(10));

        // URL access always clears and disables the absolute option. For file access, ticking
        // in-code config forces absolute on and locks it, and unticking clears and frees it; each
        // setSelected that changes state also fires the absolute checkbox's item listener, which
        // rewrites the project name.
        inCodeConfigCheckBox.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        String projectType = (String)projectTypeCombo.getSelectedItemValue();
                        if (projectType.equals(NdQDeployerConstants.ACCESS_URL)) {
                            absoluteCheckBox.setSelected(false);
                            absoluteCheckBox.setEnabled(false);
                        }
                        else {
                            if (inCodeConfigCheckBox.isSelected()) {
                                absoluteCheckBox.setSelected(true);
                                absoluteCheckBox.setEnabled(false);
                            }
                            else {
                                absoluteCheckBox.setSelected(false);
                                absoluteCheckBox.setEnabled(true);
                            }
                        }
                    }
                });

        if (!NdAdvisorBuilderEnv.isAppletsLicensed()) {
            remoteDebugCheckBox = new JCheckBox(NdStrings.getString(
                                                    "UseRemoteDebugger"));
            northPanel.add(createFieldPanel(remoteDebugCheckBox));
            northPanel.add(Box.createVerticalStrut(10));
        }

        // Placed north so the stack keeps its preferred height instead of stretching.
        getContentPane().add(northPanel, BorderLayout.NORTH);
    }

    /**
     * Replaces the projectTypeCombo field with a new combo listing both file and URL access, wired
     * with the same selection logic as buildLayout, and appends label, gap and combo to the given
     * panel; the local label shadows the field of the same name, so that field is left unchanged.
     */
    private void addProjectTypeCombo(JPanel panel) {
    	JLabel projectTypeLabel = new JLabel(NdStrings.getString("RepositoryAccessType") + NdLocalizedConstants.getColon());
    	projectTypeCombo = new EditableComboBox();
    	projectTypeCombo.addItem(ACCESS_FILE);
    	projectTypeCombo.addItem(ACCESS_URL);
    	projectTypeCombo.setEditable(false);
    	projectTypeCombo.addComboListener(
    			new ComboBoxListener() {
    				public void onNdComboBoxEvent(ComboBoxEvent l) {
    					if (l.getSource() == projectTypeCombo) {
    						String projectType = (String)projectTypeCombo.getSelectedItemValue();
    						if (projectType.equals(NdQDeployerConstants.ACCESS_URL)) {
    							absoluteCheckBox.setEnabled(false);
    							projectNameText.setEnabled(true);
    							repositoryRootLabel.setText(NdStrings.getString("HTTPURL") + NdLocalizedConstants.getColon());
    							projectNameText.setText(projHandler.determineProjectName(projectType));
    						}
    						else {
    							absoluteCheckBox.setEnabled(true);
    							projectNameText.setEnabled(false);
    							repositoryRootLabel.setText(NdStrings.getString("RepositoryRoot") + NdLocalizedConstants.getColon());
    							updateProjectName();
    						}
    					}
    				}
    			});
    	panel.add(projectTypeLabel);
    	panel.add(Box.createHorizontalStrut(2));
    	panel.add(projectTypeCombo);
    }	

    /**
     * Asks the user with an OK/Cancel dialog and returns true only for OK; both configs are passed
     * but the decision rests on the answer alone.
     */
    private boolean confirmProjectSwitch(NdDeployRulesServerConfig serverConfig,
                                         NdDeploymentManagerConfig dManagerConfig) {
        boolean proceed = false;
        int option = 0;

        option = getWizard().getBuilderContext().getDialogHelper().showOkCancelDialog(getFrame(),
            NdStrings.getString("ProjectSwitchingMessage"),
            1);
        if (option == JOptionPane.OK_OPTION) {
            proceed = true;
        }
        return proceed;
    }

    /**
     * Asks the extractor which entry points in the config are invalid. With none, or when the
     * lookup throws (the error is shown and the array stays empty), it returns true. Otherwise it
     * lists the ids one per line, for example ids A and B give the argument "\nA\nB", and prunes
     * them on OK or returns false on Cancel.
     */
    private boolean confirmEntryPointPrune(NdDeployRulesServerConfig serverConfig) {
        NdQDeployerExtractor extractor = null;
        boolean proceed = true;
        // Empty default so a failed validation counts as nothing to prune.
        NdDeployRulesServiceEntryPointConfig[] entryPointConfigs = new NdDeployRulesServiceEntryPointConfig[0];

        try {
            extractor = getDeployerDetails().getExtractor();
            entryPointConfigs = extractor.validateEntryPoints(serverConfig);
        } catch (Exception ex) {
            getWizard().getBuilderContext().getExceptionHandler().showErrorInFrame(ex, getFrame());
        }

        if (entryPointConfigs.length > 0) {
            int option = 0;
            StringBuffer entryPointNames = new StringBuffer();
            entryPointNames.append("");

            for (int i = 0; i < entryPointConfigs.length; i++) {
                entryPointNames.append("\n" + entryPointConfigs[i].getEntryPointId());
            }

            option = getWizard().getBuilderContext().getDialogHelper().showOkCancelDialog(getFrame(),
                NdStrings.formatOne("RemoveInvalidEntryPointMessage",
                                    entryPointNames.toString()),
                1);

            // Cancel rejects the whole load; only OK with an extractor in hand prunes the invalid
            // entries from the loaded config.
            if (extractor == null || option != JOptionPane.OK_OPTION) {
                proceed = false;
            } else if (option == JOptionPane.OK_OPTION) {
                extractor.pruneInvalidEntryPoints(serverConfig, entryPointConfigs);
            }
        }
        return proceed;
    }

    /**
     * Same rule as isNextEnabled, pushed straight to the wizard's Next button after each Browse or
     * New action.
     */
    private void updateNextButton() {
        if (serverConfigFileName != null && serverConfigFileName.length() > 0) {
            getWizard().getNextButton().setEnabled(true);
        } else {
            getWizard().getNextButton().setEnabled(false);
        }
    }

    /**
     * Checks only the last segment after FILE_SEP, and every character must be a Java identifier
     * part or a dot. For example "My_App2.server" passes, "my-app.server" stops at the hyphen and
     * returns false, and an empty segment returns true because the loop never runs.
     */
    private boolean isValidName(String fileName) {
        char[] charArray;
        int index = -1;
        boolean proceed = true;

        if (fileName.indexOf(FILE_SEP) != -1) {
            index = fileName.lastIndexOf(FILE_SEP) + 1;
            fileName = fileName.substring(index);
        }
        charArray = fileName.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            if ((!Character.isJavaIdentifierPart(charArray[i]))
                && charArray[i] != '.') {
                proceed = false;
                break;
            }
        }
        return proceed;
    }

    /**
     * Runs the whole load sequence: choose a server file, load it, optionally choose and load a
     * deployment manager file, validate, then commit to the page's fields and controls.
     */
    private final class ServerFileBrowseListener implements ActionListener {
        /**
         * Opens a dialog filtered to the server extension in the stored default directory, using
         * its parent when that path names a file. A pick returns the absolute path and stores its
         * parent as the new default; Cancel returns null.
         */
        private String chooseServerFile() {
            String pickedFile = null;

            String[] extensions = { "server" };

            NdQDeployerFileDialog dialog = new NdQDeployerFileDialog(getFrame(),
                NdStrings.getString("ChooseFile"), extensions);

            File curDir = new File(dialog.getDefaultDirectory(
                getWizard().getBuilderContext().getPreferences()));

            if (curDir.isFile()) {
                curDir = new File(curDir.getParent());
            }

            dialog.setCurrentDirectory(curDir);

            File resultFile = dialog.pickLoadFile(null);

            if (resultFile != null) {
                pickedFile = resultFile.getAbsolutePath();
                dialog.setDefaultDirectory(resultFile.getParent(),
                    getWizard().getBuilderContext().getPreferences());
            }

            return pickedFile;
        }

        /**
         * Same steps as chooseServerFile, but filtered to the dmanager extension and with its own
         * title.
         */
        private String chooseDManagerFile() {
            String pickedFile = null;

            String[] extensions = { "dmanager" };

            NdQDeployerFileDialog dialog = new NdQDeployerFileDialog(getFrame(),
                NdStrings.getString("SelectDManagerForService"), extensions);

            File curDir = new File(dialog.getDefaultDirectory(
                getWizard().getBuilderContext().getPreferences()));

            if (curDir.isFile()) {
                curDir = new File(curDir.getParent());
            }

            dialog.setCurrentDirectory(curDir);

            File resultFile = dialog.pickLoadFile(null);

            if (resultFile != null) {
                pickedFile = resultFile.getAbsolutePath();
                dialog.setDefaultDirectory(resultFile.getParent(),
                    getWizard().getBuilderContext().getPreferences());
            }

            return pickedFile;
        }

        public void actionPerformed(ActionEvent event) {
            NdDeployRulesServerConfig loadedServerConfig;
            NdDeploymentManagerConfig loadedDManagerConfig;
            NdQDeployerSubConfig loadedSubConfig;
            String serverFileName = null;
            String dManagerFileName = null;
            String selectedProjectType = null;
            serverFileName = chooseServerFile();
            // Starts null so a server config that needs no deployment manager is checked with a
            // null one.
            loadedDManagerConfig = null;

            if (serverFileName != null && serverFileName.length() > 0) {
                NdServerConfigLoader loader = null;
                NdDeploymentManagerConfigLoader dManagerLoader = null;
                NdQDeployerSubConfigLoader subLoader = null;

                try {
                    loader = NdServerConfigLoader
                        .getDefaultServerConfigLoader();

                    loadedServerConfig = (NdDeployRulesServerConfig)loader.load(serverFileName);

                    // Takes the debug config of the first rules service; whether it exists decides
                    // the remote debug checkbox below.
                    NdRulesServiceDebugConfig rulesServiceDebugConfig = loadedServerConfig.
                        getRulesServiceConfig()[0].getRulesServiceDebugConfig();

                    // Loading an existing file marks the details as not using a new server config;
                    // the New listener sets it back to true.
                    getDeployerDetails().setNewServerConfig(false);

                    if (!NdAdvisorBuilderEnv.isAppletsLicensed()) {
                        remoteDebugCheckBox.setEnabled(true);
                        if (rulesServiceDebugConfig != null) {
                            remoteDebugCheckBox.setSelected(true);
                        } else {
                            remoteDebugCheckBox.setSelected(false);
                        }
                    }

                    // A second file is requested only when the server config uses a deployment
                    // manager; cancelling it leaves the config null, which isConfigAllowable then
                    // rejects.
                    if (projHandler.isUsingDManager(loadedServerConfig)) {
                        dManagerFileName = chooseDManagerFile();

                        if (dManagerFileName != null && dManagerFileName.length() > 0) {
                            try {
                                dManagerLoader = NdDeploymentManagerConfigLoader
                                    .getDefaultDeploymentManagerConfigLoader();
                                loadedDManagerConfig = dManagerLoader
                                    .load(dManagerFileName);
                            } catch (NdDeploymentManagerException ex) {
                                // Rewrapped so the outer catch shows the error and none of the
                                // page fields are changed.
                                throw new NdServerException(NdStrings
                                    .formatOne("ErrorLoadingDManagerConfig",
                                               dManagerFileName), ex);
                            }
                        }
                    }
                    // Runs the automatic checks and the confirmation dialogs; on rejection an
                    // error dialog appears and all fields keep their previous values.
                    if (isConfigAllowable(loadedServerConfig,
                                          loadedDManagerConfig)) {
                        subLoader = NdQDeployerSubConfigLoader
                            .getDefaultQDeployerSubConfigLoader();

                        loadedSubConfig = subLoader
                            .load(serverFileName);

                        // An NdStatefulServer factory name is rewritten to the asynchronous
                        // stateful class, so updateServerTypeCombo below selects STATEFUL_LABEL
                        // for it.
                        if (loadedServerConfig.getServerFactory().getJavaName()
                            .equals("com.quarilix.server.deploy.NdStatefulServer")) {
                            loadedServerConfig.getServerFactory().setJavaName("com.quarilix.server.deploy.NdAsynchronousStatefulServer");
                        }

                        serverConfig = loadedServerConfig;
                        dManagerConfig = loadedDManagerConfig;

                        if (loadedDManagerConfig != null) {
                            dManagerConfigFileName = dManagerFileName;
                        }

                        if (loadedSubConfig != null) {
                            subConfig = loadedSubConfig;
                        }

                        configFileText.setText(serverFileName);
                        serverConfigFileName = serverFileName;

                        // The factory class name is tried first, then the sub-config's server
                        // class name, before falling back to stateless.
                        if (!advisorBuild) {
                            updateServerTypeCombo(loadedServerConfig.getServerFactory().getJavaName(),
                                (NdJavaQDeployerSubConfig)subConfig);
                        }

                        // setSelected fires no ActionEvent, so the in-code listener's locking of
                        // the absolute checkbox does not run here; the absolute checkbox's item
                        // listener does run on a change and rewrites the project name.
                        if (subConfig != null) {
                            inCodeConfigCheckBox.setSelected(((NdJavaQDeployerSubConfig)subConfig).isUseInCodeConfig());
                            absoluteCheckBox.setSelected(((NdJavaQDeployerSubConfig)subConfig).isUseAbsolute());
                        }

                        // The access type is derived from both loaded configs rather than kept
                        // from the current selection.
                        selectedProjectType = projHandler.determineProjectTypeFromConfig(serverConfig, dManagerConfig);
                        projectTypeCombo.setItemValue(selectedProjectType);

                        restoreTargetLanguage(subConfig);

                        // A loaded deployment manager config forces the checkbox on, locks it and
                        // forbids editing that config; without one the checkbox is freed and the
                        // server type combo re-enabled, since updateServerTypeCombo may have
                        // locked it.
                        if (!NdAdvisorBuilderEnv.isAppletsLicensed()) {
                            if (dManagerConfig != null) {
                                dManagerCheckBox.setSelected(true);
                                dManagerCheckBox.setEnabled(false);
                                getDeployerDetails().setCanEditDManagerConfig(false);
                            }
                            else {
                                dManagerCheckBox.setSelected(false);
                                dManagerCheckBox.setEnabled(true);
                                if (!advisorBuild) {
                                    serverTypeCombo.setEnabled(true);
                                }
                                getDeployerDetails().setCanEditDManagerConfig(true);
                            }
                        }
                        else {
                            getDeployerDetails().setCanEditDManagerConfig(false);
                        }
                    } else {
                        (new NdQDeployerContinueErrorDialog(getFrame(),
                                                           NdStrings.formatOne(
                            "ErrorLoadingService",
                            NdStrings.getString("ErrorLoadingServiceReasons")))).showDialog();
                    }
                } catch (NdServerException ex) {
                    getWizard().getBuilderContext().getExceptionHandler().showErrorInFrame(ex, getFrame());
                }
            }
            // Runs on every outcome, including Cancel and rejected loads, so Next always reflects
            // the file name now held.
            updateNextButton();
        }
    }

    /**
     * Creates a new server config through the subclass's descriptor dialog instead of loading one.
     */
    private class NewServerConfigListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            NdQDeployerServerDescriptorDialog dialog = getServerDescriptorDialog();

            dialog.setTitle(NdStrings.getString("ServerConfiguration"));

            dialog.pack();

            // Every result except Cancel goes on to initialise the new server config.
            if (dialog.showModal() != NdQDeployerServerDescriptorDialog.CANCEL_BUTTON) {
                // The dialog's file name replaces serverConfigFileName even when empty, which then
                // leaves Next disabled while the text field keeps its old text.
                dialog.initializeServerConfig();
                serverConfigFileName = dialog.getServerConfigFileName();

                if (serverConfigFileName != null && serverConfigFileName.length() > 0) {
                    configFileText.setText(serverConfigFileName);
                }

                if (!NdAdvisorBuilderEnv.isAppletsLicensed()) {
                    dManagerCheckBox.setEnabled(true);
                    getDeployerDetails().setCanEditDManagerConfig(true);
                    remoteDebugCheckBox.setEnabled(true);
                }
                else {
                    getDeployerDetails().setCanEditDManagerConfig(false);
                }

                getDeployerDetails().setNewServerConfig(true);

                if (!advisorBuild) {
                    serverTypeCombo.setEnabled(true);
                }
                // Cleared so validatePage leaves the details' own server, sub and deployment
                // manager configs in place instead of overwriting them with an earlier loaded
                // file.
                serverConfig = null;
                subConfig = null;
                dManagerConfig = null;
            }
            updateNextButton();
        }
    }

    /**
     * A new server type only re-evaluates Next; the selection itself is read in validatePage.
     */
    private class ServerTypeComboListener implements ComboBoxListener {

        public void onNdComboBoxEvent(ComboBoxEvent l) {
            updateNextButton();
        }
    }

    private class TargetLanguageComboListener implements ComboBoxListener {

        public void onNdComboBoxEvent(ComboBoxEvent l) {
            updateNextButton();
        }
    }

    /**
     * Maps a deployment code's server superclass to a combo label. It yields the stateless label
     * for advisorBuild, null details, a null superclass or any unknown name; for example the
     * synchronous stateful class gives SYNCHRONOUS_STATEFUL_LABEL.
     */
    protected String determineServerType(NdDeploymentCodeDetails deployDetails)
    {
        String serverType = STATELESS_LABEL;

        if(!advisorBuild && deployDetails != null)
        {
           String serverSuperClass = deployDetails.getServerSuperClass();
           if(serverSuperClass != null)
           {
               if(serverSuperClass.equals("com.quarilix.server.deploy.NdAsynchronousStatefulServer")) {
                   serverType = STATEFUL_LABEL;
               }
               else if(serverSuperClass.equals("com.quarilix.server.deploy.NdSynchronousStatefulServer")) {
                   serverType = SYNCHRONOUS_STATEFUL_LABEL;
               }
               else if(serverSuperClass.equals("com.quarilix.server.deploy.NdStatelessServer")) {
                   serverType = STATELESS_LABEL;
               }
           }
        }

        return serverType;
    }

    /**
     * Offers all three server types normally, and only stateless when advisorBuild is true.
     */
    protected String[] buildServerList()
    {
        if(!advisorBuild) {
            return new String [] {STATELESS_LABEL,
                                  STATEFUL_LABEL,
                                  SYNCHRONOUS_STATEFUL_LABEL};
        } else {
            return new String [] { STATELESS_LABEL };
        }

    }

    /**
     * Adds the types in order and selects the first; a null or empty array leaves the combo
     * untouched.
     */
    protected void setServerTypes(EditableComboBox serverTypeCombo,
                                  String[] serverTypes)
    {
        if(serverTypes != null && serverTypes.length > 0)
        {
            for(int i = 0; i < serverTypes.length; i ++)
            {
                serverTypeCombo.addItem(serverTypes[i]);
            }
            serverTypeCombo.setItemValue(serverTypes[0]);
        }
    }

    protected EditableComboBox getServerTypeCombo() {
        return serverTypeCombo;
    }

    /**
     * Build list of languages that can be selected by user.
     *
     * @return array of Strings, language labels.
     */

    protected String[] buildTargetLanguageList() {
        return new String[] { CSHARP_LABEL, JSHARP_LABEL, VISUALBASIC_LABEL };
    }

    /**
     * Adds the languages in order and selects the first; a null or empty array leaves the combo
     * untouched.
     */
    protected void setTargetLanguage(EditableComboBox targetLanguageCombo, String[] targetLanguages) {
        if(targetLanguages != null && targetLanguages.length > 0)
        {
            for(int i = 0; i < targetLanguages.length; i ++)
            {
                targetLanguageCombo.addItem(targetLanguages[i]);
            }
            targetLanguageCombo.setItemValue(targetLanguages[0]);
        }
    }

    protected EditableComboBox getTargetLanguageCombo() {
        return targetLanguageCombo;
    }

    /**
     * Null when applets are licensed.
     */
    protected JCheckBox getDmCheckBox() {
        return dManagerCheckBox;
    }

    /**
     * Null when applets are licensed.
     */
    protected JCheckBox getRDebugCheckBox() {
        return remoteDebugCheckBox;
    }

    protected EditableComboBox getProjectTypeComboBox() {
        return projectTypeCombo;
    }

    protected abstract NdQDeployerServerDescriptorDialog getServerDescriptorDialog();

    /**
     * Fills in a missing deployment environment before comparing: COM when the first service's
     * value mapper factory equals the COM mapper class name, Java otherwise. The value is written
     * into the config itself, so a second call sees it set and goes straight to
     * isMatchingDeploymentEnvironment.
     */
    protected boolean isMatchingConfigsDeploymentEnvironment(NdDeployRulesServerConfig serverConfig)
    {
        if(serverConfig.getDeploymentEnvironment() == null)
        {
            String deploymentEnvironment = null;
            if(serverConfig.getDeployRulesServiceConfig()[0].
               getServiceAgentValueMapperFactory() != null
               && serverConfig.getDeployRulesServiceConfig()[0].
                  getServiceAgentValueMapperFactory().equals( "com.quarilix.engines.rules.com.NdRulesComValueMapper"))
                    deploymentEnvironment = "COM";
            else
                    deploymentEnvironment = "Java";

            serverConfig.setDeploymentEnvironment(deploymentEnvironment);
        }

        return isMatchingDeploymentEnvironment(serverConfig.getDeploymentEnvironment());
    }
    
    protected abstract boolean isMatchingDeploymentEnvironment(
    		String serverConfigDeploymentEnvironment);

    protected boolean isFileProject() {
        return projHandler.isFileProject();
    }

    /**
     * Applies ordered gates, each only while the previous ones passed, so the two dialogs appear
     * only after the automatic checks succeed. It rejects more than one service config or a
     * mismatched environment, a mismatch between the innovator deployment flag and the config, and
     * a deployment manager setup without a config or without a loader for the first service. It
     * then confirms a project switch and an entry point prune.
     */
    protected boolean isConfigAllowable(NdDeployRulesServerConfig serverConfig,
                                        NdDeploymentManagerConfig dManagerConfig) throws NdServerException {
        boolean allowable = true;

        // Because && binds tighter than ||, this rejects either more than one service config or a
        // mismatched environment, and the environment test runs whether or not the service array
        // is null.
        if (serverConfig.getDeployRulesServiceConfig() != null &&
            serverConfig.getDeployRulesServiceConfig().length > 1 ||
            !isMatchingConfigsDeploymentEnvironment(serverConfig)) {
            allowable = false;
        }

        // Rejects when exactly one of the two sides says innovator, that is, the deployment flag
        // and the config disagree.
        if (allowable && (!getDeployerDetails().isInnovatorDeployment() &&
            projHandler.isInnovatorConfig(serverConfig, dManagerConfig) ||
            getDeployerDetails().isInnovatorDeployment() &&
            !projHandler.isInnovatorConfig(serverConfig, dManagerConfig))) {
            allowable = false;
        }

        if (allowable && projHandler.isUsingDManager(serverConfig) &&
            (dManagerConfig == null ||
             projHandler.getloaderFromDManagerConfig(
                 serverConfig.getDeployRulesServiceConfig()[0],
                 dManagerConfig) == null)) {
            allowable = false;
        }

        if (allowable &&
            !projHandler.isMatchingServiceProject(serverConfig, dManagerConfig)) {
            allowable = confirmProjectSwitch(serverConfig, dManagerConfig);
        }

        if (allowable) {
            allowable = confirmEntryPointPrune(serverConfig);
        }

        return allowable;
     }

     /**
      * Selects and locks the combo for each of the three known server class names and returns
      * true. An unknown name leaves the combo as it was and returns false, and advisorBuild
      * returns true without touching it.
      */
     protected boolean updateServerTypeCombo(String serverSuperClass) {
         if (advisorBuild) {
             return true;
         }

         boolean updated = false;
         if(serverSuperClass.equals("com.quarilix.server.deploy.NdAsynchronousStatefulServer")) {
             getServerTypeCombo().setItemValue(STATEFUL_LABEL);
             getServerTypeCombo().setEnabled(false);
             updated = true;
         }

         else if(serverSuperClass.equals("com.quarilix.server.deploy.NdSynchronousStatefulServer")) {
             getServerTypeCombo().setItemValue(SYNCHRONOUS_STATEFUL_LABEL);
             getServerTypeCombo().setEnabled(false);
             updated = true;
         }

         else if(serverSuperClass.equals("com.quarilix.server.deploy.NdStatelessServer")) {
             getServerTypeCombo().setItemValue(STATELESS_LABEL);
             getServerTypeCombo().setEnabled(false);
             updated = true;
         }

         return updated;
     }

     /**
      * Tries the factory's class name, then the sub-config's server class name, and otherwise
      * selects stateless without locking the combo. For example an unknown factory name with a
      * sub-config naming the synchronous stateful class selects that label and locks the combo; a
      * null sub-config class name leaves the combo as it was.
      */
     protected void updateServerTypeCombo(String serverSuperClass,
                                          NdJavaQDeployerSubConfig subConfig) {
         if (advisorBuild) {
             return;
         }

         if (!updateServerTypeCombo(serverSuperClass)) {
             if (subConfig != null) {
                 String serverType = subConfig.getServerClassName();
                 if (serverType != null && !updateServerTypeCombo(serverType)) {
                     getServerTypeCombo().setItemValue(STATELESS_LABEL);
                 }
             }
             else {
                 getServerTypeCombo().setItemValue(STATELESS_LABEL);
             }
         }
     }

     /**
      * Writes the page's choices back into the sub-config so they are saved with it: in-code
      * config, the chosen server superclass and the absolute flag. With no sub-config nothing
      * happens.
      */
     protected void updateSubConfigFromDetails(NdQDeployerDetails details) {
         NdJavaQDeployerSubConfig subConfig = (NdJavaQDeployerSubConfig)details.getSubConfig();
         if (subConfig != null) {
             subConfig.setUseInCodeConfig(details.isUsingInCodeConfig());
             subConfig.setServerClassName(details.getDeploymentCode().getServerSuperClass());
             subConfig.setUseAbsolute(details.isAbsolute());
         }
     }

     /**
      * When either the access type or the repository root is missing, the handler supplies the
      * type and a stripped project name; otherwise the saved pair is restored.
      */
     protected void setInitialProjectData(NdQDeployerDetails details) {
         if (details.getProjectAccessType() == null || details.getRepositoryRoot() == null) {
             projectTypeCombo.setItemValue(projHandler.determineProjectType());
             projectNameText.setText(projHandler.stripFileName(projHandler.determineProjectName(null)));
         }
         else {
             projectTypeCombo.setItemValue(details.getProjectAccessType());
             projectNameText.setText(details.getRepositoryRoot());
         }
     }

    /**
     * Runs each time the page is entered: resets the server type, picks the project handler, hides
     * controls that do not apply to the connection and restores the saved choices.
     * updateProjectName runs last, so the root field ends with the handler's file-access name,
     * full or stripped according to the absolute checkbox.
     */
    public void initPage(Object userData) {
        String serverType = null;

        NdQDeployerDetails details = (NdQDeployerDetails)userData;

        if(!advisorBuild) {
            serverTypeCombo.setItemValue(STATELESS_LABEL);
        }

        NdRepositoryConnection connection = details.getRepositoryConnection();
        // An in-memory advisor repository gets the advisor handler; every other connection, null
        // included, gets the innovator handler.
        boolean isMemoryConnection = NdMemoryRepositoryConnection.isInMemoryAdvisorProjectRepository(connection);
        if (isMemoryConnection) {
            projHandler = new NdQDeployerAdvisorProjectHandler(getDeployerDetails(), this);
        }
        else {
            projHandler = new NdQDeployerInnovatorProjectHandler(getDeployerDetails(), this);
        }

        // A null connection counts like a file connection here, so the access type row stays
        // visible.
        if (connection != null && !(connection instanceof NdFileRepositoryConnection)) {
            projectTypeLabel.setVisible(false);
            projectTypeCombo.setVisible(false);
        }

        // The absolute option stays visible for file, in-memory and null connections.
        if (connection != null && !(connection instanceof NdFileRepositoryConnection) && !isMemoryConnection) {
            absoluteCheckBox.setVisible(false);
        }

        if (dManagerCheckBox != null) {
            dManagerCheckBox.setSelected(details.usesDManagerConfig());
        }

        if (remoteDebugCheckBox != null) {
            remoteDebugCheckBox.setSelected(details.usesRDebugConfig());
        }

        absoluteCheckBox.setSelected(details.isAbsolute());

        if (!advisorBuild) {
            serverType = determineServerType( details.getDeploymentCode() );
            serverTypeCombo.setItemValue(serverType);
        }

        // Finishing is not allowed from this page.
        getWizard().getFinishButton().setEnabled(false);

        setInitialProjectData( details );

        projectNameText.setText(details.getRepositoryPath());

        summaryLabel.setText(NdStrings
            .formatOne("ProjectSummaryHeader", details.getProjectDisplayPath()));
        updateProjectName();
    }

    /**
     * Shows the handler's file-access name in full when absolute is selected, and after
     * stripFileName otherwise; it needs projHandler, so it must not run before initPage.
     */
    final void updateProjectName() {
        if (absoluteCheckBox.isSelected()) {
            projectNameText.setText(projHandler.determineProjectName(NdQDeployerConstants.ACCESS_FILE));
        }
        else {
            projectNameText.setText(projHandler.stripFileName(projHandler.determineProjectName(NdQDeployerConstants.ACCESS_FILE)));
        }
    }

    /**
     * Ignores both arguments; Next depends only on having a non-empty server config file name.
     */
    protected boolean isNextEnabled(Object userData, boolean isCurrentlyEnabled)
    {
        if (serverConfigFileName == null || serverConfigFileName.length() == 0)
        {
            return false;
        }
        return true;
    }

    /**
     * Stores the selected language in the sub-config and the extractor, or Java when there is no
     * language combo. An extractor error is shown, but the sub-config keeps the new language. The
     * details must already hold a sub-config.
     */
    private void applyTargetLanguage(NdQDeployerDetails details) {
        if (targetLanguageCombo != null) {
            details.getSubConfig().setTargetLanguage((String)targetLanguageCombo.getSelectedItemValue());
            try {
                details.getExtractor().setTargetLanguage((String)targetLanguageCombo.getSelectedItemValue());
            } catch(Exception ex) {
                getWizard().getBuilderContext().getExceptionHandler().showErrorInFrame(ex,getFrame());
            }
        }
        else {
            details.getSubConfig().setTargetLanguage("Java");
        }
    }

    /**
     * Selects the sub-config's saved language, or C# or Java by the .NET setting when no
     * sub-config is given; without a language combo it does nothing.
     */
    private void restoreTargetLanguage(NdQDeployerSubConfig subConfig) {
        if ( targetLanguageCombo != null ) {
            if (subConfig != null) {
                targetLanguageCombo.setItemValue(subConfig.getTargetLanguage());
            }
            else {
                if(NdDotNETLib.isDotNETSupportEnabled()) {
                    targetLanguageCombo.setItemValue("C#");
                } else {
                    targetLanguageCombo.setItemValue("Java");
                }
            }
        }
    }

    /**
     * Commits the page into the details and returns whether the wizard may move on. Null user data
     * returns true with nothing written. A missing or invalid file name, an unknown server type or
     * a missing server config blocks progress, and an error dialog then appears only while the
     * wizard dialog is visible.
     */
    public boolean validatePage(Object userData)
    {
        boolean canGoForward = true;

        NdQDeployerDetails details = (NdQDeployerDetails)userData;

        if (userData == null) {
            return canGoForward;
        }

        // For example a picked file whose last segment is "my app.server" is blocked here by the
        // space.
        if (serverConfigFileName == null || serverConfigFileName.length() == 0 || !isValidName(serverConfigFileName)) {
            canGoForward = false;
        }

        if(canGoForward) {


            if (serverConfig != null) {
                details.setServerConfig(serverConfig);
            }

            // The deployment manager config is handed over only together with its file name.
            if (dManagerConfig != null) {
                if (dManagerConfigFileName != null && dManagerConfigFileName.length() > 0) {
                    details.setDeploymentManagerConfig(dManagerConfig);
                    details.addDManagerDeploymentDescriptor(dManagerConfigFileName);
                }
            }

            if (subConfig != null) {
                details.setSubConfig(subConfig);
            }

            applyTargetLanguage(details);
            details.addServerDeploymentDescriptor(serverConfigFileName);
            details.setUsesDManagerConfig(dManagerCheckBox != null && dManagerCheckBox.isSelected());
            details.setUsesRDebugConfig(remoteDebugCheckBox != null && remoteDebugCheckBox.isSelected());
            details.setUsesAbsolute(absoluteCheckBox.isSelected());

            // Without the deployment manager option, both its config and the Prefix.dmanager entry
            // are removed from the details.
            if (dManagerCheckBox == null || !dManagerCheckBox.isSelected()) {
                details.setDeploymentManagerConfig(null);
                details.getDeploymentFiles().remove("Prefix.dmanager");
            }

            if (remoteDebugCheckBox == null || !remoteDebugCheckBox.isSelected()) {
                details.setRemoteDebugConfig(null);
            }

            details.setUsingInCodeConfig(inCodeConfigCheckBox.isSelected());

            // Read back from the details, so after New this is whatever config the details already
            // hold.
            NdDeployRulesServerConfig serverConfig = details.getServerConfig();
            if(serverConfig != null) {
                Object deploymentCode = null;
                String serverClassName = null;

                // Maps the server type label to a server class; the JSR94 stateful label also maps
                // to the synchronous class, and any other label blocks progress.
                if (!advisorBuild) {
                    String serverType = (String)serverTypeCombo.getSelectedItemValue();

                    if(serverType.equals(STATELESS_LABEL)) {
                        serverClassName = "com.quarilix.server.deploy.NdStatelessServer";
                    }
                    else if (serverType.equals(STATEFUL_LABEL)) {
                        serverClassName = "com.quarilix.server.deploy.NdAsynchronousStatefulServer";
                    }
                    else if (serverType.equals(SYNCHRONOUS_STATEFUL_LABEL)) {
                        serverClassName = "com.quarilix.server.deploy.NdSynchronousStatefulServer";
                    }
                    else if (serverType.equals(STATEFUL_LABEL_JSR94)) {
                        serverClassName = "com.quarilix.server.deploy.NdSynchronousStatefulServer";
                    }
                    else {
                        canGoForward = false;
                    }
                }
                else {
                    serverClassName = "com.quarilix.server.deploy.NdStatelessServer";
                }

                if (canGoForward) {
                    serverConfig.getServerFactory().setJavaName(serverClassName);

                    deploymentCode = details.getDeploymentCode();
                    // A default deployment code object is created when none exists, so the chosen
                    // superclass is always recorded.
                    if (deploymentCode == null) {
                        deploymentCode = new NdDeploymentCodeDefDetails();
                    }
                    ((NdDeploymentCodeDetails)deploymentCode).setServerSuperClass(serverClassName);
                    details.setDeploymentCode((NdDeploymentCodeDetails)deploymentCode);
                }
                // Question handling is only switched on here, for the asynchronous stateful type,
                // and never switched off.
                if(!advisorBuild && getServerTypeCombo().getSelectedItemValue().equals(
                    STATEFUL_LABEL)) {
                	details.setUsingQuestionHandling(true);
                }
            }
            else {
                canGoForward = false;
            }
        }

        // The access type is recorded even when the page is being rejected.
        String selectedProjectType = (String)projectTypeCombo.getSelectedItemValue();
        details.setProjectAccessType(selectedProjectType);
        if (canGoForward && selectedProjectType != null) {
            // A URL root is the typed text, while a file root is recomputed from the handler's
            // full name, not the possibly stripped text shown.
            if (selectedProjectType.equals(NdQDeployerConstants.ACCESS_URL)) {
                details.setRepositoryRoot(projectNameText.getText());
            }
            if (selectedProjectType.equals(NdQDeployerConstants.ACCESS_FILE)) {
                details.setRepositoryRoot(projHandler.determineProjectName(NdQDeployerConstants.ACCESS_FILE));
           }
        }

        if (canGoForward) {
            updateSubConfigFromDetails(details);
        }

        if (!canGoForward && getWizard().getDialog().isVisible()) {
            (new NdQDeployerContinueErrorDialog(getFrame(),
                                               NdStrings.formatOne(
                                                   "ContinuationErrorMessage",
                                                   NdStrings.getString("ErrorContinuingIntro")))).showDialog();
        }

        return canGoForward;
    }

    /**
     * Opens the fixed help topic for this page.
     */
    public void showHelp() {
        getWizard().getBuilderContext().getHelpHandler().showHelpTopic("qd.java.introPage");
    }
}
