/*
 * Provides the editor for decision table templates. Its additional panel holds a layout combo box
 * bound to the resource's layout field, and each combo action schedules AxisSwitchTask on the
 * Swing event queue. That task prunes action cell groups when double axis is chosen, aligns or
 * checks condition group orientation, rebinds both cell group tables and refreshes their command
 * state. The editor registers itself for resource events in the constructor and unregisters in
 * dispose, so that newly created condition groups inherit the single-axis orientation.
 * createAdditionalPanel must run before setEditedResource, because that method uses axisComboBox
 * and the combo listener uses updateTask.
 */
package com.quarilix.devtools.dectable;

import static com.quarilix.devtools.dectable.NdDevDecTableTemplateResource.DOUBLE_AXIS;
import static com.quarilix.devtools.dectable.NdDevDecTableTemplateResource.SINGLE_AXIS_HORIZONTAL;
import static com.quarilix.devtools.dectable.NdDevDecTableTemplateResource.layoutField;

import com.quarilix.devtools.base.CommandToolSet;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.metaphor.MetaphorResourceEditor;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.metaphor.cellgroup.NdDevDecisionCellGroupResourceTable;
import com.quarilix.devtools.rules.NdDevEditorComboBox;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevSrlParameterResourceTable;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.ResourceEventListener;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.DisplayItem;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class NdDevDecTableTemplateResourceEditor extends MetaphorResourceEditor implements ResourceEventListener {

  public NdDevDecTableTemplateResourceEditor(NdAdvisorBuilderContext context) {
    super(context);
    getContext().getResourceEvents().addListener(this);
  }

  @Override
  public void dispose() {
    super.dispose();
    getContext().getResourceEvents().removeListener(this);
  }

  @Override
  protected JPanel createAttributesPanel() {
    // Returning null means this editor supplies no attributes panel of its own.
    return null;
  }

  // Overriden.
  @Override
  public boolean isRuleIdSupported() {
    return true;
  }

  private NdDevEditorComboBox axisComboBox;

  @Override
  protected JPanel createAdditionalPanel() {
    JPanel panel = new JPanel(new BorderLayout(10, 0));

    JLabel label = new JLabel(NdStrings.get("GeometryLabel"));

    // The combo, the switch task and the listener are wired in this order, so updateTask is
    // already set before any action event can reach AxisChangeListener.
    axisComboBox = new AxisComboBox(this, getContext());
    axisComboBox.setResourceField(layoutField);
    updateTask = new AxisSwitchTask(getContext());
    axisComboBox.addActionListener(new AxisChangeListener(this));

    panel.add(axisComboBox, BorderLayout.CENTER);
    panel.add(label, BorderLayout.WEST);

    return panel;
  }

  @Override
  protected NdDevEditorResourceTable createParametersTable() {
    NdDevSrlParameterResourceTable parameterCellsTable =
        new NdDevSrlParameterResourceTable(getContext());

    JPanel panel = createTitledPanel(NdStrings.get("Parameters"), parameterCellsTable);
    panel.setName("MetaphorParameterSection");

    return parameterCellsTable;
  }

  // Overridden.
  @Override
  protected NdDevEditorResourceTable createConditionalCellsTable() {
    // The condition group table accepts drops on focus, is keyed by resource, and starts with both
    // default and custom commands enabled. updateCellGroupVisibility later touches only the action
    // table.
    final NdDevDecisionCellGroupResourceTable conditionalCellsTable =
        new DynamicConditionCellGroupTable(this, getContext());
    conditionalCellsTable.setDropOnFocusEnabled(true);
    conditionalCellsTable.setKeyByResource(true);
    conditionalCellsTable.setDefaultCommandsEnabled(true);
    conditionalCellsTable.setCustomCommandsEnabled(true);
    return conditionalCellsTable;
  }

  /**
   * The action cell group table creates NdDevActionCellGroupResource children.
   * updateCellGroupVisibility casts getActionCellsTable to this type, which holds because
   * createActionCellsTable returns it.
   */
  private class DynamicActionCellGroupTable extends NdDevDecisionCellGroupResourceTable {
    private boolean enabled;

    public DynamicActionCellGroupTable(NdAdvisorBuilderContext builderContext) {
      super(builderContext);
      setKeyByResource(true);
    }

    @Override
    protected Class getCellGroupClass() {
      return NdDevActionCellGroupResource.class;
    }

    @Override
    protected String getCommandToolTip() {
      return NdStrings.get("NewDynamicAction");
    }

    @Override
    protected String getCommandImageName() {
      return "DynamicActionCellGroup";
    }

  }

  @Override
  protected NdDevEditorResourceTable createActionCellsTable() {
    // Overridden.
    return new DynamicActionCellGroupTable(getContext());
  }

  // Overriden.
  @Override
  protected String getConditionalCellsTitle() {
    return NdStrings.get("ConditionCellGroups");
  }

  // Overriden.
  @Override
  protected String getActionCellsTitle() {
    return NdStrings.get("ActionCellGroups");
  }

  @Override
  protected void addInsertTagCommands(CommandToolBar g) {
    // A separator is added only when the toolbar already has components, so an empty toolbar does
    // not start with one.
    if (g.getComponentCount() > 0) g.addSeparator();
    CommandToolSet selectors = getContext().getCommandManager().getToolSet();
    CommandItem[] items = selectors.getItems();
    // The last entry of the tool set's item array is overwritten with command 11. An empty array
    // would throw here, since index length - 1 is then -1.
    items[items.length - 1] = selectors.getCommand(11);
    for (int i = 0; i < items.length; i++) g.addCommandAtEnd(items[i]);
  }

  AxisSwitchTask updateTask;

  /**
   * Runs after each layout change to reconcile the edited resource's cell groups with the selected
   * layout.
   */
  class AxisSwitchTask implements Runnable {
    private NdAdvisorBuilderContext builderContext;

    AxisSwitchTask(NdAdvisorBuilderContext builderContext) {
      this.builderContext = builderContext;
    }

    @Override
    public void run() {
      boolean oneActionWarned = false;

// Switch: single <-> double
      if (getEditedResource() == null) return; // nowhere to work it seems
      // In double axis, more than one action cell group triggers an OK/Cancel prompt, while zero
      // or one group counts as already acceptable.
      if (DOUBLE_AXIS.equals(axisComboBox.getItemValue())) {
        {
          NdDevResource[] cellGroups = getEditedResource().getResources(NdDevActionCellGroupResource.class);
          if (cellGroups.length > 1) {
            if (builderContext.getDialogs().showOkCancelDialog(NdDevDecTableTemplateResourceEditor.this, NdStrings.get("WarnOneActionInDoubleAxis"), JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
              oneActionWarned = true;
              // On OK, dynamic action groups are removed first, then the list is re-read and every
              // group but the first is removed. For example, three groups with one dynamic: that
              // one goes, then the second survivor goes, leaving one.
              for (int i = 0; i < cellGroups.length; i++) {
                NdDevDecisionGroupResource cellGroup = (NdDevDecisionGroupResource) cellGroups[i];
                if (cellGroup.isDynamic()) getActionCellsTable().removeItem(cellGroup);
              }
              NdDevResource[] cellGroups1 = getEditedResource().getResources(NdDevActionCellGroupResource.class);
              if (cellGroups1 != null && cellGroups1.length > 1) {
                for (int i = 1; i < cellGroups1.length; i++) {
                  getActionCellsTable().removeItem(cellGroups1[i]);
                }
              }
            } else {
              // On Cancel, the combo steps to the next item, wrapping at the end. With three
              // items, double axis at index 0 moves to index 1, single axis horizontal.
              int selectedIndex = (axisComboBox.getSelectedIndex() + 1) % axisComboBox.getItemCount();
              axisComboBox.setSelectedIndex(selectedIndex);
            }
          } else oneActionWarned = true;
        }
      }

// Switch per-cell-group settings: single -> horizontal, vertical
      Object value = axisComboBox.getItemValue();
      if (!DOUBLE_AXIS.equals(value)) { // single axis => sync settings
        // In single axis, every condition group is forced to the selected orientation.
        NdDevResource[] cellGroups = getEditedResource().getResources(NdDevConditionCellGroupResource.class);
        boolean hor = SINGLE_AXIS_HORIZONTAL.equals(value);
        for (int i = 0; i < cellGroups.length; i++) {
          NdDevConditionCellGroupResource cellGroup = (NdDevConditionCellGroupResource) cellGroups[i];
          cellGroup.setHorizontal(hor);
        }
      } else if (oneActionWarned) { // double axis => check settings
        NdDevResource[] cellGroups = getEditedResource().getResources(NdDevConditionCellGroupResource.class);
        boolean mixedOrientation = false;
        // Orientation counts as mixed only when some group differs from the first. H,H or no
        // groups at all is not mixed and shows the reminder, while H,V is mixed and does not.
        if (cellGroups.length > 0) {
          boolean hor = ((NdDevConditionCellGroupResource) cellGroups[0]).isHorizontal();
          for (int i = 1; i < cellGroups.length; i++) {
            if (hor != ((NdDevConditionCellGroupResource) cellGroups[i]).isHorizontal()) {
              mixedOrientation = true;
              break;
            }
          }
        }
        if (!mixedOrientation) {
          builderContext.getDialogs().showInformationDialog(NdDevDecTableTemplateResourceEditor.this, NdStrings.get("BeSureToOrientCellGroups"));
        }
      }
      // Both tables are rebound to the same resource so they redisplay any groups removed or
      // reoriented above.
      getConditionalCellsTable().setEditedResource(getEditedResource());
      getActionCellsTable().setEditedResource(getEditedResource());
      updateCellGroupVisibility();
    }
  }

  @Override
  public void onNdDevResourceEvent(ResourceEvent evt) {
    NdDevResource resource = evt.getResource();
    // Only decision groups whose direct parent is the edited resource are handled. Events for
    // other resources return without updating command state.
    if (!(resource instanceof NdDevDecisionGroupResource)) return;
    if (resource.getParentResource() != getEditedResource()) return;

    switch (evt.getId()) {
      // A created condition group takes the current single-axis orientation. A deletion only
      // refreshes the command state.
      case ResourceEvent.CREATED:
        if (resource instanceof NdDevConditionCellGroupResource) {
          Object value = axisComboBox.getItemValue();
          if (!DOUBLE_AXIS.equals(value)) { // single axis => inherit settings
            ((NdDevConditionCellGroupResource) resource).setHorizontal(SINGLE_AXIS_HORIZONTAL.equals(value));
          }
        }
        break;
      case ResourceEvent.DELETED:
        // A deletion changes nothing itself, but it falls through so the action table's default
        // command can be re-enabled once the last action group is gone.
        break;
      default:
        return; // other events are not of a concern
    }
    updateCellGroupVisibility();
  }

  @Override
  public void setEditedResource(NdDevResource resource) {
    super.setEditedResource(resource);
    // axisComboBox must already exist here, which requires createAdditionalPanel to have run
    // first.
    axisComboBox.setEditedResource(resource);
    updateCellGroupVisibility();
  }

  private void updateCellGroupVisibility() {
    // A missing or read-only resource leaves the command state as it was.
    if (getEditedResource() == null || getEditedResource().isReadOnly()) {
      return;
    }

    // In double axis, custom commands are off, and the default command is on only while no action
    // group exists. This caps creation through the table at a single action group.
    if (DOUBLE_AXIS.equals(axisComboBox.getItemValue())) {
      NdDevResource[] resources = getEditedResource().getResources(NdDevActionCellGroupResource.class);
      ((DynamicActionCellGroupTable) getActionCellsTable()).setCustomCommandsEnabled(false);
      if (resources.length > 0) {
        ((DynamicActionCellGroupTable) getActionCellsTable()).setDefaultCommandsEnabled(false);
      } else {
        ((DynamicActionCellGroupTable) getActionCellsTable()).setDefaultCommandsEnabled(true);
      }
    } else {
      ((DynamicActionCellGroupTable) getActionCellsTable()).setDefaultCommandsEnabled(true);
      ((DynamicActionCellGroupTable) getActionCellsTable()).setCustomCommandsEnabled(true);
    }

  }

  static class AxisComboBox extends NdDevEditorComboBox {

    @Override
    public ComboItemArray getComboItemArray() {
      // Item order matters: the cancel path in AxisSwitchTask steps through indices, with double
      // axis at 0, horizontal at 1 and vertical at 2.
      ComboItemArray comboItemArray = new ComboItemArray(3);
      comboItemArray.add(new DisplayItem(NdDevDecTableTemplateResource.DOUBLE_AXIS));
      comboItemArray.add(new DisplayItem(NdDevDecTableTemplateResource.SINGLE_AXIS_HORIZONTAL));
      comboItemArray.add(new DisplayItem(NdDevDecTableTemplateResource.SINGLE_AXIS_VERTICAL));
      return comboItemArray;
    }
    

    final NdDevDecTableTemplateResourceEditor editor;

    AxisComboBox(
        NdDevDecTableTemplateResourceEditor editor, NdAdvisorBuilderContext context) {
      super(context);
      this.editor = editor;
    }
  }

  static class AxisChangeListener implements ActionListener {


    final NdDevDecTableTemplateResourceEditor editor;

    AxisChangeListener(NdDevDecTableTemplateResourceEditor editor) {
      this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Deferring with invokeLater lets the combo finish processing its event before the task
      // reads the selected value or changes the selection.
      SwingUtilities.invokeLater(editor.updateTask);
    }

  }

  static class DynamicConditionCellGroupTable extends NdDevDecisionCellGroupResourceTable {

    @Override
    protected Class getCellGroupClass() {
      return NdDevConditionCellGroupResource.class;
    }

    @Override
    protected String getCommandToolTip() {
      return NdStrings.get("NewDynamicCondition");
    }

    @Override
    protected String getCommandImageName() {
      return "DynamicConditionCellGroup";
    }
    


    final NdDevDecTableTemplateResourceEditor editor;

    DynamicConditionCellGroupTable(
        NdDevDecTableTemplateResourceEditor editor, NdAdvisorBuilderContext context) {
      super(context);
      this.editor = editor;
    }
  }

}
