/*
 * Exposes a field breakpoint as an IDE line breakpoint. The field name and line offset are read
 * from the wrapped breakpoint on every call.
 */
package com.quarilix.builder.debug;

import com.quarilix.devtools.rules.FieldBreakpoint;
import com.quarilix.ide.debug.NdIdeLineBreakpoint;

public class LineBreakpoint extends IdeBreakpointAdapter implements NdIdeLineBreakpoint
{
    private FieldBreakpoint getLineBreakpoint()
    {
        // The cast holds because the only constructor accepts a FieldBreakpoint.
        return (FieldBreakpoint) getDevBreakpoint();
    }

    LineBreakpoint(FieldBreakpoint breakpoint)
    {
        super(1, breakpoint);
    }

    @Override
    public String getFieldName()
    {
        return getLineBreakpoint().getField().getName();
    }

    @Override
    public int getLineNumber()
    {
        return getLineBreakpoint().getLineOffset();
    }
}
