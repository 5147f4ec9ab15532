/*
 * Validates an editor field's content as a time. Content is normalized and written back, and empty
 * content passes; other text is parsed with a calendar built from the project's time zone, locale
 * and calendar type. On success the field shows the parsed time's string form; on a ParseException
 * a problem is recorded for the resource field and false is returned.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.java.NdCalendar;
import com.quarilix.objects.java.NdTime;

import java.text.ParseException;

/**
 * An implementation of <B>NdDevEditorTextFieldChecker</B> that checks for
 * fields conforming to {@link NdTime} format.
 */
public class NdDevEditorTimeTextFieldChecker implements NdDevEditorTextFieldChecker
{
    /**
     * Implement simple time checking.
     */
    @Override
    public boolean checkFieldValue(NdDevEditorTextField field)
    {
        NdDevResource resource = field.getEditedResource2();
        NdDevResourceField resourceField = field.getResourceField2();
        NdTextContent content = field.getContent();

        resource.getResourceManager().getErrorManagerBase().prepareField(resource, resourceField);

        // The normalized content is put back into the field before the empty check, so an empty
        // value still leaves the field holding its normalized form.
        content = content.normalize();
        field.setContent(content);
        if (content.isEmpty())
        {
            return true;
        }

        String text = content.toString();
        try
        {
            // Build time with the project's calendar settings
            ProjectSettings settings = resource.getResourceManager().getBuilderContext().getProjectManager();
            NdCalendar calendar = new NdCalendar(settings.getTimeZone(), settings.getLocale(), settings.getCalendarType());
            NdTime time = calendar.time(text);
            field.setContent(new NdTextContent(time.toString(), content));
            return true;
        }
        catch (ParseException pe)
        {
            String problem = NdStrings.format("IsNotValid", text);
            resource.getResourceManager().getErrorManagerBase().addProblem(
                    new NdDevResourceLocator(problem, resource, resourceField, 0, content.toString().length()));
            return false;
        }
    }
}
