/*
 * A debugger breakpoint that fires on statement events at a line given as an offset from a
 * resource field's line. createBreakpoint finds the field's position and builds a RuleBreakpoint
 * for its rule base at that line plus the offset. onBreakpointEvent records each hit with the
 * builder context's sessions, under the parent breakpoint when one was given. One constructor
 * takes a field and component, one copies them from another breakpoint with a new offset, and one
 * takes only a parent, leaving both null.
 */
package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;
import com.quarilix.engines.rules.debugger.RuleBreakpoint;
import com.quarilix.proxy.rules.NdRemoteBreakpointEvent;
import com.quarilix.proxy.rules.NdRemoteBreakpointListener;
import com.quarilix.proxy.rules.NdRemoteStatementEvent;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;

import java.awt.Component;

/**
 * Breakpoint set on a line that is given as an offset from the source position of a resource field.
 */
public class FieldBreakpoint extends BreakpointBase implements NdRemoteBreakpointListener, MarkerLocation {
    /**
     * Added to the field's line to get the rule line; getTargetName shows it plus one.
     */
    private int lineOffset;
    private NdDevResourceField field;
    private Component component;
    /**
     * Set only by createBreakpoint when getSourcePosition finds a position.
     */
    private NdSourcePosition resolvedPosition;
    /**
     * Set only by the third constructor; when present, hits are recorded under the parent and its
     * resource.
     */
    private BreakpointBase parentBreakpoint;

    public FieldBreakpoint(NdDevResource resource, int lineOffset, NdDevResourceField field, Component component) {
        super(resource);
        // Every constructor selects the statement event, the only definition
        // getAvailableDefinitions offers.
        setDefinitionSelected(NdBreakpoint.STATEMENT_EVENT, true);
        this.lineOffset = lineOffset;
        this.field = field;
        this.component = component;
    }

    public FieldBreakpoint(FieldBreakpoint breakpoint, int lineOffset) {
        super(breakpoint.getResource());
        setDefinitionSelected(NdBreakpoint.STATEMENT_EVENT, true);
        this.lineOffset = lineOffset;
        this.field = breakpoint.field;
        this.component = breakpoint.component;
    }

    public FieldBreakpoint(BreakpointBase parentBreakpoint, int lineOffset) {
        super(parentBreakpoint.getResource());
        setDefinitionSelected(NdBreakpoint.STATEMENT_EVENT, true);
        this.lineOffset = lineOffset;
        // field and component stay null here, so matchesField is always false and the position
        // lookups receive a null field.
        this.parentBreakpoint = parentBreakpoint;
    }

    private static final NdBreakpointEventDefinition[] eventDefinitions = {
        NdBreakpoint.STATEMENT_EVENT
    };

    @Override
    public NdBreakpointEventDefinition[] getAvailableDefinitions() {
        return eventDefinitions;
    }

    private NdSourcePosition resolveFieldPosition() {
        // Only structured and SRL resources can give a position; any other resource type gives
        // null.
        NdDevResource resource = getResource();
        NdSourcePosition position = null;
        if (resource instanceof NdDevStructuredResource) {
            position = ((NdDevStructuredResource)resource).getFieldPosition(field);
        } else if (resource instanceof NdDevSrlResource) {
            position = ((NdDevSrlResource)resource).getFieldPosition(field);
        }
        return position;
    }

    @Override
    public NdSourcePosition getSourcePosition() {
        // Uses the inherited getFieldPosition, not resolveFieldPosition, which createBreakpoint
        // uses as a fallback.
        return getFieldPosition(getResource(), field);
    }

    @Override
    protected NdBreakpoint createBreakpoint(NdRuleAgentDevProxy proxy) {
        NdBreakpoint breakpoint = null;
        NdSourcePosition position = getSourcePosition();
        if (position != null) {
            resolvedPosition = resolveFieldPosition();
            String ruleBaseName = position.getRuleBaseName();
            if (ruleBaseName != null) {
                breakpoint = new RuleBreakpoint(this, ruleBaseName, position.getLine() + lineOffset);
            }
        } else {
            NdSourcePosition resolved = resolveFieldPosition();
            if (resolved != null) {
                String ruleBaseName = resolved.getRuleBaseName();
                if (ruleBaseName != null) {
                    breakpoint = new RuleBreakpoint(this, ruleBaseName, resolved.getLine() + lineOffset);
                }
            }
        }
        return breakpoint;
    }

    public void onBreakpointEvent(NdRemoteBreakpointEvent event) {
        try {
            NdRemoteStatementEvent documentEvent = (NdRemoteStatementEvent)event.getSource();
            // The parse string's whitespace is collapsed with a limit of 80 characters before it
            // goes into the message.
            String sourceDetail = TextUtils.collapseWhitespace(documentEvent.getParseString(), 80);
            int eventType = documentEvent.getEventType();
            String description = NdBreakpoint.getEventTypeDescription(eventType);
            String message = formatMessage(description, sourceDetail);
            if (parentBreakpoint != null) {
                getBreakpointManager().getBuilderContext().getSessions()
                    .recordEvent(
                        parentBreakpoint,
                        parentBreakpoint.getResource(),
                        documentEvent.getSourcePosition(),
                        message);
            } else {
                if (resolvedPosition != null) {
                    getBreakpointManager().getBuilderContext().getSessions().recordEvent(this, getResource(), documentEvent.getSourcePosition(),
                        message);
                } else {
                    getBreakpointManager().getBuilderContext().getSessions().recordEvent(
                        this,
                        getResource(),
                        documentEvent.getSourcePosition(),
                        message);
                }
            }
        } catch (Exception e) {
            getBreakpointManager().getBuilderContext().getQueryManager().showException(e);
        }
    }

    public int getLineOffset() {
        return lineOffset;
    }

    public NdDevResourceField getField() {
        return field;
    }

    public boolean matchesField(NdDevResourceField field) {
        // A breakpoint without a field matches nothing, not even a null argument.
        return (this.field != null) && this.field.equals(field);
    }

    /** The marker stands on the field's line at the offset. */
    public int getLine() {
        // The raw offset is returned, with no field line added.
        return lineOffset;
    }

    public NdDevBreakpointManager getDebugSupport() {
        return getBreakpointManager();
    }

    public Component getTargetComponent() {
        return getComponent();
    }

    public Component getComponent() {
        return component;
    }

    @Override
    public String getTargetName() {
        String resourceName = getFullName();
        int lineNumber = getLineOffset() + 1;
        return resourceName + ", " + NdStrings.get("LineNum") + " " + lineNumber;
    }
}
