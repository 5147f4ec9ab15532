package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdRulebaseCompilationMessage;
import com.quarilix.engines.rules.NdSourcePosition;

/**
 * A row of the compilation console for a rule-base compilation message: its text and the source
 * position it is about. A message with a second place gives a second row for it.
 */
class CompilationMessageItem extends SourceError
{
    CompilationMessageItem(NdRulebaseCompilationMessage message)
    {
        this(message.getText(), message.getSourcePosition());
    }

    private CompilationMessageItem(String text, NdSourcePosition position)
    {
        super(text, null, position);
    }

    NdSourcePosition getSourcePosition()
    {
        return getPosition();
    }

    /** The row for the message's second place; null when it has none. */
    static CompilationMessageItem createSecondaryItem(NdRulebaseCompilationMessage message)
    {
        if (message.getSecondMessage() == null)
            return null;
        return new CompilationMessageItem(message.getSecondMessage(), message.getSecondSourcePosition());
    }
}
