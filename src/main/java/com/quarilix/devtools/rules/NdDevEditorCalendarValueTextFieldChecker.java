/*
 * Checks a date or time constant typed into a text field. Blank input passes. Other input is
 * trimmed and written back, wrapped in single quotes, and parsed with a calendar built from the
 * project's time zone, locale and calendar type. A failed parse, or a non-time result in time-only
 * mode, shows a warning and rejects the value; otherwise any completed quoting is stored.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.java.NdCalendar;
import com.quarilix.objects.java.NdTime;

import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JTextField;

/**
Verifies constant strings containing date and time.
*/
public class NdDevEditorCalendarValueTextFieldChecker implements NdDevEditorTextFieldChecker
{

    private boolean timeOnly;

    public void setTimeOnly(
        final boolean timeOnly
        )
    {
        this.timeOnly = timeOnly;
    }

    public boolean isTimeOnly()
    {
        return timeOnly;
    }

    @Override
    public boolean checkFieldValue(
        final NdDevEditorTextField textField
        )
    {
        NdTextContent contents = textField.getContent();

        if (!contents.hasText())
        {
            return true;
        }

        NdTextContent trimmedContents = contents.getTrimmed();
        // The trimmed content is written back even when the value is later rejected.
        textField.setContent(trimmedContents);
        if (trimmedContents.isEmpty())
        {
            return true;
        }

        String text = trimmedContents.toString();
        boolean modified = false;

            // Autocomplete quotation.
        if (!text.startsWith("'"))
        {
            // For example 12:30 becomes '12:30' and is marked modified.
            text = "'" + text;
            modified = true;
        }
        if (!text.endsWith("'"))
        {
            text = text + "'";
            modified = true;
        }

            // A lone quote becomes an empty quoted string.
        if (text.equals("'"))
        {
            // A lone quote passes both checks above; without this step substring(1, 0) below would
            // throw.
            text = "''";
            modified = true;
        }

        ProjectManager projectManager = textField.getFieldContext().getProjectManager();
        TimeZone timeZone = projectManager.getTimeZone();
        Locale locale = projectManager.getLocale();
        NdCalendar calendar = new NdCalendar(timeZone, locale, projectManager.getCalendarType());

        String unquoted = text.substring(1, text.length() - 1);

        // Timestamp, time and date parsers are tried in that order, and the first non-null result
        // is kept.
        Object value = calendar.tryParseTimestamp(unquoted);

        if (value == null)
        {
            value = calendar.tryParseTime(unquoted);
        }

        if (value == null)
        {
            value = calendar.tryParseDate(unquoted);
        }

        // In time-only mode a parsed date or timestamp is rejected like unparsable text.
        if ((value == null) || (isTimeOnly() && !(value instanceof NdTime)))
        {
            String warningMessage = NdStrings.format("IsNotValid", text);
            textField.getFieldContext().getDialogs().showWarningDialog(
                new JTextField(),
                warningMessage
                );

            return false;
        }

            // Store the quoted text if the quotation was completed.
        if (modified)
        {
            textField.setContent(new NdTextContent(text, textField.readContent()));
        }

        return true;
    }

}
