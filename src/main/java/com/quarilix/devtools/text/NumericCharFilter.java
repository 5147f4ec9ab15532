/*
 * Text field that accepts digits anywhere and a minus sign only at index zero.
 */
package com.quarilix.devtools.text;

public class NumericCharFilter extends EditorTextField {
    
    @Override
    public boolean isAcceptedChar(char ch, int index) {
        return ( ((index == 0) && (ch == '-')) || Character.isDigit(ch) );
    }    

}
