/*
 * Lets the user pick a workspace folder, reads the repository configuration stored there, and uses
 * it to decide whether user and password fields must be shown; later it writes the connection
 * settings into an instance resource. Every change to the path field runs refreshState, which
 * probes the folder through loadRepositoryConfig, sets repositoryType to one of the label
 * constants and switches the authentication controls. validatePage repeats the probe, checks the
 * user against the one the repository expects, may upgrade the type, and then hands off to the
 * wizard's accept. storeSettings reads repositoryType and the field values to choose which
 * property keys to fill, so detection must have set the type before it is called.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.ui.DocumentChangeTextField;
import com.quarilix.devtools.wizards.NdDevWizardPage;
import com.quarilix.repository.base.NdRepositoryFactory;
import com.quarilix.repository.base.NdVersioningRepositoryConnection;
import com.quarilix.repository.config.NdRepositoryConfig;
import com.quarilix.repository.config.NdRepositoryVersionManagerConfig;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.generic.version.NdNativeVersioningRepositoryConnection;
import com.quarilix.repository.jdbc.NdJdbcRepositoryConnection;
import com.quarilix.repository.scm.NdScmServerConnection;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.ui.util.NdMnemonicsUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Acts as its own listener for the authentication check box, browse button and test button, and
 * dispatches on the event source in actionPerformed.
 */
public class NdDevWorkspaceLocationPage extends NdDevWizardPage implements ActionListener {

	/**
	 * Owning wizard; receives the accept and testConnection calls made from validation and the
	 * test button.
	 */
	private NdDevNewRepositoryConnectionWizard wizard;
	/**
	 * Supplies the error dialogs, the help launcher, the query manager that handles exceptions,
	 * and the branding passed to the directory picker.
	 */
	private NdAdvisorBuilderContext builderContext;

	/**
	 * Holds one of the *_LABEL constants, or null when the path is empty or is not a readable
	 * repository.
	 */
	String repositoryType;
	/**
	 * Created lazily on the first browse and then reused, so its starting folder stays the path
	 * from that moment until resetDirectoryPicker clears it.
	 */
	NdRepositoryDirectoryPicker directoryPicker;

	boolean initialized = false;
	/**
	 * Workspace user demanded by a repository that supports private workspaces; probeRepository
	 * sets it and isUserValid consumes and clears it.
	 */
	private String expectedWorkspaceUser = null;

