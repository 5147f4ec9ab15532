/*
 * Specializes the metaphor template editor page for parameter resources by overriding three
 * factory methods of the base page. It supplies a titled container for the parameters, a resource
 * table limited to the wizard parameter resource class, and a type combo box with its own type
 * flags. The nested table builds the shared parameter pane for parameter resources and hands any
 * other resource to the base pane.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevMetaphorWizardParameterResource;
import com.quarilix.devtools.metaphor.MetaphorTemplateEditorPage;
import com.quarilix.devtools.metaphor.DecisionGroupMetaphorHost;
import com.quarilix.devtools.rules.NdDevEditorResourcePane;
import com.quarilix.devtools.rules.NdDevEditorResourceTable;
import com.quarilix.devtools.rules.NdDevEditorTypeComboBox;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevParameterResource;
import com.quarilix.devtools.rules.NdDevResource;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ParameterEditorPanel extends MetaphorTemplateEditorPage
{

  public ParameterEditorPanel(final NdAdvisorBuilderContext context,
                              final DecisionGroupMetaphorHost wizPanel,
                              final String iconPath,
                              final String title)
  {
    super(context, wizPanel, iconPath, title);
  }

  @Override
  protected JPanel createParametersPanel()
  {
    // The zero horizontal and vertical gaps leave no spacing between layout regions inside the
    // titled border.
    final JPanel panel = new JPanel(new BorderLayout(0, 0));
    final TitledBorder titledBorder =
        BorderFactory.createTitledBorder(NdStrings.getString("Parameters"));
    // The title font is set explicitly, so the border uses the tool's default font rather than the
    // look-and-feel's.
    titledBorder.setTitleFont(NdDevFont.getFonts().getDefaultFont());
    panel.setBorder(titledBorder);
    return panel;
  }

  @Override
  protected NdDevEditorResourceTable createResourceTable()
  {
    // Each call returns a new table bound to this page's context.
    return new ParameterResourceTable(this.getContext());
  }

  private static class ParameterResourceTable extends NdDevEditorResourceTable
  {

    public ParameterResourceTable(final NdAdvisorBuilderContext context)
    {
      super(context);
    }

    @Override
    public Class[] getAllowedResourceClasses()
    {
      // The array holds exactly one class, so only that resource class is allowed in the table.
      return new Class[]{NdDevMetaphorWizardParameterResource.RESOURCE_CLASS};
    }

    @Override
    protected NdDevEditorResourcePane createPane(final NdDevResource resource)
    {
      // Parameter resources get the shared parameter pane, built for this table with the flag
      // value 1027; every other resource gets the base pane.
      if (resource instanceof NdDevParameterResource)
      {
        return MetaphorTemplateEditorPage.createParameterPane(this, 1027);
      }
      return super.createPane(resource);
    }
  }

  @Override
  protected NdDevEditorTypeComboBox createTypeComboBox()
  {
    // Starting from the base combo box keeps its setup, and only its type flags are then replaced,
    // with 1028.
    final NdDevEditorTypeComboBox box = super.createTypeComboBox();
    box.setTypeFlags(1028);
    return box;
  }
}
