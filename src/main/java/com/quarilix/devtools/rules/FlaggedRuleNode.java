/*
 * Text node that is marked dirty as soon as it is created.
 */
package com.quarilix.devtools.rules;

class FlaggedRuleNode extends StyledText
{
    
    FlaggedRuleNode(String text)
    {
        super(text);
        setDirty(true);
    }
   
}