	/**
	 * Fully qualified class names that are written as string values into the instance, for example
	 * under CONNECTION_CLASS_KEY; nothing here loads them.
	 */
	private static final String NATIVE_REPOSITORY_VERSION_MANAGER_CLASS_NAME = "com.quarilix.repository.generic.version.NdNativeRepositoryVersionManager";
	private static final String CVS_WORKSPACE_VERSION_MANAGER_CLASS_NAME = "com.quarilix.repository.file.NdFileCVSWorkspaceVersionManager";
	private static final String CC_VERSION_MANAGER_CLASS_NAME = "com.quarilix.repository.scm.wvcm.cc.NdCcVersionManager";
	private static final String SVN_WORKSPACE_VERSION_MANAGER_CLASS_NAME = "com.quarilix.repository.scm.subversion.NdSvnWorkspaceVersionManager";
	private static final String FILE_REPOSITORY_CLASS_NAME = "com.quarilix.repository.file.NdFileRepository";
	private static final String JDBC_REPOSITORY_CLASS_NAME = "com.quarilix.repository.jdbc.NdJdbcRepository";
	private static final String JNDI_LDAP_REPOSITORY_CLASS_NAME = "com.quarilix.repository.jndi.NdJndiLdapRepository";
	private static final String FILE_REPOSITORY_CONNECTION_CLASS_NAME = "com.quarilix.repository.file.NdFileRepositoryConnection";
	private static final String JDBC_REPOSITORY_CONNECTION_CLASS_NAME = "com.quarilix.repository.jdbc.NdJdbcRepositoryConnection";
	private static final String JNDI_LDAP_REPOSITORY_CONNECTION_CLASS_NAME = "com.quarilix.repository.jndi.NdJndiLdapRepositoryConnection";
	private static final String CVS_SERVER_CONNECTION_CLASS_NAME = "com.quarilix.repository.file.NdFileCVSServerConnection";
	private static final String SCM_SERVER_CONNECTION_CLASS_NAME = "com.quarilix.repository.scm.NdScmServerConnection";
	/**
	 * Display labels that double as the values of repositoryType; every comparison uses equals
	 * against these constants.
	 */
	private static final String NO_VERSIONING_LABEL = "File Repository (no versioning)";
	private static final String WITH_AUTHENTICATION_LABEL = "File Repository (with Authentication)";
	private static final String WITH_AUTHORIZATION_MANAGER_LABEL = "File Repository (with Authorization manager)";
	private static final String BVS_SHARED_WORKSPACE_LABEL = "File Repository (BVS shared workspace)";
	private static final String BVS_PRIVATE_WORKSPACE_LABEL = "File Repository (BVS private workspace)";
	private static final String DATABASE_BVS_PRIVATE_WORKSPACE_LABEL = "Database Repository (BVS private workspace)";
	private static final String LDAP_BVS_PRIVATE_WORKSPACE_LABEL = "LDAP Repository (BVS private workspace)";
	private static final String CVS_VERSIONING_LABEL = "File Repository (CVS versioning)";
	private static final String SUBVERSION_VERSIONING_LABEL = "File Repository (Subversion versioning)";
	private static final String CLEARCASE_VERSIONING_LABEL = "File Repository (ClearCase versioning)";
	/**
	 * Property names set on the instance by storeSettings.
	 */
	private static final String USERNAME_KEY = "com_quarilix_repository_username";
	private static final String PASSWORD_KEY = "com_quarilix_repository_password";
	private static final String CONNECTION_CLASS_KEY = "com_quarilix_repository_connectionclass";
	private static final String REPOSITORY_FOLDER_KEY = "com_quarilix_repository_repositoryfolder";
	private static final String PERSIST_CREDENTIALS_KEY = "com_quarilix_repository_persist_credentials";
	private static final String WORKSPACE_FOLDER_KEY = "com_quarilix_repository_workspacefolder";
	private static final String WORKSPACE_USER_KEY = "com_quarilix_repository_workspaceuser";
	private static final String WORKSPACE_PASSWORD_KEY = "com_quarilix_repository_workspacepassword";
	private static final String PERSIST_WORKSPACE_CREDENTIALS_KEY = "com_quarilix_repository_persist_workspacecredentials";
	private static final String REPOSITORY_NAME_KEY = "com_quarilix_repository_repositoryname";
	private static final String JDBC_DRIVER_KEY = "com_quarilix_repository_jdbc_driver";
	private static final String JDBC_URL_KEY = "com_quarilix_repository_jdbc_url";
	private static final String JDBC_TABLE_KEY = "com_quarilix_repository_jdbc_table";
	private static final String JDBC_ACCESSOR_KEY = "com_quarilix_repository_jdbc_accessor";
	private static final String JNDI_URL_KEY = "com_quarilix_repository_jndi_url";
	private static final String INITIAL_CONTEXT_FACTORY_KEY = "com_quarilix_repository_initialcontext_factory";
	private static final String SCM_CONNECTION_URL_KEY = "com_quarilix_scm_connection_url";
	private static final String SCM_REPOSITORY_HOME_FOLDER_KEY = "com_quarilix_scm_connection_repository_home_folder";
	private static final String SCM_BRANCH_KEY = "com_quarilix_scm_connection_branch";
	private static final String SCM_ADMIN_CLASS_KEY = "com_quarilix_scm_version_system_admin_class";
	private static final String SCM_VERSION_MANAGER_CLASS_KEY = "com_quarilix_scm_system_version_manager_class";
	private static final String SCM_PROVIDER_KEY = "com_quarilix_scm_connection_provider";
	private static final String SCM_WORKSPACE_FOLDER_KEY = "com_quarilix_scm_connection_workspace_folder";
	private static final String SCM_WORKSPACE_VERSION_MANAGER_CLASS_KEY = "com_quarilix_scm_workspace_version_manager_class";
	private static final String CVS_CONNECTION_TYPE_KEY = "com_quarilix_cvs_connection_type";
	private static final String CVS_CONNECTION_HOST_KEY = "com_quarilix_cvs_connection_host";
	private static final String CVS_CONNECTION_PORT_KEY = "com_quarilix_cvs_connection_port";
	private static final String CVS_CONNECTION_PATH_KEY = "com_quarilix_cvs_connection_path";
	private static final String CVS_MODULE_NAME_KEY = "com_quarilix_cvs_module_name";
	private static final String CVS_CONNECTION_BRANCH_KEY = "com_quarilix_cvs_connection_branch";
	private static final String EMPTY_VALUE = "";

