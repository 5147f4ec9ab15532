/*
 * Label field whose value comes from the wrapped text field's getFieldValue for the same resource,
 * so both fields show the same text content.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;

/**
 * A wrapper field that uses the text field's accessor for its value.
 *
 */
public class NdDevDelegateLabelResourceField extends NdDevLabelResourceField {
  private final NdDevTextResourceField textField;

  public NdDevDelegateLabelResourceField(NdDevTextResourceField wrappedField) {
    textField = wrappedField;
  }

  /**
   * The label resource id goes to the superclass; values still come only from the wrapped field.
   */
  public NdDevDelegateLabelResourceField(
    String labelResourceId, NdDevTextResourceField wrappedField) {
    super(labelResourceId);
    textField = wrappedField;
  }

  public NdTextContent getFieldValue(NdDevResource resource) {
    return textField.getFieldValue(resource);
  }

}
