/*
 * Turns a break exception raised by the rule engine into a debug message and hands it to the
 * session manager of the project's builder context. reportBreakRequest picks one of three message
 * keys depending on which source positions are known and collapses whitespace in the source text.
 * It then passes the result through formatMessage before calling onDebugEvent.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.NdBreakException;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;

/**
 * Breakpoint handler of a project; reports debug requests to the session manager.
 */

public class NdDevBreakpointHandler
  extends BreakpointBase
{

  /**
   * Creates the handler for the specified project.
   */

  public NdDevBreakpointHandler(NdDevProjectResource project)
  {
    super(project);
    setAction(0);
  }

  //--------------------------------------------------------------------------------------------------------------
  //---- not implemented methods --------------------------------------------------------------------------------
  //--------------------------------------------------------------------------------------------------------------

  @Override
  protected NdBreakpoint createBreakpoint(NdRuleAgentDevProxy proxy)
  {
    return null;
  }

  @Override
  public void installBreakpoint(NdRuleAgentDevProxy proxy)
  {
  }

  @Override
  public void removeBreakpoint2(NdRuleAgentDevProxy proxy)
  {
  }


  //--------------------------------------------------------------------------------------------------------------
  @Override
  protected String formatMessage(NdBreakpointEventDefinition definition, String message)
  //--------------------------------------------------------------------------------------------------------------
  {
    // Returns the text unchanged, so the message built in reportBreakRequest reaches the session
    // manager as is unless a subclass overrides this.
    return message;
  }


  //--------------------------------------------------------------------------------------------------------------
  public void reportBreakRequest(NdBreakException e)
  //--------------------------------------------------------------------------------------------------------------
  {
    NdSourcePosition source = e.getSourcePosition();
    String sourceString = TextUtils.collapseWhitespace(source.getSourceText(), 50);

    NdSourcePosition prev = e.getPreviousSourcePosition();
    String message;
    if ( prev != null )
    {
      String prevSource =TextUtils.collapseWhitespace(prev.getSourceText(), 50);
      message = NdStrings.format("DebugRequestedWhileEvaluatingAt", prevSource, sourceString);
    }
    else
    {
      String baseName   = source.getRuleBaseName();
      int    line       = source.getLine();
      if ( baseName != null )
        message = NdStrings.format("DebugRequestedAtLine", Integer.toString(line), baseName, sourceString);
      else
        message = NdStrings.format("DebugRequestedAt", sourceString);
    }

    // Passes this handler, a null second argument and the current, not the previous, source
    // position, with the message routed through formatMessage under NdBreakpoint.DEBUG_REQUEST.
    getBreakpointManager().getBuilderContext().getSessions().onDebugEvent(this, null, source,
                                                               formatMessage(NdBreakpoint.DEBUG_REQUEST, message));
  }

}