	private JLabel workspaceFolderLabel = new JLabel(NdStrings.getString("WorkspaceFolderLabel"));
	private DocumentChangeTextField workspacePathField;
	private JButton browseButton = new JButton(NdStrings.getString("BrowseButtonLabel"));

	private JPanel optionsPanel = new JPanel();
	private JCheckBox authenticationCheckBox = new JCheckBox(NdStrings.getString("RequiresAuthentication"));
	private JPanel credentialsPanel = new JPanel();
	private JLabel userLabel = new JLabel(NdStrings.getString("User"));
	private DocumentChangeTextField userField;
	private JLabel passwordLabel = new JLabel(NdStrings.getString("Password"));
	private JPasswordField passwordField = new JPasswordField();
	private JCheckBox saveCredentialsCheckBox = new JCheckBox(NdStrings.getString("SaveUserAndPassword"));
	private JButton testConnectionButton = new JButton(NdStrings.getString("TestConnectionButtonLabel"));

	public NdDevWorkspaceLocationPage(NdDevNewRepositoryConnectionWizard wizard,
			NdAdvisorBuilderContext builderContext) {
		super();
		this.wizard = wizard;
		this.builderContext = builderContext;
		setDescription(NdStrings.getString("FileWorkspaceDetailsPageDescription"));
		// The path field's change hook is the page's route to refreshState, so typing a path
		// re-probes the folder immediately.
		workspacePathField = new DocumentChangeTextField() {
			@Override
			public void onTextChanged() {
				refreshState();
			}
		};
		workspacePathField.setName("WorkspacePath");
		// The user field's hook is empty, so editing the user name has no effect until validation.
		userField = new DocumentChangeTextField() {
			@Override
			public void onTextChanged() {
			}
		};
		userField.setName("User");
		passwordField.setName("Password");
		saveCredentialsCheckBox.setName("SaveCredentialsCheckbox");
		// Saving credentials defaults to on, although isSaveCredentials reports it only while the
		// box is visible.
		saveCredentialsCheckBox.setSelected(true);
		layoutComponents();
		registerListeners();
		testConnectionButton.setEnabled(true);
		// Starts with the authentication check box and every credential control hidden, since no
		// workspace path has been entered yet.
		setAuthenticationState(false, false);
		NdMnemonicsUtil.applyAmpersandMnemonic(browseButton);
	}

