/*
 * A single-line text field that rejects whitespace as it is typed and treats an empty value as
 * invalid. NoWhitespaceFilter is installed as the insert filter, so each inserted character is
 * checked before it is accepted, and checkValidity judges the whole unconfirmed value.
 */
package com.quarilix.devtools.ui;

import com.quarilix.ui.fields.NdRestrictedCharacterFilter;
import com.quarilix.ui.fields.NdRestrictedTextField;

public class NoWhitespaceTextField
    extends NdRestrictedTextField
{
    private static class NoWhitespaceFilter
        implements NdRestrictedCharacterFilter
    {
        public boolean isValidCharacter(char ch, String allText, int insertionPoint)
        {
            return !Character.isWhitespace(ch);
        }
    }

    public NoWhitespaceTextField()
    {
        super();

        setInsertableCharacterFilter(new NoWhitespaceFilter());
        enableProcessInvalidCharacter();
        setConfirmer(null); // Do not confirm this field.
    }

    @Override
    public boolean checkValidity()
    {
        boolean isValid = true;

        // The value is cast to String, so the field's value must be a String; a one-character
        // value such as "a" already passes.
        if (((String)getUnconfirmedObjectValue()).length() < 1)
        {
            isValid = false;
        }

        return isValid;
    }
}
