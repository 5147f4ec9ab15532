/*
 * Provides the base for a Swing wizard page where the user picks what to publish: the current
 * project, the workspace, or a repository when a subclass supplies that button. The constructor
 * builds the radio buttons, `initPage` sets the selection from the settings, and `validatePage`
 * checks the chosen project before handing the fields to the subclass hooks. When the current
 * project is chosen, `validateFields` may ask the user to pick one rule service definition.
 * Otherwise `selectUploadableProject` looks through the other projects for one that passes the
 * validator. Both paths leave their result in `targetProject` and `selectedDeploymentInfo`, which
 * `getComponentPromProject` and `getSelectedDeploymentDefinitions` read back.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.deploygen.NdDevDMPDeploymentDefinitionSelectionDialog;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.devtools.wizards.WizardPanel;
import com.quarilix.server.base.NdServerException;
import com.quarilix.server.deploygen.NdDeploymentEntityExtractor;
import com.quarilix.server.deploygen.definitions.NdDeploymentDefinition;
import com.quarilix.server.deploygen.definitions.NdRuleServiceDefinition;
import com.quarilix.server.deploygen.definitions.NdSystemDefinition;
import com.quarilix.server.deploygen.dmp.NdDMPDeploymentDefinitionSupport;
import com.quarilix.server.deploygen.dmp.NdDMPDeploymentDefinitionSupport.NdDMPDeploymentDefinitionInfo;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromRulesProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.component.NdExportUploadRulesException;
import com.quarilix.template.repository.component.NdWebProjectGeneratorInputValidator;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.ui.util.NdUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public abstract class NdDeploymentPageBase extends WizardPage implements NdGenerationConstants, ActionListener
{
  private JRadioButton currentProjectButton;
  private JRadioButton workspaceButton;
  /**
   * `repositoryButton` stays null unless a subclass overrides
   * `createPublishRepositoryRadioButtonIfNeeded`, which is why every use of it is null-checked.
   */
  private JRadioButton repositoryButton;
  /**
   * Returned by `getComponentPromProject` only while workspace or repository is selected; seeded
   * with the default project by `updateAdvancedFieldsState` and replaced by
   * `selectUploadableProject` when another project is usable.
   */
  private NdPromProject targetProject;

  private WizardPanel wizard;
  private NdAdvisorBuilderContext builderContext;
  /**
   * Set as a side effect of `validateFields` or `selectUploadableProject`, so it is null until the
   * page has been validated.
   */
  private NdDMPDeploymentDefinitionInfo selectedDeploymentInfo;

  protected NdDeploymentPageBase(NdAdvisorBuilderContext pBuilderContext, WizardPanel pWizard, String desc)
  {
    super(desc);
    builderContext = pBuilderContext;
    wizard = pWizard;

    getBody().setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15));
    JPanel main = new JPanel();
    main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));
    getBody().add(main, "North");

    // This runs the overridable hooks from inside the constructor, before any subclass field
    // initializers have run, so those hooks must not depend on subclass instance fields.
    main.add(_createMainPanel(), "North");
  }

  protected boolean isPublishWorkspaceSelected()
  {
    return workspaceButton.isSelected();
  }

  protected boolean isPublishRepositorySelected()
  {
    boolean selected = false;
    if (repositoryButton != null)
      selected = repositoryButton.isSelected();
    return selected;
  }

  /**
   * Appends a newline after every entry, the last one included: {"a","b"} gives "a\nb\n", and an
   * empty array gives "".
   */
  private String joinLines(String[] lines)
  {
    String returnString = "";
    for (int i = 0; i < lines.length; i++)
    {
      returnString = returnString + lines[i];
      returnString = returnString + "\n";
    }
    return returnString;
  }

  /**
   * A positive validator result means the project is invalid, and its bits are passed back to
   * `getReasonsForInvalidProject` to build the warning text. A result of zero or below is
   * accepted.
   */
  protected boolean validateFields(Container container)
  {
    NdWebProjectGeneratorInputValidator validator = getInputValidator();
    if (currentProjectButton.isSelected())
    {
      // Clears any earlier selection so the test covers the project as a whole rather than a
      // previously chosen definition.
      validator.setSelectedDeploymentDefinitions(null);

      int validationResult = validator.testProjectValidity(getComponentPromProject());
      try
      {
        if (validationResult > 0)
        {

          // Only when bit 0x2 or 0x8 is set, and the project has more than one rule service
          // definition, does the user get a chance to narrow the selection. Otherwise control
          // falls through to the generic warning below.
          if ((validationResult & 0xa) != 0)
          {
            try
            {
              NdDMPDeploymentDefinitionInfo deploymentInfo = NdDMPDeploymentDefinitionSupport
                  .getSupportedDeploymentDefinitions((NdPromRulesProject) getComponentPromProject());
              if (deploymentInfo.rsds.length > 1)
              {
                boolean hasWarned = false;
                // Keeps reopening the dialog while a retest still sets a bit in 0xa. A remaining
                // failure made only of other bits ends the loop and is rejected by the check after
                // it.
                while ((validationResult & 0xa) != 0)
                {
                  NdDevDMPDeploymentDefinitionSelectionDialog selectionDialog = new NdDevDMPDeploymentDefinitionSelectionDialog(NdUtil.getFrame(this), builderContext, deploymentInfo, validator.isNoRuleServiceDefinitionAllowed(), validator.isNoDeploymentDefinitionAllowed(),
                      validator.isNoSystemDefinitionAllowed());

                  if (selectionDialog.showDialog2() == NdDevDMPDeploymentDefinitionSelectionDialog.OK_BUTTON)
                  {
                    NdRuleServiceDefinition ruleServiceDefinition = selectionDialog.getRuleServiceDefinition();
                    // Holds only the chosen rule service definition, or none if the dialog
                    // returned null. The deployment and system arrays are empty, and the original
                    // extractor is kept.
                    NdDMPDeploymentDefinitionInfo singleRsdInfo = new NdDMPDeploymentDefinitionInfo(
                        ruleServiceDefinition == null ? new NdRuleServiceDefinition[0] : new NdRuleServiceDefinition[]
                        { ruleServiceDefinition }, new NdDeploymentDefinition[0], new NdSystemDefinition[0], deploymentInfo.deployExtractor);
                    validator.setSelectedDeploymentDefinitions(singleRsdInfo);
                    validationResult = validator.testProjectValidity(getComponentPromProject());
                    if (validationResult > 0)
                    {
                      String reasons = joinLines(validator.getReasonsForInvalidProject(validationResult));
                      builderContext.getDialogs().showWarningDialog(this, getInvalidProjectMessage(reasons));
                      // Recording the warning here stops a later cancel from showing the same
                      // warning a second time.
                      hasWarned = true;
                    }
                  }
                  else
                  {
                    // Cancel leaves `validationResult` positive, so after the break the method
                    // returns false.
                    if (!hasWarned)
                    {
                      String reasons = joinLines(validator.getReasonsForInvalidProject(validationResult));
                      builderContext.getDialogs().showWarningDialog(this, getInvalidProjectMessage(reasons));
                    }
                    break;
                  }
                }
                if (validationResult > 0)
                {
                  return false;
                }
                return true;
              }
            }
            catch (NdServerException e)
            {
              // ignore
            }
          }
          // Also reached when looking up the supported definitions throws `NdServerException`,
          // because that exception is swallowed above.
          String reasons = joinLines(validator.getReasonsForInvalidProject(validationResult));
          builderContext.getDialogs().showWarningDialog(this, getInvalidProjectMessage(reasons));
          return false;
        }
      }
      finally
      {
        // Runs on every exit, returns included, so `selectedDeploymentInfo` always mirrors the
        // validator's selection. That selection is null unless a dialog choice was applied.
        selectedDeploymentInfo = (NdDMPDeploymentDefinitionInfo) validator.getSelectedDeploymentDefinitions();
      }

      return true;
    }

    // Workspace or repository publishing does not validate the current project directly; instead
    // it looks for a project that can be uploaded.
    return selectUploadableProject();
  }

  /**
   * A code passes when neither bit 0x2 nor 0x8 is set and it is not exactly 1 or 16. For example,
   * 4 and 17 pass (17 & 0xa is 0), while 1, 2 and 16 fail.
   */
  private boolean isProjectUsable(int pValidationCode)
  {
    return  (pValidationCode == 0 || (pValidationCode & 0xa) == 0)
        && pValidationCode != 1 && pValidationCode != 16;
  }

  private boolean selectUploadableProject()
  {
    NdWebProjectGeneratorInputValidator validator = getInputValidator();
    validator.setSelectedDeploymentDefinitions(null);
    NdPromProject p = getComponentPromProject();
    validator.setSelectedDeploymentDefinitions(null);
    int validationResult = validator.testProjectValidity(p);
    // A usable project contributes all of its rule service definitions, with empty deployment and
    // system definition arrays.
    if (isProjectUsable(validationResult))
    {
      try
      {
        NdDeploymentEntityExtractor ndDeploymentEntityExtractor = new NdDeploymentEntityExtractor((NdPromRulesProject) p, true);
        NdRuleServiceDefinition[] rsds = ndDeploymentEntityExtractor.getAllRuleServiceDefintions();
        NdDMPDeploymentDefinitionInfo curDef = new NdDMPDeploymentDefinitionInfo(rsds, new NdDeploymentDefinition[0], new NdSystemDefinition[0],
            NdDMPDeploymentDefinitionSupport.getSupportedDeploymentDefinitions((NdPromRulesProject) p).deployExtractor);
        selectedDeploymentInfo = curDef;
        validator.setSelectedDeploymentDefinitions(curDef);
      }
      catch (NdServerException e)
      {
        // The warning uses the reasons from the original validity test, not from the exception.
        String reasons = joinLines(validator.getReasonsForInvalidProject(validationResult));
        builderContext.getDialogs().showWarningDialog(this, getInvalidProjectMessage(reasons));
        return false;
      }
    }
    else
    {
      try
      {
        // Scans the other projects on the same repository connection and stops at the first one
        // that passes `isProjectUsable`.
        NdPromProject[] allProjects = NdPromProjectUtil.getAllProjects(p.getRomConnectionContext());

        for (int i = 0; i < allProjects.length; i++)
        {
          if (!p.equals(allProjects[i]))
          {
            NdWebProjectGeneratorInputValidator newValidator = getInputValidator();
            newValidator.setSelectedDeploymentDefinitions(null);
            int r = newValidator.testProjectValidity(allProjects[i]);
            if (isProjectUsable(r))
            {
              // From here on, `getComponentPromProject` returns this project while workspace or
              // repository stays selected.
              targetProject = allProjects[i];

              NdDeploymentEntityExtractor ndDeploymentEntityExtractor = new NdDeploymentEntityExtractor((NdPromRulesProject) targetProject, true);
              NdRuleServiceDefinition[] rsds = ndDeploymentEntityExtractor.getAllRuleServiceDefintions();
              NdDMPDeploymentDefinitionInfo curDef = new NdDMPDeploymentDefinitionInfo(rsds, new NdDeploymentDefinition[0], new NdSystemDefinition[0],
                  NdDMPDeploymentDefinitionSupport.getSupportedDeploymentDefinitions((NdPromRulesProject) targetProject).deployExtractor);
              selectedDeploymentInfo = curDef;

              newValidator.setSelectedDeploymentDefinitions(curDef);

              return true;
            }
          }
        }

      }
      catch (NdRomException e)
      {
        showInvalidTargetWarning(NdStrings.getString("ErrorAccessingProjects"));
        return false;
      }
      catch (NdServerException e)
      {
        showInvalidTargetWarning(NdStrings.getString("ErrorAccessingProjects"));
        return false;
      }

      // Reached when no other project passed the test, or when the connection holds no other
      // projects.
      showInvalidTargetWarning(NdStrings.getString("CantFindValidProjectForUpload"));
      return false;
    }

    return true;
  }

  /**
   * Uses the workspace wording when the workspace button is selected and the repository wording in
   * every other case.
   */
  private void showInvalidTargetWarning(String message)
  {
    if (isPublishWorkspaceSelected())
      builderContext.getDialogs().showWarningDialog(this, getInvalidWorkspaceMessage(message));
    else
      builderContext.getDialogs().showWarningDialog(this, getInvalidRepositoryMessage(message));
  }

  /**
   * Returns whatever the last validation stored, which may be null.
   */
  public NdDMPDeploymentDefinitionInfo getSelectedDeploymentDefinitions()
  {
    return selectedDeploymentInfo;
  }

  /**
   * A null or empty value stores `defaultValue` instead: passing "" with the default "x" stores
   * "x".
   */
  protected void setPreference(NdGenerationSettings settings, String key, String value, String defaultValue)
  {
    if (value != null && value.length() > 0)
      settings.setPreference(key, value);
    else
      settings.setPreference(key, defaultValue);
  }

  /**
   * Falls back to the builder context's default project when the current project is selected or no
   * target has been chosen yet.
   */
  protected NdPromProject getComponentPromProject()
  {
    if ((workspaceButton.isSelected() || repositoryButton != null && repositoryButton.isSelected()) && targetProject != null)
      return targetProject;
    return builderContext.getDefaultProject();
  }

  protected JPanel _createMainPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
    JLabel label = new JLabel(NdStrings.getString("SelectContentToExport"));

    currentProjectButton = new JRadioButton();
    currentProjectButton.setName("DMPPubProjectRadioButton");
    currentProjectButton.setText(NdStrings.getString("PublishCurrentProject"));
    currentProjectButton.setFont(NdDevFont.getFonts().getDefaultFont());
    currentProjectButton.setSelected(true);
    currentProjectButton.addActionListener(this);

    workspaceButton = new JRadioButton();
    workspaceButton.setName("DMPPubWorkspaceRadioButton");
    workspaceButton.setText(NdStrings.getString("PublishCurrentWorkspace"));
    workspaceButton.setFont(NdDevFont.getFonts().getDefaultFont());
    workspaceButton.setSelected(false);
    workspaceButton.addActionListener(this);

    repositoryButton = createPublishRepositoryRadioButtonIfNeeded();

    // The group makes the two or three buttons mutually exclusive.
    ButtonGroup selectionGroup = new ButtonGroup();
    selectionGroup.add(currentProjectButton);
    selectionGroup.add(workspaceButton);
    if (repositoryButton != null)
      selectionGroup.add(repositoryButton);
    JPanel labelHolderPanel = new JPanel(new BorderLayout());
    EmptyBorder border = new EmptyBorder(0, 0, 10, 0);
    labelHolderPanel.setBorder(border);
    labelHolderPanel.add(label);
    mainPanel.add(labelHolderPanel);

    JPanel panelH1 = new JPanel(new BorderLayout());
    panelH1.add(currentProjectButton, BorderLayout.WEST);
    mainPanel.add(panelH1);

    JPanel panelH2 = new JPanel(new BorderLayout());
    panelH2.add(workspaceButton, BorderLayout.WEST);
    mainPanel.add(panelH2);

    if (repositoryButton != null)
    {
      JPanel panelH3 = new JPanel(new BorderLayout());
      panelH3.add(repositoryButton, BorderLayout.WEST);
      mainPanel.add(panelH3);
    }

    // A subclass may return null to add no extra panel.
    JPanel additionalPanel = createSupplementalPanel();
    if (additionalPanel != null)
      mainPanel.add(additionalPanel);

    panel.add(mainPanel, BorderLayout.NORTH);
    return panel;
  }

  /**
   * Returns null by default, so the page offers only the current-project and workspace choices.
   */
  protected JRadioButton createPublishRepositoryRadioButtonIfNeeded()
  {
    return null;
  }

  protected abstract JPanel createSupplementalPanel();

  protected NdAdvisorBuilderContext getBuilderContext()
  {
    return builderContext;
  }

  protected WizardPanel getWizard()
  {
    return wizard;
  }

  protected boolean isMultiProjectEnabled(NdGenerationSettings settings)
  {
    return settings.getBooleanPreference("enableMultiProject");
  }

  /**
   * The edited object must be an `NdGenerationSettings`; any other type fails the cast with a
   * `ClassCastException`.
   */
  protected NdGenerationSettings getSettingsFromEditedObject(Object editedObject)
  {
    return (NdGenerationSettings) editedObject;
  }

  protected abstract void getUserDataFromFields(Object settings) throws NdExportUploadRulesException;

  protected abstract void initSuplementalPanel(Object editedObject);

  protected abstract String getInvalidProjectMessage(String reasons);

  protected abstract String getInvalidWorkspaceMessage(String reasons);

  protected abstract String getInvalidRepositoryMessage(String reasons);

  protected abstract NdWebProjectGeneratorInputValidator getInputValidator();

  protected abstract void storeSuplementalData(Object settings);

  /**
   * Multi-project mode forces workspace publishing and disables the current-project choice.
   * Otherwise the "dmpImportWorkspace" preference decides which of the two buttons starts out
   * selected.
   */
  public void initPage(Object editedObject)
  {
    NdGenerationSettings settings = getSettingsFromEditedObject(editedObject);

    if (isMultiProjectEnabled(settings))
    {
      currentProjectButton.setSelected(false);
      currentProjectButton.setEnabled(false);
      workspaceButton.setSelected(true);
    }
    else
    {
      currentProjectButton.setEnabled(true);
      boolean isImportWorkspace = settings.getBooleanPreference("dmpImportWorkspace");
      if (!isImportWorkspace)
      {
        currentProjectButton.setSelected(true);
        workspaceButton.setSelected(false);
      }
      else
      {
        currentProjectButton.setSelected(false);
        workspaceButton.setSelected(true);
      }
    }

    // The subclass fills its own panel first, and then the advanced fields are enabled or disabled
    // to match the selected button.
    initSuplementalPanel(editedObject);
    updateAdvancedFieldsState();
  }

  /**
   * Project validation comes first. User data is read only when it passes, and supplemental data
   * is stored only after reading succeeds.
   */
  public boolean validatePage(Object editedObject)
  {
    if (!validateFields(null))
      return false;
    try
    {
      getUserDataFromFields(editedObject);
    }
    catch (NdExportUploadRulesException e)
    {
      // A failure while reading the fields is reported by its exception message and keeps the
      // wizard on this page.
      NdDialogFactory.showMessageDialog(getParent(), e.getMessage());
      return false;
    }
    storeSuplementalData(editedObject);
    return true;
  }

  /**
   * Does nothing when no button is selected, which can only happen if a subclass changes the
   * selection outside the group.
   */
  private void updateAdvancedFieldsState()
  {
    if (currentProjectButton.isSelected())
    {
      activateAdvancedFields(true);
    }
    else if (workspaceButton.isSelected() || (repositoryButton != null && repositoryButton.isSelected()))
    {
      // Seeding the default project lets `getComponentPromProject` return a project before
      // `selectUploadableProject` has searched.
      if (targetProject == null)
        targetProject = builderContext.getDefaultProject();
      activateAdvancedFields(false);
    }
  }

  /**
   * No-op hook; the argument is true for current-project publishing and false for workspace or
   * repository publishing.
   */
  protected void activateAdvancedFields(boolean isProjectOrWorkspace)
  {

  }

  /**
   * Every radio button registers this page as its listener, so each click refreshes the
   * advanced-field state.
   */
  public void actionPerformed(ActionEvent e)
  {
    updateAdvancedFieldsState();
  }
}
