package com.quarilix.ui.fields;

import com.quarilix.ui.util.NdClipboardCache;

import java.awt.datatransfer.Transferable;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A base class for restricting the insertable characters for unprotected
 * text entry.
 */
public class NdRestrictedTextFieldPart extends NdTextFieldPart
{

    private boolean processInvalidChars;
    /**
     * Used as a set: each Character is stored as both key and value.
     */
    private Hashtable insertableChars;
    /**
     * Accepts only characters in insertableChars, so while that set is empty nothing can be typed.
     */
    private NdRestrictedCharacterFilter defaultFilter;
    private NdRestrictedCharacterFilter characterFilter;

    public static final String VERSION_ID = "$Revision$";

    /**
     * Shared by both constructors. The installed filter starts out as the default one.
     */
    private void initDefaults()
    {
        insertableChars = new Hashtable();
        defaultFilter = new DefaultInsertableFilter();
        characterFilter = defaultFilter;
    }

    /**
     * Checks each character as if typed in turn at the caret, against text that already holds the
     * earlier characters. Returns the index of the first rejected character, or -1. For example,
     * with "ab", caret 1, inserting "xy": x is checked on "ab" at 1, then y on "axb" at 2.
     */
    private int findFirstInvalidIndex( String str )
    {
        int index = -1;
        int[] caretPos = new int[1];
        StringBuffer buffer = new StringBuffer( textForValidation(caretPos) );
        int strLen = str.length();
        for (int i = 0; i < strLen; ++i)
        {
            char ch = str.charAt(i);
            if (!checkCharacter( ch, buffer.toString(), caretPos[0] ))
            {
                index = i;
                break;
            }
            // The last character is not inserted, because no later check reads it.
            if (i < strLen -1) // advance the caret position
            {
                buffer.insert( caretPos[0], ch );
                ++caretPos[0];
            }
        } // for (int i = 0;...)
        return index;
    }

    /**
     * Returns the text as it will be after the selection is replaced, with the caret at the
     * selection start; the caret is passed back through a one-element array. For example, "abcdef"
     * with 2..4 selected gives "abef" and caret 2.
     */
    private String textForValidation( int[] outCaretPos )
    {
        String retstring;
        String fieldstring = getText();
        int myCaretPos = getCaretPosition(); // current NOT considering selection
        int selStart = getSelectionStart();
        int selEnd = getSelectionEnd();
        if (selEnd - selStart > 0)
        {   // string is that without selection; caret is location of the selection start
            StringBuffer buffer = new StringBuffer();
            if (selStart > 0)
            {
                buffer.append(fieldstring.substring(0,selStart));
            }
            if (selEnd < fieldstring.length())
            {
                buffer.append(fieldstring.substring(selEnd));
            }
            retstring = buffer.toString();
            outCaretPos[0] = selStart;
        }
        else
        {
            retstring = fieldstring;
            outCaretPos[0] = myCaretPos;
        }
        return retstring;
    }

    private boolean isInsertableChar( char ch )
    {
        int[] caretPos = new int[1];
        return
            checkCharacter( ch, textForValidation(caretPos), caretPos[0] );
    }

   /**
    * Filter for finding characters only in the hashTable of allowed characters.
    */
    private class DefaultInsertableFilter implements
        NdRestrictedCharacterFilter, Serializable
    {
        @Override
        public boolean isValidCharacter(char ch, String currentString,
                                        int caretIndex)
        {
            boolean itsValid = true;
            // The default filter ignores the current text and the caret.
            if (!insertableChars.containsKey(new Character(ch)))
                itsValid = false;
            return itsValid;
        }
    }

    /**
     * Every insertion check goes through the installed filter here.
     */
    boolean checkCharacter(char ch, String currentString, int caretIndex)
    {
        return characterFilter.isValidCharacter(ch, currentString, caretIndex);
    }

    @Override
    void rejectChar(char ch)
    {
        // A character the filter accepts is rejected for some other reason and handled by the
        // superclass. Only filter rejections reach processInvalidCharacter, and only when
        // processing is enabled.
        if (isInsertableChar(ch))
            super.rejectChar(ch);
        else if (processInvalidChars)
            processInvalidCharacter(ch);
    }

    @Override
    boolean insertChar(char ch)
    {
        boolean inserted = false;
        // Filter-rejected characters never reach the superclass, and false is returned.
        if (isInsertableChar(ch))
            inserted = super.insertChar(ch);
        else if (processInvalidChars)
            processInvalidCharacter(ch);
        return inserted;
    }

    @Override
    boolean insertText(String text)
    {
        boolean inserted = false;
        // The whole text is rejected if any character fails, so nothing is partly inserted. Only
        // the first bad character is reported.
        int valid = findFirstInvalidIndex(text);
        if (valid == -1)
        {
            inserted = super.insertText(text);
        }
        else if (processInvalidChars)
        {
            processInvalidCharacter(text.charAt(valid));
        }
        return inserted;
    }

