/*
 * Builds a Swing wizard page that edits a rules service's debug connection settings, loads them
 * from an NdQDeployerDetails in initPage and writes them back in validatePage. The form's controls
 * are the state shared between those two methods and the checkbox listeners, which only switch
 * controls between enabled and disabled. Whether .NET support is on, as reported by NdDotNETLib,
 * decides in buildPanel whether the host and context factory controls exist at all. Every later
 * use of those controls repeats the same check, so the answer must not change while the page
 * lives. validatePage writes to the details only when every check passes; otherwise it may show
 * one error dialog.
 */
package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.engines.rules.perf.NdScriptContextPerformanceTrackerConfigBase;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.server.config.NdDeploymentManagerConfig;
import com.quarilix.server.config.NdServiceEntryPointConfig;
import com.quarilix.server.config.NdServiceSessionDebugFilterFactory;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.server.rules.NdRulesProjectInnovatorLoaderFactory;
import com.quarilix.server.rules.NdRulesProjectLoaderFactory;
import com.quarilix.server.rules.NdRulesServiceAgentFactoryFactory;
import com.quarilix.server.rules.NdRulesServiceConfig;
import com.quarilix.server.rules.NdRulesServiceDebugConfig;
import com.quarilix.server.rules.NdRulesServicePerformanceGatheringConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * initPage and validatePage both cast their argument to NdQDeployerDetails, so the wizard must
 * hand this page that type; anything else throws ClassCastException.
 */
public class NdQDeployerRDebugConfigPage extends NdQDeployerWizardPage {

	private JTextField connectionNameField;
	/**
	 * Created only when .NET support is off and null otherwise, which is why each read or write of
	 * it sits behind the same isDotNETSupportEnabled check.
	 */
	private JTextField hostField;
	private JTextField portField;
	private JTextField sessionFilterClassField;
	private JTextField clientContextIdField;
	private JTextField protocolField;
	/**
	 * Like hostField, this exists only when .NET support is off.
	 */
	private JTextField contextFactoryField;

	/**
	 * Maps to the debug config's debugging-enabled flag. It starts checked, and initPage replaces
	 * that value when the details carry a debug config.
	 */
	private JCheckBox debugEnabledBox;
	/**
	 * Inner switch under useSessionFilterBox. validatePage builds a filter factory only when this
	 * box is checked and the class field is enabled.
	 */
	private JCheckBox sessionFilterBox;
	/**
	 * Holds the map-all-properties flag of whichever loader factory initPage and validatePage
	 * locate.
	 */
	private JCheckBox mapPropertiesBox;
	private JCheckBox useSessionFilterBox;

	/**
	 * When checked, validatePage attaches a performance gathering config built from the builder's
	 * dev properties.
	 */
	private JCheckBox performanceBox;

	/**
	 * Null when .NET support is on, like hostField.
	 */
	private JLabel hostLabel;
	private JLabel entryPointLabel;
	private JLabel failedPolicyLabel;
	private JLabel clientContextLabel;
	private JLabel protocolLabel;
	/**
	 * Null when .NET support is on, like contextFactoryField.
	 */
	private JLabel contextFactoryLabel;

	/**
	 * Filled by initPage only for a stateless server, with NONE_ITEM first and then the entry
	 * point ids.
	 */
	private EditableComboBox entryPointCombo;
	/**
	 * The selected index is stored as the failed connection policy, so the order of items added in
	 * buildPanel fixes the numbers: 0 means execute normally, 1 notify server, 2 throw exception.
	 */
	private EditableComboBox failedPolicyCombo;

	/**
	 * Used both as the text of blank filler labels and as the marker of an empty client context
	 * id.
	 */
	private static final String NO_VALUE = "";
	/**
	 * First entry of the entry point combo; choosing it, compared ignoring case, stores null entry
	 * point ids.
	 */
	private static final String NONE_ITEM = NdStrings.getString("None");

