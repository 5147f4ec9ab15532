/*
 * Provides a wizard page that configures a rules service for deployment: its name, rule agent
 * pooling policy and count, deployment type, entry points and advanced value-mapper options. The
 * constructor builds every control. initPage fills the deployment-type choices from what the
 * current project contains, then loads either defaults or an existing service's values.
 * validatePage writes the page back into the deployer details: it creates or updates the service,
 * stores the value-mapper config and attaches a project loader factory. initPage must run before
 * validatePage, because valueMapperConfig is only set there; lastClientContextType is kept between
 * combo events so a type change can be confirmed or reverted.
 */
package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.rules.NdDevComboBox;
import com.quarilix.devtools.rules.NdDevSimpleComboBox;
import com.quarilix.devtools.ui.EditableComboBox;
import com.quarilix.devtools.ui.ComboBoxListener;
import com.quarilix.devtools.ui.ComboBoxEvent;
import com.quarilix.devtools.ui.ItemComboBox;
import com.quarilix.objects.base.NdClassImportException;
import com.quarilix.objects.base.NdDeploymentValueMapperConfig;
import com.quarilix.objects.java.JavaSupport;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceConfig;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.deploy.rules.NdSrlInvocationFunctional;
import com.quarilix.server.innovator.NdInnovatorRepositoryAccessorFactory;
import com.quarilix.server.qdeployer.NdQDeployerDetails;
import com.quarilix.server.rules.NdRulesProjectInnovatorLoaderFactory;
import com.quarilix.server.rules.NdRulesProjectLoaderFactory;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateResolveException;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.ui.controls.NdButton;
import com.quarilix.ui.dialogs.NdConfirmDialog;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Subclasses must supply the rule agent choices and may add rows; both hooks run from the
 * constructor through buildLayout, before any subclass field initializers have run.
 */
public abstract class NdQDeployerServiceConfigPage extends NdQDeployerWizardPage
{
  private static final String INNOVATOR_FILE_ACCESSOR_CLASS = "com.quarilix.server.innovator.NdInnovatorFileRepositoryAccessor"; // NOI18N
  private static final String INNOVATOR_LDAP_ACCESSOR_CLASS = "com.quarilix.server.innovator.NdInnovatorJndiLdapRepositoryAccessor"; // NOI18N
  private static final String INNOVATOR_JDBC_ACCESSOR_CLASS = "com.quarilix.server.innovator.NdInnovatorJdbcRepositoryAccessor"; // NOI18N
  private static final String INNOVATOR_URL_ACCESSOR_CLASS = "com.quarilix.server.innovator.NdInnovatorUrlRepositoryAccessor"; // NOI18N

  /**
   * Vertical column holding every row of the page; it is laid out again when the agent count row
   * is shown or hidden.
   */
  JPanel mainPanel;
  private JTextField serviceNameField;

  private JLabel numAgentsLabel;
  private JTextField numAgentsField;
  /**
   * Holds the agent count label and field; it is visible only while the pooling policy is the
   * fixed choice.
   */
  JPanel numAgentsPanel;
  private JLabel projectPathLabel;
  private JTextField projectPathField;
  private JPanel projectPathRow;
  /**
   * Its choices come from the subclass hook, and its selected value is compared against the RA_
   * strings.
   */
  ItemComboBox ruleAgentComboBox;

  private EditableComboBox clientContextTypeComboBox;
  /**
   * Deployment type most recently accepted; onClientContextTypeChanged compares against it to
   * detect a real change and restores it when the user declines.
   */
  private String lastClientContextType;
  /**
   * Holds NdDeployRulesServiceEntryPointConfig objects, and whether it is empty decides whether
   * Next is enabled.
   */
  protected EntryPointListControl _entryPointList;

  /**
   * Fallback name used by getServiceNameOrDefault when the typed name is blank or not unique; it
   * is set by initPage or setDisplayValuesForService.
   */
  private String defaultServiceName;

  private Component projectPathSpacer;
  private JPanel projectPathContainer;
  /**
   * Null until initPage runs; afterwards it is replaced when the advanced options dialog is
   * accepted and copied into the service by validatePage.
   */
  private NdDeploymentValueMapperConfig valueMapperConfig;

  private JButton advancedOptionsButton;


  // The values displayed by and selectable via the rule agent count combo box

  protected final static String RA_FIXED = NdStrings.getString("Fixed");
  /**
   * These are localized display strings, so policy tests compare displayed text; the config itself
   * stores -1 for dynamic, -2 for container managed and a positive count for fixed.
   */
  protected final static String RA_DYNAMIC = NdStrings.getString("Dynamic");
  protected final static String RA_CONTAINER_MANAGED = NdStrings.getString("ContainerManaged");

  // The default size of the rule agent pool

  private static final int DEFAULT_NUM_AGENTS = 10;

  /**
   * Only builds the controls here; initPage fills in their values each time the page is shown.
   */
  protected NdQDeployerServiceConfigPage(NdQDeployerWizard wizard)
  {
    super(wizard);
    buildLayout();
  } // NdQDeployerServiceConfigPage

