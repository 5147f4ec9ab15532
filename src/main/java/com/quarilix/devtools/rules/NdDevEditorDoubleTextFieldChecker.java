/*
 * Checks a numeric text field. Content not needing validation passes untouched. Otherwise the text
 * is trimmed and empty text is accepted. Text that Double.valueOf rejects shows a warning and is
 * replaced by "0.0".
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;

import javax.swing.JTextField;

public class NdDevEditorDoubleTextFieldChecker implements NdDevEditorTextFieldChecker {
   public boolean checkFieldValue(NdDevEditorTextField textField) {
      NdTextContent content = textField.getContent();
      if (!content.needsValidation()) {
         return true;
      } else {
         NdTextContent trimmed = content.trimmed();
         textField.setContent(trimmed);
         if (trimmed.isEmpty()) {
            return true;
         } else {
            String text = trimmed.toString();

            try {
               Double.valueOf(text);
               return true;
            } catch (NumberFormatException e) {
               String message = NdStrings.format("IsNotValid", text);
               textField.getBuilderContext6().getDialogs().showWarningDialog(new JTextField(), message);
               textField.setContent(new NdTextContent("0.0"));
               return true;
            }
         }
      }
   }
}