	/**
	 * Text prefilled in the session filter class field; initPage keeps it when the stored filter
	 * factory has no class name.
	 */
	private static final String defaultSessionFilterClassName =
		"com.quarilix.server.deploy.NdDefaultServiceSessionDebugFilter";

	/**
	 * Initial text of the connection name field before initPage loads any stored name.
	 */
	public static final String CONNECTION_NAME = "ConnectionName";

	/**
	 * Default port outside .NET mode, returned by getPort.
	 */
	public static final String DEFAULT_PORT = "1099";

	/**
	 * Port returned by getPort and preset in the field when .NET support is on.
	 */
	public static final String DOTNET_DEFAULT_PORT = "51099";

	/**
	 * Default protocol outside .NET mode, returned by getProtocol.
	 */
	public static final String DEFAULT_PROTOCOL = "rmi";

	/**
	 * Protocol returned by getProtocol and preset in the field when .NET support is on.
	 */
	public static final String DOTNET_DEFAULT_PROTOCOL = "tcp";

	// WebLogic connect constants
	public static final String WEBLOGIC_PORT = "7001";
	public static final String WEBLOGIC_PROTOCOL = "t3";
	public static final String WEBLOGIC_CON_CONTEXT_FACTORY =
		"weblogic.jndi.WLInitialContextFactory";

	/**
	 * The JDK's JNDI context factory for an RMI registry; getContextFactory always returns it.
	 */
	public static final String DEFAULT_CON_CONTEXT_FACTORY =
		"com.sun.jndi.rmi.registry.RegistryContextFactory";

	public static final String LOCALHOST = "localhost";

	/**
	 * All controls are built here, so they exist before the wizard calls initPage; the
	 * .NET-dependent ones are the only ones that may be null.
	 */
	public NdQDeployerRDebugConfigPage(NdQDeployerWizard wizard) {
		super(wizard, NdStrings.getString("RemoteDebugIntro"));
		buildPanel();
	}

