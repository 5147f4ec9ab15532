/*
 * Checks a money entry in an editor text field. It clears earlier errors for the field, normalizes
 * the text and accepts a blank value; otherwise it parses the text with a currency manager for the
 * default locale and rewrites the field with the parsed amount's string form. A parse failure
 * records an error spanning the whole normalized text and returns false.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.java.NdCurrencyManager;
import com.quarilix.objects.java.NdMoneyAmount;

import java.text.ParseException;
import java.util.Locale;

public class NdDevEditorMoneyTextFieldChecker implements
        NdDevEditorTextFieldChecker {

    @Override
    public boolean checkFieldValue(NdDevEditorTextField textField) {
        NdDevResource resource = textField.getEditedResource2();
        NdDevResourceField field = textField.getResourceField2();
        NdTextContent content = textField.getContent();
        resource.getResourceManager().getErrorHandler()
                .clearErrors(resource, field);
        content = content.normalized();
        // The normalized text is written back before parsing, so even a failing entry is shown in
        // normalized form.
        textField.setContent(content);
        if (content.isBlank()) {
            return true;
        }
        String value = content.toString().trim();
        // Parsing follows the JVM's default locale, so the same text can be accepted on one
        // machine and rejected on another.
        Locale locale = Locale.getDefault();
        NdCurrencyManager currencyManager = new NdCurrencyManager(locale);
        // use the currency manager to parse the amount 
        try {
            NdMoneyAmount parsed = currencyManager.parse(value);
            textField.setContent(new NdTextContent(parsed.toString(), content));
            return true;
        }
        catch (ParseException pe) {
            String spec = NdStrings.format("IsNotValid", value);
            resource.getResourceManager().getBuilderContext()
            .getErrors().addError(new NdDevResourceLocator(spec,
                    resource,
                    field,
                    0,
                    content.toString().length()));
            return false;
        }
        
    }

}
