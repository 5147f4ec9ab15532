/*
 * Tracks every open builder context, counts how many contexts share each session key, and owns the
 * remote debugger sessions opened from those contexts. Contexts enter through createContext or
 * registerContext and leave through removeContext, which can shut everything down when no ordinary
 * context remains. Debugger sessions come from openDebuggerConnection, are indexed both in order
 * and by a host:port/service key, and are closed one at a time or all together by closeBuilders
 * after every builder agrees to close. Each change to the debugger set clears a cached array of
 * close commands and refreshes the main frame of every context.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdAdvisorBuilderFrameBase;
import com.quarilix.devtools.iwb.NdDialogCredentialsProvider;
import com.quarilix.objects.base.ProjectLocation;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.proxy.NdGenericNamingContextFactory;
import com.quarilix.proxy.NdNameNotFoundException;
import com.quarilix.proxy.NdNamingContext;
import com.quarilix.proxy.NdNamingException;
import com.quarilix.proxy.rpc.NdGenericNativeRemoteObjectFactoryFactory;
import com.quarilix.proxy.rpc.NdGenericRPCChannelFactoryFactory;
import com.quarilix.proxy.rpc.NdNativeRemoteObjectFactory;
import com.quarilix.proxy.rpc.NdRPCChannelFactory;
import com.quarilix.proxy.rpc.NdRPCChannelFactoryFactory;
import com.quarilix.proxy.rpc.NdRemoteException;
import com.quarilix.proxy.rules.NdRuleAgentDebugSessionFactoryConfig;
import com.quarilix.repository.base.CredentialsProviderProvider;
import com.quarilix.repository.base.NdCredentialsProvider;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.system.NdRuntimeExceptionHandler;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.util.NdArrayList;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedExceptionSupport;

import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * NdAdvisorBuilderManager creates builder contexts and keeps track of them and of their remote debugger connections.
 */
public class NdAdvisorBuilderManager implements NdAdvisorBuilderFactory
{
	/**
	 * Registered contexts in registration order; every method that walks or changes the list
	 * synchronizes on this Vector, and DialogCredentialsProviderProvider reads it from whatever
	 * thread asks for credentials.
	 */
	private Vector contexts;
	/**
	 * True only while closeBuilders runs, so removeContext does not start a second close pass for
	 * contexts that the closing loop itself removes.
	 */
	private boolean closing;
	private boolean exitOnClose;
	private Vector debuggerConnections;
	/**
	 * Holds the same sessions as debuggerConnections, keyed by connection key; both are changed
	 * together under the debuggerConnections lock.
	 */
	private Hashtable debuggerConnectionsByKey;
 	/**
 	 * Maps a session key to the number of contexts using it; a key is removed instead of being
 	 * left at zero, so getConnectionCount reports 0 for both unknown and released keys.
 	 */
 	private Hashtable connectionCounts;
	/**
	 * Built on the first debugger connection and then shared by every later session.
	 */
	private NdRPCChannelFactory rpcChannelFactory;
	/**
	 * One close command per debugger session in debuggerConnections order; null means stale, and
	 * getDebuggerArray rebuilds it on the next call.
	 */
	private FontAwareCommand[] debuggerArrayCache;
	private final NdClassLoadingContext classLoadingContext;

	private final class DialogCredentialsProviderProvider implements CredentialsProviderProvider
	{
		public NdCredentialsProvider getCredentialsProvider()
		{
			// Stays null, so no dialog provider is offered, when called on a thread whose name
			// starts with "http-" or when no registered context has a main frame yet.
			NdDialogCredentialsProvider credentialsProvider = null;
			if (!Thread.currentThread().getName().startsWith("http-")) //!!!We need a better way to know we're inside an application server
			{
				synchronized(contexts)
				{
					for (int i=0; i < contexts.size(); i++)
					{
						NdAdvisorBuilderContext advisorBuilderContext = (NdAdvisorBuilderContext)contexts.elementAt(i);
						NdAdvisorBuilderFrameBase frame = advisorBuilderContext.getMainFrame();
						if (frame != null)
						{
							// The first context with a frame, in registration order, parents the
							// dialog; later contexts are not consulted.
							credentialsProvider = new NdDialogCredentialsProvider(frame);
							break;
						}
					}
				}
			}
			return(credentialsProvider);
		}
	}

