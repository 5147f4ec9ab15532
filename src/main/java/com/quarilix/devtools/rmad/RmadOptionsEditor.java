/*
 * Builds a Swing editor form for a definition resource that carries LCM options and publish
 * options. Its layout is an LCM checkbox panel above a titled publish panel. When
 * `setEditedResource` binds a resource, the editor binds both sub-panels to its option
 * sub-resources and copies the LCM options into the form. It then moves its property-change
 * listener from the previous option objects to the new ones. Checkbox enablement follows the
 * read-only flag, repository versioning and the .NET support flag read once at class load. Each
 * publish edit button opens a per-environment dialog and writes the chosen target, including a
 * serialized connection string, into disabled bound fields.
 */
package com.quarilix.devtools.rmad;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.DirectoryChooser;
import com.quarilix.devtools.iwag.NdDevRMADLcmOptionsResource;
import com.quarilix.devtools.iwag.NdDevRMADPublishOptionsResource;
import com.quarilix.devtools.rules.NdDevEditorCheckBox;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.ui.ParentColorTextArea;
import com.quarilix.devtools.ui.RepositoryFileView;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.patterns.NdRegExSyntaxException;
import com.quarilix.patterns.NdRegularExpression;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdVersioningRepositoryConnection;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.config.NdRepositoryEncryptionManagerConfig;
import com.quarilix.repository.generic.version.NdNativeVersioningRepositoryConnection;
import com.quarilix.repository.jdbc.NdJdbcRepositoryConnection;
import com.quarilix.rma.NdRMAConstants;
import com.quarilix.rmad.NdRMADLcmOptions;
import com.quarilix.rmad.NdRMADPublishOptions;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionException;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdWrappedRuntimeException;
import com.quarilix.util.credentials.NdBaseCredentials;
import com.quarilix.util.credentials.NdBaseUserPasswordCredentials;
import com.quarilix.util.crypto.NdEncryptionCipherFactory;
import com.quarilix.util.crypto.NdEncryptionManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Editor for RMAD definition resources.
 */
public class RmadOptionsEditor extends NdDevResourceEditorAdapter implements NdConfigPropertyChangeListener {
	/**
	 * Assigned in the constructor before `buildUi` runs, because `buildUi` hands it to both
	 * sub-panels.
	 */
	private NdAdvisorBuilderContext builderContext;

	// Main Panel
	private JPanel mainPanel;

	/**
	 * The resource currently bound, or null before the first `setEditedResource`.
	 * `propertyChanged` reads it without a null check, so listeners are only registered after this
	 * field is set.
	 */
	private NdDevResource editedResource6;

	// LCM Options Panel
	private LcmOptionsPanel lcmPanel;

	// Publish Options Panel
	PublishOptionsPanel publishPanel;

	/**
	 * Used both as the edit buttons' action command and as the key that picks a field set. The
	 * fallback branch differs between methods (production in some, UAT in others), so only this
	 * value and `productionEnvironment` should be passed.
	 */
	static String uatEnvironment = "uat";

	static String productionEnvironment = "production";

	/**
	 * Read once when the class loads. It decides which LCM checkboxes exist: authorization,
	 * current user, store password, LCM and manage-state without .NET, or ADB and publish with it.
	 * Every later branch keys on it, so the mode never changes while the editor lives.
	 */
	private static boolean dotNetEnabled = NdDotNETLib.isDotNETSupportEnabled();

	/**
	 * Builds the whole UI at construction, so both panels and their fields exist before any
	 * resource is bound.
	 */
	public RmadOptionsEditor(NdAdvisorBuilderContext builderContext) {
		super(builderContext);
		this.builderContext = builderContext;
		buildUi();
	}

	/**
	 * Builds the editor UI.
	 */
	private void buildUi() {
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout(5, 5));
		// 15-pixel empty margin on every side; the 5-pixel gaps separate the border regions.
		mainPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

		// The LCM panel sits at NORTH of the container and the titled publish panel at SOUTH.
		lcmPanel = new LcmOptionsPanel(builderContext);
		JPanel container = new JPanel(new BorderLayout());
		container.add(lcmPanel, BorderLayout.NORTH);

		publishPanel = new PublishOptionsPanel(builderContext);
		container.add(this.wrapInTitledPanel(publishPanel.getTitle(),
				publishPanel), BorderLayout.SOUTH);

		// `PublishOptionsPanel.setEnabled` touches only the two edit buttons, so they must already
		// exist here. In .NET mode they stay off until the LCM panel's publish checkbox turns them
		// on.
		if (dotNetEnabled) {
			publishPanel.setEnabled(false);
		}
		mainPanel.add(container, BorderLayout.NORTH);