	/**
	 * Creates panel
	 */
	private void buildPanel() {
		JPanel mainPanel = new JPanel();
		// A Y_AXIS BoxLayout stacks the rows top to bottom in the order they are added below.
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(Box.createVerticalStrut(10));
		//Service config controls

		JLabel serviceLabel =
			new JLabel(NdStrings.getString("RDebugRuleServiceConfig"));

		debugEnabledBox = new JCheckBox(NdStrings.getString("DebugEnabled"));
		debugEnabledBox.setSelected(true);

		JLabel connectionNameLabel =
			new JLabel(NdStrings.getString("ConName"));

		// Starts with the CONNECTION_NAME text, so validatePage's empty-name check fails only if
		// the user clears it.
		connectionNameField = new JTextField(CONNECTION_NAME);

		// The host controls are built only outside .NET mode; hostLabel and hostField stay null
		// otherwise.
		if (!NdDotNETLib.isDotNETSupportEnabled()) {
			hostLabel = new JLabel(NdStrings.getString("ConHost"));
			hostField = new JTextField(LOCALHOST);
		}
		JLabel portLabel = new JLabel(NdStrings.getString("ConPort"));
		// The port default depends on the mode: 1099 normally, 51099 with .NET support.
		if (!NdDotNETLib.isDotNETSupportEnabled()) {
			portField = new JTextField(DEFAULT_PORT);
		} else {
			portField = new JTextField(DOTNET_DEFAULT_PORT);
		}

		protocolLabel = new JLabel(NdStrings.getString("ConProtocolLabel"));
		if (!NdDotNETLib.isDotNETSupportEnabled()) {
			protocolField = new JTextField(DEFAULT_PROTOCOL);
		} else {
			protocolField = new JTextField(DOTNET_DEFAULT_PROTOCOL);
		}
		if (!NdDotNETLib.isDotNETSupportEnabled()) {
			contextFactoryLabel =
				new JLabel(NdStrings.getString("ConContextFacLabel"));;
			contextFactoryField = new JTextField(DEFAULT_CON_CONTEXT_FACTORY);
		}

		// Each row pairs a left and a right component via createFieldPanel; a blank label fills
		// the right side of rows that have only one control.
		mainPanel.add(createFieldPanel(serviceLabel, new JLabel(NO_VALUE)));
		mainPanel.add(Box.createVerticalStrut(10));
		mainPanel.add(createFieldPanel(debugEnabledBox, new JLabel(NO_VALUE)));
		mainPanel.add(
			createFieldPanel(connectionNameLabel, connectionNameField));

		if (!NdDotNETLib.isDotNETSupportEnabled()) {
			mainPanel.add(createFieldPanel(hostLabel, hostField));
		}

			// Port and protocol rows are shown in both modes, unlike host and context factory.
			mainPanel.add(createFieldPanel(portLabel, portField));
		mainPanel.add(createFieldPanel(protocolLabel, protocolField));

		if (!NdDotNETLib.isDotNETSupportEnabled()) {
			mainPanel.add(
				createFieldPanel(contextFactoryLabel, contextFactoryField));
		}

		mainPanel.add(Box.createVerticalStrut(10));
		mapPropertiesBox = new JCheckBox(NdStrings.getString("MapProperties"));
		// Starts checked; initPage replaces the value only when it finds a loader factory.
		mapPropertiesBox.setSelected(true);
		mainPanel.add(
			createFieldPanel(mapPropertiesBox, new JLabel(NO_VALUE)));
		mainPanel.add(Box.createVerticalStrut(10));

		useSessionFilterBox =
			new JCheckBox(NdStrings.getString("UseSessionFilter"));
		// Starts unchecked, matching the disabled filter controls set up below; the listener
		// switches them when the user clicks.
		useSessionFilterBox.setSelected(false);
		useSessionFilterBox.addActionListener(
			new SessionFilterCheckListener());

		sessionFilterBox =
			new JCheckBox(NdStrings.getString("SessionFilterFac"));
		sessionFilterClassField =
			new JTextField(defaultSessionFilterClassName);
		// Starts checked but disabled until the user turns on useSessionFilterBox.
		sessionFilterBox.setSelected(true);
		sessionFilterBox.addActionListener(new SessionFilterFactoryListener());

		clientContextLabel =
			new JLabel(NdStrings.getString("ClientContextId"));
		clientContextIdField = new JTextField();
		entryPointLabel = new JLabel(NdStrings.getString("EntryPoint"));
		entryPointCombo = new EditableComboBox();
		// Not editable, so only the ids listed by initPage can be chosen.
		entryPointCombo.setEditable(false);
		entryPointCombo.addComboListener(new EntryPointListener());

		// Must run after the session filter and client controls above are created, since it calls
		// setEnabled on each of them.
		disableSessionFilterControls();
		failedPolicyLabel =
			new JLabel(NdStrings.getString("FailedDebugConnectionPolicy"));

		failedPolicyCombo = new EditableComboBox();
		// validatePage rejects the page whenever this combo's getSelectedIndex reports less than
		// zero.
		failedPolicyCombo.setEditable(true);
		// The order of these three items is the policy numbering that initPage and validatePage
		// map to and from the selected index.
		failedPolicyCombo.addItem(
			NdStrings.getString("ExecuteNormallyIfNoDebugger"));
		failedPolicyCombo.addItem(
			NdStrings.getString("NotifyServerIfNoDebugger"));
		failedPolicyCombo.addItem(
			NdStrings.getString("ThrowExceptionIfNoDebugger"));

		performanceBox =
			new JCheckBox(NdStrings.getString("IncludePerformanceTracking"));

		mainPanel.add(
			createFieldPanel(useSessionFilterBox, new JLabel(NO_VALUE)));
		mainPanel.add(Box.createVerticalStrut(10));
		mainPanel.add(createFieldPanel(sessionFilterBox, sessionFilterClassField));
		mainPanel.add(createFieldPanel(clientContextLabel, clientContextIdField));
		mainPanel.add(createFieldPanel(entryPointLabel, entryPointCombo));
		mainPanel.add(createFieldPanel(failedPolicyLabel, failedPolicyCombo));
		mainPanel.add(Box.createVerticalStrut(10));
		mainPanel.add(createFieldPanel(performanceBox, new JLabel(NO_VALUE)));

		if (!NdDotNETLib.isDotNETSupportEnabled()) {
			// The .NET branch below leaves out hostLabel, contextFactoryLabel and
			// contextFactoryField, which are null in that mode.
			makeComponentsSameWidth(
				new Component[] {
					serviceLabel,
					debugEnabledBox,
					connectionNameLabel,
					hostLabel,
					portLabel,
					mapPropertiesBox,
					useSessionFilterBox,
					debugEnabledBox,
					sessionFilterBox,
					clientContextLabel,
					entryPointLabel,
					protocolLabel,
					protocolField,
					contextFactoryLabel,
					contextFactoryField,
					failedPolicyLabel,
					performanceBox});
		} else {
			makeComponentsSameWidth(
				new Component[] {
					serviceLabel,
					debugEnabledBox,
					connectionNameLabel,
					portLabel,
					mapPropertiesBox,
					useSessionFilterBox,
					debugEnabledBox,
					sessionFilterBox,
					clientContextLabel,
					entryPointLabel,
					protocolLabel,
					protocolField,
					failedPolicyLabel,
					performanceBox});
		}

		// BorderLayout.NORTH gives the panel its preferred height, so the rows stay packed at the
		// top of the page.
		getContentPane().add(mainPanel, BorderLayout.NORTH);
	}