  /**
   * The order of the mainPanel.add calls is the top-to-bottom order of the rows on the page.
   */
  private void buildLayout()
  {
    mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

    JLabel serviceNameLabel = new JLabel(NdStrings.getString("ServiceName") + NdLocalizedConstants.getColon());
    serviceNameField = new JTextField();
    mainPanel.add(createFieldPanel(serviceNameLabel, serviceNameField));

    mainPanel.add(Box.createVerticalStrut(10));
    JLabel ruleAgentsLabel = new JLabel(NdStrings.getString("RuleAgentPoolingPolicy") + NdLocalizedConstants.getColon());
    // The subclass hook is called during construction, so the choices exist before the listener
    // below is attached.
    ruleAgentComboBox = new NdDevSimpleComboBox(getWizard().getBuilderContext());
    setRuleAgentComboChoices(ruleAgentComboBox);
    ruleAgentComboBox.setEditable(false);
    ruleAgentComboBox.addComboListener(new ComboBoxListener()
    {
      public void onNdComboBoxEvent(ComboBoxEvent e)
      {
        Object source = e.getSource();
        // The same listener serves two kinds of source: the pooling combo toggles the count row,
        // and a button source updates the Next button.
        if (source == ruleAgentComboBox)
        {
          // do the visibility of the appropriate controls
          if (((String) ruleAgentComboBox.getItemValue2()).equals(RA_FIXED))
          {
            // The panel is laid out again so the row that has just become visible gets its space.
            numAgentsPanel.setVisible(true);
            mainPanel.doLayout();
          }
          else
          {
            numAgentsPanel.setVisible(false);
          }
        }
        else if (source instanceof NdButton)
        {
          // Enable/disable the next button
          if (_entryPointList.getContentList().length > 0)
          {
            getWizard().getNextButton().setEnabled(true);
          }
          else
          {
            getWizard().getNextButton().setEnabled(false);
          }
        }
      }
    });

    numAgentsPanel = new JPanel();
    numAgentsPanel.setLayout(new BoxLayout(numAgentsPanel, BoxLayout.X_AXIS));
    numAgentsLabel = new JLabel(NdStrings.getString("Number") + NdLocalizedConstants.getColon());
    // Four columns wide, and it starts at the default pool size of 10 until initPage overrides it.
    numAgentsField = new JTextField(4);
    numAgentsField.setText(Integer.toString(DEFAULT_NUM_AGENTS));

    numAgentsPanel.add(numAgentsLabel);
    numAgentsPanel.add(Box.createHorizontalStrut(2));
    numAgentsPanel.add(numAgentsField);
    mainPanel.add(createFieldPanel(ruleAgentsLabel, ruleAgentComboBox, numAgentsPanel));

    mainPanel.add(Box.createVerticalStrut(10));

    projectPathLabel = new JLabel(NdStrings.getString("DeploymentProjectPath") + NdLocalizedConstants.getColon());
    projectPathField = new JTextField();
    // Read-only: initPage fills it from the deployer details, and validatePage only checks whether
    // it is empty.
    projectPathField.setEditable(false);
    projectPathRow = createFieldPanel(projectPathLabel, projectPathField);

    // The row and its spacer share one container, so an advisor deployment can hide and detach
    // both together.
    projectPathContainer = new JPanel();
    projectPathContainer.setLayout(new BoxLayout(projectPathContainer, BoxLayout.Y_AXIS));
    projectPathContainer.add(projectPathRow);
    projectPathSpacer = Box.createVerticalStrut(10);
    projectPathContainer.add(projectPathSpacer);
    mainPanel.add(projectPathContainer);

    JLabel clientContextsLabel = new JLabel(NdStrings.getString("DeploymentType") + NdLocalizedConstants.getColon());
    // It is left without choices here; initPage fills it on the first visit, once the project's
    // contents can be queried.
    clientContextTypeComboBox = new NdDevComboBox(getWizard().getBuilderContext());
    clientContextTypeComboBox.setEditable(false);
    mainPanel.add(createFieldPanel(clientContextsLabel, clientContextTypeComboBox));

    mainPanel.add(Box.createVerticalStrut(10));
    clientContextTypeComboBox.addComboListener(new DeploymentTypeChangeListener());

    // Subclass rows are inserted here, between the deployment type and the entry point list.
    addAdditionalComponents(mainPanel);

    JPanel entryPointListPanel = new JPanel();
    entryPointListPanel.setLayout(new BorderLayout());

    // Entry point config
    JLabel entryPointsLabel = new JLabel(NdStrings.getString("EntryPoint") + NdLocalizedConstants.getColon());

    _entryPointList = new EntryPointListControl();
    _entryPointList.addModificationButtonListener(new EntryPointChangeListener());
    // Reordering is hidden, and changes made through the list's modification buttons notify
    // EntryPointChangeListener, which recomputes whether Next is enabled.
    _entryPointList.setReorderControlDisplayed(false);

    // The entry point list fills the center of its own panel, below its label

    JPanel entryPointPanel = new JPanel();
    entryPointPanel.setLayout(new BorderLayout());
    entryPointPanel.add(entryPointsLabel, BorderLayout.NORTH);
    entryPointPanel.add(_entryPointList, BorderLayout.CENTER);
    mainPanel.add(entryPointPanel);

    mainPanel.add(Box.createVerticalStrut(10));

    mainPanel.add(Box.createVerticalStrut(10));

    advancedOptionsButton = new JButton(NdStrings.getString("AdvancedOptions"));
    advancedOptionsButton.setMnemonic(KeyEvent.VK_O);
    NdUtil.applyAmpersandMnemonic(advancedOptionsButton);
    // Not default-capable, so pressing Enter in the wizard does not activate this button.
    advancedOptionsButton.setDefaultCapable(false);
    advancedOptionsButton.addActionListener(new AdvancedOptionsListener());

    JPanel advancedButtonWrapperPanel = createFieldPanel(advancedOptionsButton);
    JPanel advancedButtonPanel = new JPanel(new BorderLayout(4, 0));
    // Placing the button WEST in a BorderLayout keeps it at its preferred width and left-aligned
    // instead of stretched.
    advancedButtonPanel.add(advancedButtonWrapperPanel, BorderLayout.WEST);

    mainPanel.add(createFieldPanel(advancedButtonPanel));
    mainPanel.add(Box.createVerticalStrut(10));
    // Glue takes up any extra height so the rows stay packed at the top.
    mainPanel.add(Box.createVerticalGlue());

    // Fix all the labels in a column to the same width
    Component[] labels = new Component[] { serviceNameLabel, ruleAgentsLabel, projectPathLabel, clientContextsLabel, entryPointsLabel };
    // Giving all labels one width lines up the fields that follow them in a single column.
    makeComponentsSameWidth(labels);

    // Adding at NORTH keeps the panel at its preferred height instead of stretching it to fill the
    // content pane.
    getContentPane().add(mainPanel, BorderLayout.NORTH);

  } // buildLayout()

  /**
   * Sets the display values according to the numeric config value
   */
  private void setNumAgentsFromConfig(NdDeployRulesServiceConfig rulesServiceConfig)
  {
    // Delegates to setNumAgentsDisplay, which decodes the numeric value into combo choice and
    // field text.
    setNumAgentsDisplay(rulesServiceConfig.getNumAgents());
  } // setNumAgentsFromConfig()

