/*
 * Edits a report's general settings: a title field across the top, a word-wrapped description area
 * in the middle and two bottom check boxes for cross-reference reports and fixed SRL entities,
 * each bound to a field of the report config resource. setEditedResource moves the panel's
 * listener registration to the new resource's report definition and passes the resource to all
 * four editors. dispose removes that registration and releases the editors. The panel keeps its
 * own edited-resource field and returns it from getEditedResource, so dispose sees whatever
 * setEditedResource stored last.
 */
package com.quarilix.devtools.reports;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.deploygen.NdDevEditorConfigPropertyCheckBox;
import com.quarilix.devtools.rules.NdDevEditorTextField;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.ResourceTextArea;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangeListener;
import com.quarilix.server.deploygen.definitions.NdConfigPropertyChangedEvent;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevRuleServiceReportGeneralSettingsPanel extends NdDevResourceEditorAdapter
  implements DevResourceEditorBase.ResourceEditorPanel, NdConfigPropertyChangeListener
{
  private NdDevEditorTextField titleField;
  private ResourceTextArea descriptionField;
  private NdDevEditorConfigPropertyCheckBox crossRefCheckBox;
  private NdDevEditorConfigPropertyCheckBox fixedSrlCheckBox;
  /**
   * Holds the last resource passed to setEditedResource, null before the first call;
   * getEditedResource returns this field.
   */
  private NdDevResource editedResource;
  private NdAdvisorBuilderContext buildContext;

  public NdDevRuleServiceReportGeneralSettingsPanel(NdAdvisorBuilderContext context)
  {
    super(context);
    this.buildContext = context;
    // Gaps of 10 separate the title row, the description and the check-box rows.
    setLayout(new BorderLayout(10, 10));

    JPanel titlePanel = new JPanel(new BorderLayout(5, 5));
    JLabel titleLabel = new JLabel(NdStrings.getString("ReportTitle") + NdLocalizedConstants.getColon());
    titleLabel.setFont(NdDevFont.getFonts().getDefaultFont());

    // Unlike the other three editors, the title field takes its bound field in the constructor
    // rather than through setBoundField.
    this.titleField = new NdDevEditorTextField(context, NdDevRuleServiceReportConfigResource.FIELD_REPORT_TITLE);

    // The label keeps its preferred width on the left, and the field stretches over the remaining
    // width.
    titlePanel.add(titleLabel, "West");
    titlePanel.add(this.titleField, "Center");
    titlePanel.setAlignmentX(0.0F);

    this.descriptionField = new ResourceTextArea(context);
    this.descriptionField.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_DESCRIPTION);
    // Ten rows sets the area's preferred height inside its scroll pane.
    this.descriptionField.setRows(10);

    NdDevResourceEditorAdapter.TitledPanel descriptionPanel = createTitledPanel(NdStrings.getString("Description"), createTextAreaScrollPane(this.descriptionField));

    // Seven features of the text area are turned off by id once it is wrapped in its scroll pane
    // and titled panel.
    this.descriptionField.setFeature(7, false);
    this.descriptionField.setFeature(12, false);
    this.descriptionField.setFeature(4, false);
    this.descriptionField.setFeature(5, false);
    this.descriptionField.setFeature(6, false);
    this.descriptionField.setFeature(1, false);
    this.descriptionField.setFeature(3, false);

    // Long description lines wrap at word boundaries instead of scrolling sideways.
    this.descriptionField.setLineWrap(true);
    this.descriptionField.setWrapStyleWord(true);

    // Uses the base config-property check box class with the property name enableCrossRefReport;
    // the bound field set below decides which resource field it edits.
    this.crossRefCheckBox = new NdDevEditorConfigPropertyCheckBox(getContext(), "enableCrossRefReport");
    this.crossRefCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
    this.crossRefCheckBox.setText(NdStrings.getString("EnableCrossReference"));
    this.crossRefCheckBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_ENABLE_XREF_REPORT);

    this.fixedSrlCheckBox = new NdDevEditorConfigPropertyCheckBox(getContext(), "includeFixedSrlEntities");
    this.fixedSrlCheckBox.setFont(NdDevFont.getFonts().getDefaultFont());
    this.fixedSrlCheckBox.setText(NdStrings.getString("IncludeFixedSrl"));
    this.fixedSrlCheckBox.setBoundField(NdDevRuleServiceReportConfigResource.FIELD_INCLUDE_FIXED_SRL_ENTITIES);

    // The cross-reference box goes above and the fixed-SRL box below.
    JPanel checkPanel = new JPanel(new BorderLayout(5, 5));
    checkPanel.add(this.crossRefCheckBox, "North");
    checkPanel.add(this.fixedSrlCheckBox, "South");
    checkPanel.setAlignmentX(0.0F);

    add(wrapWithMargin(titlePanel), "North");
    add(descriptionPanel, "Center");
    add(checkPanel, "South");
  }

  @Override
  public void dispose()
  {
    // Precondition: setEditedResource has run with a resource, since the stored resource is cast
    // and dereferenced here with no null check.
    NdDevRuleServiceReportConfigResource resource = (NdDevRuleServiceReportConfigResource)getEditedResource();
    resource.getReportDefinition().removePropertyChangeListener(this);

    this.titleField.dispose();
    this.descriptionField.dispose();
    this.crossRefCheckBox.dispose();
    this.fixedSrlCheckBox.dispose();
  }

  @Override
  public NdDevResource getEditedResource()
  {
    return this.editedResource;
  }

  @Override
  public void setEditedResource(NdDevResource editedResource)
  {
    // The resource must be a non-null NdDevRuleServiceReportConfigResource. A null throws at
    // getReportDefinition, which is why the general page screens out null first. On every call the
    // listener is taken off any earlier resource's definition and added to the new one.
    if (this.editedResource != null)
    {
      ((NdDevRuleServiceReportConfigResource)this.editedResource).getReportDefinition().removePropertyChangeListener(this);
    }
    this.editedResource = editedResource;
    NdDevRuleServiceReportConfigResource resource = (NdDevRuleServiceReportConfigResource)this.editedResource;
    resource.getReportDefinition().addPropertyChangeListener(this);

    // The constructor creates all four editors, so these checks only matter for a call made before
    // construction has finished.
    if (this.titleField != null)
    {
      this.titleField.setEditedResource(resource);
    }
    if (this.descriptionField != null)
    {
      this.descriptionField.setEditedResource(resource);
    }
    if (this.crossRefCheckBox != null)
    {
      this.crossRefCheckBox.setEditedResource(resource);
    }
    if (this.fixedSrlCheckBox != null)
      this.fixedSrlCheckBox.setEditedResource(resource);
  }

  @Override
  protected void addInsertTagCommands(CommandToolBar toolbar)
  {
  }

  /**
   * Events from the report definition reach here but change nothing in the panel.
   */
  public void propertyChanged(NdConfigPropertyChangedEvent evt)
  {
  }

  public void propertyAboutToChange(NdConfigPropertyChangedEvent evt)
  {
  }

  // Keeps the cross-reference check box enabled only while it is selected.
  private void updateCrossRefEnabled()
  {
    if (this.crossRefCheckBox.isSelected())
      this.crossRefCheckBox.setEnabled(true);
    else
      this.crossRefCheckBox.setEnabled(false);
  }
}