	/**
	 * Turning the filter off also greys out the client context and entry point controls, since
	 * they only matter with a filter.
	 */
	private void disableSessionFilterControls() {
		sessionFilterBox.setEnabled(false);
		sessionFilterClassField.setEnabled(false);

		disableClientControls();
	}

	private void disableClientControls() {
		clientContextLabel.setEnabled(false);
		clientContextIdField.setEnabled(false);
		entryPointLabel.setEnabled(false);
		entryPointCombo.setEnabled(false);
	}

	/**
	 * Enables the class field and the client controls without looking at sessionFilterBox, so they
	 * become editable even if that box is unchecked.
	 */
	private void enableSessionFilterControls() {
		sessionFilterBox.setEnabled(true);
		sessionFilterClassField.setEnabled(true);

		enableClientControls();
	}

	private void enableClientControls() {
		clientContextLabel.setEnabled(true);
		clientContextIdField.setEnabled(true);
		entryPointLabel.setEnabled(true);
		entryPointCombo.setEnabled(true);
	}

	/**
	 * The details argument is not read; the result depends only on the .NET switch. initPage uses
	 * it to preset the protocol field.
	 */
	protected String getProtocol(NdQDeployerDetails details) {
		if (!NdDotNETLib.isDotNETSupportEnabled()) {
			return DEFAULT_PROTOCOL;
		} else {
			return DOTNET_DEFAULT_PROTOCOL;
		}
	}

	/**
	 * Also used by validatePage to refill an empty port field after the user confirms the port
	 * error dialog.
	 */
	protected String getPort(NdQDeployerDetails details) {
		if (!NdDotNETLib.isDotNETSupportEnabled()) {
			return DEFAULT_PORT;
		} else {
			return DOTNET_DEFAULT_PORT;
		}
	}

	/**
	 * Returns the RMI registry factory whatever the details hold; initPage calls it only outside
	 * .NET mode.
	 */
	protected String getContextFactory(NdQDeployerDetails details) {
		return DEFAULT_CON_CONTEXT_FACTORY;
	}

