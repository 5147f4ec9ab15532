/*
 * Shows a two-column label/value table of the settings held in a system definition's environment
 * settings resource. setEditedResource unwraps the system-definition resource into that settings
 * resource and hands it to the table, stopping early when either is missing. VendorSettingsTable
 * picks a pane per cell: the label column gets a read-only label field, entries wrapping an
 * NdEditableDynamicConfig flagged as a password get a password field, and all others use the
 * default pane. Styling paints label panes with the label background, found by walking up the
 * component's parents.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevEditorField;
import com.quarilix.devtools.rules.NdDevEditorLabelField;
import com.quarilix.devtools.rules.NdDevEditorMultiColumnResourceTable;
import com.quarilix.devtools.rules.NdDevEditorPasswordField;
import com.quarilix.devtools.rules.NdDevEditorResourcePane;
import com.quarilix.devtools.rules.NdDevEditorResourcePaneFactory;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevLabelResourceField;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.server.deploygen.definitions.NdEditableDynamicConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JPanel;

public class NdDevSDVendorSettingsPanel
  extends NdDevJPanel
  implements DevResourceEditorBase.ResourceEditorPanel
{
  private NdDevResource editedResource;
  private NdDevEditorResourceTable settingsTable;
  /**
   * Shared by every table of this class; index 0 is the label column and index 1 the value column,
   * matching the column test in createResourcePaneForColumn.
   */
  private static NdDevEditorMultiColumnResourceTable.ColumnDescriptor[] columnDescriptors = { new NdDevEditorMultiColumnResourceTable.ColumnDescriptor(NdStrings.getString("Label"), 150, 150, 150, NdDevEditableDynamicConfigResource.labelField), new NdDevEditorMultiColumnResourceTable.ColumnDescriptor(NdStrings.getString("Value"), 300, 5, -1, NdDevEditableDynamicConfigResource.valueField) };

  public NdDevSDVendorSettingsPanel(NdAdvisorBuilderContext context)
  {
    super(context);

    this.settingsTable = new VendorSettingsTable(getContext());

    JPanel mainPanel = new JPanel(new BorderLayout(0, 0));
    mainPanel.add(this.settingsTable, "North");

    setLayout(new BorderLayout(0, 0));
    add(mainPanel, "North");
  }

  public void disposeTable()
  {
    this.settingsTable.dispose();
  }

  public NdDevResource getEditedResource()
  {
    return this.editedResource;
  }

  @Override
  public void setEditedResource(NdDevResource r)
  {
    // Stored before the checks, so getEditedResource returns r even when the table is left
    // unchanged below.
    this.editedResource = r;
    NdDevSystemDefinitionResource sysDefResource = (NdDevSystemDefinitionResource)r;

    if (sysDefResource == null) {
      return;
    }

    NdDevSystemEnvironmentSettingsResource environmentSettingsResource = sysDefResource.getEnvironmentSettingsResource();

    // Returning here leaves the table showing whatever resource it had before.
    if (environmentSettingsResource == null) {
      return;
    }

    this.settingsTable.setEditedResource(environmentSettingsResource);
  }

  protected void addInsertTagCommands(CommandToolBar g)
  {
    return;
  }

  /**
   * The panel holds exactly one table.
   */
  protected NdDevEditorResourceTable[] getTables()
  {
    return new NdDevEditorResourceTable[] { this.settingsTable };
  }

  static class VendorSettingsTable
    extends NdDevEditorMultiColumnResourceTable
  {
    VendorSettingsTable(NdAdvisorBuilderContext context)
    {
      super(context, NdDevSDVendorSettingsPanel.columnDescriptors, false, false);
    }

    @Override
    protected NdDevEditorResourcePane createResourcePaneForColumn(NdDevResource r, int column)
    {
      // Only the first field of the column is used by the panes built below.
      NdDevResourceField[] field = getColumnResourceFields(r, column);

      // The label column is shown read-only
      if (column == 0)
      {
        // The label column's first field must be an NdDevTextResourceField or this cast fails.
        NdDevTextResourceField textField = (NdDevTextResourceField)field[0];
        return new NdDevEditorResourcePaneFactory.TextFieldResourcePane(this, false, false, textField)
        {
          @Override
          protected NdDevEditorField createEditorField(NdAdvisorBuilderContext context, NdDevResourceField field, boolean canDispose) {
            // A label field replaces the usual editable text field, and its border is removed so
            // it sits flush in the cell.
            NdDevEditorLabelField editorField = new NdDevEditorLabelField(context, (NdDevTextResourceField)field);
            editorField.setBorder(null);
            return editorField;
          }
        };
      }

      // A password pane is chosen only when the resource wraps an NdEditableDynamicConfig whose
      // isPassword returns true; everything else falls through to the superclass pane.
      if (((r instanceof NdDevEditableDynamicConfigResource)) && (r != null) && ((((NdDevEditableDynamicConfigResource)r).getWrappedObject() instanceof NdEditableDynamicConfig)))
      {
        Object object = ((NdDevEditableDynamicConfigResource)r).getWrappedObject();
        if ((object != null) && (((NdEditableDynamicConfig)object).isPassword())) {
          return createPasswordPane(r, (NdDevTextResourceField)field[0]);
        }
      }

      return super.createResourcePaneForColumn(r, column);
    }

    protected NdDevEditorResourcePane createPasswordPane(NdDevResource resource, NdDevTextResourceField field)
    {
      return new NdDevEditorResourcePaneFactory.TextFieldResourcePane(this, false, false, field)
      {
        @Override
        protected NdDevEditorField createEditorField(NdAdvisorBuilderContext context, NdDevResourceField field, boolean canDispose)
        {
          NdDevEditorPasswordField editorField = new NdDevEditorPasswordField(context, (NdDevTextResourceField)field);
          editorField.setBorder(null);
          return editorField;
        }
      };
    }

    @Override
    protected void styleComponent(Component component, boolean selected)
    {
      super.styleComponent(component, selected);
      if (isLabelResourcePane(component)) {
        component.setBackground(RuleResourceBase.labelBackground);
      }
    }

    /**
     * Climbs the parent chain until it reaches a TextFieldResourcePane or a component with no
     * parent; a child inside a label pane therefore counts as a label, while reaching a text pane
     * with any other field stops the climb with false.
     */
    private boolean isLabelResourcePane(Component component) {
      boolean bool = false;
      if ((component instanceof NdDevEditorResourcePaneFactory.TextFieldResourcePane)) {
        NdDevEditorResourcePaneFactory.TextFieldResourcePane pane = (NdDevEditorResourcePaneFactory.TextFieldResourcePane)component;
        NdDevResourceField field = pane.getResourceField();
        bool = field instanceof NdDevLabelResourceField;
      } else {
        Container parent = component.getParent();
        if (parent != null) {
          bool = isLabelResourcePane(parent);
          return bool;
        }
      }
      return bool;
    }

    @Override
    public Class[] getAllowedResourceClasses()
    {
      // Allowed classes and new-item classes come from the same one-element list.
      Vector v = getAllowedClassList();
      Class[] classes = new Class[v.size()];
      v.copyInto(classes);
      return classes;
    }

    @Override
    public Class[] getNewItemResourceClasses() {
      Vector v = getAllowedClassList();
      Class[] classes = new Class[v.size()];
      v.copyInto(classes);
      return classes;
    }

    /**
     * A new Vector is built on each call, so callers can change it without affecting later
     * results.
     */
    public Vector getAllowedClassList()
    {
      Vector v = new Vector();
      v.addElement(NdDevEditableDynamicConfigResource.resourceClass);
      return v;
    }
  }
}
