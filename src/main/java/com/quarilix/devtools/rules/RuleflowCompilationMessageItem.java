package com.quarilix.devtools.rules;

import com.quarilix.engines.flow.FlowCompilationMessage;

/**
 * A row of the compilation console for a ruleflow compilation message. Ruleflow messages carry no
 * source position; the ruleflow item they are about is named instead.
 */
class RuleflowCompilationMessageItem extends StyledText
{
    private final String entityName;

    RuleflowCompilationMessageItem(FlowCompilationMessage message)
    {
        super(message.getText());
        setForeground(RuleResourceBase.blueColor);
        Object item = message.getItem();
        entityName = item == null ? null : item.toString();
    }

    /** The name of the ruleflow item the message is about; null when none is named. */
    String getEntityName()
    {
        return entityName;
    }
}