	/**
	 * Updates page with details
	 */
	public void initPage(Object pageData) {
		// Finish stays disabled while this page is shown.
		getWizard().getFinishButton().setEnabled(false);

		NdQDeployerDetails details = (NdQDeployerDetails)pageData;
		// The server superclass decides whether entry point selection applies.
		String entryPointType = details.getDeploymentCode().getServerSuperClass();

		NdRulesServiceConfig config = details.getService();
		NdRulesServiceDebugConfig debugConfig =
			config.getRulesServiceDebugConfig();
		NdDeploymentManagerConfig managerConfig =
			details.getDeploymentManagerConfig();

		NdRulesServiceAgentFactoryFactory factory =
			config.getRulesServiceAgentFactoryFactory();

		NdRulesProjectInnovatorLoaderFactory loaderFactory = null;
		NdRulesProjectLoaderFactory projectLoaderFactory = null;

		NdDeployRulesServiceEntryPointConfig[] entryPoints =
			details.getService().getDeployRulesServiceClientContextFactory().
			getDeployRulesServiceEntryPointConfig();

		// With no superclass name, the entry point controls keep whatever visibility they had
		// before.
		if (entryPointType != null) {
			if (entryPointType.equals("com.quarilix.server.deploy.NdStatelessServer")) {
				//We are dealing with a stateless server
				entryPointCombo.removeAllItems();
				entryPointCombo.addItem(NONE_ITEM);

				for (int i = 0; i < entryPoints.length; i++) {
					entryPointCombo.addItem(((NdServiceEntryPointConfig)entryPoints[i]).getEntryPointId());
				}

				entryPointLabel.setVisible(true);
				entryPointCombo.setVisible(true);
			} else {
				//Not a stateless server
				entryPointLabel.setVisible(false);
				entryPointCombo.setVisible(false);
			}
		}

		// Mode defaults go in first; the debug config below overwrites them when there is one, so
		// the fields show defaults only without a stored config.
		protocolField.setText(getProtocol(details));
		portField.setText(getPort(details));

		if (!NdDotNETLib.isDotNETSupportEnabled()) {
			contextFactoryField.setText(getContextFactory(details));
		}

		if (debugConfig != null) {
			debugEnabledBox.setSelected(debugConfig.isDebuggingEnabled());
			connectionNameField.setText(debugConfig.getConnectionName());
			if (!NdDotNETLib.isDotNETSupportEnabled()) {
				hostField.setText(debugConfig.getConnectionHost());
			}
			portField.setText(
				Integer.toString(debugConfig.getConnectionPort()));
			protocolField.setText(
				debugConfig.getConnectionProtocol());
			if (!NdDotNETLib.isDotNETSupportEnabled()) {
				contextFactoryField.setText(
					debugConfig.getConnectionContextFactoryClass());
			}

			NdServiceSessionDebugFilterFactory filterFactory =
				debugConfig.getServiceSessionDebugFilterFactory();

			// setSelected does not fire an ActionEvent, so the filter controls are enabled here
			// directly rather than through SessionFilterCheckListener.
			if (filterFactory != null) {
				useSessionFilterBox.setSelected(true);
				enableSessionFilterControls();

				String filterClass = filterFactory.getJavaName();

				// A null or empty stored class name keeps the prefilled default text.
				if ((filterClass != null) && (filterClass.length() != 0)) {
					sessionFilterClassField.setText(filterClass);
					sessionFilterBox.setSelected(true);
				}

				// Only the first id is shown; validatePage writes back an array of at most one
				// element.
				String[] clientId = filterFactory.getDebugClientContextId();

				if (clientId != null) {
					clientContextIdField.setText(clientId[0]);
				}

				String[] entryPoint = filterFactory.getDebugEntryPointId();

				if (entryPoint != null) {
					// Selects the stored entry point id in the combo.
					entryPointCombo.setItemValue(entryPoint[0]);
				}
			}

			failedPolicyCombo.setSelectedIndex(
				new Integer(debugConfig.getFailedConnectionPolicy()));

			// With a deployment manager config, the last element of each loader factory array is
			// used, e.g. index 2 of a three-element array; otherwise the agent factory factory
			// supplies both.
			if (managerConfig != null) {
				NdRulesProjectInnovatorLoaderFactory[] inventoryLoaderFactoryArr =
				  managerConfig.getRulesProjectInnovatorLoaderFactory();

				NdRulesProjectLoaderFactory[] rulesProjectLoaderFactoryArr =
				  managerConfig.getRulesProjectLoaderFactory();

				if (inventoryLoaderFactoryArr != null) {
					loaderFactory = inventoryLoaderFactoryArr[inventoryLoaderFactoryArr.length - 1];
				}

				if (rulesProjectLoaderFactoryArr != null) {
					projectLoaderFactory = rulesProjectLoaderFactoryArr[rulesProjectLoaderFactoryArr.length - 1];
				}
			} else {
				if (factory != null) {
					projectLoaderFactory = factory.getRulesProjectLoaderFactory();
					loaderFactory = factory.getRulesProjectInnovatorLoaderFactory();
				}
			}

			// The project loader factory's flag wins; the innovator loader factory is read only
			// when there is no project loader factory.
			if (projectLoaderFactory != null) {
				mapPropertiesBox.setSelected(
					projectLoaderFactory.isMapAllPropertiesEnabled());
			} else {
				if (loaderFactory != null) {
					mapPropertiesBox.setSelected(
						loaderFactory.isMapAllPropertiesEnabled());
				}
			}
		}
	}