	NdAdvisorBuilderManager(boolean exitOnClose)
	{
		this(exitOnClose, null);
	}

	NdAdvisorBuilderManager(boolean exitOnClose, NdClassLoadingContext classLoadingContext)
	{
		this.exitOnClose = exitOnClose;
		// Handed to each naming-context factory built for a debugger connection; the one-argument
		// constructor leaves it null.
		this.classLoadingContext = classLoadingContext;
		contexts = new Vector();
		debuggerConnections = new Vector();
		debuggerConnectionsByKey = new Hashtable();
 		connectionCounts = new Hashtable();

		// Installed globally at construction, so repository connections opened afterwards by any
		// context prompt through this manager's contexts.
		NdRomFactory.setDefaultCredentialsProviderProvider(new DialogCredentialsProviderProvider());
	}

	boolean isClosing()
	{
		return(closing);
	}

	void reportException(Exception exception)
	{
		NdAdvisorBuilderContext advisorBuilderContext = null;
		try
		{
			// firstElement throws on an empty list, which the catch turns into the console
			// fallback below.
			advisorBuilderContext = (NdAdvisorBuilderContext)contexts.firstElement();
		}
		catch (NoSuchElementException exc)
		{
			advisorBuilderContext = null;
		}
		if (advisorBuilderContext != null)
		{
			// The exception is shown in the first registered context even when another context
			// raised it.
			advisorBuilderContext.getQueryManager().showException(exception);
		}
		else
		{
			if (NdSystemProperties.isDebugModeEnabled())
				NdWrappedExceptionSupport.printStackTrace(exception);
			else
				System.err.println(NdWrappedExceptionSupport.getMessage(exception));
		}
	}

	/**
	 * A count of 1 or less removes the key; a missing key is ignored, so an extra decrement never
	 * drives a count below zero.
	 */
	private void decrementCount(String connectionKey)
	{
		synchronized(connectionCounts)
		{
			Integer connectionCount = (Integer)connectionCounts.get(connectionKey);

			if (connectionCount != null)
			{
				if (connectionCount.intValue() > 1)
				{
					connectionCount = new Integer(connectionCount.intValue() - 1);
					connectionCounts.put(connectionKey, connectionCount);
				}
				else
				{
					connectionCounts.remove(connectionKey);
				}
			}
		}
	}

	private void incrementCount(String connectionKey)
	{
		synchronized(connectionCounts)
		{
			Integer connectionCount = (Integer)connectionCounts.get(connectionKey);

			if (connectionCount != null)
			{
				connectionCount = new Integer(connectionCount.intValue() + 1);
			}
			else
			{
				connectionCount = new Integer(1);
			}
			// Integer values are immutable, so the new count has to be put back into the table
			// each time.
			connectionCounts.put(connectionKey, connectionCount);
		}
	}

	void updateCounts(NdAdvisorBuilderContext advisorBuilderContext, String oldConnectionKey, String newConnectionKey)
	{
		// The same key on both sides, including both null, leaves counts unchanged; switching from
		// key A to key B takes A from 2 to 1 and B from 0 to 1.
		if (NdBaseObject.areEqual(oldConnectionKey, newConnectionKey))
			return;
		// Holding the lock across both steps keeps another thread from seeing the decrement
		// without the matching increment; decrementCount and incrementCount re-enter this lock.
		synchronized(connectionCounts)
		{
			if (oldConnectionKey != null)
				decrementCount(oldConnectionKey);

			if (newConnectionKey != null)
				incrementCount(newConnectionKey);
		}
	}

