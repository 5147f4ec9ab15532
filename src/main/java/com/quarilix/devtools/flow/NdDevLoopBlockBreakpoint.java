/*
 * A debugger breakpoint for loop blocks that offers five events: before and after the block,
 * before and after each iteration, and the loop condition.
 */
package com.quarilix.devtools.flow;

import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;

public class NdDevLoopBlockBreakpoint extends NdDevBlockBreakpoint {

  private static final NdBreakpointEventDefinition[] eventDefinitions = {
    NdBreakpoint.BEFORE_BLOCK_EVENT,
    NdBreakpoint.AFTER_BLOCK_EVENT,
    NdBreakpoint.BEFORE_ITERATION_EVENT,
    NdBreakpoint.AFTER_ITERATION_EVENT,
    NdBreakpoint.LOOP_CONDITION_EVENT
  };


  /**
   * Holds the same five events as the available list, so a new loop breakpoint starts with every
   * event it offers already enabled.
   */
  private static final NdBreakpointEventDefinition[] defaultEventDefinitions = {
    NdBreakpoint.BEFORE_BLOCK_EVENT,
    NdBreakpoint.AFTER_BLOCK_EVENT,
    NdBreakpoint.BEFORE_ITERATION_EVENT,
    NdBreakpoint.AFTER_ITERATION_EVENT,
    NdBreakpoint.LOOP_CONDITION_EVENT
  };


  @Override
  public NdBreakpointEventDefinition[] getAvailableDefinitions() {
    return eventDefinitions;
  }

  /** This function is used to construct a new NdDevLoopBlockBreakpoint object
 
	*/
  public NdDevLoopBlockBreakpoint( NdDevLoopBlockResource blockData ) {
    super( blockData, defaultEventDefinitions );
  }
}
