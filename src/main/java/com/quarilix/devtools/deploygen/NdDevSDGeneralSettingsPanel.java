/*
 * Edits the description of a system definition resource through one ResourceTextArea, shown beside
 * a localized "Description:" label. setEditedResource stores the resource and passes it straight
 * to the text area. disposeEditor disposes the text area. No property listener is registered here.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceEditorBase;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.rules.NdDevFont;
import com.quarilix.devtools.rules.NdDevJPanel;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.ResourceTextArea;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevSDGeneralSettingsPanel extends NdDevJPanel
                                         implements DevResourceEditorBase.ResourceEditorPanel
{
  private NdAdvisorBuilderContext builderContext;

  /**
   * Holds whatever setEditedResource received. No cast is made, so any NdDevResource is accepted.
   */
  private NdDevResource editedResource;
  private ResourceTextArea settingsEditor;

  public NdDevSDGeneralSettingsPanel(NdAdvisorBuilderContext builderContext)
  {
    super(builderContext);
    this.builderContext = builderContext;

    JPanel descPanel = new JPanel(new BorderLayout(5, 5));
    JLabel label = new JLabel(NdStrings.getString("Description") +
                              NdLocalizedConstants.getColon());
    label.setFont(NdDevFont.getFonts().getDefaultFont());
    // The text area reads and writes descriptionField of NdDevSystemDefinitionResource, so the
    // bound resource is expected to carry that field.
    settingsEditor = new ResourceTextArea(builderContext,
                              NdDevSystemDefinitionResource.descriptionField);
    // Turn off the listed tag options.
    settingsEditor.setTagFlag(7, false);
    settingsEditor.setTagFlag(12, false);
    settingsEditor.setTagFlag(4, false);
    settingsEditor.setTagFlag(5, false);
    settingsEditor.setTagFlag(6, false);
    settingsEditor.setTagFlag(1, false);
    settingsEditor.setTagFlag(3, false);
    // The label sits WEST at its preferred width and the text area fills the CENTER.
    descPanel.add(label, BorderLayout.WEST);
    descPanel.add(settingsEditor, BorderLayout.CENTER);

    JPanel eastPanel = new JPanel(new BorderLayout(10, 5));
    eastPanel.add(descPanel, BorderLayout.NORTH);

    setLayout(new BorderLayout(0, 0));
    // Added at NORTH so the description row keeps its preferred height at the top of the panel.
    add(eastPanel, BorderLayout.NORTH);
  }

  public void disposeEditor()
  {
    // Only the text area is disposed; editedResource keeps its last value.
    settingsEditor.dispose();
  }

  public NdDevResource getEditedResource()
  {
    return editedResource;
  }

  @Override
  public void setEditedResource(NdDevResource editedResource)
  {
    this.editedResource = editedResource;
    // The same resource object goes to the text area; this panel does no binding of its own.
    settingsEditor.setEditedResource(editedResource);
  }

  protected void addInsertTagCommands(CommandToolBar g)
  {
  }
}
