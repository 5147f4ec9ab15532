/*
 * Builds the editing panel for an event handler resource. The bottom strip holds a name field and
 * a non-editable execution mode combo box, and the scrolling stack holds titled sections for the
 * whenever trigger, the body text and the comments. The constructor only builds widgets. The panel
 * shows nothing until setEditedResource binds the same resource to every field.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.util.NdLocalizedConstants;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NdDevEventHandlerResourceEditor extends NdDevResourceEditorAdapter
{
   /**
    * Set by setEditedResource and cast to the event handler type; null until the first call.
    */
   private NdDevEventHandlerResource resource;

   private NdDevEditorTextField nameField;

   private NdDevEditorComboBox executionModeBox;

   private WheneverEditor wheneverEditor;

   private ResourceTextArea bodyEditor;

   private ResourceTextArea commentsArea;

   public NdDevEventHandlerResourceEditor(NdAdvisorBuilderContext nd)
   {
      super(nd);

      JPanel bottomPanel = getBottomPanel();
      // Border layout with a 10 pixel horizontal gap, so the label at WEST and the field at CENTER
      // stay apart.
      JPanel namePanel = new JPanel(new BorderLayout(10, 0));

      JLabel ruleLabel =
         new JLabel(NdStrings.get("EventHandler") + NdLocalizedConstants.getColon());
      ruleLabel.setFont(NdDevFont.getFonts().getDefaultFont());

      nameField = new NdDevEditorTextField(getContext(), NdDevResource.FIELD_NAME);

      namePanel.add(ruleLabel, BorderLayout.WEST);
      namePanel.add(nameField, BorderLayout.CENTER);
      JPanel executionModePanel = new JPanel(new BorderLayout(10, 0));
      JLabel modeLabel =
         new JLabel(NdStrings.get("ExecutionMode") + NdLocalizedConstants.getColon());
      modeLabel.setFont(NdDevFont.getFonts().getDefaultFont());
      executionModePanel.add(modeLabel, BorderLayout.WEST);
      executionModeBox = new NdDevEditorComboBox(getContext());
      executionModeBox.setEditable(false);
      // Passes the execution mode field constant to the combo box, the way the name field gets
      // FIELD_NAME through its constructor.
      executionModeBox.setResourceField2(NdDevEventHandlerResource.EXECUTION_MODE_FIELD);
      // Shrinks the box by 30 pixels from the preferred width it reports at construction time.
      executionModeBox.setPreferredWidth2(executionModeBox.getPreferredSize().width - 30);
      executionModePanel.add(executionModeBox, BorderLayout.CENTER);
      namePanel.add(executionModePanel, BorderLayout.EAST);
      bottomPanel.add(namePanel);

      NdDevResourceEditorAdapter.ScrollableStackPanel stackPanel = getStackPanel();
      wheneverEditor = new WheneverEditor(getContext());
      stackPanel.add(createTitledPanel(NdStrings.get("Whenever"), wheneverEditor));
      bodyEditor = new ResourceTextArea(getContext(), NdDevEventHandlerResource.BODY_FIELD);
      stackPanel.add(createTitledPanel(NdStrings.get("EventHandlerBody"), createTextAreaScrollPane(bodyEditor)));
      // Only the body area gets the breakpoint border; the comments area below does not.
      bodyEditor.installBreakpointBorder();
      commentsArea =
         new NdDevResourceEditorAdapter.EditorCommentsArea(getContext());
      stackPanel.add(createTitledPanel(NdStrings.get("Comments"), createTextAreaScrollPane(commentsArea)));
   }

   @Override
   public void setEditedResource(NdDevResource r)
   {
      // The base adapter is updated first, and then the resource is cast. A resource of any other
      // type throws ClassCastException here, before any field has been rebound.
      super.setEditedResource(r);
      resource = (NdDevEventHandlerResource) r;
      nameField.setEditedResource(resource);
      executionModeBox.setEditedResource(resource);
      wheneverEditor.setResource3(resource);
      bodyEditor.setEditedResource(resource);
      commentsArea.setEditedResource(resource);
   }

   /**
    * Thin subclass that exposes the inherited setEventHandlerResource through the package-level
    * setResource3, which setEditedResource calls.
    */
   class WheneverEditor extends NdDevEditorResourcePaneFactory.EventHandlerPanel
   {
      WheneverEditor(NdAdvisorBuilderContext nd)
      {
         super(nd);
      }

      void setResource3(NdDevEventHandlerResource r)
      {
         setEventHandlerResource(r);
      }
   }

}