    /**
     * Complete processing of invalid character insertions.
     * The default action is to issue a beep. This method is called only when
     * invalid character processing has been enabled.
     * @see #enableProcessInvalidCharacter
     * @see #disableProcessInvalidCharacter
     */
    protected void processInvalidCharacter(char ch)
    {
        this.getToolkit().beep();
    }

    /**
     * Construct a NdRestrictedTextFieldPart with default settings.
     */
    public NdRestrictedTextFieldPart()
    {
        initDefaults();
    }

    /**
     * Construct a NdRestrictedTextFieldPart with the specified text.
     */
    public NdRestrictedTextFieldPart( String text )
    {
        super( text );
        initDefaults();
    }

    /**
     * Returns the set of insertable characters used by this field part.
     * @return a char array containing all valid insertable characters.
     */
    public synchronized char[] getInsertableChars()
    {
        // Null when the set is empty. The order follows Hashtable enumeration, not the order
        // characters were added.
        char[] chars = null;
        int len = insertableChars.size();
        if (len > 0)
        {
            chars = new char[len];
            Enumeration keys = insertableChars.keys();
            for (int i = 0; i < len; ++i)
            {
                chars[i] = ((Character)keys.nextElement()).charValue();
            }
        }
        return chars;
    }

    /**
     * Sets the set of insertable characters used by this field part,
     * replacing any previously set.
     * @param chars the valid insertable characters.
     */
    public synchronized void setInsertableChars( char chars[] )
    {
        // chars must not be null; duplicates collapse into one entry.
        insertableChars.clear();
        for (int i = 0; i < chars.length; ++i)
        {
            Character ch = new Character( chars[i] );
            insertableChars.put( ch, ch );
        }
    }

    /**
     * Adds an insertable character to this field.
     * If it has already been added, it is not added again.
     * @param ch the character to add.
     */
    public synchronized void addInsertableChar( char ch )
    {
        Character character = new Character( ch );
        if (!insertableChars.containsKey(character))
            insertableChars.put(character,character);
    }

    /**
     * Removes an insertable character from this field.
     * If it has not been added or has already been removed, no error occurs.
     * @param ch the character to remove.
     */
    public synchronized void removeInsertableChar( char ch )
    {
        Character character = new Character( ch );
        insertableChars.remove(character);
    }

    /**
     * Sets the filter that decides whether a character is insertable.
     * @param filter the filter to use for validating each character.
     * @exception IllegalArgumentException if <code>filter</code> is null
     */
    public synchronized void setInsertableCharacterFilter(
        NdRestrictedCharacterFilter filter )
    {
        // Rejecting null means checkCharacter always has a filter to call.
        if (filter == null)
            throw new IllegalArgumentException(
                NdStrings.getString(
                    "InsertableCharacterFilterCannotBe"));

        characterFilter = filter;
    }

    /**
     * @return the currently installed character filter.
     */
    public NdRestrictedCharacterFilter getInsertableCharacterFilter()
    {
        return characterFilter;
    }

    /**
     * The default filter property.
     * @return the default character filter supplied by this class.
     */
    public NdRestrictedCharacterFilter getDefaultInsertableCharacterFilter()
    {
        return defaultFilter;
    }

    /**
     * Enables the beep and disregard invalid char processing.
     */
    public synchronized void enableProcessInvalidCharacter()
    {
        processInvalidChars = true;
    }

    /**
     * Disables the beep and disregard invalid char processing.
     */
    public synchronized void disableProcessInvalidCharacter()
    {
        processInvalidChars = false;
    }

    @Override
    public boolean pasteFromTransferable(Transferable transfer)
    {
        boolean result = false;
        // With invalid-character processing enabled, the superclass handles the paste. Otherwise
        // the clipboard text is checked here as a whole, and any invalid character or non-text
        // content causes a beep.
        if (processInvalidChars)
        {
            result = super.pasteFromTransferable(transfer);
        }
        else
        {
            boolean inserted = false;
            String text;
            synchronized(this)
            {
                // A part that is not traversable takes no paste and returns false.
                if (!isTraversable())
                    return result;
                text = NdClipboardCache.transferableToString(transfer);
                if (text != null)
                {
                    if (this.findFirstInvalidIndex(text) != -1)
                        this.getToolkit().beep();
                    else
                    {
                        inserted = insertText(text);
                        // true once the text passes the check, even if insertText inserted
                        // nothing.
                        result = true;
                    }
                }
                else
                {
                    this.getToolkit().beep();
                }
            }
            // Listeners are notified outside the synchronized block, so they do not run while this
            // part's lock is held.
            if (inserted)
                fireTextValueChanged();
        }
        return result;
    }


}