  /**
   * Shows the given agent count in the rule agent controls (-2 container managed, -1 dynamic, otherwise fixed)
   */
  private void setNumAgentsDisplay(int numAgents)
  {
    // For example, -1 selects dynamic and hides the count row; 5 selects fixed and shows "5"; any
    // other value, including 0 or -3, also falls into the fixed case.
    switch (numAgents)
    {
    case -2:
      ruleAgentComboBox.setItemValue(RA_CONTAINER_MANAGED);
      numAgentsPanel.setVisible(false);
      break;
    case -1:
      ruleAgentComboBox.setItemValue(RA_DYNAMIC);
      numAgentsPanel.setVisible(false);
      break;
    default:
      ruleAgentComboBox.setItemValue(RA_FIXED);
      numAgentsField.setText("" + numAgents);
      numAgentsPanel.setVisible(true);
      break;
    }
    // The layout is redone because the count row's visibility may have just changed.
    mainPanel.doLayout();
  } // setNumAgentsDisplay()

  /*
   * Selects the deployment type matching the service's client context factory.
   */
  private void selectClientContextType(NdDeployRulesServiceConfig config) throws NdRomException
  {
    // Maps the factory class name back to a label and records it as the accepted type; an
    // unrecognized class name leaves both the combo and lastClientContextType unchanged.
    String ccFactoryClassName = config.getDeployRulesServiceClientContextFactory().getJavaName();
    if (ccFactoryClassName.equals("com.quarilix.server.deploy.rules.NdDeployMapperRulesServiceClientContext"))
    {
      clientContextTypeComboBox.setItemValue(OBJECT_MAPPER_LABEL);
      lastClientContextType = OBJECT_MAPPER_LABEL;
    }
    else if (ccFactoryClassName.equals("com.quarilix.server.deploy.rules.NdDeployPosterRulesServiceClientContext"))
    {
      clientContextTypeComboBox.setItemValue(EVENT_POSTER_LABEL);
      lastClientContextType = EVENT_POSTER_LABEL;
    }
    else if (ccFactoryClassName.equals("com.quarilix.server.deploy.rules.NdDeployInvokerRulesServiceClientContext"))
    {
      // Six labels share the invoker factory, so the extractor is asked in a fixed order (rule
      // sets, decision tables, decision trees, score models, ruleflow functionals); the first
      // match wins, and function invoker is the fallback.
      if (getDeployerDetails().getExtractor().doesServiceInvokeRuleSets(config))
      {
        clientContextTypeComboBox.setItemValue(RULESET_INVOKER_LABEL);
        lastClientContextType = RULESET_INVOKER_LABEL;
      }
      else if (getDeployerDetails().getExtractor().doesServiceInvokeDecTables(config))
      {
        clientContextTypeComboBox.setItemValue(DECTABLE_INVOKER_LABEL);
        lastClientContextType = DECTABLE_INVOKER_LABEL;
      }
      else if (getDeployerDetails().getExtractor().doesServiceInvokeDecTrees(config))
      {
        clientContextTypeComboBox.setItemValue(DECTREE_INVOKER_LABEL);
        lastClientContextType = DECTREE_INVOKER_LABEL;
      }
      else if (getDeployerDetails().getExtractor().doesServiceInvokeScoreModels(config))
      {
        clientContextTypeComboBox.setItemValue(SCOREMODEL_INVOKER_LABEL);
        lastClientContextType = SCOREMODEL_INVOKER_LABEL;
      }
      else if (getDeployerDetails().getExtractor().doesServiceInvokeRuleflowFunctionals(config))
      {
        clientContextTypeComboBox.setItemValue(RULEFLOW_FUNCTIONAL_INVOKER_LABEL);
        lastClientContextType = RULEFLOW_FUNCTIONAL_INVOKER_LABEL;
      }
      else
      {
        clientContextTypeComboBox.setItemValue(FUNCTION_INVOKER_LABEL);
        lastClientContextType = FUNCTION_INVOKER_LABEL;
      }
    }
  } // selectClientContextType()

  /**
   * Sets the entry points from the config.
   */
  private void setEntryPointsFromConfig(NdDeployRulesServiceConfig config)
  {
    // Replaces whatever the list held before with the service's stored entry points.
    NdDeployRulesServiceEntryPointConfig[] configs = config.getDeployRulesServiceClientContextFactory().getDeployRulesServiceEntryPointConfig();
    _entryPointList.setContentList(configs);
  } // setEntryPointsFromConfig()

  /**
   * Reads the entry points of the config; no checking is done on them
   */
  private void checkEntryPoints(NdDeployRulesServiceConfig config)
  {
    NdDeployRulesServiceEntryPointConfig[] configs = config.getDeployRulesServiceClientContextFactory().getDeployRulesServiceEntryPointConfig();
    if (configs != null && configs.length > 0)
    {
      // For now, no entry point checking
    }
  } // checkEntryPoints()

  /**
   * Returns the proper rule agent setting for the display values
   */
  private int getNumAgentsSetting()
  {
    // Stays 1 when the selection matches none of the three policies or the typed count is not an
    // integer.
    int agentInt = 1;
    String agentValue = (String) ruleAgentComboBox.getItemValue2();

    if (agentValue.equals(RA_DYNAMIC))
    {
      agentInt = -1;
    }
    else if (agentValue.equals(RA_CONTAINER_MANAGED))
    {
      agentInt = -2;
    }
    else if (agentValue.equals(RA_FIXED))
    {
      try
      {
        // For example, "12" gives 12, while "0" and "-3" are raised to 1; "abc" throws, the catch
        // leaves agentInt at 1, and 1 is returned.
        agentInt = Integer.parseInt(numAgentsField.getText());

        // Negative numbers and zero are bad

        agentInt = (agentInt < 1) ? 1 : agentInt;
      }
      catch (NumberFormatException ex)
      {
        // Corner case where user enters non numeric value.
      }
    }
    return agentInt;
  } // getNumAgentsSetting()

