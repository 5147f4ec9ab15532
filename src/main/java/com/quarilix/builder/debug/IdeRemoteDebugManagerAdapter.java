/*
 * Exposes a remote debug manager to the IDE. createRemoteDebugConnection starts a remote session
 * with the given command, ports and flags plus the manager's own properties, and wraps the session
 * together with the manager in a RemoteDebugConnection.
 */
package com.quarilix.builder.debug;

import com.quarilix.devtools.rules.RemoteDebugSessionFactory;
import com.quarilix.devtools.rules.RemoteDebugManager;
import com.quarilix.ide.debug.NdIdeRemoteDebugConnection;
import com.quarilix.ide.debug.NdIdeRemoteDebugManager;

public class IdeRemoteDebugManagerAdapter implements NdIdeRemoteDebugManager
{
  private final RemoteDebugManager connectionFactory;


  /**
   * @param factory Connection factory.
   */
  public IdeRemoteDebugManagerAdapter(RemoteDebugManager factory)
  {
    super();
    connectionFactory = factory;
  }


  public NdIdeRemoteDebugConnection createRemoteDebugConnection(String cmd, String arguments, int io_port, int control_port, boolean allow_operations, boolean is_firewall)
  {
    NdIdeRemoteDebugConnection connection;
    RemoteDebugSessionFactory ds;

    ds = connectionFactory.startRemoteSession(cmd, arguments, io_port, control_port, allow_operations, is_firewall, connectionFactory.getProperties2());
    // A null session from startRemoteSession reaches the caller as a null connection rather than
    // an exception.
    if (ds != null)
      connection = new RemoteDebugConnection(connectionFactory, ds);
    else
      connection = null;
    return (connection);
  }
}
