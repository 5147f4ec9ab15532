package com.quarilix.ui.fields;

/**
 * Defines how the NdRestrictedTextField determines whether a character
 * is insertable, given the following information:
 * <p>
 * The character itself<br>
 * The current text string for a field (not including selection)<br>
 * The current caret position
 */
public interface NdRestrictedCharacterFilter
{
   /**
    * Determines whether the specified character is an insertable
    * character for the current context.
    * @param ch the character to examine
    * @param currentString the current string in the field
    * @param caretIndex the current caret position
    * @return true if the character is insertable, false otherwise.
    */
   public boolean isValidCharacter( char ch, String currentString,
                                    int caretIndex );
}
