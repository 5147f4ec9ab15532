/*
 * A dialog lets the user pick a repository kind and a connection name, then creates that
 * repository and connects to it. Each type selection produces two temporary project resources: a
 * clone of a stored configuration added under Configurations, and a new connection instance
 * generated from a connection template and added under Connections. Both are replaced on every
 * type change. The embedded editor pane edits the connection instance, and the Advanced button
 * edits the configuration clone. On Create, both instantiations are turned into a repository
 * config and connection, the repository and, where supported, a private workspace are created, and
 * the resulting connection manager is kept for the caller; Cancel or closing the window removes
 * the two resources.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dialogs.NdDialogHelper;
import com.quarilix.devtools.dialogs.OkCancelDialog;
import com.quarilix.devtools.dialogs.SizedDialog;
import com.quarilix.devtools.rules.BuilderContextHelper;
import com.quarilix.devtools.rules.NdDevComboBox;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.devtools.rules.NdDevVisualInstanceEditorPane;
import com.quarilix.devtools.rules.NdDevVisualInstanceEditorPaneFactory;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.config.NdRepositoryVersionManagerConfig;
import com.quarilix.repository.mongodb.NdMongoRepositoryConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.tools.NdRepositoryUtil;
import com.quarilix.template.engine.NdDefaultValueException;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.admin.NdDefaultRomAdmin;
import com.quarilix.template.repository.config.NdRomConfig;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.ui.util.NdMnemonicsUtil;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedRuntimeException;
import com.quarilix.web.NdWebApplicationContainerException;
import com.quarilix.web.NdWebApplicationSessionException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class NdDevRepositoryCreationDialog extends SizedDialog
{
  /**
   * These labels come from the string table and are both the combo box items and the values that
   * onTypeChanged, requiresWorkspaceUser and the MongoDB checks compare against with equals, so
   * each label must stay distinct from the others.
   */
  private static final String fileNoVersioningType = NdStrings.getString("FileNoVersioning");
  private static final String fileNoVersioningAuthType = NdStrings.getString("FileNoVersioningWithAuthorizationManager");
  private static final String filePrivateVersioningType = NdStrings.getString("FileBvsPrivateVersioning");
  private static final String fileSharedVersioningType = NdStrings.getString("FileBvsSharedVersioning");
  private static final String fileSvnVersioningType = NdStrings.getString("FileSvnVersioning");
  private static final String jdbcNoVersioningType = NdStrings.getString("JDBCNoVersioning");
  private static final String jdbcPrivateVersioningType = NdStrings.getString("JDBCBvsPrivateVersioning");
  private static final String mongoNoVersioningType = NdStrings.getString("MongoDBNoVersioning");
  private static final String mongoNoVersioningAuthType = NdStrings.getString("MongoDBNoVersioningWithAuthorization");
  private static final String mongoPrivateVersioningType = NdStrings.getString("MongoDBBvsPrivateVersioning");
  private static final String mongoSharedVersioningType = NdStrings.getString("MongoDBBvsSharedVersioning");
  private static final String mongoPrivateLocalFileType = NdStrings.getString("MongoDBBvsPrivateVersioningLocalFileWorkspace");
  /**
   * Left non-final because the static block may replace it with a longer array; by default it
   * holds the seven file and JDBC labels in combo box order.
   */
  private static String[] supportedTypes = {
    fileNoVersioningType, fileNoVersioningAuthType, filePrivateVersioningType, fileSharedVersioningType, fileSvnVersioningType,
    jdbcNoVersioningType, jdbcPrivateVersioningType
  };
  private static final String[] mongoDBTypes = {
    mongoNoVersioningType, mongoNoVersioningAuthType, mongoPrivateVersioningType, mongoSharedVersioningType,
    mongoPrivateLocalFileType
  };
  
  static
  {
    // MongoDB repository types are only offered when MongoDB support is enabled
    if (NdSystemProperties.isMongoDBSupportEnabled())
    {
      // With MongoDB enabled the array grows from 7 to 7 + 5 = 12 entries, with the MongoDB labels
      // appended after the file and JDBC ones so those keep their positions.
      String[] allTypes = new String[supportedTypes.length + mongoDBTypes.length];
      System.arraycopy(supportedTypes, 0, allTypes, 0, supportedTypes.length);
      System.arraycopy(mongoDBTypes, 0, allTypes, supportedTypes.length, mongoDBTypes.length);
      supportedTypes = allTypes;
    }
  }
  
  /**
   * These folder names match the literal ids the constructor passes to getResourceById.
   */
  protected static final String connectionsFolderName = "Connections";
  protected static final String connectionTemplatesFolderName = "Connection Templates";
  protected static final String configurationsFolderName = "Configurations";
  protected static final String configurationTemplatesFolderName = "Configuration Templates";
  
  /**
   * Project folders found once in the constructor; each type change adds resources to them and
   * each discard removes them again.
   */
  private NdDevResource configurationsResource;
  private NdDevResource connectionTemplatesResource;
  private NdDevResource connectionsResource;
  
  private NdAdvisorBuilderContext builderContext;
  private NdAdvisorBuilderContext workspaceContext;
  private JLabel nameLabel;
  private JTextField nameField;
  private JLabel selectionHelpLabel;
  private NdDevComboBox typeComboBox;
  private JButton createButton;
  private JButton cancelButton;
  private JButton advancedButton;
  private JButton helpButton;
  private NdDialogHelper.NdDialogHelpButtonContainer helpButtonContainer;
  private NdDevVisualInstanceEditorPane editorPane;
  
  /**
   * Becomes true only at the end of a successful onCreate, and showDialog returns it.
   */
  private boolean dialogConfirmed;
  /**
   * Clone of the stored configuration for the current type; null before the first selection and
   * after discardConfigurationResource.
   */
  private NdDevInnovatorInstanceFileResource configurationFileResource;
  /**
   * Connection instance shown in the editor pane; layoutComponents, onCreate and
   * deleteStorageContainer dereference it, so a type must have been applied before they run.
   */
  private NdDevInnovatorInstanceFileResource instanceFileResource;
  /**
   * Stays null unless onCreate builds a manager; a connect failure after creation also leaves it
   * unset.
   */
  private NdRomConnectionManager connectionManager;
  /**
   * False while populateTypes adds items, so a type change during that phase passes null as the
   * requester to the name manager and records lastNameContent.
   */
  private boolean initialized;
  private NdTextContent lastNameContent;
  /**
   * Width of the help, cancel and create buttons side by side, handed to SizedDialog by
   * computeSize.
   */
  private java.awt.Dimension buttonBarSize;
  
  public NdDevRepositoryCreationDialog(NdAdvisorBuilderContext builderContext)
  {
    super(builderContext.getMainFrame(), true);
    setTitle(NdStrings.getString("RepositoryCreationDialogTitle"));
    this.builderContext = builderContext;
    try
    {
      // The workspace context is the builder context's parent; a NdRomException while finding the
      // three folders is rethrown unchecked, so construction fails instead of leaving the folder
      // fields null.
      this.workspaceContext = this.builderContext.getParentContext();
      NdDevProjectResource projectResource = this.workspaceContext.getProjectManager().getProjectResource();
      this.configurationsResource = projectResource.getResourceById("Configurations");
      this.connectionTemplatesResource = projectResource.getResourceById("Connection Templates");
      this.connectionsResource = projectResource.getResourceById("Connections");
    }
    catch (NdRomException e)
    {
      throw new NdWrappedRuntimeException(e);
    }
    this.selectionHelpLabel = new JLabel(NdStrings.getString("RepositorySelectionHelpLabel"));
    this.selectionHelpLabel.setFont(NdDevFont.getFonts().getDefaultFont());
    // Each action event from the combo box runs onTypeChanged, which rebuilds both temporary
    // resources and the whole layout.
    this.typeComboBox = new NdDevComboBox(builderContext);
    this.typeComboBox.setEditable(false);
    this.typeComboBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        NdDevRepositoryCreationDialog.this.onTypeChanged();
      }
    });
    this.nameLabel = new JLabel(NdStrings.getString("RepositoryNameLabel"));
    this.nameLabel.setFont(NdDevFont.getFonts().getDefaultFont());
    // The default name is only a starting value; onTypeChanged may replace it with the name
    // manager's valid variant.
    this.nameField = new JTextField(NdStrings.getString("RepositoryConnectionDefaultName"));
    this.advancedButton = new JButton(NdStrings.getString("AdvancedConfigurationButtonLabel"));
    this.advancedButton.addActionListener(new AdvancedConfigListener());
    this.advancedButton.setFont(NdDevFont.getFonts().getDefaultFont());
    this.helpButtonContainer = NdDialogHelper.createHelpButton();
    this.helpButton = this.helpButtonContainer.getHelpButton();
    // The help button keeps its preferred height but its width is forced to 28 pixels, and that
    // narrowed width goes into buttonBarSize below.
    java.awt.Dimension helpSize = this.helpButton.getPreferredSize();
    helpSize.width = 28;
    this.helpButton.setPreferredSize(helpSize);
    this.helpButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        NdDevRepositoryCreationDialog.this.onHelp();
      }
    });
    this.createButton = new JButton(NdStrings.getString("CreateButtonLabel"));
    this.createButton.setFont(NdDevFont.getFonts().getDefaultFont());
    this.createButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        NdDevRepositoryCreationDialog.this.onCreate();
      }
    });
    this.cancelButton = new JButton(OkCancelDialog.getCancelLabel());
    this.cancelButton.setFont(NdDevFont.getFonts().getDefaultFont());
    this.cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        NdDevRepositoryCreationDialog.this.onCancel();
      }
    });
    java.awt.Dimension helpPreferredSize = this.helpButton.getPreferredSize();
    // Example: help 28, cancel 80 and create 70 pixels wide give a 178 pixel bar, taking the help
    // button's height; it is measured before makeComponentsSameWidth changes any widths.
    this.buttonBarSize = new java.awt.Dimension(helpPreferredSize.width + this.cancelButton.getPreferredSize().width + this.createButton.getPreferredSize().width, helpPreferredSize.height);
    
    // Closing the window by the frame control removes both temporary resources, as Cancel does.
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent event)
      {
        NdDevRepositoryCreationDialog.this.discardInstanceResource();
      }
    });
    addWindowListener(new WindowAdapter()
    {
      protected void closeOnWindowClosing(WindowEvent event)
      {
        if (event.getID() == WindowEvent.WINDOW_CLOSING) {
          NdDevRepositoryCreationDialog.this.onCancel();
        }
      }
    });
    NdMnemonicsUtil.applyAmpersandMnemonic(this.nameLabel);
    NdMnemonicsUtil.applyAmpersandMnemonic(this.advancedButton);
    NdMnemonicsUtil.applyAmpersandMnemonic(this.helpButton);
    NdMnemonicsUtil.applyAmpersandMnemonic(this.createButton);
    NdMnemonicsUtil.applyAmpersandMnemonic(this.cancelButton);
  }
  
  /**
   * Returns the fixed size computed in the constructor rather than measuring the current content.
   */
  @Override
  protected java.awt.Dimension computeSize()
  {
    return this.buttonBarSize;
  }
  
  /**
   * Rebuilds the whole content pane and creates a new editor pane for the current connection
   * instance; it is called from each successful type change, so instanceFileResource must be
   * non-null.
   */
  private void layoutComponents()
  {
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    Container contentPane = getContentPane();
    contentPane.setLayout(layout);
    // Clearing first keeps repeated type changes from stacking old rows and old editor panes.
    contentPane.removeAll();
    constraints.insets = new Insets(5, 5, 5, 5);
    constraints.gridwidth = 1;
    // fill 2 is HORIZONTAL and anchor 17 is WEST: labels sit at the left and keep their width
    // because weightx is 0.
    constraints.fill = 2;
    constraints.anchor = 17;
    constraints.weightx = 0.0D;
    layout.setConstraints(this.nameLabel, constraints);
    contentPane.add(this.nameLabel);
    // gridwidth 0 is REMAINDER, so the field ends the row and, with weightx 1, takes the extra
    // width.
    constraints.gridwidth = 0;
    constraints.weighty = 0.0D;
    constraints.weightx = 1.0D;
    layout.setConstraints(this.nameField, constraints);
    contentPane.add(this.nameField);
    
    constraints.gridwidth = 1;
    constraints.weightx = 0.0D;
    layout.setConstraints(this.selectionHelpLabel, constraints);
    contentPane.add(this.selectionHelpLabel);
    constraints.gridwidth = 0;
    constraints.weighty = 0.0D;
    constraints.weightx = 1.0D;
    // anchor 11 is NORTH; it stays in force for the rows added after this one.
    constraints.anchor = 11;
    layout.setConstraints(this.typeComboBox, constraints);
    contentPane.add(this.typeComboBox);
    // weighty 1 with fill 1 (BOTH) lets the scroll pane holding the editor take all extra height.
    constraints.weighty = 1.0D;
    constraints.fill = 1;
    NdLocation location = this.instanceFileResource.getStorageContainerAbsoluteLocation();
    try
    {
      // The editor is rooted at the storage container location of the connection instance;
      // creation failures are rethrown unchecked and leave onTypeChanged at this point.
      this.editorPane = NdDevVisualInstanceEditorPaneFactory.createEditorPane(this.builderContext, this.instanceFileResource, location.toString());
      JScrollPane scrollPane = new JScrollPane();
      layout.setConstraints(scrollPane, constraints);
      contentPane.add(scrollPane);
      scrollPane.setViewportView(this.editorPane);
      this.editorPane.setInstancePath("");
    }
    catch (NdWebApplicationContainerException e)
    {
      throw new NdWrappedRuntimeException(e);
    }
    catch (NdWebApplicationSessionException e)
    {
      throw new NdWrappedRuntimeException(e);
    }
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new NdBoxLayout(buttonPanel, BoxLayout.X_AXIS));
    // The button row returns to weighty 0 and horizontal fill so it keeps its natural height below
    // the editor.
    constraints.weightx = 1.0D;
    constraints.weighty = 0.0D;
    constraints.fill = 2;
    constraints.gridwidth = 0;
    layout.setConstraints(buttonPanel, constraints);
    contentPane.add(buttonPanel);
    buttonPanel.add(this.helpButtonContainer);
    
    buttonPanel.add(Box.createHorizontalStrut(5));
    buttonPanel.add(this.advancedButton);
    // The glue pushes Create and Cancel to the right edge while Help and Advanced stay at the
    // left.
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(this.createButton);
    buttonPanel.add(Box.createHorizontalStrut(5));
    buttonPanel.add(this.cancelButton);
    
    // Equal widths are set after all buttons are added.
    Component[] components = { this.createButton, this.cancelButton, this.advancedButton };
    NdUtil.makeComponentsSameWidth(components);
  }
  
  @Override
  public java.awt.Dimension getPreferredSize()
  {
    // Example: a 1920 by 1080 screen gives 1920 / 2.2 = 872.7, truncated to 872, by 1080 / 2 =
    // 540; without a screen size the dialog asks for 500 by 450.
    java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (screenSize != null)
    {
      int width = new Double(screenSize.width / 2.2D).intValue();
      int height = new Double(screenSize.height / 2).intValue();
      return new java.awt.Dimension(width, height);
    }
    return new java.awt.Dimension(500, 450);
  }
  
  public boolean showDialog()
  {
    // Types are added before pack so a selection has already built the resources and the layout
    // that pack measures.
    populateTypes();
    pack();
    java.awt.Dimension size = getSize();
    java.awt.Rectangle parentBounds = getParent().getBounds();
    // Centres on the parent: a parent at (100, 100) sized 1000 by 800 and a dialog of 872 by 540
    // gives (164, 230).
    setLocation(parentBounds.x + (parentBounds.width - size.width) / 2, parentBounds.y + (parentBounds.height - size.height) / 2);
    
    // After show returns the parent is brought to front and the dialog disposed, and the flag set
    // by onCreate or onCancel is returned.
    show();
    ((Window)getParent()).toFront();
    dispose();
    return this.dialogConfirmed;
  }
  
  /**
   * Replaces the temporary resources with new ones for the selected type, then validates the name
   * and rebuilds the layout around the new connection instance.
   */
  private void onTypeChanged()
  {
    // The old connection instance is removed from Connections, disposed, announced and cleared
    // before a new one is made.
    if (this.instanceFileResource != null)
    {
      this.connectionsResource.removeResource(this.instanceFileResource);
      this.instanceFileResource.dispose();
      this.workspaceContext.getResourceEvents().fireResourceEvent(this, this.instanceFileResource);
      this.instanceFileResource = null;
    }
    discardConfigurationResource();
    // Expects the combo box to have a selection here.
    String selectedType = this.typeComboBox.getSelectedItem().toString();
    // [0] is the connection template name, [1] the configuration name
    String[] resourceNames = new String[2];
    // Both MongoDB private types map to the same configuration name and differ only in their
    // connection template.
    if (filePrivateVersioningType.equals(selectedType))
    {
      resourceNames[1] = "File BVS Private Configuration";resourceNames[0] = "File Repository (BVS private workspace)";
    }
    else if (fileSharedVersioningType.equals(selectedType))
    {
      resourceNames[1] = "File BVS Shared Configuration";resourceNames[0] = "File Repository (BVS shared workspace)";
    }
    else if (fileSvnVersioningType.equals(selectedType))
    {
      resourceNames[1] = "File Subversion Configuration";resourceNames[0] = "File Repository (Subversion versioning)";
    }
    else if (fileNoVersioningType.equals(selectedType))
    {
      resourceNames[1] = "File Configuration Nonversioned";resourceNames[0] = "File Repository (no versioning)";
    }
    else if (fileNoVersioningAuthType.equals(selectedType))
    {
      resourceNames[1] = "File Configuration Nonversioned with Authorization";resourceNames[0] = "File Repository (with Authorization manager)";
    }
    else if (jdbcNoVersioningType.equals(selectedType))
    {
      resourceNames[1] = "JDBC Configuration Nonversioned";resourceNames[0] = "Database Repository (no versioning or shared workspace)";
    }
    else if (jdbcPrivateVersioningType.equals(selectedType))
    {
      resourceNames[1] = "JDBC BVS Private Configuration";resourceNames[0] = "Database Repository (BVS private workspace)";
    }
    else if (mongoNoVersioningType.equals(selectedType))
    {
      resourceNames[1] = "MongoDB Configuration Nonversioned";resourceNames[0] = "MongoDB Repository (no versioning)";
    }
    else if (mongoNoVersioningAuthType.equals(selectedType))
    {
      resourceNames[1] = "MongoDB Configuration Nonversioned with Authorization";resourceNames[0] = "MongoDB Repository (with Authorization manager)";
    }
    else if (mongoPrivateVersioningType.equals(selectedType))
    {
      resourceNames[1] = "MongoDB BVS Private Configuration";resourceNames[0] = "MongoDB Repository (BVS private workspace)";
    }
    else if (mongoSharedVersioningType.equals(selectedType))
    {
      resourceNames[1] = "MongoDB BVS Shared Configuration";resourceNames[0] = "MongoDB Repository (BVS shared workspace)";
    }
    else if (mongoPrivateLocalFileType.equals(selectedType))
    {
      resourceNames[1] = "MongoDB BVS Private Configuration";resourceNames[0] = "MongoDB Repository (BVS private local file workspace)";
    }
    else
    {
      // For an unknown label an error is shown and the file no-versioning type is selected, which
      // can fire the listener again and rebuild for that type; this run adds nothing.
      this.builderContext.getDialogs().showErrorDialog(this, NdStrings.getFormattedString("RepositoryTypeNotFound", selectedType));
      this.typeComboBox.setSelectedItem(fileNoVersioningType);
      return;
    }
    // The stored configuration is found by name and cloned; only the clone is added to the folder,
    // edited by Advanced and later removed.
    NdDevResource configurationResource = this.configurationsResource.lookupResourceByName(resourceNames[1], NdDevInnovatorInstanceFileResource.class);
    configurationResource = (NdDevResource)configurationResource.clone();
    this.configurationsResource.addResource(configurationResource);
    this.configurationFileResource = ((NdDevInnovatorInstanceFileResource)configurationResource);
    
    this.workspaceContext.getResourceEvents().fireFlagEvent(this, this.configurationFileResource, false);
    
    NdDevResource templateResource = this.connectionTemplatesResource.lookupResourceByName(resourceNames[0], NdDevTemplateResource.class);
    
    // The template produces the connection instantiation; on a template or default-value error the
    // exception is shown and the method returns with a configuration clone in place but
    // instanceFileResource null, so no layout is built.
    NdPromTemplate template = (NdPromTemplate)templateResource.getWrappedObject();
    NdPromInstance instance;
    try
    {
      instance = (NdPromInstance)template.generateInstantiation(true, true);
    }
    catch (NdTemplateException e)
    {
      this.builderContext.getQueryManager().showExceptionInFrame(e, NdUtil.getFrame(this.cancelButton));
      return;
    }
    catch (NdDefaultValueException e)
    {
      this.builderContext.getQueryManager().showExceptionInFrame(e, NdUtil.getFrame(this.cancelButton));
      return;
    }
    String name = this.nameField.getText();
    NdTextContent nameContent = new NdTextContent(name);
    // During populateTypes the requester is null and the typed text is checked against the
    // existing connections; a non-null result replaces the field text, while null keeps the text
    // as typed.
    NdTextContent validName = this.workspaceContext.getNameManager().getValidName(this.initialized ? this : null, templateResource, this.connectionsResource, false, this.lastNameContent, nameContent);
    if (validName != null)
    {
      name = validName.toString();
      this.nameField.setText(name);
    }
    // The first accepted name is remembered and passed as the previous name on every later type
    // change.
    if (!this.initialized) {
      this.lastNameContent = new NdTextContent(name);
    }
    instance.setName(name);
    // The connection resource wraps the new instance and carries the same name as the instance and
    // the field.
    NdDevInnovatorInstanceFileResource connectionResource = new NdDevInnovatorInstanceFileResource(this.workspaceContext.getResources(), instance);
    connectionResource.setName(name);
    
    this.connectionsResource.addResource(connectionResource);
    
    this.workspaceContext.getResourceEvents().fireFlagEvent(this, connectionResource, false);
    
    this.instanceFileResource = connectionResource;
    
    // validate and repaint follow so the replaced editor pane is shown at once.
    layoutComponents();
    validate();
    repaint();
  }
  
  /**
   * Removes both temporary resources and hides the dialog with dialogConfirmed false, so
   * showDialog returns false.
   */
  private void onCancel()
  {
    discardInstanceResource();
    this.dialogConfirmed = false;
    hide();
  }
  
  /**
   * Removes the connection instance and the configuration clone from their folders; unlike
   * onTypeChanged it does not clear the instanceFileResource field.
   */
  private void discardInstanceResource()
  {
    if (this.instanceFileResource != null)
    {
      this.connectionsResource.removeResource(this.instanceFileResource);
      this.instanceFileResource.dispose();
      this.workspaceContext.getResourceEvents().fireResourceEvent(this, this.instanceFileResource);
    }
    discardConfigurationResource();
  }
  
  private void discardConfigurationResource()
  {
    if (this.configurationFileResource != null)
    {
      this.configurationsResource.removeResource(this.configurationFileResource);
      this.configurationFileResource.dispose();
      this.workspaceContext.getResourceEvents().fireResourceEvent(this, this.configurationFileResource);
      this.configurationFileResource = null;
    }
  }
  
  /**
   * Opens the help topic registered under the fixed key for this dialog.
   */
  private void onHelp()
  {
    updateSize();
    this.builderContext.getHelpLauncher().launch("RepositoryCreationWiz");
  }
  
  /**
   * Checks the name and the type-specific fields, creates the repository, builds a connection
   * manager, clears unpersisted credentials, applies any rename and closes confirmed; each
   * validation failure returns with the dialog still open.
   */
  private void onCreate()
  {
    // The current name is taken before validation so the rename step can tell whether anything
    // changed.
    NdTextContent oldNameContent = this.instanceFileResource.getNameContent();
    String name = this.nameField.getText();
    NdTextContent nameContent = new NdTextContent(name);
    NdTextContent validName = this.workspaceContext.getNameManager().getValidName(this, this.instanceFileResource, this.connectionsResource, false, oldNameContent, nameContent);
    // A null valid name from the name manager aborts without closing.
    if (validName == null) {
      return;
    }
    BuilderContextHelper cursorHelper = new BuilderContextHelper(this.builderContext);
    cursorHelper.setWaitCursor(this);
    try
    {
      // The returned class loading context is passed to each factory call below.
      NdClassLoadingContext classLoadingContext = this.builderContext.useClassLoader(null);
      NdInstantiation instantiation = this.instanceFileResource.getInstantiation();
      
      // Only for the Subversion type, and only when the workspace folder element is a valued
      // instance: a folder that is already a working copy is refused and the user must pick
      // another location.
      if ((fileSvnVersioningType.equals(this.instanceFileResource.getIdeTemplateName())) && ((instantiation.lookup("com_quarilix_repository_workspacefolder") instanceof NdValuedInstance)))
      {
        String workspaceFolder = ((NdValuedInstance)instantiation.lookup("com_quarilix_repository_workspacefolder")).getValue();
        if (NdRepositoryUtil.isSvnWorkingCopyDirectory(workspaceFolder))
        {
          cursorHelper.setDefaultCursor(this);
          this.builderContext.getDialogs().showErrorDialog(this, NdStrings.getFormattedString("InWorkingCopyDirChooseDifferentWorkspaceLocation", workspaceFolder));
          return;
        }
      }
      // The repository config is built from the configuration clone, while the connection below is
      // built from the connection instance.
      NdRomConfig romConfig = NdRomFactory.newRepositoryConfiguration(this.configurationFileResource.getInstantiation(), classLoadingContext);
      NdRepositoryVersionManagerConfig versionManagerConfig = romConfig.getRepositoryConfig().getRepositoryVersionManagerConfig();
      // MongoDB types need a non-blank repository name; the plain private-versioning type also
      // needs a workspace name different from it. Returns here leave the cursor to the finally
      // block.
      if (isMongoDBRepository())
      {
        String repositoryName = getRepositoryName(instantiation);
        if ((repositoryName == null) || (repositoryName.length() < 1))
        {
          this.builderContext.getDialogs().showErrorDialog(this, NdStrings.getString("MissingRepositoryName"));
          return;
        }
        if (isMongoDBPrivateWorkspace())
        {
          String workspaceName = getWorkspaceName(instantiation);
          if ((workspaceName == null) || (workspaceName.length() < 1))
          {
            this.builderContext.getDialogs().showErrorDialog(this, NdStrings.getString("MissingWorkspaceName"));
            return;
          }
          if (NdBaseObject.areEqual(repositoryName, workspaceName))
          {
            this.builderContext.getDialogs().showErrorDialog(this, NdStrings.getString("WorkspaceNameMustBeDifferent"));
            return;
          }
        }
      }
      // When private workspaces are supported, a workspace location, from either the folder or the
      // name element, is required, plus a user for the types where requiresWorkspaceUser returns
      // true.
      if ((versionManagerConfig != null) && (versionManagerConfig.isPrivateWorkspaceSupported()) && ((getWorkspaceLocation(instantiation) == null) || ((requiresWorkspaceUser()) && (getWorkspaceUser(instantiation) == null))))
      {
        cursorHelper.setDefaultCursor(this);
        this.builderContext.getDialogs().showErrorDialog(this, NdStrings.getString("MissingWorkspaceInfo"));
        return;
      }
      NdRepositoryConnection connection = NdRomFactory.newRepositoryConnection(instantiation, classLoadingContext);
      
      // A failure in connection building or repository creation skips to the outer catch, so
      // nothing is confirmed.
      NdRomFactory.createRepository(romConfig, connection);
      try
      {
        // Three outcomes: with no version manager the connection itself backs the manager; without
        // private workspaces MongoDB data is converted first and the same happens; with private
        // workspaces a workspace is created and the manager wraps the workspace connection.
        if (versionManagerConfig == null)
        {
          this.connectionManager = NdRomFactory.newRepositoryConnectionManager((NdWorkspaceConnection)connection);
        }
        else
        {
          if (!versionManagerConfig.isPrivateWorkspaceSupported())
          {
            if ((connection instanceof NdMongoRepositoryConnection)) {
              new NdDefaultRomAdmin().convertMongoDBBVS(NdRomFactory.newWorkspaceConnection(instantiation, classLoadingContext));
            }
            this.connectionManager = NdRomFactory.newRepositoryConnectionManager((NdWorkspaceConnection)connection);
          }
          else
          {
            // i becomes 1 once a workspace has been created; if it stays 0, no manager is kept and
            // only a success message is shown.
            int i = 0;
            if ((versionManagerConfig != null) && (versionManagerConfig.isPrivateWorkspaceSupported()) && (getWorkspaceLocation(instantiation) != null))
            {
              NdWorkspaceConnection workspaceConnection = NdRomFactory.newWorkspaceConnection(instantiation, classLoadingContext);
              
              NdRomFactory.createWorkspace(workspaceConnection, NdDevRepositoryManager.createVersioningConnection(connection, instantiation));
              
              i = 1;
              if ((connection instanceof NdMongoRepositoryConnection)) {
                new NdDefaultRomAdmin().convertMongoDBBVS(NdRomFactory.newWorkspaceConnection(instantiation, classLoadingContext));
              }
              this.connectionManager = NdRomFactory.newRepositoryConnectionManager(workspaceConnection);
            }
            if (i == 0)
            {
              this.connectionManager = null;
              cursorHelper.setDefaultCursor(this);
              this.builderContext.getDialogs().showInformationDialog(this, NdStrings.getString("RepositoryCreationSucceeded"));
            }
          }
        }
      }
      catch (NdRomException e)
      {
        // A failure after creation is reported as created but not connected, and the method still
        // goes on to clear credentials and close confirmed.
        cursorHelper.setDefaultCursor(this);
        this.builderContext.getDialogs().showErrorDialog(this, NdStrings.getFormattedString("RepositoryCreatedButCantConnect", e.getMessage()));
      }
      try
      {
        // Credentials are cleared from the instantiation unless it is set to keep them; a failure
        // is reported but does not stop creation from completing.
        if (!NdDevRepositoryManager.persistsCredentials(instantiation)) {
          NdDevRepositoryManager.clearCredentials(instantiation);
        }
      }
      catch (NdTemplateException e)
      {
        cursorHelper.setDefaultCursor(this);
        this.builderContext.getDialogs().showErrorDialog(this, NdStrings.getFormattedString("ErrorClearingRepositoryCredentials", e.getMessage()));
      }
      try
      {
        if (!NdDevRepositoryManager.persistsWorkspaceCredentials(instantiation)) {
          NdDevRepositoryManager.clearWorkspaceCredentials(instantiation);
        }
      }
      catch (NdTemplateException e)
      {
        cursorHelper.setDefaultCursor(this);
        this.builderContext.getDialogs().showErrorDialog(this, NdStrings.getFormattedString("ErrorClearingWorkspaceCredentials", e.getMessage()));
      }
      String newName = validName.getText();
      // The name is written to the resource, the connection and the field, and a name field event
      // is fired, only when the valid name differs from the one captured at the start.
      if (!oldNameContent.toString().equals(newName))
      {
        this.instanceFileResource.setName(newName);
        connection.setName(newName);
        
        this.nameField.setText(newName);
        this.workspaceContext.getResourceEvents().fireFieldEvent(this, this.instanceFileResource, NdDevResource.FIELD_NAME, oldNameContent, new NdTextContent(newName));
      }
      // Reached only if nothing above returned or threw; the later connection manager and instance
      // resource getters then reflect this run.
      this.dialogConfirmed = true;
      hide();
    }
    catch (Exception e)
    {
      // Any other exception is shown and the dialog stays open and unconfirmed; the finally block
      // restores the cursor on every path.
      cursorHelper.setDefaultCursor(this);
      this.builderContext.getQueryManager().showException(e);
    }
    finally
    {
      cursorHelper.setDefaultCursor(this);
    }
  }
  
  /**
   * Returns the value of the first element whose parameter has the repository-name ide name; no
   * match or a blank value gives null. The matching element is cast to a valued instance.
   */
  private String getRepositoryName(NdInstantiation instantiation)
    throws NdTemplateException
  {
    String value = null;
    NdInstantiationElement[] elements = instantiation.getElements();
    for (int i = 0; i < elements.length; i++)
    {
      NdInstantiationElement element = elements[i];
      if ("com_quarilix_repository_repositoryname".equals(element.getParameter().getIdeName()))
      {
        value = ((NdValuedInstance)element).getValue();
        break;
      }
    }
    if ((value != null) && (value.trim().length() == 0)) {
      value = null;
    }
    return value;
  }
  
  /**
   * Same lookup as getRepositoryName for the workspace-name element; package-private and static,
   * so it needs no dialog state.
   */
  static String getWorkspaceName(NdInstantiation instantiation)
    throws NdTemplateException
  {
    String value = null;
    NdInstantiationElement[] elements = instantiation.getElements();
    for (int i = 0; i < elements.length; i++)
    {
      NdInstantiationElement element = elements[i];
      if ("com_quarilix_repository_workspacename".equals(element.getParameter().getIdeName()))
      {
        value = ((NdValuedInstance)element).getValue();
        break;
      }
    }
    if ((value != null) && (value.trim().length() == 0)) {
      value = null;
    }
    return value;
  }
  
  /**
   * Stops at whichever of the folder or name element comes first, so with elements name "ws1" then
   * folder "/tmp/x" it returns "ws1"; if that first match is blank the result is null even when
   * the other is set.
   */
  static String getWorkspaceLocation(NdInstantiation instantiation)
    throws NdTemplateException
  {
    String value = null;
    NdInstantiationElement[] elements = instantiation.getElements();
    for (int i = 0; i < elements.length; i++)
    {
      NdInstantiationElement element = elements[i];
      if ("com_quarilix_repository_workspacefolder".equals(element.getParameter().getIdeName()))
      {
        value = ((NdValuedInstance)element).getValue();
        break;
      }
      if ("com_quarilix_repository_workspacename".equals(element.getParameter().getIdeName()))
      {
        value = ((NdValuedInstance)element).getValue();
        break;
      }
    }
    if ((value != null) && (value.trim().length() == 0)) {
      value = null;
    }
    return value;
  }
  
  /**
   * Returns the workspace-user value, with blank or missing mapped to null.
   */
  private String getWorkspaceUser(NdInstantiation instantiation)
    throws NdTemplateException
  {
    String value = null;
    NdInstantiationElement[] elements = instantiation.getElements();
    for (int i = 0; i < elements.length; i++)
    {
      NdInstantiationElement element = elements[i];
      if ("com_quarilix_repository_workspaceuser".equals(element.getParameter().getIdeName()))
      {
        value = ((NdValuedInstance)element).getValue();
        break;
      }
    }
    if ((value != null) && (value.trim().length() == 0)) {
      value = null;
    }
    return value;
  }
  
  /**
   * True for every type except Subversion, file shared, MongoDB shared and both MongoDB private
   * types; for example file private and JDBC private versioning require a user.
   */
  private boolean requiresWorkspaceUser()
  {
    String selectedType = this.typeComboBox.getSelectedItem().toString();
    if ((!fileSvnVersioningType.equals(selectedType)) && (!fileSharedVersioningType.equals(selectedType)) && (!mongoSharedVersioningType.equals(selectedType)) && (!mongoPrivateVersioningType.equals(selectedType)) && (!mongoPrivateLocalFileType.equals(selectedType))) {
      return true;
    }
    return false;
  }
  
  /**
   * True for exactly the five MongoDB labels.
   */
  private boolean isMongoDBRepository()
  {
    String selectedType = this.typeComboBox.getSelectedItem().toString();
    if ((!mongoNoVersioningType.equals(selectedType)) && (!mongoNoVersioningAuthType.equals(selectedType)) && (!mongoSharedVersioningType.equals(selectedType)) && (!mongoPrivateVersioningType.equals(selectedType)) && (!mongoPrivateLocalFileType.equals(selectedType))) {
      return false;
    }
    return true;
  }
  
  /**
   * Only the plain MongoDB private type counts here; the local-file variant does not get the
   * workspace-name checks.
   */
  private boolean isMongoDBPrivateWorkspace()
  {
    String selectedType = this.typeComboBox.getSelectedItem().toString();
    if (mongoPrivateVersioningType.equals(selectedType)) {
      return true;
    }
    return false;
  }
  
  /**
   * Null when the dialog was cancelled, connecting failed, or no workspace was created.
   */
  public NdRomConnectionManager getConnectionManager()
  {
    return this.connectionManager;
  }
  
  /**
   * Returns the current connection instance resource.
   */
  public NdDevInnovatorInstanceFileResource getInstanceResource()
  {
    return this.instanceFileResource;
  }
  
  /**
   * initialized is false while items are added, and the finally block sets it true even if adding
   * an item throws.
   */
  public void populateTypes()
  {
    try
    {
      this.initialized = false;
      String[] types = getAvailableTypes();
      for (int i = 0; i < types.length; i++) {
        this.typeComboBox.addItem(types[i]);
      }
    }
    finally
    {
      this.initialized = true;
    }
  }
  
  /**
   * With .NET support the Subversion label is filtered out, turning 12 labels into 11, or 7 into
   * 6; otherwise the shared static array itself is returned.
   */
  protected String[] getAvailableTypes()
  {
    String[] result;
    if (NdDotNETLib.isDotNETSupportEnabled())
    {
      Vector types = new Vector();
      for (int i = 0; i < supportedTypes.length; i++) {
        if (!supportedTypes[i].equals(fileSvnVersioningType)) {
          types.addElement(supportedTypes[i]);
        }
      }
      String[] filteredTypes = new String[types.size()];
      types.copyInto(filteredTypes);
      result = filteredTypes;
    }
    else
    {
      result = supportedTypes;
    }
    return result;
  }
  
  /**
   * Deletes the storage container of the current connection instance through the workspace
   * resources, so a type must have been applied first.
   */
  public void deleteStorageContainer()
    throws NdRomException
  {
    NdDevResource storageContainer = this.instanceFileResource.getStorageContainer();
    this.workspaceContext.getResources().deleteResource(storageContainer);
  }
  
  /**
   * Opens a separate instance editor on the configuration clone so advanced repository settings
   * can be changed before Create.
   */
  private class AdvancedConfigListener
    implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      // Uses configurationFileResource, so it needs a prior successful type selection.
      NdLocation location = NdDevRepositoryCreationDialog.this.configurationFileResource.getStorageContainerAbsoluteLocation();
      try
      {
        NdDevInstanceEditorDialog dialog = new NdDevInstanceEditorDialog(NdDevRepositoryCreationDialog.this.builderContext, NdDevRepositoryCreationDialog.this.configurationFileResource, location.toString(), NdUtil.getFrame(NdDevRepositoryCreationDialog.this.advancedButton), NdStrings.getString("EditRepositoryConfigurationParameters"), NdStrings.getString("EditRepositoryConfigurationDialogTitle"));
        // With .NET support the editor is made 120 pixels wider and keeps its height.
        if (NdDotNETLib.isDotNETSupportEnabled()) {
          dialog.growPreferredSize(new java.awt.Dimension(120, 0));
        }
        dialog.showDialog();
      }
      catch (NdWebApplicationContainerException e)
      {
        // Editor failures are shown through the query manager and leave the creation dialog open.
        NdDevRepositoryCreationDialog.this.builderContext.getQueryManager().showException(e);
      }
      catch (NdWebApplicationSessionException e)
      {
        NdDevRepositoryCreationDialog.this.builderContext.getQueryManager().showException(e);
      }
      catch (NdRomException e)
      {
        NdDevRepositoryCreationDialog.this.builderContext.getQueryManager().showException(e);
      }
    }
  }
}