	/**
	 * Iterates through fields, checking for correct value
	 */
	public boolean validatePage(Object data) {
		NdRulesServiceAgentFactoryFactory factory = null;

		// Name must be non-empty, port a whole number and the policy a listed item, and the class
		// name non-empty when the filter checkbox is checked. Any failure skips every write to details.
		boolean valid = true;
		NdQDeployerDetails details = (NdQDeployerDetails)data;
		String name = connectionNameField.getText();
		String sessionFilterClass = sessionFilterClassField.getText();
		String port = portField.getText();

		NdRulesServiceConfig config = details.getService();
		NdDeploymentManagerConfig managerConfig =
			details.getDeploymentManagerConfig();

		// An empty connection name fails validation and later triggers the connection name dialog.
		if (name.length() == 0) {
			valid = false;
		}

		if (port.length() == 0) {
			valid = false;
		} else {
			try {
				// Any text that is not a whole number within int range fails, e.g. "12a" or
				// "99999999999" throw NumberFormatException.
				Integer.parseInt(port);
			} catch (NumberFormatException e) {
				valid = false;
			}
		}

		if (failedPolicyCombo.getSelectedIndex() < 0) {
			valid = false;
		}

		if (sessionFilterBox.isSelected() &&
			(sessionFilterClass.length() == 0)) {
			valid = false;
		}

		if (valid) {
			// A fresh debug config is built on each successful validation and replaces the
			// service's existing one below.
			NdRulesServiceDebugConfig debugConfig =
				new NdRulesServiceDebugConfig();

			debugConfig.setDebuggingEnabled(debugEnabledBox.isSelected());
			debugConfig.setConnectionName(name);

			// Outside .NET mode only, since hostField is null otherwise.
			if (!NdDotNETLib.isDotNETSupportEnabled()) {
				debugConfig.setConnectionHost(hostField.getText());
			}

			debugConfig.setConnectionPort(Integer.parseInt(port));
			debugConfig.setConnectionProtocol(protocolField.getText());

			if (!NdDotNETLib.isDotNETSupportEnabled()) {
				debugConfig.setConnectionContextFactoryClass(contextFactoryField.getText());
			}

			debugConfig.setFailedConnectionPolicy(
				failedPolicyCombo.getSelectedIndex());

			// The class field is enabled only after useSessionFilterBox turned the filter controls
			// on, so an unchecked outer box stores no filter factory even if this box is checked.
			if (sessionFilterBox.isSelected() &&
				sessionFilterClassField.isEnabled()) {
				NdServiceSessionDebugFilterFactory filterFactory =
					new NdServiceSessionDebugFilterFactory(sessionFilterClass);

				String clientContextId = clientContextIdField.getText();

				// A blank client context id is stored as null rather than as an array holding an
				// empty string.
				if ((clientContextId == null) || clientContextId.equals(NO_VALUE)) {
					filterFactory.setDebugClientContextId(null);
				} else {
					filterFactory.setDebugClientContextId(new String[] {clientContextId});
				}

				// Choosing NONE_ITEM or having no selection stores null entry point ids; any other
				// choice is stored as a one-element array.
				String[] entryPointId = new String[] {(String)entryPointCombo.getItemValue2()};
				if ((entryPointId == null) || (entryPointId[0] == null) ||
					(entryPointId[0].equalsIgnoreCase(NONE_ITEM))) {
					filterFactory.setDebugEntryPointId(null);
				} else {
					filterFactory.setDebugEntryPointId(entryPointId);
				}

				debugConfig.setServiceSessionDebugFilterFactory(
					filterFactory);
			} else {
				// Any filter factory loaded earlier is dropped along with the old debug config.
				debugConfig.setServiceSessionDebugFilterFactory(null);
			}

			if (config != null) {
				config.setRulesServiceDebugConfig(debugConfig);
			}

			factory = config.getRulesServiceAgentFactoryFactory();
			NdRulesProjectInnovatorLoaderFactory loaderFactory = null;
			NdRulesProjectLoaderFactory projectLoaderFactory = null;

			// Same lookup as in initPage. If both loader factories are found, the
			// map-all-properties flag is written only to the project loader factory, which
			// initPage reads.
			if (managerConfig != null) {
				NdRulesProjectInnovatorLoaderFactory[] inventoryLoaderFactoryArr =
				  managerConfig.getRulesProjectInnovatorLoaderFactory();

				NdRulesProjectLoaderFactory[] rulesProjectLoaderFactoryArr =
				  managerConfig.getRulesProjectLoaderFactory();

				if (inventoryLoaderFactoryArr != null) {
					loaderFactory = inventoryLoaderFactoryArr[inventoryLoaderFactoryArr.length - 1];
				}

				if (rulesProjectLoaderFactoryArr != null) {
					projectLoaderFactory = rulesProjectLoaderFactoryArr[rulesProjectLoaderFactoryArr.length - 1];
				}
			} else {
				if (factory != null) {
					projectLoaderFactory = factory.getRulesProjectLoaderFactory();
					loaderFactory = factory.getRulesProjectInnovatorLoaderFactory();
				}
			}

			if (projectLoaderFactory != null) {
				if (mapPropertiesBox.isSelected()) {
					projectLoaderFactory.setMapAllPropertiesEnabled(true);
				} else {
					projectLoaderFactory.setMapAllPropertiesEnabled(false);
				}
			} else {
				if (loaderFactory != null) {
					if (mapPropertiesBox.isSelected()) {
						loaderFactory.setMapAllPropertiesEnabled(true);
					} else {
						loaderFactory.setMapAllPropertiesEnabled(false);
					}
				}
			}

			// Each gathering flag comes from the dev properties, defaulting to false when a
			// property is absent.
			if (performanceBox.isSelected() && (config != null)) {
				NdDevProperties properties =
					getWizard().getBuilderContext().getDevProperties();

				NdRulesServicePerformanceGatheringConfig gatheringConfig =
					new NdRulesServicePerformanceGatheringConfig();

				gatheringConfig.setFunctionalItemPerformanceGatheringEnabled(
					properties.getBooleanProperty(
						"performanceTraceFunctionals", false));
				gatheringConfig.setRulePerformanceGatheringEnabled(
					properties.getBooleanProperty("performanceTraceRules",
												  false));
				gatheringConfig.setStatementPerformanceGatheringEnabled(
					properties.getBooleanProperty(
						"performanceTraceStatements", false));
				gatheringConfig.setObjectPerformanceGatheringEnabled(
					properties.getBooleanProperty(
						"performanceTraceObjectEvents", false));
				gatheringConfig.setPropertyPerformanceGatheringEnabled(
					properties.getBooleanProperty(
						"performanceTracePropertyEvents", false));
				gatheringConfig.setExternalAccessPerformanceGatheringEnabled(
					properties.getBooleanProperty(
						"performanceTraceExternalAccessEvents", false));
				gatheringConfig.setRuleflowPerformanceGatheringEnabled(
					properties.getBooleanProperty("performanceTraceFlows",
												  false));
				gatheringConfig.setStaticSummaryIncluded(
					properties.getBooleanProperty(
						"performanceIncludeStaticSummary", false));
				gatheringConfig.setDynamicSummaryIncluded(
					properties.getBooleanProperty(
						"performanceIncludeDynamicSummary", false));

				// Maps the counter factory name to a timer class; an absent property gives the
				// elapsed-time class, and a name matching none of the three leaves the timer class
				// unset.
				String performanceCounterFactory =
					properties.getProperty("performanceCounterFactory");
				if (performanceCounterFactory != null) {
					if (performanceCounterFactory.equals(NdScriptContextPerformanceTrackerConfigBase.ELAPSED_TIME_COUNTER_FACTORY_NAME)) {
						gatheringConfig.setTimerClass("com.quarilix.util.NdElapsedTimeCounterFactory");
					} else if (performanceCounterFactory.equals(NdScriptContextPerformanceTrackerConfigBase.HIGH_PRECISION_ELAPSED_TIME_COUNTER_FACTORY_NAME)) {
						gatheringConfig.setTimerClass("com.quarilix.util.NdHighPrecisionElapsedTimeCounterFactory");
					} else if (performanceCounterFactory.equals(NdScriptContextPerformanceTrackerConfigBase.THREAD_TIME_COUNTER_FACTORY_NAME)) {
						gatheringConfig.setTimerClass("com.quarilix.util.NdThreadTimeCounterFactory");
					}
				} else {
					gatheringConfig.setTimerClass(
						"com.quarilix.util.NdElapsedTimeCounterFactory");
				}

				config.setRulesServicePerformanceGatheringConfig(
					gatheringConfig);
			}
		}

		if (!valid) {
			// Only one dialog appears and only while the wizard dialog is visible; a missing name
			// takes precedence over a missing port. A non-numeric port, no policy or an empty
			// filter class just return false.
			if ((name.length() == 0) && getWizard().getDialog().isVisible()) {
				NdQDeployerContinueErrorDialog dlg = new NdQDeployerContinueErrorDialog(getFrame(),
				  NdStrings.getString("ConnectionNameError"));
				dlg.showDialog();

			} else if (port.length() == 0 &&
					   getWizard().getDialog().isVisible()) {

				int ret = getWizard().getBuilderContext()
					.getMessageDialogs()
					.showOkCancelDialog(getFrame(),
										NdStrings.getString("PortError"));

				// OK only refills the port field with the default port. This call still returns false,
				// so the page has to be validated again.
				if (ret == JOptionPane.OK_OPTION) {
					portField.setText(getPort(details));
				}
			}
		}

		return valid;
	}