  /**
   * Reverse of selectClientContextType: all six invoker labels map to one class, no selection maps
   * to the mapper class, and a non-null label matching none of the branches returns null.
   */
  private String getClientContextClassName()
  {
    String result = null;
    String choice = (String) clientContextTypeComboBox.getItemValue2();
    if (choice != null)
    {
      if (choice.equals(OBJECT_MAPPER_LABEL))
      {
        result = "com.quarilix.server.deploy.rules.NdDeployMapperRulesServiceClientContext";
      }
      else if (choice.equals(EVENT_POSTER_LABEL))
      {
        result = "com.quarilix.server.deploy.rules.NdDeployPosterRulesServiceClientContext";
      }
      else if (choice.equals(FUNCTION_INVOKER_LABEL) || choice.equals(RULEFLOW_FUNCTIONAL_INVOKER_LABEL) || choice.equals(RULESET_INVOKER_LABEL)
          || choice.equals(DECTABLE_INVOKER_LABEL) || choice.equals(DECTREE_INVOKER_LABEL) || choice.equals(SCOREMODEL_INVOKER_LABEL))
      {
        result = "com.quarilix.server.deploy.rules.NdDeployInvokerRulesServiceClientContext";
      }
    }
    else
    {
      // No choice selected: fall back to the object mapper
      // so that later code has something sane to work with.
      result = "com.quarilix.server.deploy.rules.NdDeployMapperRulesServiceClientContext";
    }
    return result;
  } // getClientContextClassName()

  private String getServiceNameOrDefault(NdQDeployerDetails deployerDetails)
  {
    String name = serviceNameField.getText();
    // A blank name or one the deployer details report as not unique is replaced by
    // defaultServiceName, so the user's text is silently dropped in those cases.
    if (name == null || name.length() < 1 || !deployerDetails.serviceNameIsUnique(name))
    {
      name = defaultServiceName;
    }
    return name;
  } // getServiceNameOrDefault()

  /**
   * Returns true if the current project has functions
   */
  private boolean hasFunctionsForProject() throws NdRomException, NdTemplateException, NdTemplateResolveException, NdClassImportException
  {
    // A null array and an empty array both count as having no functions; the sibling helpers below
    // follow the same rule for their own kind.
    boolean hasFuncs = false;
    String[] functionNames = getDeployerDetails().getExtractor().getFunctionsForProject();
    if (functionNames != null && functionNames.length > 0)
    {
      hasFuncs = true;
    }
    return hasFuncs;
  } // hasFunctionsForProject()

  /**
   * Returns true if the current project has ruleflow functionals
   */
  private boolean hasRuleflowFunctionalsForProject() throws NdRomException, NdTemplateException, NdTemplateResolveException, NdClassImportException
  {
    boolean hasFuncs = false;
    String[] functionNames = getDeployerDetails().getExtractor().getRuleflowFunctionalsForProject();
    if (functionNames != null && functionNames.length > 0)
    {
      hasFuncs = true;
    }
    return hasFuncs;
  } // hasRuleflowFunctionalsForProject()

  /**
   * Returns true if the current project has rulesets
   */
  private boolean hasRulesetsForProject() throws NdRomException, NdTemplateException, NdTemplateResolveException, NdClassImportException
  {
    boolean hasRulesets = false;
    String[] rulesetNames = getDeployerDetails().getExtractor().getRulesetsForProject();
    if (rulesetNames != null && rulesetNames.length > 0)
    {
      hasRulesets = true;
    }
    return hasRulesets;
  } // hasRulesetsForProject()

  /**
   * Same null-or-empty test as the helpers above, applied to decision tables.
   */
  private boolean hasDecTablesForProject() throws NdRomException, NdTemplateException, NdTemplateResolveException, NdClassImportException
  {
    boolean hasDecTables = false;
    String[] rulesetNames = getDeployerDetails().getExtractor().getDecTablesForProject();
    if (rulesetNames != null && rulesetNames.length > 0)
    {
      hasDecTables = true;
    }
    return hasDecTables;
  } // hasDecTablesForProject()

  /**
   * Same null-or-empty test, applied to score models.
   */
  private boolean hasScoreModelsForProject() throws NdRomException, NdTemplateException, NdTemplateResolveException, NdClassImportException
  {
    boolean hasScoreModels = false;
    String[] rulesetNames = getDeployerDetails().getExtractor().getScoreModelsForProject();
    if (rulesetNames != null && rulesetNames.length > 0)
    {
      hasScoreModels = true;
    }
    return hasScoreModels;
  } // hasScoreModelsForProject()

  /**
   * Same null-or-empty test, applied to decision trees.
   */
  private boolean hasDecTreesForProject() throws NdRomException, NdTemplateException, NdTemplateResolveException, NdClassImportException
  {
    boolean hasDecTrees = false;
    String[] rulesetNames = getDeployerDetails().getExtractor().getDecTreesForProject();
    if (rulesetNames != null && rulesetNames.length > 0)
    {
      hasDecTrees = true;
    }
    return hasDecTrees;
  } // hasDecTreesForProject()

  /**
   * Returns true if the current project has rule flows
   */
  private boolean hasRuleFlows() throws NdRomException, NdTemplateException, NdTemplateResolveException
  {
    boolean hasFlows = false;
    // Unlike the other helpers, this one asks the extractor a yes/no question directly instead of
    // checking a list of names.
    if (getDeployerDetails().getExtractor().projectHasRuleFlows())
    {
      hasFlows = true;
    }
    return hasFlows;
  } // hasRuleFlows()

  /**
   * Called by the action listeners for the client context type combo box to allow for cleanup/confirmation before the deployment type is set.
   */
  private void onClientContextTypeChanged()
  {
    // The user is asked only when entry points exist and the selection really differs from the
    // last accepted type, because entry points are tied to the type that created them.
    if ((_entryPointList.getContentList().length > 0) && (!clientContextTypeComboBox.getItemValue2().equals(lastClientContextType)))
    {
      // A result of 0 clears the list and 1 puts the old type back; any other result keeps both
      // the new type and the existing entries.
      switch (NdConfirmDialog.confirm(this, NdStrings.getString("ClearEntryPointListWarning")))
      {
      case 0: // confirmed: clear the entry points
        _entryPointList.setContentList(new String[0]);
        break;
      case 1: // declined: restore the previous type
        clientContextTypeComboBox.setItemValue(lastClientContextType);
        break;
      default:
        break;
      }
    }
    // Runs in every case, so after a restore this records the old type again, and the next event
    // compares against what is now shown.
    lastClientContextType = (String) clientContextTypeComboBox.getItemValue2();
  } // onClientContextTypeChanged()