	/**
	 * Builds a four-column grid: row 0 holds the path label, the field spanning columns 1 and 2,
	 * and the browse button; row 1 the authentication check box; rows 2 and 3 the credential
	 * labels and fields with the save box and test button in column 2; row 4 vertical glue. One
	 * constraints object is reused, so each add inherits every setting not changed before it.
	 */
	private void layoutComponents() {
		JPanel panel = getBody();
		// Clears the body so the grid holds only the components added below.
		panel.removeAll();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;

		// row1: workspace label and text field
		int INDENT = 25;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(10, 10, 10, 5);
		panel.add(workspaceFolderLabel, constraints);
		// Skips row 1, which is kept for the authentication check box added further down.
		constraints.gridy += 2;
		// The extra 25-pixel left inset sets the credential labels in under the check box.
		constraints.insets = new Insets(0, 10 + INDENT, 5, 5);
		panel.add(userLabel, constraints);
		constraints.gridy++;
		panel.add(passwordLabel, constraints);
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(10, 0, 10, 2);
		panel.add(workspacePathField, constraints);
		constraints.gridy += 2;
		constraints.gridwidth = 1;
		constraints.insets = new Insets(0, 0, 5, 25);
		panel.add(userField, constraints);
		constraints.gridy++;
		panel.add(passwordField, constraints);
		constraints.gridx++;
		constraints.gridy = 2;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 5, 2);
		panel.add(saveCredentialsCheckBox, constraints);
		constraints.gridy++;
		// EAST right-aligns the test button in its cell; the anchor is reset to WEST before the
		// browse button is added.
		constraints.anchor = GridBagConstraints.EAST;
		panel.add(testConnectionButton, constraints);
		constraints.gridx = 3;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(10, 0, 10, 10);
		panel.add(browseButton, constraints);

		// row 2: authentication check box
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 1.0;
		// REMAINDER lets the check box span every column; the glue added next inherits this width
		// along with weightx 1.0.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.insets = new Insets(0, 10, 5, 10);
		panel.add(authenticationCheckBox, constraints);

