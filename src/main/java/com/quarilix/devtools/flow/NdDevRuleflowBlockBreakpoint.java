/*
 * Describes a debugger breakpoint on a ruleflow block. It offers entry, step and exit events,
 * selects entry and exit by default, and builds the engine-side NdRuleflowBlockBreakpoint for the
 * block.
 */
package com.quarilix.devtools.flow;

import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;
import com.quarilix.engines.rules.debugger.NdRuleflowBlockBreakpoint;
import com.quarilix.objects.flow.NdRuleflowBlock;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;

public class NdDevRuleflowBlockBreakpoint extends NdDevBlockBreakpoint {

  private static final NdBreakpointEventDefinition[] ALL_EVENTS = new NdBreakpointEventDefinition[] {NdBreakpoint.ENTRY_EVENT,
      NdBreakpoint.STEP_EVENT, NdBreakpoint.EXIT_EVENT};
  /**
   * Step is offered in ALL_EVENTS but is left out of the default selection.
   */
  private static final NdBreakpointEventDefinition[] DEFAULT_EVENTS = new NdBreakpointEventDefinition[] {NdBreakpoint.ENTRY_EVENT,
     NdBreakpoint.EXIT_EVENT};

  public NdBreakpointEventDefinition[] getAvailableDefinitions() {
    return ALL_EVENTS;
  }

  public NdDevRuleflowBlockBreakpoint(NdDevRuleflowBlockResource block) {
    super(block, DEFAULT_EVENTS);
  }

  /**
   * likeProxy is not used here. The cast requires getBlock() to return an NdRuleflowBlock.
   */
  protected NdBreakpoint createBreakpoint(NdRuleAgentDevProxy likeProxy) {
    return new NdRuleflowBlockBreakpoint(this, (NdRuleflowBlock)getBlock());
  }
}
