package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdRule;
import com.quarilix.engines.rules.NdRuleSet;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;
import com.quarilix.engines.rules.debugger.RuleBreakpointImpl;
import com.quarilix.proxy.rules.NdRemoteBreakpointEvent;
import com.quarilix.proxy.rules.NdRemoteBreakpointListener;
import com.quarilix.proxy.rules.NdRemoteRuleEvent;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;
import com.quarilix.template.engine.RuleRefs;
import com.quarilix.template.engine.RuleRef;
import com.quarilix.test.NdAssert;

/**
 * Breakpoint over an ordered sequence of rule references. index is the position in refs of the
 * next rule expected.
 */
public class RuleBreakpoint extends BreakpointBase implements BreakpointProvider, NdRemoteBreakpointListener
{
  private RuleRefs   refs;
  private RuleRef    ref;
  private int        index;

  public RuleBreakpoint(RuleRef ref, RuleRefs refs, NdDevRuleResource resource)
  {
    super(resource);
    setDefinitionSelected(NdBreakpoint.EVENT, true);
    this.refs = refs;
    this.ref = ref;
    index = 0;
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
    // One engine breakpoint per reference, all on the event type, so every rule in the sequence
    // reaches onBreakpointEvent.
    RuleRef[] refs$ = refs.getRefs();
    NdBreakpoint[] breaks = new NdBreakpoint[refs$.length];
    for (int i = 0; i < refs$.length; i++)
    {
      NdRule rule = NdDevSessionObjectManager.findRule(proxy, refs$[i].getSetName(), refs$[i].getRuleName());
      breaks[i] = new RuleBreakpointImpl(this, rule);
      breaks[i].setEventSelected(NdBreakpoint.EVENT, true);
    }
    return breaks;
  }

  @Override
  protected NdBreakpoint createBreakpoint(NdRuleAgentDevProxy proxy)
  {
    NdAssert.fail("Method is not implemented");
    return null;
  }

  /**
   * A rule matching refs[index] moves index on by one; any other rule leaves it unchanged. A hit
   * is recorded only when the last reference matches, and index then returns to 0; e.g. refs A,B
   * with events A, C, B record one hit.
   */
  public void onBreakpointEvent(NdRemoteBreakpointEvent event)
  {
    NdRemoteRuleEvent ruleEvent = (NdRemoteRuleEvent) event.getSource();
    NdSourcePosition position = ruleEvent.getSourcePosition();
    NdRule rule = ruleEvent.getRule();
    NdRuleSet set = rule.getRuleSet();

    // the hit is recorded only once the whole sequence of rules has fired in order
    RuleRef ref_ = refs.getRefs()[index];
    if (rule.getName().equals(ref_.getRuleName()) && set.getName().equals(ref_.getSetName()))
    {
      if (index == refs.getRefs().length-1)
      {
        NdDevResource resource = getResource();
        setFullName(resource.getDisplayPath());
        // The message names ref, the rule given to the constructor, not the last rule of the
        // sequence.
        String message = formatMessage(NdBreakpoint.definitionForType(ruleEvent.getEventType()), ref.getRuleName(), ruleEvent.getBindingsString());
        getBreakpointManager().getBuilderContext().getSessions().recordHit(this, resource, position, message);
        index = 0;
      }
      else
        index++;
    }
  }

}