  // Override for custom rule agent combo choices
  protected abstract void setRuleAgentComboChoices(ItemComboBox theRuleAgentComboBox);

  /**
   * Sets up all parts of display according to values found in the service.
   */
  protected void setDisplayValuesForService(NdDeployRulesServiceConfig drsc) throws NdRomException
  {
    // The service name fills the field and also becomes the fallback for getServiceNameOrDefault.
    defaultServiceName = drsc.getName();
    serviceNameField.setText(defaultServiceName);
    setNumAgentsFromConfig(drsc);
    selectClientContextType(drsc);
    setEntryPointsFromConfig(drsc);
    checkEntryPoints(drsc);
  } // setDisplayValuesForService()

  /**
   * Lets subclasses adjust the pooling combo, for instance when filling its choices.
   */
  protected ItemComboBox getRuleAgentComboBox()
  {
    return ruleAgentComboBox;
  } // getRuleAgentComboBox()

  /**
   * Retrieves any additional components to add to the page.
   */
  protected void addAdditionalComponents(JPanel vPanel)
  {
  } // addAdditionalComponents()

  /**
   * Returns the extra height (12 per line, less one) that must be reserved in order to display all of the instructions without 'dead space' in the dialog
   * by the textarea.
   */
  protected int getDialogBufferSize()
  {
    // getTitle is overridable, so a subclass title of null yields no extra height.
    String instructions = getTitle();
    if (instructions == null)
      return 0;
    int charCount = instructions.length();
    int lineCount = 0;
    for (int i = 0; i < charCount; i++)
    {
      if (instructions.charAt(i) == '\n')
      {
        // The bound check keeps charAt inside the string when a newline is the last character;
        // only a pair of consecutive newlines, a blank line, is counted.
        if (i < charCount - 1 && instructions.charAt(i + 1) == '\n')
        {
          lineCount++;
        }
      }
    }
    // Each full 80 characters counts as one wrapped line, using integer division, so 79 characters
    // add nothing.
    lineCount = lineCount + charCount / 80;
    // For example, 200 characters containing one blank line give 1 + 2 = 3 lines, plus 8 is 11,
    // and 11 * 12 - 1 = 131 extra pixels.
    return (lineCount + getInnovatorProjectLinesBuffer()) * 12 - 1;
  } // getDialogBufferSize()

  public String getTitle()
  {
    return NdStrings.getString("ServiceConfigMessage");
  } // getTitle()

  /**
   * Subclasses may override this reserved line count; the base class always returns 8.
   */
  protected int getInnovatorProjectLinesBuffer()
  {
    // The number of 'blank lines' that need to be preserved
    // to support the Innovator Project version of the panel

    return 8;
  } // getInnovatorProjectLinesBuffer()

  /**
   * Gets the user-selected clientContextType
   */
  public String getClientContextType()
  {
    return (String) clientContextTypeComboBox.getItemValue2();
  } // getClientContextType()