		// The form is placed in the stack panel provided by the adapter base.
		getStackPanel().add(mainPanel);
	}

	/**
	 * Placing the titled panel at NORTH of an outer BorderLayout panel keeps it at its preferred
	 * height instead of stretching to fill the space.
	 */
	protected JPanel wrapInTitledPanel(String name, JPanel panel) {

		NdDevResourceEditorAdapter.TitledPanel innerTitledPanel = super
				.createTitledPanel(name, panel);
		JPanel outerElementPanel = new JPanel(new BorderLayout());
		outerElementPanel.add(innerTitledPanel, BorderLayout.NORTH);
		return outerElementPanel;
	}

	/**
	 * LCM Options Panel
	 */
	class LcmOptionsPanel extends AbstractResourceFieldPanel {

		/**
		 * Built in `createPanel` in both modes. `setStorageLocation` checks it for null, so calls
		 * made before the panel is built are ignored.
		 */
		PathField storageDirField;

		/**
		 * Together with the next three authorization-group boxes and the manage-state box, this
		 * exists only when .NET support is off. `updateAuthControls` and
		 * `updateManageStateCheckBox` dereference all of them, so those methods are only called in
		 * that mode.
		 */
		private NdDevEditorCheckBox enableLcmCheckBox;

		private NdDevEditorCheckBox enableAuthCheckBox;

		private NdDevEditorCheckBox addCurrentUserCheckBox;

		/**
		 * Created only in .NET mode, otherwise null.
		 */
		NdDevEditorCheckBox enableAdbCheckBox;

		/**
		 * Created only in .NET mode. `setEditedResource` reads it behind a `!dotNetEnabled ||`
		 * test, which short-circuits before the null field is reached.
		 */
		NdDevEditorCheckBox enablePublishCheckBox;

		private NdDevEditorCheckBox storePasswordCheckBox;

		private NdDevEditorCheckBox enableManageStateCheckBox;

		private boolean autoEnable = true;

		public LcmOptionsPanel(NdAdvisorBuilderContext context) {
			super(context);
		}

		/**
		 * Lays out one checkbox per grid row across both columns, then a label-plus-path row and
		 * an italic note under the path.
		 */
		@Override
		protected JPanel createPanel(final GridBagConstraints constraints) {

			JPanel panel = new JPanel();
			panel.setLayout(new GridBagLayout());
			ResourceComponentFactory factory = new ResourceComponentFactory(
					getContext());
			GridBagConstraints gbc = createConstraints();
			Insets leftIndent = new Insets(2, 2, 2, 2);

			if (!dotNetEnabled) {
				// The factory returns a component bound to the given resource field. These fields
				// are expected to yield checkboxes, hence the cast.
				enableAuthCheckBox = (NdDevEditorCheckBox) factory
						.createComponent(NdDevRMADLcmOptionsResource.enableAuthorization);
				enableAuthCheckBox.setText(NdStrings
						.getString("EnableAuthorization"));
				panel.add(enableAuthCheckBox, gbc);
				// From here on, a 20-pixel left inset indents the dependent options beneath the
				// authorization box.
				gbc.insets = new Insets(2, 20, 2, 2);

				gbc.gridy++;
				addCurrentUserCheckBox = (NdDevEditorCheckBox) factory
						.createComponent(NdDevRMADLcmOptionsResource.enableCurrentUserAsAdmin);

				// The user name is shown in parentheses; for example, user "admin" gives
				// "(admin)". With no user the suffix is empty.
				String userText = "";
				String currentUser = getContext().getRepositories()
						.getConnectionContext().getRepositoryConnection()
						.getUser();

				if (currentUser != null) {
					userText = "(" + currentUser + ")";
				}

				addCurrentUserCheckBox.setText(NdStrings.formatOne(
						"AddCurrentUser", userText));
				panel.add(addCurrentUserCheckBox, gbc);

				gbc.gridy++;
				gbc.insets = new Insets(2, 20, 2, 2);
				storePasswordCheckBox = (NdDevEditorCheckBox) factory
						.createComponent(NdDevRMADLcmOptionsResource.storePassword);
				storePasswordCheckBox.setText(NdStrings
						.getString("StorePassword"));
				panel.add(storePasswordCheckBox, gbc);

				gbc.insets = new Insets(2, 20, 2, 2);
				gbc.gridy++;
				enableLcmCheckBox = (NdDevEditorCheckBox) factory
						.createComponent(NdDevRMADLcmOptionsResource.enableLCM);
				enableLcmCheckBox.setText(NdStrings.getString("EnableLCM"));
				panel.add(enableLcmCheckBox, gbc);

				gbc.gridy++;
				gbc.insets = new Insets(2, 20, 2, 2);
				enableManageStateCheckBox = (NdDevEditorCheckBox) factory
						.createComponent(NdDevRMADLcmOptionsResource.enableManageLcmStatePage);
				enableManageStateCheckBox.setText(NdStrings
						.getString("EnableManageLcmStatePage"));
				panel.add(enableManageStateCheckBox, gbc);

				// Runs once after all four dependent boxes exist, because it touches each of them.
				// The listeners are attached afterwards, so this initial sync does not fire
				// `updateManageStateCheckBox`.
				updateAuthControls();

				enableAuthCheckBox.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent arg0) {
						updateAuthControls();
					}
				});
				// Toggling LCM re-derives whether the manage-state page option may be chosen.
				enableLcmCheckBox.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent arg0) {
						updateManageStateCheckBox();
					}
				});
			} else {
				// In .NET mode the ADB box is the only option in this group.
				enableAdbCheckBox = (NdDevEditorCheckBox) factory
						.createComponent(NdDevRMADLcmOptionsResource.enableADB);
				enableAdbCheckBox.setText(NdStrings.getString("EnableADB"));
				panel.add(enableAdbCheckBox, gbc);
			}

			// Storage Location
			NdDevEditorTextField storageDir = (NdDevEditorTextField) factory
					.createComponent(NdDevRMADLcmOptionsResource.fileStorageLocation);
			// `PathField` adds a browse button around the bound text field and resets its content
			// to "./" until a stored location is applied.
			storageDirField = new PathField(storageDir,
					NdStrings.getString("SelectFileStorageDirectory"));
			storageDirField.setMinimumSize(new Dimension(20, 20));

			// Switches to two one-column cells, a label in column 0 and the path in column 1. The
			// 20-pixel top inset separates this row from the checkboxes.
			gbc.gridwidth = 1;
			gbc.insets = new Insets(20, 2, 2, 2);
			gbc.gridy++;
			// temp grid for label placement
			gbc.gridx = 0;
			panel.add(new JLabel(NdStrings.getString("FileStorageDir")), gbc);
			gbc.gridx = 1;

			panel.add(storageDirField, gbc);
			// `gridx` is still 1, so the note lands under the path field rather than under its
			// label.
			gbc.insets = new Insets(2, 2, 2, 2);
			gbc.gridy++;
			ParentColorTextArea commentLabel = createCommentLabel(NdStrings.getString("FileStorageLocationComment"));
			panel.add(commentLabel, gbc);

			// to enable or disable publish functionality
			if (dotNetEnabled) {
				// The storage directory is usable only while ADB is selected. This line sets the
				// initial state and the listener below keeps it in sync.
				storageDirField.setEnabled(enableAdbCheckBox.isSelected());

				enableAdbCheckBox.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent arg0) {
						storageDirField.setEnabled(enableAdbCheckBox
								.isSelected());
					}
				});

				// The publish checkbox returns to column 0 on a new row.
				gbc.gridx = 0;
				gbc.gridy++;
				gbc.insets = new Insets(2, 2, 2, 2);
				enablePublishCheckBox = (NdDevEditorCheckBox) factory
						.createComponent(NdDevRMADLcmOptionsResource.enablePublish);
				enablePublishCheckBox
						.setText(NdStrings.getString("EnablePublish"));
				panel.add(enablePublishCheckBox, gbc);

				// `publishPanel` is read when the event fires, not when the listener is built, so
				// it only needs to be assigned by the time the box is toggled.
				enablePublishCheckBox.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent arg0) {
						publishPanel.setEnabled(enablePublishCheckBox
								.isSelected());
					}
				});

				enableAdbCheckBox.setEnabled(true);
				enablePublishCheckBox.setEnabled(true);
			}

			return panel;
		}

		/**
		 * Manage-state is enabled only while the LCM box is both enabled and selected. Deselecting
		 * LCM also clears manage-state, so a hidden choice never stays set. `validate2` follows
		 * each programmatic change, as it does throughout this file.
		 */
		protected void updateManageStateCheckBox() {
			enableManageStateCheckBox.setEnabled(enableLcmCheckBox.isEnabled()
					&& enableLcmCheckBox.isSelected());

			if (!enableLcmCheckBox.isSelected()) {
				enableManageStateCheckBox.setSelected(false);
			}

			enableManageStateCheckBox.validate2();
		}

		/**
		 * When the authorization option is changed, update the store
		 * password/enable LCM controls, too
		 */
		protected void updateAuthControls() {

			// disable all of the LCM/LCM State controls if not enabling auth
			if (!enableAuthCheckBox.isSelected()) {

				// auto-uncheck all sub-controls
				enableLcmCheckBox.setSelected(false);
				enableLcmCheckBox.validate2();
				addCurrentUserCheckBox.setSelected(false);
				addCurrentUserCheckBox.validate2();
				storePasswordCheckBox.setSelected(false);
				storePasswordCheckBox.validate2();
				enableManageStateCheckBox.setSelected(false);
				enableManageStateCheckBox.validate2();
			}

			// Baseline enablement: every sub-option follows the authorization box. The versioning
			// branches below then force or lock individual boxes.
			addCurrentUserCheckBox.setEnabled(enableAuthCheckBox.isSelected());
			storePasswordCheckBox.setEnabled(enableAuthCheckBox.isSelected());
			enableLcmCheckBox.setEnabled(enableAuthCheckBox.isSelected());
			enableManageStateCheckBox.setEnabled(enableAuthCheckBox.isSelected()
					&& enableLcmCheckBox.isSelected());

			NdAdvisorBuilderContext base = getContext();

			// Example with versioning off and authorization on over a JDBC storage connection: LCM
			// and manage-state end unchecked and locked, current user ends checked and locked, and
			// store password ends unchecked and locked.
			if (base.getVersioning().isVersioningEnabled()) {
				String versionImplementation = base.getRepositories()
						.getConnectionContext().getConfiguration()
						.getVersioningRepositoryConnection()
						.getVersioningSystemVersionManagerFactory()
						.getJavaName();

				// Only an exact match of the version manager factory's Java name counts as native
				// versioning. Any other implementation takes the else branch.
				if ("com.quarilix.repository.generic.version.NdNativeVersioningSystemVersionManager"
						.equals(versionImplementation)) {
					// then use the native versioning system
					// StoreCredentials Must be checked for Native
					storePasswordCheckBox
							.setSelected(enableAuthCheckBox.isSelected());
					storePasswordCheckBox.validate2();

				} else {
					// For other versioning systems, current user mirrors authorization and is
					// locked, and store password is forced off and locked.
					addCurrentUserCheckBox
							.setSelected(enableAuthCheckBox.isSelected());
					addCurrentUserCheckBox.validate2();
					// Add Current User follows the authorization setting and
					// is disabled for other versioning systems
					addCurrentUserCheckBox.setEnabled(false);
					// Store Credentials Must be unchecked for other
					// versioning systems
					storePasswordCheckBox.setSelected(false);
					storePasswordCheckBox.validate2();
					storePasswordCheckBox.setEnabled(false);
				}
			} else {

				// auto-uncheck all sub-controls
				enableLcmCheckBox.setSelected(false);
				enableLcmCheckBox.validate2();
				enableLcmCheckBox.setEnabled(false);
				enableManageStateCheckBox.setSelected(false);
				enableManageStateCheckBox.validate2();
				enableManageStateCheckBox.setEnabled(false);

				// default the addCurrentUser/storePassword settings
				if (enableAuthCheckBox.isSelected()) {

					NdRomConnectionContext ctx = getContext()
							.getRepositories().getConnectionContext();
					// The current repository connection is cast to a workspace connection so the
					// workspace can return the storage connection behind it.
					NdWorkspaceConnection c = (NdWorkspaceConnection) ctx
							.getRepositoryConnection();
					NdWorkspaceConnection storageC = ctx.getWorkspace()
							.getWorkspaceConnectionManager()
							.getStorageWorkspaceConnection(c);

					// Only a JDBC storage connection counts as a database; every other storage
					// type leaves current user unchecked.
					boolean isDatabase = storageC instanceof NdJdbcRepositoryConnection;

					// for database repositories, auto-check addCurrentUser
					if (isDatabase) {
						addCurrentUserCheckBox.setSelected(true);
					} else {
						addCurrentUserCheckBox.setSelected(false);
					}

					addCurrentUserCheckBox.validate2();
					addCurrentUserCheckBox.setEnabled(false);

					// always default storePassword to false
					storePasswordCheckBox.setSelected(false);
					storePasswordCheckBox.validate2();
					storePasswordCheckBox.setEnabled(false);
				}

				NdWorkspace rcw = base.getRepositories()
						.getConnectionContext().getWorkspace();
				String user = rcw.getWorkspaceUser();
				// A null or blank workspace user, such as "  ", locks current user and store
				// password whatever was chosen above.
				if (user == null || "".equals(user.trim())) {
					addCurrentUserCheckBox.setEnabled(false);
					storePasswordCheckBox.setEnabled(false);
				}
			}
		}

		/**
		 * Sets the file storage location.
		 * 
		 * @param location
		 *            the new storage location value
		 */
		public void setStorageLocation(String location) {
			if (storageDirField != null) {
				storageDirField.setPath(location);
			}
		}

		/**
		 * @see AbstractResourceFieldPanel#getSectionName()
		 */
		@Override
		public String getSectionName() {
			return "LcmOptions";
		}

		/**
		 * @see AbstractResourceFieldPanel#getFields()
		 */
		@Override
		protected NdDevResourceField[] getFields() {
			return NdDevRMADLcmOptionsResource.lcmFields;
		}

		/**
		 * Creates the next grid bag constraints.
		 * 
		 * @return the grid bag constraints
		 */
		private GridBagConstraints createConstraints() {
			// Returns a fresh object on each call, starting at row 0 spanning two columns, filling
			// horizontally and anchored west with all horizontal weight.
			GridBagConstraints ret = new GridBagConstraints();
			ret.fill = java.awt.GridBagConstraints.HORIZONTAL;
			ret.anchor = GridBagConstraints.WEST;
			ret.weightx = 1.0D;
			ret.weighty = 0.0D;
			ret.gridwidth = 2;
			ret.gridx = 0;
			ret.gridy = 0;
			ret.insets = new Insets(2, 2, 2, 2);
			return ret;
		}

		/**
		 * The note uses the italic font one point smaller; for example, an italic size of 12 gives
		 * 11.
		 */
		private ParentColorTextArea createCommentLabel(String text) {
			ParentColorTextArea ret = new ParentColorTextArea(text);
			Font commentFont = NdDevFont.getFonts().getItalicFont();
			ret.setFont(new Font(commentFont.getName(), commentFont.getStyle(),
					commentFont.getSize() - 1));
			return ret;
		}
	}

	/**
	 * Directory path field with a browse button.
	 */
	static class PathField extends JPanel {
		/**
		 * Supplied by the caller and still bound to its resource field; this panel only wraps it.
		 */
		private NdDevEditorTextField textField;

		private JButton browseButton;

		/**
		 * Enables or disables only the text field and button; the panel's own enabled flag is left
		 * as it was.
		 */
		@Override
		public void setEnabled(boolean b) {
			textField.setEnabled(b);
			browseButton.setEnabled(b);
		}

		public PathField(NdDevEditorTextField textField, final String title) {
			super();

			setLayout(new BorderLayout());
			final RepositoryFileView fileView = new RepositoryFileView();
			this.textField = textField;
			// Starting content "./" is replaced later when a stored location arrives through
			// `setPath`.
			this.textField.setContent(new NdTextContent("./"));
			Dimension d = new Dimension();
			// A fixed 400-pixel width with the field's own preferred height.
			d.width = 400;
			d.height = textField.getPreferredSize().height;
			this.textField.setPreferredSize(d);
			add(this.textField, BorderLayout.CENTER);
			textField.setMargin(new Insets(0, 2, 0, 2));

			textField.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(final FocusEvent e) {
				}

				@Override
				public void focusLost(final FocusEvent e) {
					if (PathField.this.textField.isEditable()) {
						String path = PathField.this.textField.getText();

						if ((path != null) && (!path.endsWith(File.separator))) {
							path = path + File.separator;
						}
						PathField.this.textField.setText(path);
					}
				}
			});

			browseButton = new JButton("...");
			add(this.browseButton, BorderLayout.EAST);
			this.browseButton.setMargin(new Insets(0, 2, 0, 2));

			this.browseButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent ae) {
					// The current text, with a trailing separator, becomes the chooser's starting
					// directory.
					String selection = getPathWithSeparator();
					String path = (selection != null) && (selection.length() == 0) ? null
							: selection;

					// A read-only field never opens the chooser.
					if (PathField.this.textField.isReadOnly()) {
						return;
					}

					DirectoryChooser chooser = new DirectoryChooser(path, title);
					if (fileView != null) {
						chooser.setFileView(fileView);
					}

					// The chooser is parented to the frame holding this panel. A null result
					// leaves the field unchanged.
					path = chooser
							.chooseDirectory(NdUtil.getFrame(PathField.this));

					if (path != null) {
						if (!path.endsWith(File.separator)) {
							path = path + File.separator;
						}
						PathField.this.setPath(path);
					}
				}
			});
		}

		/**
		 * @return the pathWithSeparator
		 */
		public String getPathWithSeparator() {
			// Builds the separator-terminated form without writing it back to the field.
			String path = textField.getText();
			if ((path != null) && (!path.endsWith(File.separator))) {
				path = path + File.separator;
			}

			return path;
		}

		/**
		 * Sets the path value in this component's text field.
		 * 
		 * @param path
		 *            the new path value
		 */
		public void setPath(final String path) {
			// update the textField with the path value
			textField.setContent(new NdTextContent(path));
			// Focus is requested so that leaving the field later passes through the focus
			// listener, which appends a separator if the new path lacks one.
			textField.requestFocus();
		}
	}

	/**
	 * Publish Options Panel code
	 */
	static class PublishOptionsPanel extends AbstractResourceFieldPanel {

		/**
		 * Bound to the production target connection field. After an edit it holds the target
		 * folder's name, which is also what decides whether production counts as configured.
		 */
		NdDevEditorTextField productionNameField;

		/**
		 * Bound to the hidden connection details field, which receives the serialized connection
		 * string.
		 */
		NdDevEditorTextField productionConnectionField;

		/**
		 * Bound to the hidden publication type field, which receives the localized "Replace" text.
		 */
		NdDevEditorTextField productionReplaceField;

		NdDevEditorTextField productionLocationField;

		NdDevEditorTextField productionVersionField;

		NdDevEditorTextField productionPathField;

		NdDevEditorCheckBox productionEnableCheckBox;

		private JButton productionEditButton;

		NdDevEditorTextField uatNameField;

		NdDevEditorTextField uatConnectionField;

		NdDevEditorTextField uatReplaceField;

		NdDevEditorTextField uatLocationField;

		NdDevEditorTextField uatVersionField;

		NdDevEditorTextField uatPathField;

		NdDevEditorCheckBox uatEnableCheckBox;

		private JButton uatEditButton;

		// the active dialog
		NdDevRMADPublishProjectConfigurationDialog activeDialog;

		/**
		 * One dialog per environment, created once in `createPanel` and reused across clicks.
		 */
		NdDevRMADPublishProjectConfigurationDialog productionDialog;

		NdDevRMADPublishProjectConfigurationDialog uatDialog;

		/**
		 * Lets the anonymous button listener revalidate and repaint this panel.
		 */
		JPanel contentPanel = this;

		public PublishOptionsPanel(NdAdvisorBuilderContext context) {
			super(context);
		}

		/**
		 * Only the edit buttons follow this flag; the bound fields stay disabled and are filled
		 * only by the edit handler.
		 */
		@Override
		public void setEnabled(boolean b) {
			uatEditButton.setEnabled(b);
			productionEditButton.setEnabled(b);
		}

		/**
		 * @see AbstractResourceFieldPanel#getSectionName()
		 */
		@Override
		public String getSectionName() {
			return "PublishOptions";
		}

		/**
		 * @see AbstractResourceFieldPanel#getFields()
		 */
		@Override
		protected NdDevResourceField[] getFields() {
			return NdDevRMADPublishOptionsResource.publishFields;
		}

		public NdDevEditorCheckBox getProductionEnableCheckBox() {
			return productionEnableCheckBox;
		}

		public NdDevEditorCheckBox getUatEnableCheckBox() {
			return uatEnableCheckBox;
		}

		public JButton getProductionEditButton() {
			return productionEditButton;
		}

		public JButton getUatEditButton() {
			return uatEditButton;
		}

		/**
		 * An environment counts as configured when its name field is non-blank after trimming, so
		 * "  " counts as not configured. Any value other than the UAT key is checked as
		 * production.
		 */
		public boolean isEnvironmentConfigured(String environment) {
			if (environment.equals(RmadOptionsEditor.uatEnvironment)) {
				if (uatNameField.getText().trim()
						.equals("")) {
					return false;
				}
			} else {
				if (productionNameField.getText().trim()
						.equals("")) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Production is placed WEST and UAT EAST. Each has a titled border, its field grid in the
		 * first row and its edit button row beneath it with a 15-pixel top gap. The shared
		 * constraints have `gridy` and insets reset before the UAT panel.
		 */
		@Override
		protected JPanel createPanel(final GridBagConstraints constraints) {
			productionDialog = new NdDevRMADPublishProjectConfigurationDialog(
					getContext());
			uatDialog = new NdDevRMADPublishProjectConfigurationDialog(
					getContext());

			JPanel productionEditButtonPanel = createEditButtonRow(RmadOptionsEditor.productionEnvironment);
			JPanel uatEditButtonPanel = createEditButtonRow(RmadOptionsEditor.uatEnvironment);

			JPanel panel = new JPanel(new BorderLayout(20, 5));

			JPanel prodPanel = new JPanel(new GridBagLayout());
			TitledBorder prodBorder = BorderFactory
					.createTitledBorder(NdStrings.getString("ProdPublish"));
			prodBorder.setTitleFont(NdDevFont.getFonts().getDefaultFont());
			prodPanel.setBorder(prodBorder);
			constraints.gridwidth = 1;
			constraints.gridheight = 1;

			Insets leftIndent = new Insets(2, 2, 2, 2);
			constraints.insets = leftIndent;

			prodPanel.add(
					createEnvironmentPanel(RmadOptionsEditor.productionEnvironment),
					constraints);
			constraints.gridy++;
			constraints.insets = new Insets(15, 2, 2, 2);
			prodPanel.add(productionEditButtonPanel, constraints);

			panel.add(prodPanel, BorderLayout.WEST);

			constraints.insets = leftIndent;
			JPanel uatPanel = new JPanel(new GridBagLayout());
			TitledBorder uatBorder = BorderFactory
					.createTitledBorder(NdStrings.getString("UATPublish"));
			uatBorder.setTitleFont(NdDevFont.getFonts().getDefaultFont());
			uatPanel.setBorder(uatBorder);
			constraints.gridy = 0;

			uatPanel.add(
					createEnvironmentPanel(RmadOptionsEditor.uatEnvironment),
					constraints);
			constraints.gridy++;
			constraints.insets = new Insets(15, 2, 2, 2);
			uatPanel.add(uatEditButtonPanel, constraints);

			panel.add(uatPanel, BorderLayout.EAST);

			return panel;
		}

		/**
		 * Adds seven rows for one environment. The connection details and publication type rows
		 * get no label and are hidden, but they still occupy their grid rows.
		 */
		private JPanel createEnvironmentPanel(String environment) {
			JPanel panel = new JPanel();
			panel.setLayout(new GridBagLayout());
			ResourceComponentFactory factory = new ResourceComponentFactory(
					getContext());
			GridBagConstraints gbc = createConstraints();

			gbc.gridwidth = 1;
			gbc.insets = new Insets(10, 20, 2, 2);

			if (environment.equals(RmadOptionsEditor.productionEnvironment)) {
				productionNameField = (NdDevEditorTextField) addFieldRow(
						factory, panel,
						gbc,
						NdDevRMADPublishOptionsResource.productionTargetWSConnection,
						true);

				gbc.gridy++;
				productionConnectionField = (NdDevEditorTextField) addFieldRow(
						factory, panel,
						gbc,
						NdDevRMADPublishOptionsResource.productionTargetWSConnectionDetails,
						false);
				productionConnectionField.setVisible(false);

				gbc.gridy++;
				productionReplaceField = (NdDevEditorTextField) addFieldRow(
						factory, panel,
						gbc,
						NdDevRMADPublishOptionsResource.productionPublicationType,
						false);
				productionReplaceField.setVisible(false);

				gbc.gridy++;
				productionLocationField = (NdDevEditorTextField) addFieldRow(
						factory, panel,
						gbc,
						NdDevRMADPublishOptionsResource.productionTargetFolder,
						true);

				gbc.gridy++;
				productionVersionField = (NdDevEditorTextField) addFieldRow(
						factory, panel,
						gbc,
						NdDevRMADPublishOptionsResource.productionPublishedProjectName,
						true);

				gbc.gridy++;
				productionPathField = (NdDevEditorTextField) addFieldRow(
						factory, panel,
						gbc,
						NdDevRMADPublishOptionsResource.productionFilter, true);

				gbc.gridy++;
				productionEnableCheckBox = (NdDevEditorCheckBox) addFieldRow(
						factory, panel,
						gbc,
						NdDevRMADPublishOptionsResource.productionActiveConfig,
						true);
			} else {
				uatNameField = (NdDevEditorTextField) addFieldRow(
						factory, panel,
						gbc,
						NdDevRMADPublishOptionsResource.uatTargetWSConnection,
						true);

				gbc.gridy++;
				uatConnectionField = (NdDevEditorTextField) addFieldRow(
						factory, panel,
						gbc,
						NdDevRMADPublishOptionsResource.uatTargetWSConnectionDetails,
						false);
				uatConnectionField.setVisible(false);

				gbc.gridy++;
				uatReplaceField = (NdDevEditorTextField) addFieldRow(
						factory, panel,
						gbc,
						NdDevRMADPublishOptionsResource.uatPublicationType,
						false);
				uatReplaceField.setVisible(false);

				gbc.gridy++;
				uatLocationField = (NdDevEditorTextField) addFieldRow(
						factory, panel,
						gbc,
						NdDevRMADPublishOptionsResource.uatTargetFolder,
						true);

				gbc.gridy++;
				uatVersionField = (NdDevEditorTextField) addFieldRow(
						factory, panel,
						gbc,
						NdDevRMADPublishOptionsResource.uatPublishedProjectName,
						true);

				gbc.gridy++;
				uatPathField = (NdDevEditorTextField) addFieldRow(factory,
						panel, gbc, NdDevRMADPublishOptionsResource.uatFilter,
						true);

				gbc.gridy++;
				uatEnableCheckBox = (NdDevEditorCheckBox) addFieldRow(
						factory, panel,
						gbc,
						NdDevRMADPublishOptionsResource.uatActiveConfig, true);
			}

			return panel;
		}

		/**
		 * With a label, the label goes in column 0 and the component in column 1. Without one, the
		 * component uses the current `gridx`, which is still 1 from the previous labelled row.
		 */
		private Component addFieldRow(ResourceComponentFactory factory,
				JPanel panel, GridBagConstraints gbc, NdDevResourceField field,
				boolean createLabel) {
			Component label = null;
			if (createLabel) {
				gbc.gridx = 0;
				String labelText = field.getDisplayValue2(null);
				label = new JLabel(labelText);
				panel.add(label, gbc);
				gbc.gridx++;
			}
			Component component = factory.createComponent(field);
			// Every component starts disabled. Text fields are restyled as plain labels, 300
			// pixels wide, on the panel background, with black disabled text and no border, so
			// their values stay readable.
			component.setEnabled(false);
			if (component instanceof NdDevEditorTextField) {
				Dimension d = new Dimension();
				d.width = 300;
				d.height = component.getPreferredSize().height;
				((NdDevEditorTextField) component).setPreferredSize(d);
				((NdDevEditorTextField) component).setBackground(panel
						.getBackground());
				((NdDevEditorTextField) component)
						.setDisabledTextColor(Color.black);
				((NdDevEditorTextField) component).setBorder(null);
			}
			panel.add(component, gbc);
			return component;
		}

		private GridBagConstraints createConstraints() {
			GridBagConstraints ret = new GridBagConstraints();
			ret.fill = java.awt.GridBagConstraints.HORIZONTAL;
			ret.anchor = GridBagConstraints.WEST;
			ret.weightx = 1.0D;
			ret.weighty = 0.0D;
			ret.gridwidth = 2;
			ret.gridx = 0;
			ret.gridy = 0;
			ret.insets = new Insets(2, 2, 2, 2);
			return ret;
		}

		/**
		 * Builds a 20-by-20 icon button with the environment key as its action command, plus a
		 * caption. The button is stored as that environment's edit button.
		 */
		private JPanel createEditButtonRow(String environment) {
			JPanel editButtonPanel = new JPanel(new FlowLayout(
					FlowLayout.LEFT, 2, 0));

			JButton button = new JButton();
			button.setIcon(NdDevImage.getIcon("edit"));

			// set the preferred size
			button.setPreferredSize(new Dimension(20, 20));
			button.setMinimumSize(new Dimension(20, 20));
			button.setMaximumSize(new Dimension(20, 20));

			button.setActionCommand(environment);

			editButtonPanel.add(button);
			editButtonPanel.add(new JLabel(NdStrings
					.getString("EditPublishOptions")));

			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {

					// Clicks do nothing without a current project or a logged-in session.
					if (getContext().getProjectManager().getCurrentProject() == null) {
						return;
					}

					if (!getContext().getSessions().isLoggedIn()) {
						return;
					}

					if (ae.getActionCommand().equals(
							RmadOptionsEditor.productionEnvironment)) {
						activeDialog = productionDialog;
					} else {
						activeDialog = uatDialog;
					}

					// apply the selection
					activeDialog.applySelectedResource();

					activeDialog.showReleaseDialog();
					if (!activeDialog.isConfirmed()) {
						return;
					}

					NdDevResource templateResource;
					NdDevResource filterResource;
					String parameter = NdStrings.getString("Replace");
					templateResource = activeDialog.getFolderResource();
					String sourceLocation = "";
					String fileFilter = "";
					String name = "";
					// With no folder chosen the source location becomes "/"; with no filter the
					// filter stays empty.
					if (templateResource == null) {
						sourceLocation = "/";
					} else {
						sourceLocation = templateResource.getAbsoluteLocation()
								.toString();
					}

					filterResource = activeDialog.getFilterResource2();

					if (filterResource == null) {
						fileFilter = "";
					} else {
						fileFilter = filterResource.getAbsoluteLocation().toString();
					}

					// The chosen target folder's instantiation is turned into a workspace
					// connection under the context's class loader. ROM errors are rethrown
					// unchecked.
					NdDevInnovatorInstanceFileResource nfr = (NdDevInnovatorInstanceFileResource) activeDialog
							.getTargetFolder();

					String connectionSerializedValue = null;
					// construct a connection from this
					NdClassLoadingContext loadingContext = getContext()
							.useClassLoader(null);

					try {
						NdWorkspaceConnection wsc = NdRomFactory
								.newWorkspaceConnection(nfr.getInstantiation(),
										loadingContext);
						connectionSerializedValue = serializeConnection(wsc);
					} catch (NdRomException e) {
						throw new NdWrappedRuntimeException(e);
					}

					// update the text fields
					if (ae.getActionCommand().equals(
							RmadOptionsEditor.productionEnvironment)) {
						productionNameField.setText(nfr.getName());
						productionNameField.validate2();
						productionConnectionField
								.setText(connectionSerializedValue);
						productionConnectionField.validate2();
						productionReplaceField.setText(parameter);
						productionReplaceField.validate2();
						productionEnableCheckBox.setSelected(true);
						productionEnableCheckBox.setEnabled(true);
						productionEnableCheckBox.validate2();
						productionVersionField.setText(activeDialog
								.getProjectName());
						productionVersionField.validate2();
						productionPathField.setText(fileFilter);
						productionPathField.validate2();
						productionLocationField.setText(sourceLocation);
						productionLocationField.validate2();
					} else if (ae.getActionCommand().equals(
							RmadOptionsEditor.uatEnvironment)) {
						uatNameField.setText(nfr.getName());
						uatNameField.validate2();
						uatConnectionField.setText(connectionSerializedValue);
						uatConnectionField.validate2();
						uatReplaceField.setText(parameter);
						uatReplaceField.validate2();
						uatEnableCheckBox.setSelected(true);
						uatEnableCheckBox.setEnabled(true);
						uatEnableCheckBox.validate2();
						uatVersionField.setText(activeDialog.getProjectName());
						uatVersionField.validate2();
						uatPathField.setText(fileFilter);
						uatPathField.validate2();
						uatLocationField.setText(sourceLocation);
						uatLocationField.validate2();
					}

					// repaint the panel
					contentPanel.revalidate();
					contentPanel.repaint();

				}

			});

			if (environment.equals(RmadOptionsEditor.productionEnvironment)) {
				productionEditButton = button;
			} else {
				uatEditButton = button;
			}

			return editButtonPanel;
		}

		@SuppressWarnings("unchecked")
		private String serializeConnection(
				NdWorkspaceConnection newConnectionToTest) {

			// The entries added below go into the Hashtable returned by the connection.
			Hashtable connectionArgs = newConnectionToTest.getConnectionArgs();

			Enumeration keysEnum;
			Enumeration valsEnum;

			String outString = "";
			NdEncryptionManager storageManager = null;
			NdRepositoryEncryptionManagerConfig repositoryEncryptionManagerConfig = null;
			NdRomConnectionManager cm1;
			try {
				// Connects a manager for the new connection and opens its workspace, only to read
				// the repository encryption config and the workspace encryption manager. Each
				// checked failure is rethrown unchecked.
				cm1 = NdRomFactory
						.newRepositoryConnectionManager(newConnectionToTest);
				cm1.connect(1);
				NdWorkspace rw = cm1.getWorkspace();
				rw.openConnection(1);

				repositoryEncryptionManagerConfig = rw.getRepositoryConfig()
						.getRepositoryEncryptionManagerConfig();
				storageManager = rw.getEncryptionManager();

			} catch (NdRomConnectionException exc) {
				throw new NdWrappedRuntimeException(exc);
			} catch (NdRomException exc) {
				throw new NdWrappedRuntimeException(exc);
			} catch (NdRepositoryException exc) {
				throw new NdWrappedRuntimeException(exc);
			}

	        // An encryption manager carried by user/password credentials takes precedence over the
	        // workspace's.
	        NdBaseCredentials nsc = newConnectionToTest.getCredentials();
	        if ( newConnectionToTest.getCredentials() != null && (nsc instanceof NdBaseUserPasswordCredentials) ) {            
	        	NdBaseUserPasswordCredentials nnsc = (NdBaseUserPasswordCredentials)nsc;
	            if ( nnsc.getEncryptionManager() != null ) {
	                storageManager = nnsc.getEncryptionManager();
	            }
	        }

	        // Records the encryption manager class and cipher. The cipher parameter factory and
	        // JCE provider keys are added only when non-null.
	        if ( repositoryEncryptionManagerConfig != null ) {
				connectionArgs.put("com.quarilix.repository.encryption.manager.class",
						repositoryEncryptionManagerConfig
								.getRepositoryEncryptionManagerFactory()
								.getJavaName());
				NdEncryptionCipherFactory encryptionCipher = repositoryEncryptionManagerConfig
						.getEncryptionCipherFactory();

				connectionArgs.put(
						"com.quarilix.repository.encryption.cipher",
						encryptionCipher.getJavaCipher());

				String cipherParamFactory = encryptionCipher
						.getJavaCipherParameterFactory();

				if (cipherParamFactory != null) {
					connectionArgs.put(
							"com.quarilix.repository.encryption.cipher.parameter.factory",
							cipherParamFactory);
				}

				String jceProvider = encryptionCipher.getJavaProvider();

				if (jceProvider != null) {
					connectionArgs.put(
							"com.quarilix.repository.encryption.cipher.provider",
							jceProvider);
				}

			}

			// perform the following if versioning is enabled
			boolean impersonate = false;
			Hashtable currentWsc = null;
			boolean persistCredentials = true;
			// Only when private workspaces are supported are the version manager's impersonate
			// flag, connection and credential-persistence flag read. The connection's encryption
			// is transformed with the chosen storage manager before its arguments are copied.
			if (cm1.getConnectionContext().isPrivateWorkspaceSupported()) {

				// read the versioned connection arguments
				impersonate = cm1.getConnectionContext().getConfiguration()
						.getRepositoryConfig().getRepositoryVersionManagerConfig().isImpersonate();
				NdVersioningRepositoryConnection versionServer_wsc = cm1
						.getConnectionContext().getConfiguration()
						.getRepositoryConfig().getRepositoryVersionManagerConfig().getVersioningRepositoryConnection();

				try {
					NdRepositorySupport.transformEncryption(versionServer_wsc,
							storageManager);
				} catch (NdRepositoryException e) {
					throw new NdWrappedRuntimeException(e);
				}

				if (versionServer_wsc instanceof NdNativeVersioningRepositoryConnection) {
					currentWsc = ((NdNativeVersioningRepositoryConnection) versionServer_wsc)
							.getConnectionArgs();
				} else {
					currentWsc = versionServer_wsc.getConnectionArgs();
				}

				persistCredentials = versionServer_wsc.isPersistCredentials();
			}

			// only perform the next operation if currentWsc is not null
			if ( currentWsc != null ) {
				// Each versioning argument key k is copied as "_@cm_" + k. The username and
				// password keys are skipped when credentials are not persisted.
				valsEnum = currentWsc.keys();

	            // now iterate over the versioning server args and add them to the main hashtable
				while (valsEnum.hasMoreElements()) {
					String key = (String) valsEnum.nextElement();

					if ( !persistCredentials && 
							(
								key.equals("com_quarilix_repository_username") || 
								key.equals("com_quarilix_repository_password")
							)
						) {
						continue;
					}
					connectionArgs.put("_@cm_" + key, currentWsc.get(key));
				}

				// The impersonate marker is added only inside the versioning block, next to the
				// copied arguments.
				if ( impersonate ) {
					connectionArgs.put("_@cm_com.quarilix.repository.version.impersonate", NdRMAConstants.STRING_TRUE);
				}
			}
							
			// Each entry is written as key=value followed by the __ND_SEP__ marker, including
			// after the last one. Order follows Hashtable enumeration, which is not sorted.
			// Hashtable forbids null values, so `get(key)` is never null here.
			keysEnum = connectionArgs.keys();

			StringBuffer sb = new StringBuffer();

			try {
				while (keysEnum.hasMoreElements()) {
					String key = (String) keysEnum.nextElement();
					String val = connectionArgs.get(key)
							.toString();
					// escape all backslashes with an extra backslash
					String regex = "\\\\";
					String val1 = regexReplace(val, regex,
							"\\\\\\\\");

					sb.append(key).append("=").append(val1);

					sb.append("__ND_SEP__");
				}
			} catch (NdRegExSyntaxException e) {
				throw new NdWrappedRuntimeException(e);
			}

			outString = sb.toString();

			return outString;

		}
	}

	// for replacing substrings
	public static String regexReplace(String input, String regexIn,
			String replacement) throws NdRegExSyntaxException {

		String wkrString = input;

		NdRegularExpression r = new NdRegularExpression(regexIn, null);

		wkrString = r.substitute(input, replacement);
		if (wkrString == null) {
			wkrString = input;
		}

		return wkrString;

	}

	@Override
	public void setEditedResource(NdDevResource editedResource) {
		super.setEditedResource(editedResource);
		
		// Kept for propertyChanged, which reads it whenever an options object fires. The cast
		// below requires an NdDevRMADefinitionResource. The options of the resource edited before
		// stop being listened to.
		if (editedResource6 != null) {
			// These casts, like the two below, assume the definition resource type.
			NdDevRMADLcmOptionsResource lcmResource = ((NdDevRMADefinitionResource) editedResource6).getLcmOptionsResource();
			NdDevRMADPublishOptionsResource pubResource = ((NdDevRMADefinitionResource) editedResource6).getPublishOptionsResource();
			if (lcmResource != null && lcmResource.getLcmOptions() != null)
				lcmResource.getLcmOptions().removePropertyChangeListener(this);
			if (pubResource != null && pubResource.getPublishOptions() != null)
				pubResource.getPublishOptions().removePropertyChangeListener(this);
		}
		editedResource6 = editedResource;
		if (editedResource != null) {
			NdDevRMADLcmOptionsResource lcmResource = ((NdDevRMADefinitionResource) editedResource)
					.getLcmOptionsResource();
			NdDevRMADPublishOptionsResource pubResource = ((NdDevRMADefinitionResource) editedResource)
					.getPublishOptionsResource();

			if (lcmResource != null) {
				// Binds the LCM panel, copies the stored options into it and then listens for
				// later changes to those options.
				lcmPanel.setEditedResource(lcmResource);
				NdRMADLcmOptions lcmOptions = lcmResource.getLcmOptions();

				if (lcmOptions != null) {
					applyLcmOptions(lcmOptions);
					lcmOptions.addPropertyChangeListener(this);
				}
				
				// enabled unless the edited resource is read-only
				setEnabled(!editedResource6.isReadOnly());
				
				// The components examined are the children of the LCM panel's first child, the
				// grid built by `createPanel`, and are matched by component name.
				Component[] components = ((JPanel) lcmPanel.getComponents()[0])
						.getComponents();
				boolean versioningEnabled = getContext().getVersioning()
						.isVersioningEnabled();
				// Groups as read-only OR (no .NET AND no versioning). Without .NET or versioning,
				// the LCM and manage-state boxes are disabled. With no current user, every other
				// component whose name contains "CheckBox", except authorization, is also
				// disabled. A read-only resource under .NET or versioning has every component
				// disabled.
				if (editedResource6.isReadOnly() || !dotNetEnabled && !versioningEnabled) {
					String currentUser = getContext()
							.getRepositories()
							.getConnectionContext()
							.getRepositoryConnection()
							.getUser();
					for (int i = 0; i < components.length; i++) {
						if ((!dotNetEnabled && !versioningEnabled)) {
							if (components[i] != null) {
								
								// these checkboxes are always disabled
								if ("enableLCMCheckBox".equals(components[i]
										.getName())) {
									components[i].setEnabled(false);
								} else if ("enableManageLcmStatePageCheckBox"
										.equals(components[i].getName())) {
									components[i].setEnabled(false);
								}
								// without a current user, the other checkboxes are disabled
								if (currentUser == null
										|| "".equals(currentUser.trim())) {
									if (components[i].getName() != null) {
										if (!"enableAuthorizationCheckBox"
												.equals(components[i].getName())) {
											if (components[i].getName()
													.indexOf("CheckBox") > -1) {
												components[i].setEnabled(false);
											}
										}
									}
								}
							}
						} else {
							components[i].setEnabled(false);
						}
					}
				}
				// When authorization is explicitly false, every named checkbox except
				// authorization is disabled in non-.NET mode. A null setting skips this.
				if (!editedResource6.isReadOnly() && lcmOptions != null
						&& (lcmOptions.getAuthorizationEnabled() != null
								&& !lcmOptions.getAuthorizationEnabled())) {

					for (int i = 0; i < components.length; i++) {
						if ((components[i] != null)
								&& (components[i].getName() != null) && 
								(!"enableAuthorizationCheckBox"
										.equals(components[i].getName()))) {
							if (components[i].getName().indexOf("CheckBox") > -1) {
								if (!dotNetEnabled) {
									components[i].setEnabled(false);
								}
							}
						}
					}
				}
			}

			if (pubResource != null) {
				publishPanel.setEditedResource(pubResource);
				NdRMADPublishOptions publishOptions = pubResource
						.getPublishOptions();

				if (publishOptions != null) {
					publishOptions.addPropertyChangeListener(this);
				}
				// disable the checkbox and button if read only
				if (editedResource6.isReadOnly()) {
					publishPanel.getProductionEditButton().setEnabled(false);
					publishPanel.getUatEditButton().setEnabled(false);
					publishPanel.getProductionEnableCheckBox().setEnabled(false);
					publishPanel.getUatEnableCheckBox().setEnabled(false);
				} else {
					// The edit buttons turned off for a read-only resource come back, as the .NET
					// publish box has them.
					publishPanel.setEnabled(!dotNetEnabled || lcmPanel.enablePublishCheckBox.isSelected());
					// see if either environment is configured and disable the enable box
					if (!publishPanel.isEnvironmentConfigured(RmadOptionsEditor.uatEnvironment)) {
						publishPanel.getUatEnableCheckBox().setEnabled(false);
					}

					if (!publishPanel.isEnvironmentConfigured(RmadOptionsEditor.productionEnvironment)) {
						publishPanel.getProductionEnableCheckBox().setEnabled(false);
					}
				}
			}
		}
	}

	@Override
	public void propertyAboutToChange(NdConfigPropertyChangedEvent arg0) {
	}

	/**
	 * @see com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener#propertyChanged(com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent)
	 */
	@Override
	public void propertyChanged(NdConfigPropertyChangedEvent arg0) {
		// Read-only resources raise no events. Otherwise the new value is passed on as a field
		// event for the bound resource, with no field or old value.
		if (!editedResource6.isReadOnly()) {
			Object newVal = arg0.getNewValue();
			getContext().getResourceEvents().fireFieldEvent(this, editedResource6,
					null, null, newVal);
		}
	}

	/**
	 * Apply the LCM options to the UI.
	 * 
	 * @param pref
	 *            the LCM options
	 */
	public void applyLcmOptions(final NdRMADLcmOptions pref) {
		// Without the LCM panel this does nothing. Authorization controls are re-derived only
		// outside .NET mode, because only then do those boxes exist.
		if (lcmPanel != null) {
			lcmPanel.setStorageLocation(pref.getFileStorageLocation());
			if (!dotNetEnabled) {
				lcmPanel.updateAuthControls();
			}
		}
	}
}