		// fill rest with spacer
		constraints.gridy = 4;
		constraints.gridx = 0;
		// Giving weighty 1.0 only to the glue makes it absorb all spare height, keeping the form
		// rows packed at the top.
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 10, 5, 10);
		panel.add(Box.createVerticalGlue(), constraints);

	}

	private void registerListeners() {
		authenticationCheckBox.addActionListener(this);
		browseButton.addActionListener(this);
		testConnectionButton.addActionListener(this);
	}

	/**
	 * Makes the next browse build a fresh picker that starts from the current path.
	 */
	public void resetDirectoryPicker() {
		directoryPicker = null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// The check box only shows or hides the credential controls here; the matching change of
		// repositoryType happens in validatePage.
		if (authenticationCheckBox.equals(source)) {
			setCredentialFieldsVisible(authenticationCheckBox.isSelected());
		} else if (browseButton.equals(source)) {
			browseWorkspaceFolder();
		} else if (testConnectionButton.equals(source)) {
			testConnection();
		}
	}

	/**
	 * The test button is hidden together with the credentials, so connection testing is offered
	 * only while credentials are shown.
	 */
	private void setCredentialFieldsVisible(boolean guiVisible) {
		userLabel.setVisible(guiVisible);
		userField.setVisible(guiVisible);
		passwordLabel.setVisible(guiVisible);
		passwordField.setVisible(guiVisible);
		saveCredentialsCheckBox.setVisible(guiVisible);
		testConnectionButton.setVisible(guiVisible);
	}

	/**
	 * When showSelectedCheckBox is true the box is checked and disabled, so credentials for a
	 * detected authenticated type cannot be switched off. Credential fields appear only when the
	 * box is both shown and checked; refreshState passes (true, true), (true, false) or (false,
	 * false).
	 */
	private void setAuthenticationState(boolean showControl, boolean showSelectedCheckBox) {
		authenticationCheckBox.setVisible(showControl);
		authenticationCheckBox.setSelected(showSelectedCheckBox);
		authenticationCheckBox.setEnabled(!showSelectedCheckBox);
		setCredentialFieldsVisible(showControl && showSelectedCheckBox);
	}

	public String getWorkspacePath() {
		// Trimmed, so "  /ws  " is read as "/ws" wherever the path is used.
		return workspacePathField.getText().trim();
	}

	public String getWorkspaceUser() {
		// Visibility stands for whether credentials apply: a hidden field yields null, and
		// storeSettings stores that null as the value.
		return userField.isVisible() ? userField.getText().trim() : null;
	}

	public String getWorkspacePassword() {
		// Copies the field's char array into a new String.
		return passwordField.isVisible() ? new String(passwordField.getPassword()) : null;
	}

	public boolean isSaveCredentials() {
		// Reports false whenever the box is hidden, whatever its selection.
		return saveCredentialsCheckBox.isVisible() ? saveCredentialsCheckBox.isSelected() : false;
	}

	public String getRepositoryType() {
		return repositoryType;
	}

	/**
	 * Maps the config to one of three labels: a version manager config gives WITH_AUTHENTICATION,
	 * otherwise an authorization manager factory gives WITH_AUTHORIZATION_MANAGER, otherwise
	 * NO_VERSIONING. refreshState calls it only after hasValidWorkspacePath succeeded, which
	 * requires a non-null config for the same path.
	 */
	private void detectRepositoryType() {
		repositoryType = null;
		NdRepositoryConfig config = loadRepositoryConfig(getWorkspacePath());
		if (config.getRepositoryVersionManagerConfig() != null) {
			repositoryType = WITH_AUTHENTICATION_LABEL;
		} else if (config.getRepositoryAuthorizationManagerFactory() != null) {
			repositoryType = WITH_AUTHORIZATION_MANAGER_LABEL;
		} else {
			repositoryType = NO_VERSIONING_LABEL;
		}
	}

	/**
	 * Writes the repository connection settings into the given instance resource.
	 */
	public void storeSettings(NdDevInnovatorInstanceFileResource resource) {
		// Reloads the config from the current path to obtain the versioning connection that some
		// types copy repository-side settings from.
		NdRepositoryVersionManagerConfig rvmCofing = loadRepositoryConfig(getWorkspacePath())
				.getRepositoryVersionManagerConfig();
		NdVersioningRepositoryConnection versioningConnection = null;
		if (rvmCofing != null) {
			versioningConnection = rvmCofing.getVersioningRepositoryConnection();
		}
		NdPromInstance instance = resource.getInstance();
		try {
			// repositoryType must be non-null here; each branch writes its own key set, and a type
			// that matches no branch writes nothing.
			if (repositoryType.equals(NO_VERSIONING_LABEL)) {
				instance.setValue(REPOSITORY_FOLDER_KEY, getWorkspacePath());
				instance.setValue(CONNECTION_CLASS_KEY, FILE_REPOSITORY_CONNECTION_CLASS_NAME);
			} else if (repositoryType.equals(WITH_AUTHENTICATION_LABEL)
					|| repositoryType.equals(WITH_AUTHORIZATION_MANAGER_LABEL)
					|| repositoryType.equals(BVS_SHARED_WORKSPACE_LABEL)) {
				instance.setValue(REPOSITORY_FOLDER_KEY, getWorkspacePath());
				instance.setValue(CONNECTION_CLASS_KEY, FILE_REPOSITORY_CONNECTION_CLASS_NAME);
				instance.setValue(USERNAME_KEY, getWorkspaceUser());
				instance.setValue(PASSWORD_KEY, getWorkspacePassword());
				// Reads the check box directly rather than isSaveCredentials, so the stored flag
				// follows its selection even while it is hidden.
				instance.setValue(PERSIST_CREDENTIALS_KEY, saveCredentialsCheckBox.isSelected() ? "true" : "false");
			} else if (repositoryType.equals(BVS_PRIVATE_WORKSPACE_LABEL)) {
				// Repository-side folder and credentials are copied only when the versioning
				// connection is native, and its inner connection is cast to a file connection; the
				// workspace-side values always come from this page.
				if (versioningConnection instanceof NdNativeVersioningRepositoryConnection) {
					NdNativeVersioningRepositoryConnection bvsConnection = (NdNativeVersioningRepositoryConnection) versioningConnection;
					NdFileRepositoryConnection connection = (NdFileRepositoryConnection) bvsConnection
							.getRepositoryConnection();
					instance.setValue(REPOSITORY_FOLDER_KEY, connection.getRepositoryFolder());
					instance.setValue(USERNAME_KEY, connection.getUser());
					instance.setValue(PASSWORD_KEY, connection.getPassword());
					instance.setValue(PERSIST_CREDENTIALS_KEY, bvsConnection.isPersistCredentials() ? "true" : "false");
				}
				instance.setValue(CONNECTION_CLASS_KEY, FILE_REPOSITORY_CONNECTION_CLASS_NAME);
				instance.setValue(WORKSPACE_FOLDER_KEY, getWorkspacePath());
				instance.setValue(WORKSPACE_USER_KEY, getWorkspaceUser());
				instance.setValue(WORKSPACE_PASSWORD_KEY, getWorkspacePassword());
				instance.setValue(PERSIST_WORKSPACE_CREDENTIALS_KEY,
						saveCredentialsCheckBox.isSelected() ? "true" : "false");
			} else if (repositoryType.equals(DATABASE_BVS_PRIVATE_WORKSPACE_LABEL)) {
				// Same pattern as the file case, with the inner connection cast to a JDBC
				// connection and its driver, URL, table, accessor and name copied.
				if (versioningConnection instanceof NdNativeVersioningRepositoryConnection) {
					NdNativeVersioningRepositoryConnection bvsConnection = (NdNativeVersioningRepositoryConnection) versioningConnection;
					NdJdbcRepositoryConnection connection = (NdJdbcRepositoryConnection) bvsConnection
							.getRepositoryConnection();
					instance.setValue(JDBC_DRIVER_KEY, connection.getJdbcDriver());
					instance.setValue(JDBC_URL_KEY, connection.getJdbcUrl());
					instance.setValue(JDBC_TABLE_KEY, connection.getJdbcTable());
					instance.setValue(JDBC_ACCESSOR_KEY, connection.getJdbcAccessor());
					instance.setValue(REPOSITORY_NAME_KEY, connection.getRepositoryName());
					instance.setValue(USERNAME_KEY, connection.getUser());
					instance.setValue(PASSWORD_KEY, connection.getPassword());
					instance.setValue(PERSIST_CREDENTIALS_KEY, bvsConnection.isPersistCredentials() ? "true" : "false");
				}
				instance.setValue(CONNECTION_CLASS_KEY, JDBC_REPOSITORY_CONNECTION_CLASS_NAME);
				instance.setValue(WORKSPACE_FOLDER_KEY, getWorkspacePath());
				instance.setValue(WORKSPACE_USER_KEY, getWorkspaceUser());
				instance.setValue(WORKSPACE_PASSWORD_KEY, getWorkspacePassword());
				instance.setValue(PERSIST_WORKSPACE_CREDENTIALS_KEY,
						saveCredentialsCheckBox.isSelected() ? "true" : "false");
			} else if (repositoryType.equals(CLEARCASE_VERSIONING_LABEL)
					|| repositoryType.equals(SUBVERSION_VERSIONING_LABEL)) {
				// Copies server URL, branch, factory class names and credentials from the SCM
				// connection; ClearCase additionally stores provider, workspace folder, home
				// folder and version manager class.
				if (versioningConnection instanceof NdScmServerConnection) {
					NdScmServerConnection connection = (NdScmServerConnection) versioningConnection;
					instance.setValue(SCM_CONNECTION_URL_KEY, connection.getServerUrl());
					instance.setValue(SCM_BRANCH_KEY, connection.getBranch());
					instance.setValue(SCM_ADMIN_CLASS_KEY,
							connection.getRepositoryVersionSystemAdminFactory().getClass().getName());
					instance.setValue(SCM_VERSION_MANAGER_CLASS_KEY,
							connection.getVersioningSystemVersionManagerFactory().getClass().getName());
					if (repositoryType.equals(CLEARCASE_VERSIONING_LABEL)) {
						instance.setValue(SCM_PROVIDER_KEY, connection.getScmProvider());
						instance.setValue(SCM_WORKSPACE_FOLDER_KEY, connection.getWorkspaceFolder());
						instance.setValue(SCM_REPOSITORY_HOME_FOLDER_KEY, connection.getRepositoryHomeFolder());
						instance.setValue(SCM_WORKSPACE_VERSION_MANAGER_CLASS_KEY, connection.getVersionManagerClass());
					}
					instance.setValue(REPOSITORY_NAME_KEY, connection.getRepositoryName());
					instance.setValue(USERNAME_KEY, connection.getUser());
					instance.setValue(PASSWORD_KEY, connection.getPassword());
					instance.setValue(PERSIST_CREDENTIALS_KEY, connection.isPersistCredentials() ? "true" : "false");
				}
				// The connection class and workspace folder are written even when the versioning
				// connection is not an SCM server connection.
				instance.setValue(CONNECTION_CLASS_KEY, SCM_SERVER_CONNECTION_CLASS_NAME);
				instance.setValue(WORKSPACE_FOLDER_KEY, getWorkspacePath());
			}
		} catch (Exception ex) {
			// Any failure, including a ClassCastException from the casts above, goes to the query
			// manager instead of propagating, and keys written before it stay set.
			builderContext.getQueryManager().handleException(ex);
		}
	}

	/**
	 * Opens the folder as a file repository through NdRepositoryFactory and returns its config;
	 * any exception yields null, which callers treat as "not a repository".
	 */
	private NdRepositoryConfig loadRepositoryConfig(String workspacePath) {
		NdRepositoryConfig config = null;
		NdFileRepositoryConnection connection = new NdFileRepositoryConnection();
		connection.setRepositoryFolder(workspacePath);
		try {
			config = NdRepositoryFactory.newStorageRepository(connection).getRepositoryConfig();
		} catch (Exception ex) {
			// not a readable repository
		}
		return config;
	}

	/**
	 * A repository counts as readable when it has no version manager config, or when that config
	 * has a versioning connection. As a side effect, expectedWorkspaceUser is set when private
	 * workspaces are supported; otherwise it is cleared.
	 */
	private boolean probeRepository(String workspacePath) {
		boolean readable = false;
		// Cleared first so a user expected by a previously probed folder does not carry over to
		// this one.
		expectedWorkspaceUser = null;
		NdRepositoryConfig config = loadRepositoryConfig(workspacePath);
		if (config != null) {
			NdRepositoryVersionManagerConfig versioningConfig = config.getRepositoryVersionManagerConfig();
			if (versioningConfig != null) {
				// With a version manager config present, the folder counts as readable only if a
				// versioning connection is configured.
				if (versioningConfig.getVersioningRepositoryConnection() != null) {
					readable = true;
				}
				// The expected user is recorded even when readable stays false.
				if (versioningConfig.isPrivateWorkspaceSupported()) {
					expectedWorkspaceUser = versioningConfig.getWorkspaceUser();
				}
			} else {
				readable = true;
			}
		}
		return readable;
	}

	/**
	 * Nine labels count as authenticated; NO_VERSIONING and null do not.
	 */
	private boolean isAuthenticatedType() {
		if (repositoryType != null
				&& (repositoryType.equals(BVS_PRIVATE_WORKSPACE_LABEL)
						|| repositoryType.equals(DATABASE_BVS_PRIVATE_WORKSPACE_LABEL)
						|| repositoryType.equals(LDAP_BVS_PRIVATE_WORKSPACE_LABEL)
						|| repositoryType.equals(CVS_VERSIONING_LABEL)
						|| repositoryType.equals(CLEARCASE_VERSIONING_LABEL)
						|| repositoryType.equals(SUBVERSION_VERSIONING_LABEL)
						|| repositoryType.equals(WITH_AUTHORIZATION_MANAGER_LABEL)
						|| repositoryType.equals(BVS_SHARED_WORKSPACE_LABEL)
						|| repositoryType.equals(WITH_AUTHENTICATION_LABEL))) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isNoVersioningType() {
		return repositoryType != null && repositoryType.equals(NO_VERSIONING_LABEL);
	}

	/**
	 * Example: a config with a version manager gives WITH_AUTHENTICATION, so the box is shown,
	 * checked and disabled with credentials visible; a plain file repository gives NO_VERSIONING
	 * with the box shown unchecked and credentials hidden; an empty or unreadable path sets the
	 * type to null and hides everything.
	 */
	private void refreshState() {
		if (hasValidWorkspacePath()) {
			detectRepositoryType();
			if (isAuthenticatedType()) {
				setAuthenticationState(true, true);
			} else if (isNoVersioningType()) {
				setAuthenticationState(true, false);
			} else {
				setAuthenticationState(false, false);
			}
		} else {
			repositoryType = null;
			setAuthenticationState(false, false);
		}
	}

	/**
	 * Besides the check itself, this calls probeRepository, which resets expectedWorkspaceUser;
	 * validatePage relies on that side effect.
	 */
	private boolean hasValidWorkspacePath() {
		String workspacePath = getWorkspacePath();
		if (workspacePath != null && workspacePath.trim().length() > 0) {
			return probeRepository(workspacePath);
		}
		return false;
	}

	/**
	 * Checked only while the user field is visible. Example: expected "user1", typed "User1" gives
	 * false, because equals is case-sensitive. The expected user is cleared after one check, so a
	 * later call without a fresh probe skips the match.
	 */
	private boolean isUserValid() {
		boolean valid = true;
		if (userField.isVisible()) {
			String user = getWorkspaceUser();
			if (user == null || user.trim().length() == 0) {
				valid = false;
			}
			if (expectedWorkspaceUser != null) {
				if (!user.equals(expectedWorkspaceUser)) {
					valid = false;
				}
				expectedWorkspaceUser = null;
			}
		}
		return valid;
	}

	private void browseWorkspaceFolder() {
		if (directoryPicker == null) {
			directoryPicker = new NdRepositoryDirectoryPicker(builderContext, getWorkspacePath(),
					NdStrings.getString("SelectWorkspaceFolder"), builderContext.getBrandingProperties());
		}
		String folder = directoryPicker.chooseDirectory(workspacePathField);
		// A null result leaves the current path untouched.
		if (folder != null) {
			workspacePathField.setText(folder);
		}
	}

	private void testConnection() {
		// validatePage shows its own error dialog and also calls wizard.accept, so a test reaches
		// the wizard only after the page has been accepted.
		if (!validatePage(null)) {
			return; // priority to page validation errors
		}
		wizard.testConnection();
	}

	@Override
	public void initPage(Object data) {
	}

	@Override
	public boolean validatePage(Object data) {
		// Must run before isUserValid, since the probe sets the expected workspace user that check
		// compares against.
		if (!hasValidWorkspacePath()) {
			builderContext.getDialogs().showErrorDialog(this, NdStrings.getString("InvalidWorkspace"));
			return false;
		}
		if (!isUserValid()) {
			builderContext.getDialogs().showErrorDialog(this, NdStrings.getString("InvalidUser"));
			return false;
		}
		// A plain file repository whose authentication box the user checked is stored as
		// WITH_AUTHENTICATION, so storeSettings writes the credentials.
		if (repositoryType.equals(NO_VERSIONING_LABEL) && authenticationCheckBox.isSelected()) {
			repositoryType = WITH_AUTHENTICATION_LABEL;
		}
		// After the page's own checks pass, the wizard's accept gives the final verdict.
		return wizard.accept(this);
	}

	@Override
	protected boolean isNextEnabled(Object data, boolean pageValid) {
		// This is a final page: Next is never offered, while Finish always is, and the checking
		// happens in validatePage.
		return false;
	}

	@Override
	protected boolean isFinishEnabled(Object data, boolean pageValid) {
		return true;
	}

	@Override
	public void showHelp() {
		// Opens the help topic for the repository connection wizard.
		builderContext.getHelpLauncher().displayHelp("RepoConnectionCreationWiz");
	}
}
