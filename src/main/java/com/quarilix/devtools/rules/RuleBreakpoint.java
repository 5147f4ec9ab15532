/*
 * Maps a breakpoint set on a rule resource to engine breakpoints, in one of two modes chosen by
 * the constructor. With a reference sequence it offers only the EVENT definition and builds one
 * engine breakpoint per reference. On each event it moves an index through the sequence and
 * reports a hit only when the last reference matches. Otherwise it keeps a rule annotation built
 * from the rule and its parent rule set, resolves it each time breakpoints are requested, and may
 * install a handler or delegate as parent. Events are then either forwarded to the resource
 * delegate or reported directly with the rule name and bindings.
 */
package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdRule;
import com.quarilix.engines.rules.NdRuleSet;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;
import com.quarilix.engines.rules.debugger.RuleBreakpointImpl;
import com.quarilix.engines.rules.debugger.BreakpointSpec;
import com.quarilix.engines.rules.debugger.RuleEventBreakpoint;
import com.quarilix.proxy.rules.NdRemoteBreakpointEvent;
import com.quarilix.proxy.rules.NdRemoteBreakpointListener;
import com.quarilix.proxy.rules.NdRemoteRuleEvent;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.template.engine.RuleRefs;
import com.quarilix.template.engine.RuleRef;
import com.quarilix.template.engine.LineAnnotation;
import com.quarilix.template.engine.RuleSetAnnotation;
import com.quarilix.template.engine.ContentAnnotation;
import com.quarilix.template.engine.ResourceAnnotation;
import com.quarilix.template.engine.RuleAnnotation;
import com.quarilix.test.NdAssert;

/**
 * Breakpoint on a rule resource. Depending on what the rule's identity resolves to, it becomes a
 * rule-event, rule-set, resource or line breakpoint in the engine.
 * Built over an ordered sequence of rule references instead, index is the position in refs of the
 * next rule expected.
 */
public class RuleBreakpoint extends BreakpointBase implements BreakpointProvider, NdRemoteBreakpointListener
{
  private RuleRefs   refs;
  private RuleRef    ref;
  /**
   * Returns to zero after a complete match; an event for any other rule leaves it unchanged.
   */
  private int        index;

    private ContentAnnotation ruleIdentity;

    /**
     * Set only by getBreakpoints when the identity resolves to a resource; while it is set, events
     * are forwarded to it.
     */
    private BreakpointBase delegate;

  public RuleBreakpoint(RuleRef ref, RuleRefs refs, NdDevRuleResource resource)
  {
    super(resource);
    setDefinitionSelected(NdBreakpoint.EVENT, true);
    this.refs = refs;
    this.ref = ref;
    index = 0;
  }

    public RuleBreakpoint(NdDevRuleResource rule)
    {
        super(rule);
        setDefinitionSelected(NdBreakpoint.RULE_FIRED, true);

        NdDevRulesetResource parent = (NdDevRulesetResource) rule.getParentResource();
        // A rule with no parent rule set gets an empty set name in its annotation.
        if(parent == null)
            ruleIdentity = new RuleAnnotation("", rule.getName());
        else
            ruleIdentity = new RuleAnnotation(parent.getName(), rule.getName());
    }

  private static final NdBreakpointEventDefinition[] definitions = {NdBreakpoint.EVENT};

    private static final NdBreakpointEventDefinition[] eventDefinitions = {
        NdBreakpoint.RULE_SCHEDULED,
        NdBreakpoint.RULE_REMOVED,
        NdBreakpoint.RULE_FIRED
    };

    @Override
    public NdBreakpointEventDefinition[] getAvailableDefinitions()
    {
        // Sequence mode offers only EVENT; rule mode offers the scheduled, removed and fired
        // events.
        if (refs != null)
            return definitions;
        return eventDefinitions;
    }

