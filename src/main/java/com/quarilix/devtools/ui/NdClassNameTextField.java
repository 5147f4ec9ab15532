package com.quarilix.devtools.ui;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.fields.NdRestrictedCharacterFilter;
import com.quarilix.ui.fields.NdRestrictedTextField;
import com.quarilix.ui.fields.NdTextEvent;
import com.quarilix.ui.fields.NdTextListener;
import com.quarilix.ui.fields.MulticastTextListener;

/**
 * The Class Name TextField is a highly specialized text field that is used to edit
 * Java and .NET Class Names.
 * <br><br>
 * By default, this text-field only allows Java Identifier characters, along with a '.'.
 * Furthermore, no more than one '.' may appear contiguously, and the string may not begin or end
 * with a '.'. If these conditions are not met, the text field does not accept the user's
 * entry.
 * <br><br>
 * If .NET support is enabled, it is possible to enter more than one 'class name', 
 * separated by a ',' (comma). Likewise, optional qualifiers - such as .NET 'Culture' - may
 * be added, separated from the Class names by an '=' (equals) sign and a space. The following example
 * highlights a common .NET implementation name:
 * trade.com.DealProposal, trade, Culture=en-US, Version=1.0.0.0, PublicKeyToken=d54f8
 * <br><br>
 */
public class NdClassNameTextField extends NdRestrictedTextField 
{
    private transient NdTextListener textListener;

    /** Fancy Class Name Field Filter */
    private class ClassNameFilter implements NdRestrictedCharacterFilter 
    { 
        @Override
        public boolean isValidCharacter(char ch, String textSoFar, int caretPos)
        {        
            boolean valid = Character.isJavaIdentifierPart(ch); 
            
            if (!valid) 
            { 
              if ( ch == DOT) 
              { 
                if ( (textSoFar.length() > 0) 
                    && ((caretPos-1) >= 0) 
                    && (textSoFar.charAt(caretPos-1) != DOT) ) 
                { 
                  if ( caretPos < textSoFar.length() )
                  { 
                    valid = (textSoFar.charAt(caretPos) != DOT); 
                  }
                  else 
                  {
                    valid = true; 
                  } 
                } 
              }
              else if ( NdDotNETLib.isDotNETSupportEnabled() ) 
              { 
                if ( ((ch == COMMA) || (ch == EQUALS)) ) 
                { 
                  boolean allowed = true; 
                    
                  if ( ch == EQUALS ) 
                  {
                    int posComma = textSoFar.indexOf(COMMA); 
                    allowed = ((posComma >= 0) && (posComma <= caretPos)); 
                  }
                    
                  if ( allowed && (textSoFar.length() > 0) && ((caretPos-1) >= 0) ) 
                  { 
                    char before = textSoFar.charAt(caretPos-1); 
                    valid = ((before != COMMA) && (before != EQUALS) && (before != DOT));

                    if ( valid ) {
                      if ( caretPos < textSoFar.length() ) 
                      { 
                        char after = textSoFar.charAt(caretPos); 
                        valid = ((after != COMMA) && (after != EQUALS) && (after != DOT)); 
                      }
                    }
                  } 
                } 
                else if ( ch == SPACE ) 
                {
                  int posComma = textSoFar.indexOf(COMMA); // can be followed only by qualified after comma or equals 
                  valid = ((posComma >= 0) && (posComma < caretPos));                 
                } 
              } 
            } 
            NdTextListener l = textListener;
            if (valid && (l != null)) 
            { 
              l.textValueChanged(new NdTextEvent(NdClassNameTextField.this, NdTextEvent.TEXT_VALUE_CHANGED)); 
            } 
            return valid;                         
        }
    }
    
    private static final char DOT = '.'; 
    private static final char COMMA = ','; 
    private static final char EQUALS = '='; 
    private static final char SPACE = ' '; 
   
    /** Creates a new Class Name Text Field */
    public NdClassNameTextField() 
    {
       super();
       setInsertableCharacterFilter(new ClassNameFilter());
       enableProcessInvalidCharacter();
    }

    /**
     * Returns true if the entered value is acceptable for the class name text
     * field.
     * It cannot end in a '.', nor, with .NET support enabled, in a ',' or '='.
     */
    @Override
    public boolean checkValidity()
    {
        boolean isValid = true;
        String val = (String)getUnconfirmedObjectValue();
    
        if(val.length() > 0)
        {
            //Make sure that the last character is not a '.'
            
            if(val.charAt(val.length() -1) == DOT)
            {
                isValid = false;
            }
            
            if (isValid)
            {
              //check last character only for special characters
              if ( NdDotNETLib.isDotNETSupportEnabled() ) 
              {
                if ( val.charAt(val.length() -1) == COMMA ) 
                {
                  isValid = false; 
                }  
                else if ( val.charAt(val.length() - 1) == EQUALS ) 
                {
                  isValid = false; 
                } 
              }                 
            }
        }
        
        return isValid;
    }

    /**
     * Overridden to delete a trailing '.'; any other invalid entry
     * gets the default handling.
     */
    @Override
    public void processInvalidEntry()
    {
    	boolean nullify = true;

        String val = (String)getUnconfirmedObjectValue();

             if (val.length() > 0)
             {
                 if (val.charAt(val.length() -1) == DOT)
                 {
                   nullify = false;                 
                   setUnconfirmedObjectValue(val.substring(0, val.length() - 1));
                 }
            }
             if ( nullify == true)
             {
                 super.processInvalidEntry();
              }
    }
    
    public synchronized void addNdTextListener(NdTextListener l) 
    {
      textListener = MulticastTextListener.of(textListener, l); 
    }
    
    public synchronized void removeNdTextListener(NdTextListener l) 
    {
      textListener = MulticastTextListener.remove(textListener, l); 
    } 
}
