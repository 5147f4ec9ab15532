/*
 * Swing editor for a decision graph template that reuses the metaphor editor layout with two
 * tables, one limited to condition node groups and one to action node groups. The constructor adds
 * a deprecation warning under the bottom panel, and the additional and attributes panels are left
 * out by returning null. Resource events are ignored. Before a resource reaches the parent editor,
 * an action node group is added to it if it has none.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.MetaphorResourceEditor;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTemplateReferenceResource;
import com.quarilix.devtools.rules.ResourceEvent;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class NdDevDecGraphTemplateResourceEditor extends MetaphorResourceEditor {

  public NdDevDecGraphTemplateResourceEditor(NdAdvisorBuilderContext context) {
    super(context);
    // Relies on the parent constructor having already built the bottom panel; the warning is
    // placed at its BorderLayout.SOUTH position.
    JPanel bottomPanel=getBottomPanel();
    JPanel warningPanel=new JPanel(new BorderLayout(1,0));
    warningPanel.add(
      createWarningLabel(NdStrings.lookup("DecGraphDeprecation")),
        BorderLayout.CENTER);
    bottomPanel.add(warningPanel,BorderLayout.SOUTH);  
  }

  protected JPanel createAdditionalPanel() {
    return null;
  }

  protected JPanel createAttributesPanel() {
    return null;
  }

  protected NdDevEditorResourceTable createConditionalCellsTable() {
    NdDevEditorResourceTable conditionCellsTable=
      new ConditionCellGroupTable(getContext());
    // Only the condition table enables drop on focus; the action table keeps the table's default.
    conditionCellsTable.setDropOnFocusEnabled(true);
    return conditionCellsTable;
  }

  protected NdDevEditorResourceTable createActionCellsTable() {
    return new ActionCellGroupTable(getContext());
  }

  protected String getConditionalCellsTitle() {
    return NdStrings.lookup("ConditionCellGroups");
  }

  protected String getActionCellsTitle() {
    return NdStrings.lookup("ActionCellGroups");
  }

  /**
   * Table whose allowed resources are condition node groups only.
   */
  private static class ConditionCellGroupTable extends NdDevEditorResourceTable {
    ConditionCellGroupTable(NdAdvisorBuilderContext context) {
      super(context);
    }
    public Class[] getAllowedResourceClasses() {
      return new Class[]{
        NdDevConditionNodeGroupResource.class};
    }
  }

  private static class ActionCellGroupTable
      extends NdDevEditorResourceTable {

    public ActionCellGroupTable(NdAdvisorBuilderContext context) {
      super(context);
    }

    public Class[] getAllowedResourceClasses() {
      return new Class[]{
        NdDevActionNodeGroupResource.class};
    }

    /**
     * New rows in the action table are created as template references, not as action node groups.
     */
    public Class[] getNewItemResourceClasses() {
      return new Class[]{
        NdDevTemplateReferenceResource.REFERENCE_CLASS};
    }

    private boolean initialized;
  }

  public void onNdDevResourceEvent(ResourceEvent event) {
    // resource events are ignored by this editor
  }

  public void setEditedResource(NdDevResource resource) {
    // make sure the template has at least one action node group
    if (resource!=null &&
        resource.getResources(NdDevActionNodeGroupResource.class).length==0) {
      resource.addResource(
        new NdDevActionNodeGroupResource(resource.getResourceManager()));
    }
    super.setEditedResource(resource); 
  }
}