	void removeContext(NdAdvisorBuilderContext advisorBuilderContext)
	{
		synchronized (contexts)
		{
			// The context's current session key is released before removal so the counts match the
			// contexts that remain.
			String advisorBuilderConnectionKey = advisorBuilderContext.getScriptManager().getCurrentSessionKey();
			if (advisorBuilderConnectionKey != null)
			{
				decrementCount(advisorBuilderConnectionKey);
			}

			contexts.removeElement(advisorBuilderContext);
			// During closeBuilders the loop itself removes contexts, so no further shutdown is
			// started from here.
			if (!closing)
			{
				if (contexts.size() == 0)
				{
					closeAllBuilders();
				}
				else if (contexts.size() == 1)
				{
					NdAdvisorBuilderContext builderContext = (NdAdvisorBuilderContext)contexts.elementAt(0);
					// A single remaining system-repository context whose frame is hidden is
					// treated like an empty list and shuts everything down.
					if ((builderContext instanceof NdDevSystemRepositoryBuilderContext) &&
						!builderContext.getMainFrame().isVisible())
					{
						closeAllBuilders();
					}
				}
			}
		}
	}

	public void exit()
	{
		closeAllBuilders();
		System.exit(0);
	}

	/**
	 * Closes all open builders and, if all of them closed, all debugger connections.
	 */
	void closeAllBuilders()
	{
		closeBuilders(true, true);
	}

	/**
	 * Closes all builders, then all debugger connections.
	 * @param interactive passed on to each builder's closeBuilder.
	 * @param forceSaveChanges passed on to each builder's closeBuilder.
	 * @return true if a builder refuses to close, false if all builders and debugger connections were closed.
	 */
	public boolean closeBuilders(boolean interactive, boolean forceSaveChanges)
	{
		// Stays false unless a builder declines, and is also the value returned.
		boolean refuseClose = false;
		synchronized (contexts)
		{
			try
			{
				closing = true;
				// The size is read once and firstElement is taken each time, so the loop moves on
				// only when closeBuilder takes its context out of contexts; at most the starting
				// number of contexts is tried.
				int count = contexts.size();
				for (int i=0; i < count; i++)
				{
					NdAdvisorBuilderContext advisorBuilderContext = (NdAdvisorBuilderContext)contexts.firstElement();
					if (!advisorBuilderContext.closeBuilder(interactive, forceSaveChanges))
					{
						refuseClose = true;
						// Stopping at the first refusal leaves that context and all after it open,
						// and the debugger sessions are not touched.
						break;
					}
				}

				if (!refuseClose) //close all debuggers last
				{
					for (int i=0; i < debuggerConnections.size(); i++)
					{
						RemoteDebugSessionFactory debugSession = (RemoteDebugSessionFactory)debuggerConnections.elementAt(i);
						try
						{
							// One failing session must not stop the others from closing, so its
							// exception is only printed in debug mode.
							debugSession.close();
						}
						catch (Exception exception)
						{
							if (NdSystemProperties.isDebugModeEnabled())
								NdWrappedExceptionSupport.printStackTrace(exception);
						}
					}
					// Both session indexes and all session counts are emptied once every debugger
					// has been asked to close.
					debuggerConnections.removeAllElements();
					debuggerConnectionsByKey.clear();
					connectionCounts.clear();

					if (!exitOnClose)
						System.exit(0);
				}
			}
			catch (RuntimeException exception)
			{
				if (!exitOnClose)
					System.exit(0);
				throw exception;
			}
			finally
			{
				// Reset in finally so that after a refusal or an exception removeContext can
				// trigger shutdown again.
				closing = false;
			}
		}
		return(refuseClose);
	}

	/*------------------------------------------------
		NdAdvisorBuilderFactory implementation
	------------------------------------------------*/

	@Override
	public NdAdvisorBuilderContext createContext(NdAdvisorBuilderArgs args)
	{
		NdAdvisorBuilderContext advisorBuilderContext;
		synchronized (contexts)
		{
			// The factory carried in the arguments builds the context; adding it under the same
			// lock means no other thread sees a created but unregistered context.
			advisorBuilderContext = args.getDefaultFactory().createContext(args);
			contexts.addElement(advisorBuilderContext);
		}
		return(advisorBuilderContext);
	}

