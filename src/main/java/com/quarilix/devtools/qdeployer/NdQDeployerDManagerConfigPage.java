package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.rules.NdDevComboBox;
import com.quarilix.devtools.rules.NdDevSimpleComboBox;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.ComboItemProvider;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.devtools.ui.IconItem;
import com.quarilix.devtools.ui.ItemComboBox;
import com.quarilix.devtools.ui.ListItem;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.server.config.NdDeploymentManagerConfig;
import com.quarilix.server.config.NdDeploymentManagerServerManagerFactory;
import com.quarilix.server.config.NdDeploymentManagerSupportFactory;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceConfig;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.ui.util.NdMnemonicsUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdComparable;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Wizard page for configuring the deployment manager: its name, the
 * server manager and its type, the rule source id, change monitoring
 * and the connection settings of remote server managers.
 */
public class NdQDeployerDManagerConfigPage extends NdQDeployerWizardPage {
    private final static String EMPTY = "";
    private JPanel mainPanel;

    // Deployment manager controls
    private JTextField deploymentManagerNameText;

    // Server manager controls
    private JTextField serverManagerNameText;
    private JPanel serverManagerNamePanel;  // shown only for a new server manager
    private JTextField ruleSourceIdText;

    // Connection controls 
    protected EditableComboBox conProtocolCombo;
    protected JTextField conHostText;
    protected JTextField conPortText;

    // rmi connections controls
    protected JTextField rmiContextText;
    protected JTextField rmiUserText;
    protected JPasswordField rmiPasswordText;

    // Server manager combo boxes and combo box utility
    private EditableComboBox serverManagerCombo;
    private ItemComboBox smTypeCombo;
    private NdQDeployerComboBoxUtils comboBoxUtils;

    // Panel holding the connection controls
    private JPanel remoteSettingsPanel;

    private NdDeploymentManagerServerManagerFactory[] serverManagerFactories;
    private NdDeploymentManagerServerManagerFactory selectedFactory;
    protected JCheckBox changeMonitoringCheck;
    private JTextField changeMonitoringText;
    protected JPanel changeMonitoringPanel;
    /**
     * Support factories with this Java name are treated as the change monitor; its first method
     * argument is the interval text.
     */
    private static final String CHANGE_MONITOR_CLASS_NAME = "com.quarilix.server.deploy.manager.NdDeploymentManagerChangeMonitor";

    /**
     * Construct the panel with the specified message
     *
     * @param wizard the owning wizard
     * @param message the message shown on the page
     */
    public NdQDeployerDManagerConfigPage(NdQDeployerWizard wizard, String message) {
        super(wizard, message);
        initLayout();
    }

    /**
     * Construct the panel with the default message
     *
     * @param wizard the owning wizard
     */
    public NdQDeployerDManagerConfigPage(NdQDeployerWizard wizard) {
        // With .NET support enabled the page uses the .NET message.
        this(wizard,
             NdDotNETLib.isDotNETSupportEnabled() ? NdStrings.getString("DotNETDeploymentManagerConfigMessage") : // NON-NLS-1$
                                                    NdStrings.getString("DeploymentManagerConfigMessage")); // NON-NLS-1$

    }

