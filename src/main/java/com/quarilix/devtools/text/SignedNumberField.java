/*
 * Accepts digits anywhere and a minus sign only as the first character.
 */
package com.quarilix.devtools.text;

public class SignedNumberField extends EditorTextField
{
    public boolean isAcceptedChar(char c, int pos)
    {
        return (pos == 0 && c == '-') || Character.isDigit(c);
    }
}