    @Override
    public NdBreakpoint[] getBreakpoints(NdRuleAgentDevProxy ruleProxy)
    {
      if (refs != null)
      {
        RuleRef[] refs$ = refs.getRefs();
        NdBreakpoint[] breaks = new NdBreakpoint[refs$.length];
        for (int i = 0; i < refs$.length; i++)
        {
          // Each reference is looked up by set and rule name through the proxy, so breaks keeps
          // the order of refs.
          NdRule rule = NdDevSessionObjectManager.findRule(ruleProxy, refs$[i].getSetName(), refs$[i].getRuleName());
          breaks[i] = new RuleBreakpointImpl(this, rule);
          breaks[i].setEventSelected(NdBreakpoint.EVENT, true);
        }
        return breaks;
      }
        // The source position is refreshed on every call, before resolution, so that the line case
        // reads the current rule base name.
        setSourcePosition(((NdDevSrlResource) getResource()).getSourcePosition2());

        NdBreakpoint[] breakpoints;
        // Cleared on each call so that an earlier resource delegate stops receiving events once
        // the identity resolves to something else.
        delegate = null;
        ContentAnnotation referent = resolveElement(ruleIdentity);
    	if(referent == null) {
            // An unresolved identity falls back to the resource's own execution entity.
            NdRule rule=(NdRule)this.getResource().lookupExecutionEntity();
            breakpoints=new NdBreakpoint[1];
            breakpoints[0]=new RuleEventBreakpoint(this, rule);
        } else if(referent instanceof RuleSetAnnotation) {
            NdRuleSet ruleset=NdDevSessionObjectManager.findRuleSet(ruleProxy, ((RuleSetAnnotation) referent).getRuleSetName());
            // A rule set referent gets a handler with the ruleset exit event deselected and this
            // breakpoint's action, installed as parent.
            RemoteBreakpointHandler handler=new RemoteBreakpointHandler(this);
            handler.setAction(getAction());
            handler.setDefinitionSelected(NdBreakpoint.RULESET_EXIT, false);
            setParent(handler);
            breakpoints=new NdBreakpoint[1];
            breakpoints[0]= new BreakpointSpec(handler, ruleset);
        } else if(referent instanceof ResourceAnnotation) {
            // The resource breakpoint produces the engine breakpoints, and it is kept in the field
            // so that events reach it.
            ResourceBreakpoint delegate=new ResourceBreakpoint((RuleAnnotation) ruleIdentity, (ResourceAnnotation) referent, (NdDevRuleResource) this.getResource());
            this.delegate = delegate;
            delegate.setDefinitionSelected(NdBreakpoint.RULE_FIRED, true);
            delegate.setAction(getAction());
            setParent(delegate);
            breakpoints=delegate.getBreakpoints(ruleProxy);
        } else if(referent instanceof LineAnnotation) {
            int location=((LineAnnotation) referent).getLine();
            FieldBreakpoint fieldBp=new FieldBreakpoint(this, location);
            fieldBp.setAction(getAction());
            fieldBp.setDefinitionSelected(NdBreakpoint.LINE_REACHED, true);
            setParent(fieldBp);
            String ruleBaseName = getSourcePosition().getRuleBaseName();
            breakpoints = new NdBreakpoint[1];
            // The line case builds a single engine breakpoint at the resolved line in the current
            // rule base.
            breakpoints[0] = new com.quarilix.engines.rules.debugger.RuleBreakpoint(fieldBp, ruleBaseName, location);
        } else {
            NdAssert.assertTrue(referent instanceof RuleAnnotation);
            NdRule rule = NdDevSessionObjectManager.findRule(ruleProxy,
                                                                       ((RuleAnnotation) referent).getRuleSetName(),
                                                                       ((RuleAnnotation) referent).getRuleName());
            breakpoints = new NdBreakpoint[1];
            breakpoints[0] = new RuleEventBreakpoint(this, rule);
        }
        return breakpoints;
    }

    @Override
    protected NdBreakpoint createBreakpoint(NdRuleAgentDevProxy ruleProxy)
    {
        if (refs != null)
        {
          // Sequence mode has no single breakpoint to create.
          NdAssert.fail("Method is not implemented");
          return null;
        }
        setSourcePosition(((NdDevSrlResource) getResource()).getSourcePosition2());

        // This local shadows the delegate field, so this method leaves the field as getBreakpoints
        // last set it, and no action is copied here.
        NdBreakpoint delegate = null;
        ContentAnnotation referent = resolveElement(ruleIdentity);
    	if(referent == null) {
            NdRule rule=(NdRule)this.getResource().lookupExecutionEntity();
            delegate = new RuleEventBreakpoint(this, rule);
        } else if(referent instanceof RuleSetAnnotation) {
            NdRuleSet ruleset=NdDevSessionObjectManager.findRuleSet(ruleProxy, ((RuleSetAnnotation) referent).getRuleSetName());
            RemoteBreakpointHandler handler=new RemoteBreakpointHandler(this);
            handler.setDefinitionSelected(NdBreakpoint.RULESET_EXIT, false);
            setParent(handler);
            delegate=new BreakpointSpec(handler, ruleset);
        } else {
            NdAssert.assertTrue(referent instanceof RuleAnnotation);
            NdRule rule = NdDevSessionObjectManager.findRule(ruleProxy,
                                                                       ((RuleAnnotation) referent).getRuleSetName(),
                                                                       ((RuleAnnotation) referent).getRuleName());
            delegate = new RuleEventBreakpoint(this, rule);
        }

        return delegate;
    }

    public void onBreakpointEvent(NdRemoteBreakpointEvent event)
    {
      if (refs != null)
      {
    NdRemoteRuleEvent ruleEvent = (NdRemoteRuleEvent) event.getSource();
    NdSourcePosition position = ruleEvent.getSourcePosition();
    NdRule rule = ruleEvent.getRule();
    NdRuleSet set = rule.getRuleSet();

    // the hit is recorded only once the whole sequence of rules has fired in order
    RuleRef ref_ = refs.getRefs()[index];
    // With refs A, B, C, firing A moves index to 1, B to 2, and C reports and resets it to 0.
    // Events for other rules in between do not break the sequence.
    if (rule.getName().equals(ref_.getRuleName()) && set.getName().equals(ref_.getSetName()))
    {
      if (index == refs.getRefs().length-1)
      {
        NdDevResource resource = getResource();
        setFullName(resource.getDisplayPath());
        // The message uses the rule name of the constructor's ref, not that of the last reference
        // matched.
        String message = formatMessage(NdBreakpoint.definitionForType(ruleEvent.getEventType()), ref.getRuleName(), ruleEvent.getBindingsString());
        getBreakpointManager().getBuilderContext().getSessions().onDebugEvent(this, resource, position, message);
        index = 0;
      }
      else
        index++;
    }
      }
      else
        if(delegate != null)
            ((ResourceBreakpoint) delegate).onBreakpointEvent(event);
        else {
            NdRemoteRuleEvent srcEvent=(NdRemoteRuleEvent)event.getSource();
            NdSourcePosition position=srcEvent.getSourcePosition();
            NdRule rule=srcEvent.getRule();
            // Rule mode reports the fired rule's event name, rule name and bindings against this
            // breakpoint's resource.
            String message = formatMessage(NdBreakpoint.getEventName(srcEvent.getEventType()), rule.getName(), srcEvent.getBindingsString());
            NdDevResource resource=getResource();
            getBreakpointManager().getBuilderContext().getSessions().onDebugEvent(this, resource, position, message);
        }
    }

}