    /**
     * Creates the panel with the deployment manager, server manager,
     * rule source id and change monitoring fields
     *
     * @return javax.swing.JPanel
     */
    private JPanel createDeploymentManagerPanel() {
        JPanel namePanel = new JPanel();
        namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.Y_AXIS));

        // Deployment manager name
        JLabel dmnFormLabel = new JLabel(NdStrings.getString("DeploymentManagerName") + NdLocalizedConstants.getColon()); // NON-NLS-1$
        deploymentManagerNameText = new JTextField();

        // Server manager name combo
        JLabel smFormLabel = new JLabel(NdStrings.getString("ServerManagerName") + NdLocalizedConstants.getColon()); // NON-NLS-1$
        serverManagerCombo = new NdDevComboBox(getWizard().getBuilderContext());
        serverManagerCombo.setEditable(false);
        serverManagerCombo.addComboListener(new ServerManagerSelectionListener());

        // Server manager name text field
        serverManagerNameText = new JTextField();
        // Panel that contains the server manager name
        serverManagerNamePanel = new JPanel();
        serverManagerNamePanel.setLayout(new BoxLayout(serverManagerNamePanel, BoxLayout.X_AXIS));
        serverManagerNamePanel.add(serverManagerNameText);

        // Server manager type combo
        JLabel smtFormLabel = new JLabel(NdStrings.getString("ServerManagerType") + NdLocalizedConstants.getColon()); // NON-NLS-1$
        smTypeCombo = new NdDevSimpleComboBox(getWizard().getBuilderContext());
        smTypeCombo.addItem(NdStrings.getString("LocalDM")); // NON-NLS-1$
        smTypeCombo.addItem(NdStrings.getString("RemoteDM")); // NON-NLS-1$
        smTypeCombo.addComboListener(new SmTypeSelectionListener());
        smTypeCombo.setEditable(false);
        // New pages start with the local server manager type.
        smTypeCombo.setItemValue(NdStrings.getString("LocalDM")); // NON-NLS-1$
        // Rule source id
        JLabel ruleSrcIdFormLabel = new JLabel(NdStrings.getString("RuleSourceId") + NdLocalizedConstants.getColon()); // NON-NLS-1$
        ruleSourceIdText = new JTextField();

        // Set up controls for change monitoring
        changeMonitoringCheck = new JCheckBox(NdStrings.getString("UseChangeMonitoring")); // NON-NLS-1$
        changeMonitoringCheck.addActionListener(new ChangeMonitoringToggleListener());
        JLabel changeMonitoringFormLabel =
                new JLabel(NdStrings.getString("TimeInterval") + NdLocalizedConstants.getColon()); // NON-NLS-1$
        changeMonitoringText = new JTextField();

        JPanel changeMonitoringCheckPanel = createFieldPanel(changeMonitoringCheck);
        changeMonitoringPanel = createFieldPanel(changeMonitoringFormLabel, changeMonitoringText);

        // Put it all together
        namePanel.add(createFieldPanel(dmnFormLabel, deploymentManagerNameText));
        namePanel.add(Box.createVerticalStrut(10));
        namePanel.add(createFieldPanel(smFormLabel, serverManagerCombo, serverManagerNamePanel));
        namePanel.add(Box.createVerticalStrut(10));
        namePanel.add(createFieldPanel(smtFormLabel, smTypeCombo));
        namePanel.add(Box.createVerticalStrut(10));
        namePanel.add(createFieldPanel(ruleSrcIdFormLabel, ruleSourceIdText));
        namePanel.add(Box.createVerticalStrut(10));
        namePanel.add(createFieldPanel(changeMonitoringCheckPanel, changeMonitoringPanel));
        namePanel.add(Box.createVerticalStrut(10));

        // Gives the labels a common width so the fields line up in one column.
        makeComponentsSameWidth(new Component[] { dmnFormLabel, smFormLabel, smtFormLabel, ruleSrcIdFormLabel });

        return namePanel;
    }

    /**
     * Creates the panel with the connection settings
     *
     * @return javax.swing.JPanel
     */
    private JPanel createConnectionPanel() {
        JPanel conPanel = new JPanel();
        conPanel.setLayout(new BoxLayout(conPanel, BoxLayout.Y_AXIS));


        // Controls for connection and protocol
        JLabel conProtocolFormLabel =
                new JLabel(NdStrings.getString("ConnectionProtocol") + NdLocalizedConstants.getColon()); // NON-NLS-1$
        conProtocolCombo = new NdDevSimpleComboBox(getWizard().getBuilderContext());
        conProtocolCombo.setEditable(false);

        JLabel conHostFormLabel = new JLabel(NdStrings.getString("ConnectionHost") + NdLocalizedConstants.getColon()); // NON-NLS-1$
        conHostText = new JTextField();

        JLabel conPortFormLabel = new JLabel(NdStrings.getString("ConnectionPort") + NdLocalizedConstants.getColon()); // NON-NLS-1$

        conPortText = new JTextField();

        // Controls for local rmi connection fields
        JLabel rmiCtxFormLabel = new JLabel(NdStrings.getString("RMIContextFactory") + NdLocalizedConstants.getColon()); // NON-NLS-1$
        rmiContextText = new JTextField();

        JLabel rmiUserFormLabel = new JLabel(NdStrings.getString("RMIUserName") + NdLocalizedConstants.getColon()); // NON-NLS-1$
        rmiUserText = new JTextField();

        JLabel rmiPswdFormLabel = new JLabel(NdStrings.getString("RMIPassword") + NdLocalizedConstants.getColon()); // NON-NLS-1$
        rmiPasswordText = new JPasswordField();

        // Add them to the connection panel and do some formatting
        conPanel.add(createFieldPanel(conProtocolFormLabel, conProtocolCombo));
        conPanel.add(Box.createVerticalStrut(10));
        conPanel.add(createFieldPanel(conHostFormLabel, conHostText));
        conPanel.add(Box.createVerticalStrut(10));
        conPanel.add(createFieldPanel(conPortFormLabel, conPortText));
        conPanel.add(Box.createVerticalStrut(10));

        // Only add these components to the panel if we are in a 
        // configuration where we use RMI server managers
        if (!NdDotNETLib.isDotNETSupportEnabled()) {
            // RMI fields are only added outside .NET mode. Their labels are still sized with the
            // others below, and setConnectionFieldsEnabled leaves these fields alone in .NET mode.
            conPanel.add(createFieldPanel(rmiCtxFormLabel, rmiContextText));
            conPanel.add(Box.createVerticalStrut(10));
            conPanel.add(createFieldPanel(rmiUserFormLabel, rmiUserText));
            conPanel.add(Box.createVerticalStrut(10));
            conPanel.add(createFieldPanel(rmiPswdFormLabel, rmiPasswordText));
            conPanel.add(Box.createVerticalStrut(10));
        }

        makeComponentsSameWidth(new Component[] { conProtocolFormLabel, conHostFormLabel, conPortFormLabel,
                                                  rmiCtxFormLabel, rmiUserFormLabel, rmiPswdFormLabel });

        return conPanel;
    }


    /**
     * Builds the layout of this page
     */
    private void initLayout() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        JPanel namePanel = createDeploymentManagerPanel();
        remoteSettingsPanel = createConnectionPanel();

        mainPanel.add(namePanel);
        mainPanel.add(remoteSettingsPanel);
        getContentPane().add(mainPanel, BorderLayout.NORTH);
    }

    /**
     * @return true if the factory is the place holder in the combo box for a new
     * server manager
     */
    private boolean isLastFactory(NdDeploymentManagerServerManagerFactory factory) {
        // Identity comparison against the last array slot, which addNewServerManagerFactory always
        // fills with the placeholder. It needs that array to exist first, and only that exact
        // instance matches; an equal copy of it does not.
        return factory == serverManagerFactories[serverManagerFactories.length - 1];
    }

    /**
     * Change the server manager type based on the factory
     * that is being used.
     */
    private void updateSmTypeFromFactory(NdDeploymentManagerServerManagerFactory factory) {
        // The else pairs with the class-name test, not with isLastFactory. A null factory, the
        // placeholder, or an unknown class name leaves the type combo unchanged.
        if (factory != null)
            if (!isLastFactory(factory))
                if (factory.getJavaName().equals("com.quarilix.server.deploy.manager.java.NdDeploymentManagerJavaServerManager")) // NON-NLS-1$
                    smTypeCombo.setItemValue(NdStrings.getString("LocalDM")); // NON-NLS-1$

                else
                    if (factory.getJavaName().equals("com.quarilix.server.deploy.manager.rmi.NdDeploymentManagerRmiServerManager") || // NON-NLS-1$
                        factory.getJavaName().equals("com.quarilix.server.deploy.manager.NdGenericDeploymentManagerServerManager")) // NON-NLS-1$
                        smTypeCombo.setItemValue(NdStrings.getString("RemoteDM")); // NON-NLS-1$
    }

    /**
     * Returns true if text is not null nor the empty string
     */
    private boolean isNotEmpty(final String textValue) {
        return ((textValue != null) && !textValue.equals(EMPTY));
    }

    /**
     * Fill the connection fields from the factory or with default values
     *
     */
    private void populateConnectionFields(NdDeploymentManagerServerManagerFactory factory) {
        // The choices must be installed before a protocol is selected, so that the value set below
        // is one of them.
        setProtocolChoices();
        if (!isNotEmpty(factory.getConnectionProtocol())) {
            if (NdDotNETLib.isDotNETSupportEnabled())
                conProtocolCombo.setItemValue("tcp");
            else
                conProtocolCombo.setItemValue("rmi");

        } else
            conProtocolCombo.setItemValue(factory.getConnectionProtocol());

        if (isNotEmpty(factory.getConnectionHost()))
            conHostText.setText(factory.getConnectionHost());

        else
            conHostText.setText("localhost"); // NON-NLS-1$

        if (isNotEmpty(factory.getConnectionPort()))

            conPortText.setText(factory.getConnectionPort());
        else
            if (NdDotNETLib.isDotNETSupportEnabled())
                conPortText.setText(Integer.toString(51100));
            else
                conPortText.setText("1099"); // NON-NLS-1$

        if (isNotEmpty(factory.getInitContextFactory()))

            rmiContextText.setText(factory.getInitContextFactory());
        else
            if (NdDotNETLib.isDotNETSupportEnabled())
                rmiContextText.setText(factory.getInitContextFactory());
            else
                rmiContextText.setText("com.sun.jndi.rmi.registry.RegistryContextFactory"); // NON-NLS-1$

        // The security values are copied from the factory as they are, with no default.
        rmiUserText.setText(factory.getSecurityPrincipal());
        rmiPasswordText.setText(factory.getSecurityCredentials());

    }


    /**
     *
     * Set the enabled field on all the form fields for entering
     * the connection details
     *
     */
    private void setConnectionFieldsEnabled(boolean isEnabled) {
        conProtocolCombo.setEnabled(isEnabled);
        conHostText.setEnabled(isEnabled);
        conPortText.setEnabled(isEnabled);
        if (!NdDotNETLib.isDotNETSupportEnabled()) {
            rmiContextText.setEnabled(isEnabled);
            rmiUserText.setEnabled(isEnabled);
            rmiPasswordText.setEnabled(isEnabled);
        }
    }

    /**
     *
     * Set the enabled field on all the form fields for entering
     * the details of the deployment manager, server manager and rule project loader
     *
     */
    private void setDeploymentFieldsEnabled(boolean isEnabled) {
        deploymentManagerNameText.setEnabled(isEnabled);
        serverManagerCombo.setEnabled(isEnabled);
        serverManagerNameText.setEnabled(isEnabled);
        smTypeCombo.setEnabled(isEnabled);
        ruleSourceIdText.setEnabled(isEnabled);
    }

    /**
     * If this is a remote connection type then show the
     * connection configuration area.
     *
     */
    private void updateRemotePanelVisibility(NdDeploymentManagerServerManagerFactory factory) {
        if (factory != null) {
            if (isLastFactory(factory)) { // Fill in the vital information
                setConnectionFieldsEnabled(true);
                populateConnectionFields(factory);
                // Only show the connections panel if the selected
                // server manager type is not the local one
                String serverManSelected = (String)smTypeCombo.getItemValue2();
                boolean showConnectionPanel =
                    serverManSelected != null && !serverManSelected.equals(NdStrings.getString("LocalDM")); // NON-NLS-1$
                remoteSettingsPanel.setVisible(showConnectionPanel);
            } else {
                // No need to change the factoryValues
                setConnectionFieldsEnabled(false);
                populateConnectionFields(factory);
                // Only the RMI and generic server manager classes need the connection panel. The
                // Java server manager runs locally.
                if (factory.getJavaName().equals("com.quarilix.server.deploy.manager.rmi.NdDeploymentManagerRmiServerManager") || // NON-NLS-1$
                    factory.getJavaName().equals("com.quarilix.server.deploy.manager.NdGenericDeploymentManagerServerManager")) // NON-NLS-1$
                    remoteSettingsPanel.setVisible(true);
                else
                    remoteSettingsPanel.setVisible(false);
            }
        }
    }

    /**
     * Initialize the rule source id
     *
     */
    private void initRuleSourceId(NdDeployRulesServiceConfig servicesConfig) {
        // Falls back to a generated unique id when the services config has no serialized rules
        // project loader.
        String ruleSrcId = null;
        if (servicesConfig != null &&
            servicesConfig.getRulesServiceAgentFactoryFactory().getSerializedRulesProjectLoaderFactory() != null)
            ruleSrcId = servicesConfig.getRulesServiceAgentFactoryFactory().getSerializedRulesProjectLoaderFactory().getId();
        if (ruleSrcId == null)
            ruleSrcId =
                    getDeployerDetails().createUniqueRuleSourceId();
        // The field always gets a value: either the loader's id or the generated one.
        ruleSourceIdText.setText(ruleSrcId);
    }

    /**
     * Make a new server manager and add it to the list
     *
     */
    private void addNewServerManagerFactory(NdDeploymentManagerConfig deploymentManagerConfig) {
        NdDeploymentManagerServerManagerFactory[] oldFactories =
                deploymentManagerConfig.getDeploymentManagerServerManagerFactory();
        NdDeploymentManagerServerManagerFactory factory = new NdDeploymentManagerServerManagerFactory();
        // The mnemonic ampersand is removed so the combo shows the plain label.
        factory.setServerManagerName(NdMnemonicsUtil.removeMnemonicAmpersand(NdStrings.getString("New"))); // NON-NLS-1$
        // One extra slot for the placeholder. With 3 configured factories the page array has 4
        // entries and the placeholder sits at index 3. The configuration's own array is only read
        // here, never modified.
        int newLength = 1;
        if (oldFactories != null)
            newLength += oldFactories.length;
        // Update the array
        serverManagerFactories = new NdDeploymentManagerServerManagerFactory[newLength];
        if (newLength > 1)
            System.arraycopy(oldFactories, 0, serverManagerFactories, 0, newLength - 1);
        serverManagerFactories[newLength - 1] = factory;
    }

    /**
     * Decide what the java class name is for the server manager given its type.
     * @return the name of the java class for the server manager
     */
    private String selectedJavaClassName() {
        // Java server manager
        String javaClassName = "com.quarilix.server.deploy.manager.java.NdDeploymentManagerJavaServerManager"; // NON-NLS-1$
        // Get the connection type which could indicate that the
        // selected server manager type is the default java server manager
        String serverManType = (String)smTypeCombo.getItemValue2();
        // Only the exact RemoteDM label selects a remote class. LocalDM, null or any other value
        // keeps the Java server manager.
        if (serverManType != null && serverManType.equals(NdStrings.getString("RemoteDM"))) // NON-NLS-1$
        {
            // Get the server manager class name based on whether dotnet support is enabled
            if (NdDotNETLib.isDotNETSupportEnabled())
                javaClassName = "com.quarilix.server.deploy.manager.NdGenericDeploymentManagerServerManager"; // NON-NLS-1$
            else
                javaClassName = "com.quarilix.server.deploy.manager.rmi.NdDeploymentManagerRmiServerManager"; // NON-NLS-1$
        }
        return javaClassName;
    }


    /**
     * The placeholder is always appropriate; other factories are judged only by their Java class
     * name.
     */
    private boolean isAppropriateFactory(NdDeploymentManagerServerManagerFactory factory) {
        // Only certain server managers are appropriate depending on 
        // if we are using dotnet remoting or not
        return isLastFactory(factory) || isServerManagerClassAppropriateForDepEnv(factory.getJavaName());
    }

    private NdDeploymentManagerServerManagerFactory
    findFirstAppropriateFactory(NdDeploymentManagerServerManagerFactory[] factories) {
        NdDeploymentManagerServerManagerFactory foundFactory = null;
        int i = 0;
        // An empty configuration leaves the placeholder at index 0, so it is returned directly.
        // Otherwise isAppropriateFactory accepts the placeholder, so the loop returns no later
        // than the last index and the result is never null.
        if (!isLastFactory(factories[i])) {
            do {
                // Null entries from the configuration array are skipped rather than dereferenced.
                if (factories[i] != null && (isAppropriateFactory(factories[i])))
                    return factories[i];
                i++;
            } while (i < factories.length);
        } else {
            foundFactory = factories[i];
        }
        return foundFactory;
    }

    protected void setProtocolChoices() {
        // Only allow the http protocol if we are using dotnet remoting
        if (NdDotNETLib.isDotNETSupportEnabled()) {
            // Under .NET both tcp and http are offered; otherwise rmi is the only choice.
            String[] conProtocols = { "tcp", "http" };
            conProtocolCombo.setComboItemSource(new NdQDeployerComboModelProvider(conProtocols));
        } else {
            String[] conProtocols = { "rmi" };
            conProtocolCombo.setComboItemSource(new NdQDeployerComboModelProvider(conProtocols));
        }
    }

    // Accessors
    protected ItemComboBox getSMTypeCombo() {
        return smTypeCombo;
    }
    
    /**
     * Gives subclasses access to the change monitoring check box
     * @return the change monitoring check box
     */
    protected JCheckBox getChangeMonitoringCheckBox() {
        return changeMonitoringCheck;
    }
    
    protected JPanel getChangeMonitoringPanel() {
        return changeMonitoringPanel; 
    }
    
    /**
     * Gives subclasses access to the change monitoring interval field
     * @return the change monitoring interval text field
     */
    protected JTextField getChangeMonitoringTextField() {
        return changeMonitoringText;
    }
    
    /**
     * Accepts only the Java, RMI and generic server manager classes.
     */
    protected boolean isServerManagerClassAppropriateForDepEnv(String className) {
        return (className.equals("com.quarilix.server.deploy.manager.java.NdDeploymentManagerJavaServerManager") || // NON-NLS-1$
                className.equals("com.quarilix.server.deploy.manager.rmi.NdDeploymentManagerRmiServerManager") || // NON-NLS-1$
                className.equals("com.quarilix.server.deploy.manager.NdGenericDeploymentManagerServerManager")); // NON-NLS-1$

    }
    
    /**
     * A change monitor entry turns the check box on only when it carries a non-empty first
     * argument. An entry with no arguments leaves it unchecked, because the else branch below
     * clears the check again.
     */
    protected void setChangeMonitoringFromConfig() {
        NdDeploymentManagerSupportFactory[] factories =
                getDeployerDetails().getDeploymentManagerConfig().getDeploymentManagerSupportFactory();
        String arg = "";
        if (factories != null) {
            for (int i = 0; i < factories.length; i++) {
                // Look for change monitoring support factory with its arg
                if (factories[i] != null &&
                    factories[i].getJavaName().equals(CHANGE_MONITOR_CLASS_NAME)) {
                    changeMonitoringCheck.setSelected(true);
                    Object[] args = factories[i].getJavaMethodArg();
                    if (args != null && args.length > 0) {
                        // The first argument is cast to String, so any other type throws
                        // ClassCastException here.
                        arg = (String)args[0];
                        // Only the first change monitor entry that has arguments is used.
                        break;
                    }
                }
            }
        }
        if (arg.length() > 0) {
            changeMonitoringText.setText(arg);
            changeMonitoringPanel.setVisible(true);
        } else {
            // Set the default
            changeMonitoringCheck.setSelected(false);
            changeMonitoringPanel.setVisible(false);
        }
    }

    // Show the interval field only while change monitoring is selected
    private class ChangeMonitoringToggleListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            // The interval field is visible exactly while the check box is selected.
            if (changeMonitoringCheck.isSelected()) {
                changeMonitoringPanel.setVisible(true);
            } else {
                changeMonitoringPanel.setVisible(false);
            }
        }

    }

    /**
     * Adds, replaces or removes the change monitor support factory to match the check box. A
     * non-integer interval shows a dialog and makes this return false, yet the text is still
     * stored as the method argument.
     */
    protected boolean upadateDmanagerChangeMonitoringFromUserSettings(NdQDeployerDetails details) {
        boolean success = true;
        // Update the change monitoring
        // Do we even have settings
        NdDeploymentManagerSupportFactory factory = null;
        if (changeMonitoringCheck.isSelected()) {
            factory = new NdDeploymentManagerSupportFactory();
            factory.setJavaName(CHANGE_MONITOR_CLASS_NAME);
            String changeMonInterval = changeMonitoringText.getText();
            if (changeMonInterval.length() > 0) {
                try {
                    // Only checks that the interval is an integer
                    new Integer(changeMonInterval);
                } catch (Exception e) {
                    success = false;
                    new NdQDeployerContinueErrorDialog(getFrame(),
                                                       NdStrings.formatOne("ContinuationErrorMessage",
                                                                                  NdStrings.formatOne("InvalidInteger",
                                                                                                             changeMonInterval)))
                            .showDialog();
                }
                Object[] args = { changeMonInterval };
                factory.setJavaMethodArg(args);
            }
            // Is this a new item or already in there
            NdDeploymentManagerSupportFactory[] factories =
                    details.getDeploymentManagerConfig().getDeploymentManagerSupportFactory();
            if (factories == null || factories.length == 0) {
                // With no support factories yet, the change monitor becomes the only entry.
                details.getDeploymentManagerConfig().setDeploymentManagerSupportFactory(new NdDeploymentManagerSupportFactory[] { factory });
            }
            // This condition is the exact complement of the one above, so only one of the two
            // branches runs.
            if (factories != null && factories.length > 0) {
                boolean existingFactory = false;
                for (int i = 0; i < factories.length; i++) {
                    if (factories[i].getJavaName().equals(CHANGE_MONITOR_CLASS_NAME)) {
                        existingFactory = true;
                        // Only the first matching entry is replaced in place, and the array length
                        // stays the same.
                        details.getDeploymentManagerConfig().setDeploymentManagerSupportFactory(i,
                                                                                                factory);
                        break;
                    }
                }
                // Didn't find a match so we add it to the ones we have already
                if (!existingFactory) {
                    NdDeploymentManagerSupportFactory[] newFactories =
                        new NdDeploymentManagerSupportFactory[factories.length + 1];
                    for (int i = 0; i < factories.length; i++)
                        newFactories[i] = factories[i];
                    // The new change monitor entry is appended after all existing ones, keeping
                    // their order.
                    newFactories[newFactories.length - 1] = factory;
                    details.getDeploymentManagerConfig().setDeploymentManagerSupportFactory(newFactories);
                }
            }
        }

        // If changeMonitorCheck is not selected we need to make sure that it 
        // is not in the config already
        else {
            NdDeploymentManagerSupportFactory[] factories =
                    details.getDeploymentManagerConfig().getDeploymentManagerSupportFactory();
            if (factories != null && factories.length > 0) {
                int foundFactoryIndex = -1;
                for (int i = 0; i < factories.length; i++) {
                    if (factories[i].getJavaName().equals(CHANGE_MONITOR_CLASS_NAME)) {
                        foundFactoryIndex = i;
                        break;
                    }
                }
                // If we found the change monitor in the list we remove it 
                if (foundFactoryIndex != -1) {
                    // Only the first match is removed and the rest keep their order. For example,
                    // with 3 entries and the monitor at index 1, the new array has 2 entries: old
                    // 0 and old 2.
                    NdDeploymentManagerSupportFactory[] newFactories =
                        new NdDeploymentManagerSupportFactory[factories.length - 1];
                    for (int i = 0; i < foundFactoryIndex; i++) {
                        newFactories[i] = factories[i];
                    }
                    for (int i = foundFactoryIndex + 1; i < factories.length; i++) {
                        newFactories[i - 1] = factories[i];
                    }
                    details.getDeploymentManagerConfig().setDeploymentManagerSupportFactory(newFactories);
                }
            }
        }
        return success;
    }
      
    /**
     * Overridable entry point for subclasses; by default it delegates to the method above.
     */
    protected boolean updateChangeMonitoringFromUserSettings(NdQDeployerDetails details) {
        return upadateDmanagerChangeMonitoringFromUserSettings(details);  
    }

    /**
     * Initialize the state of the panel
     *
     */
    @Override
    public void initPage(Object detailsObj) {
        // Finish stays disabled on this page.
        getWizard().getFinishButton().setEnabled(false);

        NdQDeployerDetails details = (NdQDeployerDetails)detailsObj;
        try {
            // On failure the error is reported and initialisation continues, leaving comboBoxUtils
            // unchanged.
            comboBoxUtils = new NdQDeployerComboBoxUtils(details);

        } catch (NdRomException e) {
            // Report the error to the user
            getWizard().getBuilderContext().getErrorHandler().showErrorInFrame(e, getFrame());
        }

        // No matter what we always add a new factory, which means that there
        // will always be at least one server manager.

        addNewServerManagerFactory(details.getDeploymentManagerConfig());

        // The name is read through getDeployerDetails(), not through the detailsObj argument.
        deploymentManagerNameText.setText(getDeployerDetails().getDeploymentManagerConfig().getName());

        serverManagerCombo.setComboItemSource(new ServerManagerItemsProvider(serverManagerFactories));

        // Never null, because the placeholder added above is always appropriate.
        selectedFactory = findFirstAppropriateFactory(serverManagerFactories);

        serverManagerCombo.setItemValue(new ServerManagerItem(selectedFactory));

        if (!isLastFactory(selectedFactory)) {
            // The name field is only needed when defining a new server manager.
            serverManagerNamePanel.setVisible(false);
        } else {
            // A new server manager starts with a generated name that is unique within the details.
            serverManagerNameText.setText(details.createUniqueServerManagerName());
            serverManagerNamePanel.setVisible(true);
        }

        // Set the minimum amount of information
        updateSmTypeFromFactory(selectedFactory);

        setChangeMonitoringFromConfig();

        initRuleSourceId(details.getService());

        // This must follow updateSmTypeFromFactory. For the placeholder, panel visibility is read
        // from the type combo rather than from a class name.
        updateRemotePanelVisibility(selectedFactory);

        // These run after updateRemotePanelVisibility on purpose, since that method enables or
        // disables the connection fields by factory kind. The final state follows only
        // canEditDManagerConfig, so even an existing factory's connection fields end up editable
        // when the config is editable.
        setDeploymentFieldsEnabled(details.canEditDManagerConfig());
        setConnectionFieldsEnabled(details.canEditDManagerConfig());
    }

    /**
     * Check to see that the user has set all the details that he must
     */
    @Override
    public boolean validatePage(Object detailsObj) {
        boolean success = true;
        NdQDeployerDetails details = (NdQDeployerDetails)detailsObj;


        // Create placeholders for server manager factory values
        String serverManagerName, serverManagerJavaNameClass, serverManagerProtocol;
        String serverManagerHost, serverManagerPort = null;
        String deploymentManagerName;
        // These can be initialized to null, because if they are used they 
        // will be initialized
        String serverManagerNamingFactoryClass = null;
        String serverManagerSecurityPrincipal = null;
        String serverManagerSecurityPassword = null;
        // Get the server manager factory that is selected
        NdDeploymentManagerServerManagerFactory serverManagerFactory = selectedFactory;
        // Rule source id
        String ruleSrcId = ruleSourceIdText.getText();
        deploymentManagerName = deploymentManagerNameText.getText();

        // An empty rule source id or deployment manager name fails the whole page before anything
        // is written.
        if (ruleSrcId == null || ruleSrcId.length() == 0)
            success = false;
        if (deploymentManagerName == null || deploymentManagerName.length() == 0)
            success = false;

        // Perform validations for the currently set server manager name
        if (success) {
            if (isLastFactory(serverManagerFactory)) {
                serverManagerName = serverManagerNameText.getText();
                // A name that is not unique rejects the page. An empty name is caught later, by
                // the length check on the factory's name.
                if (serverManagerName == null || !details.isServerManagerNameUnique(serverManagerName))
                    success = false;

                if (success) {
                    // Get the server manager type and set it in the factory
                    serverManagerJavaNameClass = selectedJavaClassName();

                    serverManagerProtocol = (String)conProtocolCombo.getItemValue2();
                    serverManagerHost = conHostText.getText();
                    serverManagerPort = conPortText.getText();
                    if (!NdDotNETLib.isDotNETSupportEnabled()) {
                        serverManagerNamingFactoryClass =
                                rmiContextText.getText();
                        serverManagerSecurityPrincipal =
                                rmiUserText.getText();
                        serverManagerSecurityPassword = rmiPasswordText.getText();
                    }
                    // Now update the factory
                    serverManagerFactory.setServerManagerName(serverManagerName);
                    // Only the placeholder factory is filled from the form. An existing factory is
                    // used exactly as configured.
                    serverManagerFactory.setJavaName(serverManagerJavaNameClass);
                    serverManagerFactory.setConnectionProtocol(serverManagerProtocol);
                    serverManagerFactory.setConnectionHost(serverManagerHost);
                    // In .NET mode the RMI values stay null, so the factory's existing RMI
                    // settings are left as they are.
                    if (serverManagerPort != null)
                        serverManagerFactory.setConnectionPort(serverManagerPort);
                    if (!NdDotNETLib.isDotNETSupportEnabled()) {
                        if (serverManagerNamingFactoryClass != null)
                            serverManagerFactory.setInitContextFactory(serverManagerNamingFactoryClass);
                        if (serverManagerSecurityPrincipal != null)
                            serverManagerFactory.setSecurityPrincipal(serverManagerSecurityPrincipal);
                        if (serverManagerSecurityPassword != null)
                            serverManagerFactory.setSecurityCredentials(serverManagerSecurityPassword);
                    }

                    // Add the server manager factory to the deployer details
                    details.addServerManagerToDeploymentManager(serverManagerFactory);
                }
            } // else the factory is selected already so we don't need to do anything
            // Set the deployment manager name
            if (success)
                details.getDeploymentManagerConfig().setName(deploymentManagerName);

        }

        // Update the services
        if (success) {
            // use this as the list is potentially changed
            serverManagerName = serverManagerFactory.getServerManagerName();
            // Values are read back from the factory, so both the new and the existing path feed
            // the steps below in the same way.
            serverManagerJavaNameClass = serverManagerFactory.getJavaName();
            if (serverManagerName == null || serverManagerName.length() == 0)
                success = false;

            // Change monitoring is written before the project loader and server updates. When the
            // interval is invalid, those later steps are skipped, but the monitor entry has
            // already been changed.
            if (success)
                success = updateChangeMonitoringFromUserSettings(details);

            if (success) {
                // Update the pointer to the rule project loader factory
                // Note: this only updates a reference to project loader.
                details.updateDeploymentManagerProjectLoader(ruleSrcId);
                // Now make sure the service is delegated to the DM Project Loader
                details.convertServicesProjectLoaderToDelagated(ruleSrcId,
                                                                serverManagerName,
                                                                serverManagerJavaNameClass);
                // Update all the services and service configs
                // Get the selected server managers transport settings
                String serverManagerProtocolValue = serverManagerFactory.getConnectionProtocol();
                String serverManagerHostValue = serverManagerFactory.getConnectionHost();
                String serverManagerPortValue = serverManagerFactory.getConnectionPort();
                // In .NET mode the RMI arguments passed to updateServersServerManagers keep their
                // values from the form step, which are null.
                if (!NdDotNETLib.isDotNETSupportEnabled()) {
                    serverManagerNamingFactoryClass =
                            serverManagerFactory.getInitContextFactory();
                    serverManagerSecurityPrincipal =
                            serverManagerFactory.getSecurityPrincipal();
                    serverManagerSecurityPassword = serverManagerFactory.getSecurityCredentials();
                }

                details.updateServersServerManagers(serverManagerName, serverManagerJavaNameClass,
                                                    serverManagerProtocolValue,
                                                    serverManagerHostValue,
                                                    serverManagerPortValue,
                                                    serverManagerNamingFactoryClass,
                                                    serverManagerSecurityPrincipal,
                                                    serverManagerSecurityPassword);
                // We always use the servers basepath as the one for the deployment manager
                details.getDeploymentManagerConfig().setBaseFilePath(details.getServerConfig().getBaseFilePath());
            }
        }
        // Show a warning
        if (!success) {
            // Every failure path ends in this same generic message.
            new NdQDeployerContinueErrorDialog(getFrame(),
                                               NdStrings.formatOne("ContinuationErrorMessage",
                                                                          NdStrings.getString("ErrorContinuingDManagerConfig")))
                    .showDialog();
        }
        return success;
    }

    class ServerManagerItemsProvider implements ComboItemProvider {
        private ServerManagerItem[] items;

        public ServerManagerItemsProvider(NdDeploymentManagerServerManagerFactory[] factories) {
            // One item per factory, in array order, so the placeholder item always comes last.
            items = new ServerManagerItem[factories.length];
            for (int i = 0; i < factories.length; i++)
                items[i] = new ServerManagerItem(factories[i]);
        }

        @Override
        public ComboItemArray getComboItemArray() {
            ComboItemArray itemArray = new ComboItemArray(items.length);
            itemArray.addAll(items);
            return itemArray;
        }
    }

    class ServerManagerItem extends IconItem {
        private NdDeploymentManagerServerManagerFactory factory;

        public ServerManagerItem(NdDeploymentManagerServerManagerFactory factory) {
            super(factory.getServerManagerName());
            this.factory = factory;
        }

        @Override
        public Object getItemValue() {
            return factory;
        }

        /**
             * @see com.quarilix.devtools.ui.ListItem#getItemDisplay
             */
        @Override
        public Object getItemDisplay() {
            return (factory.getServerManagerName());
        }

        /**
             * @see com.quarilix.devtools.ui.IconItem#getItemIcon()
             */
        @Override
        public Icon getItemIcon(){
            return null;
        }


        @Override
        public int compareTo(NdComparable o) {
            // Compare by the displayed server manager name
            if (o instanceof ListItem) {

                Object otherValue = ((ListItem)o).getItemDisplay();

                // An item whose display is null sorts after this one.
                if (otherValue == null) {

                    return -1;
                }

                Object value = getItemDisplay();

                // Names that are not NdComparable fall through to a case-insensitive string
                // comparison.
                if ((value instanceof NdComparable) && (otherValue instanceof NdComparable)) {
                    return ((NdComparable)value).compareTo((NdComparable)otherValue);
                }
                return NdBaseObject.compareStringsIgnoreCase(value.toString(), otherValue.toString());

            } else {
                return -1;
            }
        }
    }

    @Override
    public void showHelp() {
        getWizard().getBuilderContext().getHelpSystem().showHelpTopic("qd.java.dManagerConfigPage"); // NON-NLS-1$
    }

    // Need to do some processing when an item is selected from
    // the server manager combo box
    private class ServerManagerSelectionListener implements ComboBoxListener {
        @Override
        public void onNdComboBoxEvent(ComboBoxEvent e) {
            // Inappropriate entries cannot stay selected. The combo is reset to the previously
            // selected factory instead.
            NdDeploymentManagerServerManagerFactory factoryForServerManager =
                (NdDeploymentManagerServerManagerFactory)serverManagerCombo.getItemValue2();
            // Do not allow user to select an inappropriate item,
            // so we only update the UI if appropriate.
            if (isAppropriateFactory(factoryForServerManager)) {
                selectedFactory = factoryForServerManager;
                // Adjust the UI as necessary
                if (isLastFactory(selectedFactory)) {
                    serverManagerNamePanel.setVisible(true);
                    // Set the server manager name after the factories have been
                    // updated
                    serverManagerNameText.setText(getDeployerDetails().createUniqueServerManagerName());
                } else {
                    serverManagerNamePanel.setVisible(false);
                    // For an existing factory, the type is derived from its class. For the
                    // placeholder, the user's type choice is kept.
                    updateSmTypeFromFactory(selectedFactory);
                }
                // If the new server manager has remote setting make sure
                // that they are set properly
                updateRemotePanelVisibility(selectedFactory);
            } else {
                // Reset to last appropriate thing
                serverManagerCombo.setItemValue(new ServerManagerItem(selectedFactory));
            }
        }
    }

    // Need to do some processing when an item is selected from
    // the server manager type combo box
    private class SmTypeSelectionListener implements ComboBoxListener {
        @Override
        public void onNdComboBoxEvent(ComboBoxEvent comboBoxEvent) {
            // Now we need to see that the combo for the server manager
            // type is showing the right thing and the control settings are
            // updated
            if (isLastFactory(selectedFactory))
                updateRemotePanelVisibility(selectedFactory);
            // For an existing factory this resets the type combo to match its class, so the type
            // shown cannot be changed away from it.
            updateSmTypeFromFactory(selectedFactory);
        }
    }
}
