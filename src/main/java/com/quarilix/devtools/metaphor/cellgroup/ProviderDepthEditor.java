/*
 * Editor pane for a dynamic cell group that binds it to an entity-properties provider and a depth
 * choice, laid out as two rows in the binding panel. The constructor builds the provider row
 * around a restricted provider pane and the depth row around its combo, then makes the pane
 * expandable. setResource then passes the group to the depth combo and makes sure the group has a
 * parameter for the provider pane to show. It also forces the group to be optional. Binding
 * selections answer true only when interactive, and every selection change raises a warning
 * dialog.
 */
package com.quarilix.devtools.metaphor.cellgroup;

import com.quarilix.devtools.dectable.NdDevConditionCellGroupResource;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.rules.NdDevEditorComboBox;
import com.quarilix.devtools.rules.NdDevEditorResourcePaneFactory;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceFilter;
import com.quarilix.devtools.rules.RuleResourceBase;
import com.quarilix.devtools.ui.NdBoxLayout;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.provider.NdEntityPropertiesProvider;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ProviderDepthEditor extends CellGroupResourcePane
{
  private JLabel providerLabel;
  private JPanel providerPanel;
  private JPanel depthPanel;
  private JLabel depthLabel;

  private NdDevEditorComboBox depthCombo;
  private NdDevEditorResourcePaneFactory.InnovatorParameterOnlyResourcePane providerPane;
  private Component[] labelCells;
  private Component[] lastRowCells;

  public ProviderDepthEditor(NdDevEditorResourceTable panel)
  {
    super(panel);

    providerPane = new NdDevEditorResourcePaneFactory.InnovatorParameterOnlyResourcePane(panel, true)
    {
      protected boolean allowBuiltins()
      {
        return false;
      }

      // Only providers of entity properties may be chosen.
      protected boolean isComboResourceExcluded(NdDevResource other)
      {
        // Anything that is not a provider resource is skipped outright. A provider is kept only if
        // its underlying provider is an NdEntityPropertiesProvider.
        boolean skip = !(other instanceof NdDevProviderResource);

        if (!skip)
        {
          NdDevProviderResource dpr = (NdDevProviderResource) other;
          NdPromProvider prom = dpr.getPromProvider();

          try
          {
            skip = !(prom.getProvider() instanceof NdEntityPropertiesProvider);
          }
          catch (NdTemplateException tex)
          {
            // A provider that fails to resolve is treated like a non-matching one and left out of
            // the combo.
            skip = true;
          }
        }

        return skip;
      }
    };

    providerPane.setEditorAlwaysDisabled(true);
    providerLabel = getProviderLabel();
    providerPanel = new JPanel();
    providerPanel.setLayout(new NdBoxLayout(providerPanel, BoxLayout.X_AXIS));
    providerPanel.add(createCellGroupIndent());
    providerPanel.add(providerLabel);
    // Slots 1 and 3 of the shared row arrays sit beside the labels at slots 0 and 2, so this row
    // takes slot 1 and the depth row takes slot 3. Both arrays are filled only by
    // getFirstRowComponents and getLastRowComponents, so those must have run before this point.
    providerPanel.add(labelCells[1]);
    providerPanel.add(providerPane);
    providerPanel.add(lastRowCells[1]);
    providerPanel.add(createSpacer());
    JPanel bll = getBindingPanel();
    bll.add(createVerticalGap());
    bll.add(providerPanel);
    bll.add(createVerticalGap());
    bll.add(getDepthPanel());
    bll.add(createVerticalGap());
    setContentComponent(bll);
    setExpandable(true);
  }

  protected boolean applyBindingSelection(NdDevResource oldResource, NdDevResource newResource, String name, boolean interactive)
  {
    // Answers true only for interactive selections; non-interactive ones get false.
    return interactive;
  }

  protected void onSelectionChanged(NdDevResource oldResource, NdDevResource newResource)
  {
    // Shows the same warning for every change, without looking at the old or new resource.
    String message = NdStrings.getString("WarningOnBindingChangeInDynamicCellGroup");
    String title = NdStrings.getString("Advisor");
    NdDialogFactory.showMessageDialog(NdUtil.getFrame(this), message, title,
          JOptionPane.WARNING_MESSAGE);
  }

  private JLabel getProviderLabel()
  {
    if (providerLabel == null)
      providerLabel = createProviderLabel();

    return providerLabel;
  }

  private static JLabel createProviderLabel()
  {
    return new JLabel(
        NdStrings.getString("Provider") + NdLocalizedConstants.getColon());
  }

  static JLabel newProviderLabel()
  {
    return createProviderLabel();
  }

  private JLabel getDepthLabel()
  {
    if (depthLabel == null)
      depthLabel = new JLabel(NdStrings.getString("Depth") + NdLocalizedConstants.getColon());

    return depthLabel;
  }

  /**
   * Built once. The depth label fetched here is the same lazily created instance that
   * getFirstRowComponents puts in slot 2.
   */
  private JPanel getDepthPanel()
  {
    if (depthPanel == null)
    {
      depthLabel = getDepthLabel();
      depthCombo = createDepthCombo();
      depthPanel = new JPanel();
      depthPanel.setLayout(new NdBoxLayout(depthPanel, BoxLayout.X_AXIS));
      depthPanel.add(createCellGroupIndent());
      depthPanel.add(getDepthLabel());
      depthPanel.add(labelCells[3]);
      depthPanel.add(depthCombo);
      depthPanel.add(lastRowCells[3]);
      depthPanel.add(createSpacer());
    }

    return depthPanel;
  }

  protected Component[] getFirstRowComponents()
  {
    if (labelCells == null)
      labelCells = new Component[] { getProviderLabel(), null, getDepthLabel(), null };

    return labelCells;
  }

  protected Component[] getLastRowComponents()
  {
    if (lastRowCells == null)
      lastRowCells = new Component[] { null, null, null, null };

    return lastRowCells;
  }

  public void setResource(NdDevResource resource)
  {
    super.setResource(resource);
    // depthCombo is created while the constructor builds the depth panel, so it must exist before
    // this call.
    depthCombo.setEditedResource(resource);

    if (resource instanceof NdDevDecisionGroupResource)
    {
      NdDevDecisionGroupResource group = (NdDevDecisionGroupResource) resource;

      // Creating the parameter first gives findParameterResource something to hand to the provider
      // pane.
      if (!group.hasParameter())
        group.ensureParameter();

      providerPane.setResource(group.findParameterResource());

      // The group is always optional here and the user may not change that.
      if (group != null && !group.isOptional())
        group.setOptional(true);

      // The checkbox is disabled and given the text background colour, so the user cannot undo the
      // forced optional state.
      getOptionalCheckBox().setEnabled(false);
      getOptionalCheckBox().setBackground(RuleResourceBase.textBackground);
    }
  }

  protected NdDevResourceFilter[] getExtraFilters()
  {
    // Each call returns a fresh filter tied to this editor, adding the excluded and collection
    // class checks.
    ExcludedResourceFilter filter = new ExcludedResourceFilter(this);
    return new NdDevResourceFilter[]{ filter };
  }

  private NdDevEditorComboBox createDepthCombo()
  {
    NdDevEditorComboBox box = new DepthComboBox(this, getBuilderContext());
    box.setEditable(false);
    box.setEnabled(true);

    // Not editable, so the value must be one of the depth field's items, which the combo works
    // with through DEPTH_FIELD.
    box.setResourceField2(
		    NdDevConditionCellGroupResource.DEPTH_FIELD);

    return box;
  }
}