  /*
   * @see com.quarilix.devtools.qdeployer.NdQDeployerWizardPage#initPage(Object)
   */
  public void initPage(Object userObj)
  {
    // Finish stays disabled on this page; the deployment must continue through later pages.
    getWizard().getFinishButton().setEnabled(false);
    String serverName = getDeployerDetails().getServerConfig().getName();
    NdDeployRulesServiceConfig currentService = getDeployerDetails().getService();

    String pageMessage = NdStrings.formatOne("ServiceConfigMessage", serverName);
    setPageMessage(pageMessage);
    try
    {

      // The choices are built only on the first visit, so later visits keep the original list even
      // if the project's contents have changed.
      if (clientContextTypeComboBox.getItemCount() == 0)
      {
        // Invoker labels are added only for the kinds of objects the project contains; the event
        // poster and object mapper are always offered, last.
        Vector typeLabels = new Vector();
        if (hasFunctionsForProject())
        {
          typeLabels.addElement(FUNCTION_INVOKER_LABEL);
        }
        if (hasRuleflowFunctionalsForProject())
        {
          typeLabels.addElement(RULEFLOW_FUNCTIONAL_INVOKER_LABEL);
        }
        if (hasRulesetsForProject())
        {
          typeLabels.addElement(RULESET_INVOKER_LABEL);
        }
        if (hasDecTablesForProject())
        {
          typeLabels.addElement(DECTABLE_INVOKER_LABEL);
        }
        if (hasDecTreesForProject())
        {
          typeLabels.addElement(DECTREE_INVOKER_LABEL);
        }
        if (hasScoreModelsForProject())
        {
          typeLabels.addElement(SCOREMODEL_INVOKER_LABEL);
        }
        typeLabels.addElement(EVENT_POSTER_LABEL);
        typeLabels.addElement(OBJECT_MAPPER_LABEL);

        String[] labels = new String[typeLabels.size()];
        typeLabels.copyInto(labels);
        clientContextTypeComboBox.setComboItemSource(new NdQDeployerComboModelProvider(labels));
      }

      // No service yet means a new deployment gets defaults; otherwise the page reloads the values
      // saved by an earlier pass through validatePage.
      if (currentService == null)
      {
        // Initialize default values
        String myNewServiceName = getDeployerDetails().getServerConfig().getName();
        // The new service is named after the server config by default, and that name is also the
        // fallback name.
        defaultServiceName = myNewServiceName;
        serviceNameField.setText(myNewServiceName);

        // If doing an EJB inline deployment, set the default number of agents to ContainerManaged
        if ("EJBinline".equals(getDeployerDetails().getServerConfig().getDeploymentEnvironment()))
        {
          // -2 is the container managed code, so EJBinline deployments start with that policy and
          // no count row.
          setNumAgentsDisplay(-2);
        }
        else
        {
          setNumAgentsDisplay(DEFAULT_NUM_AGENTS);
        }

        // Set the selected client context type to Function Invoker by default
        if (hasFunctionsForProject())
        {
          // The default preference differs from the list order: a project with rule flows picks
          // the event poster before the rule set, table, tree or score model invokers.
          clientContextTypeComboBox.setItemValue(FUNCTION_INVOKER_LABEL);
        }
        else if (hasRuleflowFunctionalsForProject())
        {
          clientContextTypeComboBox.setItemValue(RULEFLOW_FUNCTIONAL_INVOKER_LABEL);
        }
        else if (hasRuleFlows())
        {
          clientContextTypeComboBox.setItemValue(EVENT_POSTER_LABEL);
        }
        else if (hasRulesetsForProject())
        {
          clientContextTypeComboBox.setItemValue(RULESET_INVOKER_LABEL);
        }
        else if (hasDecTablesForProject())
        {
          clientContextTypeComboBox.setItemValue(DECTABLE_INVOKER_LABEL);
        }
        else if (hasDecTreesForProject())
        {
          clientContextTypeComboBox.setItemValue(DECTREE_INVOKER_LABEL);
        }
        else if (hasScoreModelsForProject())
        {
          clientContextTypeComboBox.setItemValue(SCOREMODEL_INVOKER_LABEL);
        }
        else
        {
          clientContextTypeComboBox.setItemValue(EVENT_POSTER_LABEL);
        }

        // Use the default for deployment settings
        valueMapperConfig = new NdDeploymentValueMapperConfig(true, true, true, true);
      }
      else
      {
        // Recover old values (from a previous invocation of the panel)
        setDisplayValuesForService(currentService);
        // An existing service keeps its own value-mapper settings instead of the all-true defaults
        // that a new service gets.
        valueMapperConfig = currentService.getServiceAgentValueMapperFactory().getDeploymentValueMapperConfig();
      }

      // Advisor project deployments don't need a project path
      if (getDeployerDetails().isAdvisorProjectDeployment())
      {
        // The project path components are hidden and also detached, and mainPanel is laid out and
        // repainted so the space they took closes up.
        projectPathRow.setVisible(false);
        projectPathSpacer.setVisible(false);
        projectPathContainer.setVisible(false);
        projectPathRow.remove(projectPathLabel);
        projectPathRow.remove(projectPathField);
        projectPathContainer.remove(projectPathRow);
        projectPathContainer.remove(projectPathSpacer);
        getContentPane().remove(projectPathRow);
        getContentPane().remove(projectPathContainer);
        mainPanel.getLayout().layoutContainer(mainPanel);
        repaint();

      }
      else
      {
        projectPathRow.setVisible(true);
        // The field is set only for a non-empty path; otherwise it keeps its earlier text, and
        // validatePage shows an error when that text is empty.
        if (getDeployerDetails().getProjectDisplayPath() != null && getDeployerDetails().getProjectDisplayPath().length() > 0)
        {
          projectPathField.setText(getDeployerDetails().getProjectDisplayPath());
        }
      }

    } // try
    catch (Exception ex)
    {
      // initPage declares no checked exceptions, so template, repository and import failures from
      // the extractor are rethrown wrapped in an unchecked exception.
      throw new NdWrappedRuntimeException(ex);
    }

  } // initPage()

  /*
   * @see com.quarilix.devtools.qdeployer.NdQDeployerWizardPage#isNextEnabled(Object, boolean)
   */
  protected boolean isNextEnabled(Object userObj, boolean allPagesVisited)
  {
    // Only enable the continue button if there is at least one entry point
    Object items[] = _entryPointList.getContentList();
    // Same rule as EntryPointChangeListener: Next is available only while at least one entry point
    // exists.
    if (items.length == 0)
    {
      return false;
    }
    return true;
  } // isNextEnabled()

  /**
   * Hook for subclasses; validatePage applies this value to every service it configures.
   */
  protected boolean getUseDeploymentClassLoadingContextDefault()
  {
    return false;
  } // getUseDeploymentClassLoadingContextDefault()

