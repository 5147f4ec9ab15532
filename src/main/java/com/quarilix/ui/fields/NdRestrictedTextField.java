package com.quarilix.ui.fields;

/**
 * An NdRestrictedTextField is an entry field that allows the entry of data
 * that consists of only the specific characters that are set by the
 * application program. All other characters are rejected.
 * <p>
 * In addition to all the methods found in {@link NdTextField}, the following
 * methods are further defined in this class:
 * <UL>
 * <LI>{@link #getInsertableChars}: Get an array of all characters that may
 *     be inserted into this field.
 * <LI>{@link #setInsertableChars}: Set all the characters that may be
 *     inserted into this field.
 * </UL>
 */
public class NdRestrictedTextField extends NdTextField
{
    public static final String VERSION_ID = "$Revision$";

    /**
     * Returns null when there is no text component, and every method below then fails with
     * NullPointerException. The cast relies on createFieldPart supplying the component.
     */
    private NdRestrictedTextFieldPart getRestrictedPart()
    {
        NdRestrictedTextFieldPart part = null;
        NdTextComponent comp = getTextComponent();
        if( comp != null)
        {
            part = (NdRestrictedTextFieldPart)comp;
        }
        return part;
    }

    @Override
    protected NdFieldPart createFieldPart()
    {
        // Supplies the restricted part that the cast in getRestrictedPart expects.
        return new NdRestrictedTextFieldPart();
    }

    /**
     * Construct a NdRestrictedTextField.
     * @see NdTextField#NdTextField()
     */
    public NdRestrictedTextField()
    {
    }

    /**
     * Construct a NdRestrictedTextField with the specified text.
     */
    public NdRestrictedTextField( String label )
    {
        super( label );
    }

    /**
     * Returns the set of insertable characters for this field.
     * @return a char array containing all valid insertable characters.
     */
    public synchronized char[] getInsertableChars()
    {
        // Null rather than an empty array when no characters are set.
        return getRestrictedPart().getInsertableChars();
    }

    /**
     * Sets the set of insertable characters for this field.  Once this is
     * done, only the specified characters will be recognized and inserted.
     * Any that have been set just prior to adding the characters will be
     * lost.
     * @param chars the valid insertable characters.
     */
    public synchronized void setInsertableChars( char chars[] )
    {
        // Replaces the whole set; chars must not be null.
        getRestrictedPart().setInsertableChars(chars) ;
    }

    /**
     * Adds an insertable character to this field.
     * If it has already been added, it is not added.
     * @param ch the character to add.
     */
    public synchronized void addInsertableChar( char ch )
    {
        getRestrictedPart().addInsertableChar( ch );
    }

    /**
     * Removes an insertable character from this field.
     * If it has not been added or has already been removed, no error occurs.
     * @param ch the character to remove.
     */
    public synchronized void removeInsertableChar( char ch )
    {
        getRestrictedPart().removeInsertableChar( ch );
    }

    /**
     * Sets the filter that decides whether a character entered by the
     * user is insertable.
     * @param filter the filter to use for validating each character.
     */
    public synchronized void setInsertableCharacterFilter(
        NdRestrictedCharacterFilter filter )
    {
        // Null is rejected with IllegalArgumentException by the part.
        getRestrictedPart().setInsertableCharacterFilter( filter );
    }

    /**
     * @return the currently installed character filter.
     */
    public NdRestrictedCharacterFilter getInsertableCharacterFilter()
    {
        return getRestrictedPart().getInsertableCharacterFilter();
    }

    /**
     * @return the default character filter supplied by this class.
     */
    public NdRestrictedCharacterFilter getDefaultInsertableCharacterFilter()
    {
        return getRestrictedPart().getDefaultInsertableCharacterFilter();
    }

    /**
     * Enables the beep and disregard invalid char processing.
     */
    public synchronized void enableProcessInvalidCharacter()
    {
        // Only when enabled are filter rejections passed to the part's invalid-character handling,
        // which beeps by default.
        getRestrictedPart().enableProcessInvalidCharacter();
    }

    /**
     * Disables the beep and disregard invalid char processing.
     */
    public synchronized void disableProcessInvalidCharacter()
    {
        getRestrictedPart().disableProcessInvalidCharacter();
    }

}
