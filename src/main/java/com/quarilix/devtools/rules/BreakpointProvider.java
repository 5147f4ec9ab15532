/*
 * Interface for objects that return an array of breakpoints for a rule agent proxy.
 */
package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;

public interface BreakpointProvider {

	public NdBreakpoint[] getBreakpoints(NdRuleAgentDevProxy ruleAgent);

}
