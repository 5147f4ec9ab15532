package com.quarilix.devtools.ui;

import com.quarilix.engines.rules.parser.IdentifierCharacters;
import com.quarilix.ui.fields.NdRestrictedCharacterFilter;
import com.quarilix.ui.fields.NdRestrictedTextField;

/**
    An inheriting class of <code>NdRestrictedTextField</code> to only accept
    rule name characters.
*/
public class RuleTextField extends NdRestrictedTextField
{
    /**
        Constructor
    */
    public RuleTextField()
    {
        // install our character filter to verify insertion
        setInsertableCharacterFilter(new RuleCharacterFilter());
        
        // add the ability to process (ignore) invalid characters
        enableProcessInvalidCharacter();
        
        // remove the confirm field
        setConfirmer(null);
    }
    
    /**
        Checks that the field holds a non-empty string.
        <br>
        @return a flag indicating the validity of the text/field
    */
    public boolean checkValidity()
    {
        boolean result = true;
        // check for an empty string
        String id = (String)getUnconfirmedObjectValue();
        // Only emptiness is checked here; the character filter already limits which characters can
        // be entered.
        if (id.length() < 1) {
    	    result = false;
        }
        return result;
    }
    
    // a character filter
    private static class RuleCharacterFilter implements NdRestrictedCharacterFilter
    {
        // determine what's valid for characters
        /**
            Returns whether or not the character is allowed.
            <br>
            @param c the character to test
            @param s the string that c wants to be inserted into
            @param pos the position the character wants to be inserted at
            @return a flag indicating whether or not the character is accepted
        */
        public boolean isValidCharacter(char c, String s, int pos)
        {
            boolean result;
            
            // Position 0 needs an identifier start character; every later position needs an
            // identifier part character.
            if (pos == 0) {
    	        result = IdentifierCharacters.isStartCharacter(c);
    	    } else {
    	        result = IdentifierCharacters.isPartCharacter(c);
    	    }
    	    return result;
        }
    }
}