  /*
   * @see com.quarilix.devtools.qdeployer.NdQDeployerWizardPage#validatePage(Object)
   */
  public boolean validatePage(Object userObj)
  {
    // Becomes false when either error dialog below is shown, which tells the wizard the page
    // cannot continue.
    boolean result = true;

    if (userObj != null)
    {

      Object[] entryPointObjects = _entryPointList.getContentList();
      NdDeployRulesServiceEntryPointConfig[] configs = new NdDeployRulesServiceEntryPointConfig[entryPointObjects.length];

      // Need to copy the elements into the new array (vs a typecast) due to invalid return type of getContentList()
      System.arraycopy(entryPointObjects, 0, configs, 0, entryPointObjects.length);

      // Whether the service is new is decided by the details object itself, and both paths leave
      // getService non-null for the steps below.
      if (((NdQDeployerDetails) userObj).getService() == null)
      {
        // New
        ((NdQDeployerDetails) userObj).initializeNewService(getServiceNameOrDefault((NdQDeployerDetails) userObj), getClientContextClassName(),
            getNumAgentsSetting(), configs);
      }
      else
      {
        // Update
        ((NdQDeployerDetails) userObj).updateService(getServiceNameOrDefault((NdQDeployerDetails) userObj), getClientContextClassName(),
            getNumAgentsSetting(), configs);
      }

      // Update the service agent valuemapper factory.
      ((NdQDeployerDetails) userObj).getService().getServiceAgentValueMapperFactory()
          .setDeploymentValueMapperConfig(valueMapperConfig);

      // Advisor deployments load the project from its location; the URL access type switches the
      // loader to its URL class.
      if (getDeployerDetails().isAdvisorProjectDeployment())
      {
        NdRulesProjectLoaderFactory rplf = new NdRulesProjectLoaderFactory();
        if (((NdQDeployerDetails) userObj).getProjectAccessType().equals(ACCESS_URL))
        {
          rplf.setJavaName("com.quarilix.server.rules.NdRulesProjectUrlLoader");
        }
        rplf.setProject(((NdQDeployerDetails) userObj).getProjectLocation());

        NdRulesProjectLoaderFactory oldrplf = ((NdQDeployerDetails) userObj).getService().getRulesServiceAgentFactoryFactory()
            .getRulesProjectLoaderFactory();
        // The map-all-properties flag is carried over from any previous loader, so rebuilding the
        // loader does not reset it.
        if (oldrplf != null)
        {
          rplf.setMapAllPropertiesEnabled(oldrplf.isMapAllPropertiesEnabled());
        }
        ((NdQDeployerDetails) userObj).getService().getRulesServiceAgentFactoryFactory().setRulesProjectLoaderFactory(rplf);
      }
      else
      {
        // Repository deployments build a loader that reaches the project through the workspace's
        // repository connection.
        NdRulesProjectInnovatorLoaderFactory rplf = new NdRulesProjectInnovatorLoaderFactory();

        // Read the project path from the text field
        if (projectPathField.getText().length() > 0)
        {
          rplf.setProject(((NdQDeployerDetails) userObj).getProjectLocation());
          NdRulesProjectLoaderFactory oldrplf = ((NdQDeployerDetails) userObj).getService().getRulesServiceAgentFactoryFactory()
              .getRulesProjectLoaderFactory();
          if (oldrplf != null)
          {
            rplf.setMapAllPropertiesEnabled(oldrplf.isMapAllPropertiesEnabled());
          }

          NdRepositoryConnection rc = ((NdQDeployerDetails) userObj).getRepositoryConnection();
          // The connection is cast to NdWorkspaceConnection, so any other connection type would
          // throw ClassCastException here.
          String repoClass = ((NdWorkspaceConnection) rc).getRepositoryClassName();

          NdInnovatorRepositoryAccessorFactory ridf = new NdInnovatorRepositoryAccessorFactory();
          // On an LDAP repository without platform LDAP support the page reports failure, but the
          // loader below is still configured and attached.
          if (repoClass.equals("com.quarilix.repository.jndi.NdJndiLdapRepository") && !JavaSupport.isLdapSupported())
          {
            result = false;
            NdQDeployerContinueErrorDialog errorDialog = new NdQDeployerContinueErrorDialog(getFrame(), NdStrings.formatOne(
                "ContinuationErrorNotSupportedMessage", NdStrings.getString("LDAPRepositoryNotSupportedOnThisPlatform")));
            errorDialog.showDialog();
          }

          ridf.setWorkspaceConnection((NdWorkspaceConnection) rc);
          // The repository encryption settings are passed to the accessor factory only when the
          // workspace has them.
          if (((NdQDeployerDetails) userObj).getProject().getWorkspace().getRepositoryConfig().getRepositoryEncryptionManagerConfig() != null)
          {
            ridf.setRepositoryEncryptionManagerConfig(((NdQDeployerDetails) userObj).getProject().getWorkspace().getRepositoryConfig()
                .getRepositoryEncryptionManagerConfig());
          }

          // The accessor factory is attached to the loader, and the loader to the service's agent
          // factory, only in this non-empty path branch.
          rplf.setInnovatorRepositoryAccessorFactory(ridf);
          ((NdQDeployerDetails) userObj).getService().getRulesServiceAgentFactoryFactory().setRulesProjectLoaderFactory(rplf);

        } // Repository project path
        else
        {
          // No project path is available, so the page can't continue.
          result = false;
          // Reached when initPage left the path field empty; no loader is attached to the service.
          NdQDeployerContinueErrorDialog errorDialog = new NdQDeployerContinueErrorDialog(getFrame(), NdStrings.formatOne(
              "ContinuationErrorMessage", NdStrings.getString("ErrorContinuingServiceConfig")));
          errorDialog.showDialog();
        }
      } // Innovator Project loader

    } // if userObj != null

    // Set the default 'useDeploymentClassLoadingContext' value for the deployment.
    getDeployerDetails().getService().setUseDeploymentClassLoadingContext(getUseDeploymentClassLoadingContextDefault());

    // The class loading default above has already been applied whether or not validation
    // succeeded.
    return result;
  } // validatePage()

  /*
   * @see java.awt.Component#getPreferredSize()
   */
  public Dimension getPreferredSize()
  {
    // Override parent method to accomodate different dialog size for this page based on instruction message size
    Dimension currentSize = super.getPreferredSize();
    // The width is kept and only the height grows, by the instruction buffer computed in
    // getDialogBufferSize.
    Dimension newSize = new Dimension();
    int width = currentSize.width;
    int height = currentSize.height;
    newSize.width = width;
    newSize.height = height + getDialogBufferSize();

    return newSize;
  } // getPreferredSize()

  // Display the instructions for this page in the help:
  public void showHelp()
  {
    // Opens the help topic registered for this page under that fixed id.
    getWizard().getBuilderContext().getHelpSystem().showHelpTopic("qd.java.serviceConfigPage");
  } // showHelp()

  protected NdQDeployerServiceConfigAdvancedOptionsDialog getServiceConfigAdvancedOptionsDialog()
  {
    // A new dialog is created on each call, seeded with the current value-mapper config, and
    // subclasses may return their own dialog.
    return new NdQDeployerServiceConfigAdvancedOptionsDialog(getFrame(), this.getDeployerDetails(), valueMapperConfig);
  } // getServiceConfigAdvancedOptionsDialog()

  private class DeploymentTypeChangeListener implements ComboBoxListener
  {
    public void onNdComboBoxEvent(ComboBoxEvent e)
    {
      // Every event from the deployment type combo goes through the confirmation logic.
      onClientContextTypeChanged();
    }
  } // DeploymentTypeChangeListener