	/**
	 * Registers a context that was created elsewhere, unless it is already registered.
	 */
	public void registerContext(NdAdvisorBuilderContext advisorBuilderContext)
	{
		synchronized (contexts)
		{
			if (!contexts.contains(advisorBuilderContext))
				contexts.addElement(advisorBuilderContext);
		}
	}

	private RemoteDebugSessionFactory createDebuggerConnection(
			NdAdvisorBuilderContext callingAdvisorBuilderContext, NdAdvisorBuilderArgs advisorBuilderArgs,
			ProjectLocation location, String providerHost, int providerPort, String providerURLProtocol, String serviceName,
			String providerInitialContextFactory, int javaVersion, int javaPort, NdRuntimeExceptionHandler exceptionHandler,
			NdRuleAgentDebugSessionFactoryConfig debugSessionFactoryConfig)
				throws NdNamingException, NdRemoteException, NdDuplicateDebuggerConnectionException
	{
		// The key is host:port/service, e.g. host "agenthost", port 4100, service "Debug" gives
		// "agenthost:4100/Debug"; the protocol is not part of it.
		StringBuffer connectionKeyBuffer = new StringBuffer(providerHost);
		connectionKeyBuffer.append(":");
		connectionKeyBuffer.append(Integer.toString(providerPort));
		connectionKeyBuffer.append("/");
		connectionKeyBuffer.append(serviceName);
		String connectionKey = connectionKeyBuffer.toString();

		RemoteDebugSessionFactory dupDebugSession = findDebuggerConnection(connectionKey);
		if (dupDebugSession != null)
		{
			String dupMessage = NdStrings.format("DuplicateDebuggerConnection", serviceName, providerHost, Integer.toString(providerPort));
			String closeDupDebuggerConnectionMessage = dupMessage + "\n" + NdStrings.get("CloseDebuggerConnection");
			// Answer 0 closes the existing session and continues; -1, 1 or 2 throw, so the caller
			// learns the new connection was declined.
			switch(callingAdvisorBuilderContext.getDialogs().showYesNoDialog(callingAdvisorBuilderContext.getMainFrame(), closeDupDebuggerConnectionMessage, 3))
			{
				case -1:
				case 1:
				case 2:
					throw(new NdDuplicateDebuggerConnectionException(dupMessage));

				case 0:
					closeDebuggerConnection(dupDebugSession);
					break;
			}
		}

		final boolean useDotNET = NdDotNETLib.isDotNETSupportEnabled();

		// Create a naming context that'll be used by the DebugSession
		String contextName;

		// The naming context, remote object factory and channel factory are all chosen from the
		// same .NET flag read once above.
		if (useDotNET)
			contextName = "com.quarilix.proxy.rpc.dotnet.NdDotNETNamingContext";
			else
			contextName = "com.quarilix.proxy.NdRmiRemoteNamingContext";

		NdGenericNamingContextFactory namingContextFactory = new NdGenericNamingContextFactory(contextName);

		namingContextFactory.setClassLoadingContext(classLoadingContext);

		StringBuffer urlStr;
		if (providerURLProtocol != null)
		{
			urlStr = new StringBuffer(providerURLProtocol);
			urlStr.append("://");
		}
		else
		{
			if (!useDotNET)
			{
				urlStr = new StringBuffer("rmi://");
			}
			else
			{
				urlStr = new StringBuffer("tcp://");
			}
		}
		urlStr.append(providerHost);
		// A port of -1 means no port is written into the URL and no remoting port is set further
		// down.
		if (providerPort != -1)
		{
			urlStr.append(":");
			urlStr.append(Integer.toString(providerPort));
		}
		namingContextFactory.setProviderURL(urlStr.toString());

		if (providerInitialContextFactory != null)
			namingContextFactory.setInitialContextFactory(providerInitialContextFactory);

		NdNamingContext namingContext = namingContextFactory.newNamingContext();

		Object debugger = null;
		try
		{
			// A missing name is expected and leaves debugger null, meaning nothing is bound under
			// the service name yet.
			debugger = namingContext.lookup(serviceName);
		}
		catch (NdNameNotFoundException exc)
		{
		}

		if (debugger != null)
		{
			String dupBindMessage = NdStrings.format("DuplicateDebuggerConnectionBinding", serviceName);
			String replaceDupBindingMessage = dupBindMessage + "\n" + NdStrings.get("ReplaceDebuggerConnection");
			// Declining here returns null rather than throwing, so the caller gets no session and
			// no error; answer 0 removes the old binding so the new session can use the name.
			switch (callingAdvisorBuilderContext.getDialogs().showYesNoDialog(callingAdvisorBuilderContext.getMainFrame(), replaceDupBindingMessage, 3))
			{
				case -1:
				case 1:
				case 2:
					return(null);

				case 0:
					namingContext.unbind(serviceName);
					break;
			}
		}

		String contextName1;

		if (useDotNET)
			contextName1 = "com.quarilix.proxy.rpc.dotnet.NdDotNETRemoteObjectFactory";
		else
			contextName1 = "com.quarilix.proxy.rpc.rmi.NdRmiRemoteObjectFactory";
		NdGenericNativeRemoteObjectFactoryFactory nativeRemoteObjectFactoryFactory = new NdGenericNativeRemoteObjectFactoryFactory(contextName1);

		if (providerPort != -1)
			nativeRemoteObjectFactoryFactory.setRemotingPort(Integer.toString(providerPort));

		if (providerURLProtocol != null)
			nativeRemoteObjectFactoryFactory.setRemotingProtocol(providerURLProtocol);

		NdNativeRemoteObjectFactory nativeRemoteObjectFactory = nativeRemoteObjectFactoryFactory.newNativeRemoteObjectFactory();

		// Created only once; later sessions reuse it even if the .NET setting changed in between.
		if (rpcChannelFactory == null)
		{
			String contextName2;

			if (useDotNET)
				contextName2 = "com.quarilix.proxy.rpc.dotnet.NdDotNETRPCChannelFactory";
			else
				contextName2 = "com.quarilix.proxy.rpc.NdDefaultRPCChannelFactory";

			rpcChannelFactory = ((NdRPCChannelFactoryFactory)new NdGenericRPCChannelFactoryFactory(contextName2)).
						newRPCChannelFactory(1);
		}

		RemoteDebugSessionFactory debugSession = new RemoteDebugSessionFactory(this, advisorBuilderArgs, location,
				connectionKey, nativeRemoteObjectFactory, namingContext, serviceName, rpcChannelFactory,
				javaVersion, javaPort, exceptionHandler, debugSessionFactoryConfig);

		// Both indexes and the cache reset change under one lock so getDebuggerArray never sees
		// them out of step.
		synchronized (debuggerConnections)
		{
			debuggerConnections.addElement(debugSession);
			debuggerConnectionsByKey.put(connectionKey, debugSession);
			debuggerArrayCache = null;
 		}

		// Runs after the lock is released; it rebuilds the cached array and then updates every
		// context's main frame.
		refreshContexts();

		return(debugSession);
	}

