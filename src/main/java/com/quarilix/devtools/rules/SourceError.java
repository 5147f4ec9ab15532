/*
 * A styled error text that is drawn in the rule resource blue colour, holds a hint, and records
 * the source position it refers to.
 */
package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdSourcePosition;

/**
 * SourceError class.
 */
public class SourceError extends StyledText
{
    private NdSourcePosition position;

    /**
     * SourceError constructor.
     *
     * @param label
     * @param hint
     * @param position
     */
    public SourceError(String label, String hint, NdSourcePosition position)
    {
        super(label);
        setForeground(RuleResourceBase.blueColor);
        setHint(hint);
        this.position = position;
    }

    /**
     * Returns the position exactly as passed to the constructor, null included.
     */
    NdSourcePosition getPosition()
    {
        return position;
    }
}
