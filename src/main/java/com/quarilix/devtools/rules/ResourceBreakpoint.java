package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdRule;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;
import com.quarilix.engines.rules.debugger.RuleEventBreakpoint;
import com.quarilix.proxy.rules.NdRemoteBreakpointEvent;
import com.quarilix.proxy.rules.NdRemoteBreakpointListener;
import com.quarilix.proxy.rules.NdRemoteRuleEvent;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.template.engine.ResourceAnnotation;
import com.quarilix.template.engine.RuleAnnotation;

/**
 * Breakpoint on a rule whose identity resolves to the resource that generated it (a rule made
 * from a template instance, for example). The engine breakpoint goes on the rule named by the
 * rule identity; hits are reported against the rule resource, with the generating resource's
 * name in the message.
 */
public class ResourceBreakpoint extends BreakpointBase implements BreakpointProvider, NdRemoteBreakpointListener
{
    private final RuleAnnotation ruleIdentity;
    private final ResourceAnnotation referent;

    public ResourceBreakpoint(RuleAnnotation ruleIdentity, ResourceAnnotation referent, NdDevRuleResource rule)
    {
        super(rule);
        this.ruleIdentity = ruleIdentity;
        this.referent = referent;
    }

    private static final NdBreakpointEventDefinition[] definitions = {NdBreakpoint.EVENT};

    @Override
    public NdBreakpointEventDefinition[] getAvailableDefinitions()
    {
        return definitions;
    }

    @Override
    public NdBreakpoint[] getBreakpoints(NdRuleAgentDevProxy proxy)
    {
        NdBreakpoint breakpoint = createBreakpoint(proxy);
        return breakpoint == null ? new NdBreakpoint[0] : new NdBreakpoint[] {breakpoint};
    }

    /** Null when the engine holds no rule of that name. */
    @Override
    protected NdBreakpoint createBreakpoint(NdRuleAgentDevProxy proxy)
    {
        NdRule rule = NdDevSessionObjectManager.findRule(proxy, ruleIdentity.getRuleSetName(), ruleIdentity.getRuleName());
        return rule == null ? null : new RuleEventBreakpoint(this, rule);
    }

    public void onBreakpointEvent(NdRemoteBreakpointEvent event)
    {
        NdRemoteRuleEvent ruleEvent = (NdRemoteRuleEvent) event.getSource();
        NdSourcePosition position = ruleEvent.getSourcePosition();
        String message = formatMessage(NdBreakpoint.definitionForType(ruleEvent.getEventType()),
                                       referent.getName() + ": " + ruleIdentity.getRuleName(),
                                       ruleEvent.getBindingsString());
        getBreakpointManager().getBuilderContext().getSessions().onDebugEvent(this, getResource(), position, message);
    }
}
