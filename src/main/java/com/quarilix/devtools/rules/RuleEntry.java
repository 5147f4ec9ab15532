/*
 * Wraps a single string as styled text, passing it unchanged to the base constructor.
 */
package com.quarilix.devtools.rules;

class RuleEntry extends StyledText
{

   RuleEntry(String text)
    {
        super(text);
    }
    

}
