/*
 * Edits the attributes of a ruleflow block in a Swing panel made of stacked, titled sections: flow
 * variables, start settings, abort handler text and comments. The start section puts an
 * automatic-start check box above a table of start events. setEditedResource passes one resource
 * to every child editor. Toggling the check box calls back into updateStartControls, which turns
 * the event table on or off and refreshes the toolbar.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdAdvisorBuilderEnv;
import com.quarilix.devtools.rules.NdDevEditorCheckBox;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.ResourceTextArea;
import com.quarilix.util.cobol.NdCobolCopybookParser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevRuleflowAttributesPanel extends NdDevBlockResourceEditor {

  private NdDevResource resource;

  private NdDevEditorResourceTable variableTable;
  private NdDevEditorResourceTable eventTable;
  private NdDevEditorCheckBox automaticStartCheckBox;
  private ResourceTextArea abortHandlerArea;
  private ResourceTextArea commentsArea;
  private JPanel startPanel;

  NdDevRuleflowAttributesPanel(NdAdvisorBuilderContext context) {
    super(context);

    // Create the UI
    JPanel panel = getStackPanel();

    variableTable = new NdDevFlowVariableResourceTable(getContext());

    panel.add(createTitledPanel(NdStrings.lookup("RuleflowVariables"), variableTable));

    startPanel = new JPanel(new BorderLayout());

    automaticStartCheckBox = new AutomaticStartCheckBox(getContext());

    // holder that keeps the automatic start check box at the left edge of the start section
    JPanel cbPanel=new JPanel();
    cbPanel.setLayout(new BorderLayout());
    cbPanel.add(automaticStartCheckBox, BorderLayout.WEST);
    // The empty label fills the CENTER region, so the check box in WEST keeps only its preferred
    // width.
    JLabel tempLabel=new JLabel("");

    cbPanel.add(tempLabel,BorderLayout.CENTER);



    eventTable = new StartEventTable(getContext());

    startPanel.add(cbPanel, BorderLayout.NORTH);
    startPanel.add(eventTable, BorderLayout.CENTER);

    panel.add(createTitledPanel(NdStrings.lookup("RuleflowStart"), startPanel));

    // Anonymous subclass whose isBreakable always returns false.
    abortHandlerArea = new ResourceTextArea(getContext(), NdDevRuleflowBlockResource.ABORT_FIELD) {
      public boolean isBreakable() {
        return false;
      }
    };

    panel.add(createTitledPanel(NdStrings.lookup("AbortHandler"), createTextAreaScrollPane(abortHandlerArea)));

    commentsArea = new NdDevResourceEditorAdapter.EditorCommentsArea(getContext());

    panel.add(createTitledPanel(NdStrings.lookup("Comments"), createTextAreaScrollPane(commentsArea)));
  }

  /**
   * Registers only this panel as an editor and ignores the child components of parent.
   */
  protected void collectEditors(Container parent, Vector editors) {
    editors.addElement(this);
  }

  public NdDevResource getEditedResource() {
    return resource;
  }

  /**
   * The same resource, null included, goes to all five child editors. The start controls are
   * updated only for a non-null resource, because updateStartControls casts and dereferences it.
   */
  public void setEditedResource(NdDevResource resource) {
    this.resource = resource;

    variableTable.setEditedResource(resource);
    automaticStartCheckBox.setEditedResource(resource);
    eventTable.setEditedResource(resource);
    abortHandlerArea.setEditedResource(resource);
    commentsArea.setEditedResource(resource);

    commentsArea.setTagFlag(12, true);

    if (resource != null) {
      updateStartControls();
    }
  }

  /**
   * Returns at once when applets are licensed. Otherwise a separator and the COBOL commands are
   * added only when all of these hold: the block is auto-start, there is an active project, the
   * script manager is writable and COBOL mode is licensed.
   */
  protected void addExtraCommands(CommandToolBar toolBar) {
    if (NdAdvisorBuilderEnv.isAppletsLicensed()) {
      return;
    }

    // The cast requires the edited resource to be a NdDevRuleflowBlockResource or null; null is
    // checked next.
    NdDevRuleflowBlockResource editedResource = (NdDevRuleflowBlockResource)getEditedResource();
    if (editedResource != null && editedResource.isAutoStart() && getContext().getProjectManager().getActiveProject() != null
        && !getContext().getScriptManager().isReadOnly()) {
      if (NdCobolCopybookParser.isCobolModeLicensed()) {
        toolBar.addSeparator();
        toolBar.addCommands(getContext().getCommandManager().getCobolCommands().getCommands());
      }
    }
  }

  protected NdDevEditorResourceTable[] getEditorResourceTables() {
    return new NdDevEditorResourceTable[] {variableTable, eventTable};
  }

  /**
   * Requires a non-null NdDevRuleflowBlockResource as the edited resource. With auto start on, the
   * event table is pointed at its getEditedResource2() value and disabled. With auto start off, it
   * is only re-enabled and keeps its current resource.
   */
  private void updateStartControls() {
    if (((NdDevRuleflowBlockResource)getEditedResource()).isAutoStart()) {
      eventTable.setEditedResource(eventTable.getEditedResource2());
      eventTable.setEnabled(false);
    } else {
      eventTable.setEnabled(true);
    }

    refreshToolbar();
  }

  /**
   * Existing rows may only be StartFlowEventResource items. New rows may also be
   * NdDevFlowAssignmentResource items.
   */
  class StartEventTable extends NdDevFlowEventResourceTable {
    StartEventTable(NdAdvisorBuilderContext context) {
      super(context);
    }

    public Class[] getAllowedResourceClasses() {
      return new Class[] {NdDevRuleflowBlockResource.StartFlowEventResource.class};
    }

    public Class[] getNewItemResourceClasses() {
      return new Class[] {NdDevRuleflowBlockResource.StartFlowEventResource.class, NdDevFlowAssignmentResource.class};
    }
  }

  class AutomaticStartCheckBox extends NdDevEditorCheckBox {

    AutomaticStartCheckBox(NdAdvisorBuilderContext context) {
      super(context);
      setText(NdStrings.lookup("AutomaticStart"));
      setResourceField2(NdDevRuleflowBlockResource.AUTO_START_FIELD);
    }

    /**
     * The superclass stores the value first, so updateStartControls reads the new auto-start state
     * when it enables the table and refreshes the toolbar.
     */
    public void updateFieldValue(boolean value) {
      super.updateFieldValue(value);
      NdDevRuleflowAttributesPanel.this.updateStartControls();
    }
  }
}
