/*
 * Drives the decision-table definition wizard. A layout page comes first, then condition-column,
 * condition-row and action cell-group pages, whose presence depends on whether the edited table is
 * double-axis, single-axis horizontal or single-axis vertical. updateGroupVisibility rebuilds the
 * page sequence from those flags, and saveToProject uses the same flags to save each page's
 * descriptors as decision groups. newDecisionGroupResource reads a ConditionGroupCreationInfo to
 * choose between condition and action resources and between horizontal and vertical. Help texts
 * and the panel name switch to SE strings when applets are licensed.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupDescriptor;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.metaphor.NdDevMetaphorOptions;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResource;
import com.quarilix.devtools.metaphor.MetaphorTemplateEditorPage;
import com.quarilix.devtools.metaphor.DecisionGroupMetaphorHost;
import com.quarilix.devtools.metaphor.MetaphorDecisionGroupsPage;
import com.quarilix.devtools.metaphor.AbstractMetaphorTemplateBuilder;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.rules.NdDevNameManager;
import com.quarilix.devtools.rules.NdDevResource;

public class DecTableMetaphorBuilder extends DecisionGroupMetaphorHost
{
  /**
   * The first page, created in onCreated rather than in the constructor.
   */
  private DecTableLayoutPage mainGroup;
  /**
   * Condition groups on the horizontal axis; saveToProject saves them with horizontal set to true.
   */
  private MetaphorDecisionGroupsPage conditionRowsGroup;
  /**
   * Condition groups on the vertical axis; saveToProject saves them with horizontal set to false.
   */
  private MetaphorDecisionGroupsPage conditionColumnsGroup;

  public DecTableMetaphorBuilder(NdAdvisorBuilderContext parent,
                               NdDevMetaphorOptions templateResource,
                               AbstractMetaphorTemplateBuilder templateBuilder)
  {
    super(parent,templateResource,templateBuilder);
    String s1 = "";
    String s2 = "";
    // Licensed builds use the SE variants of both help texts.
    if (NdAdvisorBuilderEnv.isAppletsLicensed())
    {
      s1 = NdStrings.get("ConditionRowsHelpTextSE");
      s2 = NdStrings.get("ConditionColumnsHelpTextSE");
    }
    else{
        s1 = NdStrings.get("ConditionRowsHelpText");
        s2 = NdStrings.get("ConditionColumnsHelpText");
 }
    // The two condition pages differ only in help text, title and help identifier;
    // updateGroupVisibility places them in the page sequence.
    conditionRowsGroup = new DecTableMetaphorTemplate(
      getBuilderContext(), this,
      templateResource,
      1,
      true,
      s1,
      NdStrings.get("ConditionRows"),
      NdStrings.get("AvailableConditions"),
      "decTableWizard.conditionRowsPage",
      NdStrings.get("EditCellGroup"),
      false,
      true);

    conditionColumnsGroup = new DecTableMetaphorTemplate(
      getBuilderContext(), this,
       templateResource,
       1,
       true,
       s2,
       NdStrings.get("ConditionColumns"),
       NdStrings.get("AvailableConditions"),
       "DecisionTables3",
       NdStrings.get("EditCellGroup"),
       false,
       true);
  }

  @Override
  protected MetaphorTemplateEditorPage createEditorPanel()
  {
    return new ParametersAdvisor(getBuilderContext(), this,
			   getPanelName(),
			   getPanelHelp());
  }

  /**
   * Tells newDecisionGroupResource which resource to build; conditionGroup picks condition or
   * action, and horizontal matters only for condition groups.
   */
  protected class ConditionGroupCreationInfo extends DecisionGroupMetaphorHost.DecisionGroupResourceCreationInfo
  {
    /**
     * True if this is a condition cell group, false if it's an action cell group.
     */
    private boolean conditionGroup;
    /**
     * True if this is a horizontal condition cell group, false if it's a vertical condition cell group.
    */
    private boolean horizontal;

    public ConditionGroupCreationInfo(boolean conditionGroup, boolean horizontal)
    {
      this.conditionGroup = conditionGroup;
      this.horizontal = horizontal;
    }

    public boolean isConditionGroup()
    {
      return conditionGroup;
    }
    public void setConditionGroup(boolean value)
    {
      this.conditionGroup = value;
    }

    public boolean isHorizontal()
    {
      return horizontal;
    }
    public void setHorizontal(boolean value)
    {
      this.horizontal = value;
    }
  }

  @Override
  protected void onCreated()
  {
    // The layout page becomes the current page as soon as the builder is created.
    mainGroup = new DecTableLayoutPage(
      getBuilderContext(), this,
      "DecisionTables1");
    setCurrentPage(mainGroup);
  }

  @Override
  protected void addPanels()
  {
  }

  @Override
  protected MetaphorDecisionGroupsPage createHelper()
  {
    // Builds the action cell-group page, using the SE help text when applets are licensed and the
    // group label as its help identifier.
    String description = "";
    if (NdAdvisorBuilderEnv.isAppletsLicensed())
    {
      description = NdStrings.get("ActionGroupsHelpTextSE");
    }
    else{
        description = NdStrings.get("ActionGroupsHelpText");
  }
    return new DecTableMetaphorTemplate(
     getBuilderContext(), this,
      getMetaphorOptions(),
      1,
      true,
      description,
      NdStrings.get("ActionCellGroups"),
      NdStrings.get("AvailableActions"),
      getGroupLabel(),
      NdStrings.get("EditCellGroup"),
      true,
      true,
      true,
      true,
      false);
  }

  @Override
  protected NdDevDecisionGroupResource newDecisionGroupResource(NdDevDecisionGroupDescriptor descriptor, DecisionGroupResourceCreationInfo creationInfo)
  {
    // creationInfo must be a ConditionGroupCreationInfo, like those built in saveToProject, or the
    // cast throws ClassCastException.
    ConditionGroupCreationInfo cInfo = (ConditionGroupCreationInfo)creationInfo;
    NdDevDecisionGroupResource result = null;
    // Only condition groups take the horizontal flag; action groups are built without an
    // orientation.
    if (cInfo.isConditionGroup())
    {
      result = new NdDevConditionCellGroupResource(getBuilderContext().getResources(),
        cInfo.isHorizontal(),
        descriptor.isOptional(),
        descriptor.getLabel(),
        descriptor.getMode());
    }
    else
    {
      result = new NdDevActionCellGroupResource(getBuilderContext().getResources(),
        descriptor.isOptional(),
        descriptor.getLabel(),
        descriptor.getMode());
    }
    return result;
  }

  public void updateGroupVisibility()
  {
    MetaphorDecisionGroupsPage basePage = getHelper();
    // All three group pages are removed and then re-added in the fixed order columns, rows,
    // actions; a single-axis horizontal table gets rows and actions, a single-axis vertical one
    // gets columns and actions, and a double-axis one gets all three.
    removePage(conditionRowsGroup);
    removePage(conditionColumnsGroup);
    removePage(basePage);
    NdDevDecTableTemplateResource res = (NdDevDecTableTemplateResource)getEditedObject();
    // These tests must stay in step with saveToProject, which uses the same conditions to decide
    // which pages are saved.
    if (res.isDoubleAxis() || (!res.isSingleAxisHorizontal())) setCurrentPage(conditionColumnsGroup);
    if (res.isDoubleAxis() || res.isSingleAxisHorizontal())
    {
      //insert condition rows group after condition columns group
      setCurrentPage(conditionRowsGroup);
    }
    setCurrentPage(basePage);
    if (res.isDoubleAxis())
    {
      // Double-axis tables get a locked action page with at most one row and no depth or optional
      // column. The else branch does not restore those columns.
      basePage.setMaxRowCount(1);
      basePage.setLocked(true);
      basePage.removeDepthColumn();
      basePage.removeOptColumn();
    }
    else
    {
      basePage.setMaxRowCount(0);
      basePage.setLocked(false);
    }
  }

  @Override
  protected void resetHelper()
  {
    // Condition pages refresh their descriptors before the base reset runs.
    conditionRowsGroup.refreshDescriptors();
    conditionColumnsGroup.refreshDescriptors();
    super.resetHelper();
  }

  @Override
  protected void refreshHelper()
  {
    // Condition page models are reset before the base refresh runs.
    conditionColumnsGroup.resetModel();
    conditionRowsGroup.resetModel();
    super.refreshHelper();
  }

  @Override
  protected NdDevDecisionGroupDescriptor[] getDecisionGroupDescriptors()
  {
    // Row descriptors come first, then column descriptors, whatever the axis settings, and action
    // descriptors are left out; with 2 row and 3 column groups the result has 5 entries, rows at
    // 0-1 and columns at 2-4.
    NdDevDecisionGroupDescriptor[] descs = conditionRowsGroup.getDescriptors();
    NdDevDecisionGroupDescriptor[] groups1 = conditionColumnsGroup.getDescriptors();
    NdDevDecisionGroupDescriptor[] result = new NdDevDecisionGroupDescriptor[descs.length + groups1.length];
    System.arraycopy(descs, 0, result, 0, descs.length);
    System.arraycopy(groups1,0, result, descs.length, groups1.length);
    return result;
  }

  @Override
  protected void saveToProject(NdDevMetaphorTemplateResource templateResource, NdDevNameManager nameManager, NdDevResource wizardResource)
  {
    NdDevDecTableTemplateResource res = (NdDevDecTableTemplateResource)templateResource;
    // Columns are saved as vertical condition groups, then rows as horizontal ones, then actions,
    // so groups are created in the same order as the pages.
    if (res.isDoubleAxis() || (!res.isSingleAxisHorizontal()))
    {
      NdDevDecisionGroupDescriptor[] groups1 =
          conditionColumnsGroup.getDescriptors();
      ConditionGroupCreationInfo info = new ConditionGroupCreationInfo(true, false);
      for (int i=0; i<groups1.length; i++)
      {
        createDecisionGroup(groups1[i], info, wizardResource, nameManager, res);
      }
    }
    if (res.isDoubleAxis() || res.isSingleAxisHorizontal())
    {
      //insert condition rows group after condition columns group
      NdDevDecisionGroupDescriptor[] groups1 =
          conditionRowsGroup.getDescriptors();
      ConditionGroupCreationInfo info = new ConditionGroupCreationInfo(true, true);
      for (int i=0; i<groups1.length; i++)
      {
        createDecisionGroup(groups1[i], info, wizardResource, nameManager, res);
      }
    }
    // Action groups are saved for every table type.
    NdDevDecisionGroupDescriptor[] groups2 = getHelper().getDescriptors();
    ConditionGroupCreationInfo info = new ConditionGroupCreationInfo(false, false);
    for (int i=0; i<groups2.length; i++)
    {
      createDecisionGroup(groups2[i], info, wizardResource, nameManager, res);
    }
  }

  @Override
  protected String getPanelName()
  {
   if (NdAdvisorBuilderEnv.isAppletsLicensed()){
     return NdStrings.get("DecisionTableDefinitionSE");
   }
   else return NdStrings.get("DecisionTableDefinition");
  }

  @Override
  protected String getPanelHelp() {
    return "DecisionTables1";
  }

  @Override
  protected String getGroupLabel()
  {
    return "DecisionTables5";
  }
}
