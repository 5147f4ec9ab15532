package com.quarilix.devtools.rules;

import com.quarilix.proxy.rules.NdRemoteRuleAgentInfo;

/**
 * A binding of a debug session to a particular remote agent.
 */
public class RuleAgentBinding extends StateHolder
{
  private RemoteDebugSessionFactory agent;
  private NdRemoteRuleAgentInfo agentInfo;

  /**
   * Package-private, so bindings are created only within this package. Neither field is reassigned
   * afterwards.
   */
  RuleAgentBinding(RemoteDebugSessionFactory agent, NdRemoteRuleAgentInfo info)
  {
    this.agent = agent;
    this.agentInfo = info;
  }

  public RemoteDebugSessionFactory getAgent()
  {
    return agent;
  }

  public NdRemoteRuleAgentInfo getAgentInfo()
  {
    return agentInfo;
  }
}
