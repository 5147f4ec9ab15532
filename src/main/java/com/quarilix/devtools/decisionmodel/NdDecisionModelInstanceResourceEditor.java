/*
 * Editor for decision model instance resources that only shows a warning label and opens every
 * non-null resource read-only before handing it to the inherited editor logic. Its change,
 * error-notification and toolbar hooks do nothing, and createErrorMessage and getMetaphorTypeName
 * return null, so the editor produces no error objects and no type name.
 */
package com.quarilix.devtools.decisionmodel;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.metaphor.NdDevMetaphorInstanceResourceEditorAdapter;
import com.quarilix.devtools.metaphor.NdMetaphorChangeListener;
import com.quarilix.devtools.rules.NdDevResource;

import java.awt.BorderLayout;

public class NdDecisionModelInstanceResourceEditor extends NdDevMetaphorInstanceResourceEditorAdapter implements NdMetaphorChangeListener {

  public NdDecisionModelInstanceResourceEditor(NdAdvisorBuilderContext context) {
    super(context, NdStrings.getString("DecisionModel"));
    // The warning text fills the centre region of the content panel, so no model view is ever
    // built.
    getContentPanel().add(createWarningLabel(NdStrings.getString("CannotViewOrEditModel"), 330), BorderLayout.CENTER);
  }

  @Override
  public void dispose() {
    super.dispose();
  }

  @Override
  public void metaphorChanged() {
  }

  @Override
  public Object createErrorMessage(String message) {
    return null;
  }

  @Override
  protected String getMetaphorTypeName() {
    return null;
  }

  @Override
  public void setEditedResource(NdDevResource editedObject) {
    // A null resource skips the read-only flag but is still passed to the superclass.
    if (editedObject != null) {
      editedObject.setReadOnly(true);
    }
    super.setEditedResource(editedObject);
  }

  @Override
  protected void addMetaphorCommands(CommandToolBar toolBar) {
  }

  @Override
  public void notifyErrorMessagesAvailable() {
  }
}
