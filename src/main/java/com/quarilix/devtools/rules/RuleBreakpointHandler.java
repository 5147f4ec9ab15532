package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;

/**
 * Breakpoint over a whole project: one engine breakpoint that watches every target for the
 * selected definitions. The debug session's step commands use it with a step definition, a
 * priority of 1 (step), 2 (step over) or 3 (step out), and for step over and out the index of the
 * frame the step starts from.
 */
public class RuleBreakpointHandler extends BreakpointBase
{
  private int currentIndex;

  public RuleBreakpointHandler(NdDevProjectResource project)
  {
    super(project);
  }

  /** The frame index the step started from; 0 when none was set. */
  public int getCurrentIndex()
  {
    return currentIndex;
  }

  public void setCurrentIndex(int index)
  {
    currentIndex = index;
  }

  @Override
  protected NdBreakpoint createBreakpoint(NdRuleAgentDevProxy proxy)
  {
    NdBreakpoint breakpoint = new NdBreakpoint(this);
    NdBreakpointEventDefinition[] definitions = getDefinitions();
    if (definitions != null)
      breakpoint.setDefinitions(definitions);
    breakpoint.setEnabled(isEnabled());
    return breakpoint;
  }
}
