/*
 * Checks a text field holding a date. It trims the content and accepts empty text. Otherwise it
 * parses the text with the project's time zone, locale and calendar type and replaces the text
 * with the date's string form. A parse failure records a problem over the trimmed text and returns
 * false.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.java.NdCalendar;
import com.quarilix.objects.java.NdDate;

import java.text.ParseException;

public class NdDevEditorDateTextFieldChecker implements NdDevEditorTextFieldChecker {
   public boolean checkFieldValue(NdDevEditorTextField textField) {
      NdDevResource resource = textField.getEditedResource2();
      NdDevResourceField field = textField.getResourceField2();
      NdTextContent content = textField.getContent();
      // The error manager validates the field on every call, before the text is trimmed or parsed.
      resource.getResourceManager().getErrorManagerBase().validateField(resource, field);
      NdTextContent trimmed = content.trimmed();
      // Trimmed text is written back even when it then fails to parse.
      textField.setContent(trimmed);
      if (trimmed.isEmpty()) {
         return true;
      } else {
         String text = trimmed.toString();

         try {
            ProjectManager projectManager = resource.getResourceManager().getBuilderContext().getProjectManager();
            NdDate date = (new NdCalendar(projectManager.getTimeZone(), projectManager.getLocale(), projectManager.getCalendarType())).date(text);
            // The parsed date's string form replaces the typed text, with the trimmed content
            // passed as the second argument.
            textField.setContent(new NdTextContent(date.toString(), trimmed));
            return true;
         } catch (ParseException e) {
            String message = NdStrings.format("IsNotValid", text);
            // The problem spans the whole trimmed text; for "31/02x" that is offsets 0 to 6.
            textField.getBuilderContext6().getErrors().addProblem(new NdDevResourceLocator(message, resource, field, 0, trimmed.toString().length()));
            return false;
         }
      }
   }
}