	RemoteDebugSessionFactory openDebuggerConnection(
			NdAdvisorBuilderContext callingAdvisorBuilderContext, NdAdvisorBuilderArgs advisorBuilderArgs,
			ProjectLocation location, String providerHost, int providerPort, String providerURLProtocol,
			String serviceName, String providerInitialContextFactory, int javaVersion, int javaPort,
			NdRuntimeExceptionHandler exceptionHandler, NdRuleAgentDebugSessionFactoryConfig debugSessionFactoryConfig)
				throws NdNamingException, NdRemoteException, NdDuplicateDebuggerConnectionException
	{
		RemoteDebugSessionFactory debugSession = null;
		try
		{
			// The three checked exception types pass through unchanged; any other Throwable,
			// errors included, becomes an NdRemoteException naming the service, so callers handle
			// only the declared types.
			debugSession = createDebuggerConnection(callingAdvisorBuilderContext, advisorBuilderArgs, location,
					providerHost, providerPort, providerURLProtocol, serviceName, providerInitialContextFactory,
					javaVersion, javaPort, exceptionHandler, debugSessionFactoryConfig);
		}
		catch (NdNamingException exception)
		{
			throw(exception);
		}
		catch (NdRemoteException exception)
		{
			throw(exception);
		}
		catch(NdDuplicateDebuggerConnectionException exception)
		{
			throw(exception);
		}
		catch (Throwable exception)
		{
			throw(new NdRemoteException(NdStrings.format("FailedToCreateRemoteDebuggingConnection", serviceName), exception));
		}
		return(debugSession);
	}


