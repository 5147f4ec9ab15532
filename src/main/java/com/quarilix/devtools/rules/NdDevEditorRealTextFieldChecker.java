/*
 * Checks that an edit field's text parses as a number in the default locale's number format, and
 * on success replaces the field content with the reformatted number. Problems recorded earlier for
 * the field are cleared first. Empty content passes. On failure, a problem spanning the whole text
 * is recorded and false is returned.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * a text field checker for real number values.
 * 
 * 
 */
public class NdDevEditorRealTextFieldChecker implements
    NdDevEditorTextFieldChecker
{
  public NdDevEditorRealTextFieldChecker()
  {
  }

  public boolean checkFieldValue(NdDevEditorTextField editField)
  {
    NdDevResource editedResource = editField.getEditedResource();
    NdDevResourceField textField = editField.getResourceField();
    NdTextContent content = editField.getContent();

    // clear earlier problems reported for this field
    editedResource.getResourceManager().getProblemManager()
        .removeProblems(editedResource, textField);

    NdTextContent newContent = content.copy();
    editField.setContent(newContent);

    if (newContent.isEmpty())
      return true;

    String newText = newContent.toString().trim();

    try
    {

      NumberFormat format = NumberFormat.getNumberInstance();

      ParsePosition pos = new ParsePosition(0);
      Number value = format.parse(newText, pos);
      // Trailing text is rejected: "12abc" parses as 12 but leaves the index at 2, which is less
      // than 5.
      if (value == null || pos.getIndex() < newText.length())
        throw new ParseException(NdStrings.format("IsNotValid", newText), //$NON-NLS-1$
            pos.getIndex());
      
      // Reformatting normalises the text; the default number instance rounds "1.23456" to "1.235".
      String formatedText = format.format(value);
      editField.setContent(new NdTextContent(formatedText, newContent));

      return true;
    } catch (ParseException ex)
    {
      String msg = NdStrings.format("IsNotValid", newText); //$NON-NLS-1$
      editedResource.getResourceManager().getProblemManager().addProblem(
          new NdDevResourceLocator(msg, editedResource, textField, 0, newContent
              .toString().length()));
      return false;
    }

  }
}