	/**
	 * Show help topic
	 */
	public void showHelp() {
		// Opens the help system at this page's topic id.
		getWizard().getBuilderContext().getHelpSystem().showHelpTopic("qd.java.rdebugging");
	}

	/**
	 * Attached to useSessionFilterBox; switches every filter and client control together with the
	 * box.
	 */
	protected class SessionFilterCheckListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (useSessionFilterBox.isSelected()) {
				NdQDeployerRDebugConfigPage.this.enableSessionFilterControls();
			}
			else {
				NdQDeployerRDebugConfigPage.this.disableSessionFilterControls();
			}
		}
	}

	/**
	 * Attached to sessionFilterBox; switches the class field and client controls but leaves
	 * sessionFilterBox itself enabled so it can be rechecked.
	 */
	protected class SessionFilterFactoryListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (sessionFilterBox.isSelected()) {
				NdQDeployerRDebugConfigPage.this.enableClientControls();
				sessionFilterClassField.setEnabled(true);
			}
			else {
				NdQDeployerRDebugConfigPage.this.disableClientControls();
				sessionFilterClassField.setEnabled(false);
			}
		}
	}

	/**
	 * Registered on entryPointCombo in buildPanel.
	 */
	private class EntryPointListener implements ComboBoxListener {
		public void onNdComboBoxEvent(ComboBoxEvent e) {
		}
	}
}