	void closeDebuggerConnection(RemoteDebugSessionFactory debugSession) throws NdNamingException, NdRemoteException
	{
		try
		{
			// If close throws, the finally block still removes the session from both indexes and
			// refreshes the frames before the exception reaches the caller.
			debugSession.close();
		}
		finally
		{
			synchronized (debuggerConnections)
			{
				debuggerConnections.removeElement(debugSession);
				// Removal by key relies on the session returning the key it was registered under
				// in createDebuggerConnection.
				debuggerConnectionsByKey.remove(debugSession.getConnectionKey());
				debuggerArrayCache = null;
			}
			refreshContexts();
		}
	}

	RemoteDebugSessionFactory findDebuggerConnection(String connectionKey)
	{
		return((RemoteDebugSessionFactory)debuggerConnectionsByKey.get(connectionKey));
	}

	int getConnectionCount(String connectionKey)
	{
		// A key that was never counted, or has been released, gives 0.
		Integer count = (Integer)connectionCounts.get(connectionKey);
		return((count != null) ? count.intValue() : 0);
	}

	/** The contexts whose current session is the factory's (its project name is the key). */
	int countSessionsFor(String connectionKey)
	{
		return getConnectionCount(connectionKey);
	}

	/*
	 * Rebuilds the debugger array and refreshes the main frame of every registered context.
	 */
	private void refreshContexts()
	{
		// The cache is rebuilt first so the frames refreshed below work from the current debugger
		// list; each frame then gets showStatus followed by hideStatus.
		getDebuggerArray();

		synchronized (contexts)
		{
			for (int i=0; i < contexts.size(); i++)
			{
				NdAdvisorBuilderContext advisorBuilderContext = (NdAdvisorBuilderContext)contexts.elementAt(i);
				advisorBuilderContext.getMainFrame().showStatus();
				advisorBuilderContext.getMainFrame().hideStatus();
			}
		}
	}

	FontAwareCommand[] getDebuggerArray()
	{
		synchronized (debuggerConnections)
		{
			// Built lazily, and the same array instance is returned until a session is added or
			// removed, so callers share it.
			if (debuggerArrayCache == null)
			{
				debuggerArrayCache = new FontAwareCommand[debuggerConnections.size()];
				for (int i=0; i < debuggerConnections.size(); i++)
				{
					RemoteDebugSessionFactory debugSession = (RemoteDebugSessionFactory)debuggerConnections.elementAt(i);
					FontAwareCommand agent = debugSession.getCloseCommand();
					debuggerArrayCache[i] = agent;
				}
			}
			return(debuggerArrayCache);
		}
	}