  private class EntryPointChangeListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      // Enable/disable the next button
      if (_entryPointList.getContentList().length > 0)
      {
        // Runs after each modification of the list, so Next follows the rule used by
        // isNextEnabled.
        getWizard().getNextButton().setEnabled(true);
      }
      else
      {
        getWizard().getNextButton().setEnabled(false);
      }

    } // actionPerformed()
  } // EntryPointChangeListener

  /**
   * Shows entry point configs as text and opens the entry point wizard to create or edit them.
   */
  class EntryPointListControl extends NdModifiableListControl
  {

    /**
     * For example, name "check", argument types Order and int, and return type boolean give
     * "check(Order, int):boolean"; with no name the result is ":boolean" or an empty string.
     */
    String formatInvocationFunctional(NdSrlInvocationFunctional invFunc)
    {
      StringBuffer result = new StringBuffer("");
      if (invFunc.getSrlName() != null && invFunc.getSrlName().length() > 0)
      {
        // Procedure name directly in front of "("
        result.append(invFunc.getSrlName() + "(");
        // Args separated by comma+space
        String[] argTypes = invFunc.getSrlArgumentType();
        if (argTypes != null && argTypes.length > 0)
        {
          for (int k = 0; k < argTypes.length; k++)
          {
            result.append(argTypes[k]);
            if (k < argTypes.length - 1)
            {
              result.append(", ");
            }
          }
        }
        result.append(")");
      }

      if (invFunc.getSrlReturnType() != null && invFunc.getSrlReturnType().length() > 0)
      {
        // Return type after ":" with no space inbetween.
        result.append(":" + invFunc.getSrlReturnType());
      }
      return result.toString();
    }

    /**
     * For example, {"A", "B"} gives "A, B" and an empty array gives "".
     */
    String joinArgumentTypes(String[] srlArgumentTypes)
    {
      StringBuffer displayValue = new StringBuffer("");
      for (int j = 0; j < srlArgumentTypes.length; j++)
      {
        displayValue.append(srlArgumentTypes[j]);
        // Separate all but the last by a comma+space
        if (j < srlArgumentTypes.length - 1)
        {
          displayValue.append(", ");
        }
      }
      return displayValue.toString();
    }

    /**
     * Returns the SRL parameter details of the entry point.
     */
    String formatEntryPointDetails(NdDeployRulesServiceEntryPointConfig epc)
    {
      // Priority order: a factory with a functional shows the signature, a factory alone shows its
      // SRL class, a functional alone shows the signature, then the mapping classes; with none of
      // these the result is "".
      String entryPointInfo = "";
      if (epc.getSrlArgumentsObjectFactory() != null)
      {
        if (epc.getSrlInvocationFunctional() != null)
        {
          entryPointInfo = entryPointInfo + " : " + formatInvocationFunctional(epc.getSrlInvocationFunctional());
        }
        else
        {
          // Display the srlClass of the factory
          entryPointInfo = entryPointInfo + " : " + epc.getSrlArgumentsObjectFactory().getSrlClass();
        }
      }
      else if (epc.getSrlInvocationFunctional() != null)
      {
        // Procedure name directly in front of "("
        // Args separated by comma+space
        // Return type after ":" with no space inbetween.
        entryPointInfo = entryPointInfo + " : " + formatInvocationFunctional(epc.getSrlInvocationFunctional());
      }
      else if (epc.getSrlMappingClass() != null && epc.getSrlMappingClass().length > 0)
      {
        entryPointInfo = entryPointInfo + " : " + joinArgumentTypes(epc.getSrlMappingClass());
      }
      return entryPointInfo;
    } // formatEntryPointDetails()

    public String getDisplayString(Object listObj)
    {
      NdDeployRulesServiceEntryPointConfig entryPointConfig = (NdDeployRulesServiceEntryPointConfig) listObj;
      String entryPointInfo = formatEntryPointDetails(entryPointConfig);
      // Entries that have an arguments factory get the localized "AW" prefix; for example, id E1
      // with functional check(Order) and no factory shows "E1 : check(Order)".
      return (entryPointConfig.getSrlArgumentsObjectFactory() == null ? "" : NdStrings.getString("AW")) + entryPointConfig.getEntryPointId()
          + entryPointInfo;
    } // getDisplayString()

    /**
     * Opens the wizard on a fresh config, for the currently selected type and the current list,
     * and returns whatever object the wizard reports as edited.
     */
    public Object displayWizard()
    {
      NdQDeployerEntryPointWizard entryPointWizard = new NdQDeployerEntryPointWizard(getDeployerDetails(), getClientContextType(), _entryPointList
          .getContentList());
      entryPointWizard.setIdeContext(getWizard().getBuilderContext());
      entryPointWizard.setObject(new NdDeployRulesServiceEntryPointConfig());
      entryPointWizard.showModal(getFrame(), NdStrings.getString("EntryPointWizard") + " - " + getClientContextType());
      return entryPointWizard.getEditedObject();
    } // displayWizard()

    /**
     * Edits the given config in place and returns nothing; objects of any other type are ignored.
     */
    public void displayWizard(Object listObj)
    {
      if (listObj instanceof NdDeployRulesServiceEntryPointConfig)
      {
        NdDeployRulesServiceEntryPointConfig deployRulesViewCFactory = (NdDeployRulesServiceEntryPointConfig) listObj;
        NdQDeployerEntryPointWizard entryPointWizard = new NdQDeployerEntryPointWizard(getDeployerDetails(), getClientContextType(), _entryPointList
            .getContentList());

        entryPointWizard.setIdeContext(getWizard().getBuilderContext());
        entryPointWizard.setObject(deployRulesViewCFactory);
        entryPointWizard.showModal(getFrame(), NdStrings.getString("EntryPointWizard") + " - " + getClientContextType());
      }
    } // displayWizard()

  } // EntryPointListControl

  /*
   * Listener for Advanced options button click. Opens the advanced options dialog.
   */

  private class AdvancedOptionsListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      // A new dialog is built and packed for each click, so it starts from the current
      // valueMapperConfig.
      NdQDeployerServiceConfigAdvancedOptionsDialog serviceConfigAdvancedOptionsDialog = getServiceConfigAdvancedOptionsDialog();
      serviceConfigAdvancedOptionsDialog.pack();
      int rc = serviceConfigAdvancedOptionsDialog.showDialog2();

      // rc values
      // 0 ok_button
      // 1 close_button

      if (rc != 1)
      {
        // Any result other than close, not only OK, adopts the dialog's settings as the new
        // value-mapper config.
        valueMapperConfig = serviceConfigAdvancedOptionsDialog.setServiceConfigAdvancedOptions();
      }
    } // actionPerformed()
  } // AdvancedOptionsListener

} // NdQDeployerServiceConfigPage
