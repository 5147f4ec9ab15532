/*
 * Shared base for decision-graph import and export that holds a repository connection, the current
 * project and a list of user-facing messages. connect must run before setProject or disconnect,
 * since both use the connection manager it creates. setProject must run before createLocation,
 * which builds locations relative to the project. Subclasses record problems with addMessage, and
 * callers read them back with getMessages.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Base class for importing and exporting decision graphs
 * through the repository.
 */
public abstract class NdDecGraphImportExport
{
	/**
	 * Connect to the repository designated by the connection parameters
	 *
	 * @param	connect	the connection parameters
	 * @exception	NdRomException	if the connection fails
	 */
	public void connect (Hashtable connect) throws NdRomException
	{
		connectionManager = NdRomFactory.newRepositoryConnectionManager(connect);
		connectionManager.connect();
	}
	
	/**
	 * Disconnect from the currently connected workspace
	 *
	 * @exception	NdRomException	if disconnecting fails
	 */
	public void disconnect () throws NdRomException
	{
		connectionManager.disconnect();
	}

	public void setProject (String company, String name) throws NdRomException
	{
		// The project is looked up at the first argument, a slash and the second, so "dir" and
		// "proj" give "dir/proj"; the repository entry found there is turned into a project object
		// by the context's project factory.
		NdLocation location = NdLocationFactory.createLocation(company+"/"+name);
		NdRomProject project = (NdRomProject)fetchConnectionContext().getRoot().lookupEntry(location);
		this.project = fetchConnectionContext().getProjectFactory().createProject(project);
	}
	
	public String[] getMessages()
	{
		// Returns a copy of the messages in the order they were added, so changes to the array do
		// not affect the list.
		String messages[] = new String[this.messages.size()];
		this.messages.copyInto(messages);
		return messages;
	}
	
	private NdRomConnectionContext fetchConnectionContext() throws NdRomException
	{	
		return connectionManager.getConnectionContext();
	}
	
	protected void addMessage (String message)
	{
		this.messages.addElement(message);
	}
	
	/**
	 * Yields null when not connected or when reading the workspace name throws; the exception is
	 * discarded.
	 */
	protected String getRepositoryName()
	{
		String result = null;
		if (connectionManager != null) {
			try {
				result = connectionManager.getWorkspace().getName();
			} catch (Exception e) {
			}
		}
		return result;
	}
	
	/**
	 * Starts from the first component of the project's location and, when fullLocation is
	 * non-empty, extends it with fullLocation's components; null or empty gives just that first
	 * component. For example, with a first component R, "Graphs/New" becomes R, Graphs, New. Any
	 * failure, including an unset project, is recorded and rethrown wrapped.
	 */
	protected NdLocation createLocation (String fullLocation)
	{
		NdLocation location = null;
		try {
			location = NdLocationFactory.createLocation(this.project.getLocation().getComponent(0));
			if (fullLocation != null && fullLocation.length() != 0) {
				String components[] = NdLocationFactory.createLocation(fullLocation).getComponents();			
				location = location.appendExternalComponents(components);
			}
		} catch (Exception e) {
			addMessage(NdStrings.formatTwo("FSMLImportLocationError", fullLocation, e.getMessage()));
			throw new NdWrappedRuntimeException(e);
		}
		return location;
	}

	/**
	 * Messages accumulate for the life of the object; nothing here clears them.
	 */
	private Vector messages = new Vector();
	NdRomConnectionManager connectionManager;
	NdPromProject project = null;
}