	public NdAdvisorBuilderContext[] getOtherContexts(NdAdvisorBuilderContext notThisContext)
	{
		synchronized (contexts)
		{
			// Comparison is by identity, so only that exact instance is left out; passing null
			// returns every registered context.
			NdArrayList arrayList = new NdArrayList(contexts.size());
			for (int i = 0; i < contexts.size(); i++)
			{
				NdAdvisorBuilderContext advisorBuilderContext = (NdAdvisorBuilderContext)contexts.elementAt(i);

				if (advisorBuilderContext == notThisContext)
					continue;

				arrayList.addElement(advisorBuilderContext);
			}

			NdAdvisorBuilderContext[] values = new NdAdvisorBuilder[arrayList.size()];
			arrayList.copyInto(values);
			return(values);
		}
	}

	private static NdWorkspaceConnection getWorkspaceConnection(NdAdvisorBuilderContext context)
	{
		// Null at either step means the context has no workspace connection.
		NdRomConnectionManager repositories = context.getRepositories().getConnectionManager();
		if (repositories == null)
			return(null);
		NdWorkspace workspace = repositories.getWorkspace();
		if (workspace == null)
			return(null);
		return((NdWorkspaceConnection)workspace.getRepositoryConnection());
	}

	public NdAdvisorBuilderContext[] getSameWorkspaceContexts(NdAdvisorBuilderContext notThisContext)
	{
		NdWorkspaceConnection workspaceConnection = getWorkspaceConnection(notThisContext);
		// A context without a workspace connection has no peers, so the shared empty array is
		// returned without taking the lock.
		if (workspaceConnection == null)
			return(EMPTY_CONTEXTS);

		synchronized (contexts)
		{
			NdArrayList arrayList = new NdArrayList(contexts.size());
			for (int i = 0; i < contexts.size(); i++)
			{
				NdAdvisorBuilderContext advisorBuilderContext = (NdAdvisorBuilderContext)contexts.elementAt(i);

				if (advisorBuilderContext == notThisContext)
					continue;

				NdWorkspaceConnection otherConnection = getWorkspaceConnection(advisorBuilderContext);
				// check to be sure the repositories are in the same workspace
				if (otherConnection != null && workspaceConnection.isSameWorkspace(otherConnection))
				{
					arrayList.addElement(advisorBuilderContext);
				}
			}

			NdAdvisorBuilderContext[] values = new NdAdvisorBuilder[arrayList.size()];
			arrayList.copyInto(values);
			return(values);
		}
	}

	private final static NdAdvisorBuilderContext[] EMPTY_CONTEXTS = new NdAdvisorBuilderContext[] {};

	/*
	 * The names callers use for the members above; each hands on to that member. The related,
	 * dependent, open and child contexts of a context are all the other registered contexts.
	 */
	public NdAdvisorBuilderContext[] getRelatedContexts(NdAdvisorBuilderContext context)
	{
		return getOtherContexts(context);
	}

	public NdAdvisorBuilderContext[] getDependentContexts(NdAdvisorBuilderContext context)
	{
		return getOtherContexts(context);
	}

	public NdAdvisorBuilderContext[] getOpenContexts(NdAdvisorBuilderContext context)
	{
		return getOtherContexts(context);
	}

	public NdAdvisorBuilderContext[] getChildContexts(NdAdvisorBuilderContext context)
	{
		return getOtherContexts(context);
	}

	public NdAdvisorBuilderContext[] getContexts(NdAdvisorBuilderContext context)
	{
		return getOtherContexts(context);
	}

	public NdAdvisorBuilderContext[] findContexts(NdAdvisorBuilderContext context)
	{
		return getOtherContexts(context);
	}

	public void activate(NdAdvisorBuilderContext context)
	{
		// Registering a context that is already known does nothing, so activating it again adds no
		// duplicate.
		registerContext(context);
	}

	public void unregisterBuilder(NdAdvisorBuilderContext context)
	{
		// Goes through removeContext, so removing the last ordinary context can shut all builders
		// down.
		removeContext(context);
	}

	/** Busy closing the builders. */
	public boolean isActive()
	{
		return isClosing();
	}

	public boolean shutdown(boolean interactive, boolean forceSaveChanges)
	{
		// Returns true when a builder refused to close.
		return closeBuilders(interactive, forceSaveChanges);
	}

}
