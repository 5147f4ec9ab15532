/*
 * Startup extension that collects configuration in memory. It holds two location strings plus
 * lists of system repository entries, initializer runnables and updater runnables. Each list is
 * filled one item at a time and read back as an array in insertion order. The getters return fresh
 * arrays from toArray, so changing a returned array does not change the lists. Duplicates and
 * nulls are kept as given.
 */
package com.quarilix.devtools.plugin;

import java.util.ArrayList;

public class NdDefaultStartupPluginExtension extends NdStartupPluginExtension
{
	private String pluginSystemRepositoryLocation = null;
	private String pluginSystemLibraryLocation;
	private ArrayList systemRepositoryExtensionEntries; 
	private ArrayList initializers;
	private ArrayList updaters;

	public NdDefaultStartupPluginExtension()
	{
		systemRepositoryExtensionEntries = new ArrayList();
		initializers = new ArrayList();
		updaters = new ArrayList();
	}

	public void setPluginSystemRepositoryLocation(String pluginSystemRepositoryLocation)
		{
			this.pluginSystemRepositoryLocation = pluginSystemRepositoryLocation;
		}

	public String getPluginSystemRepositoryLocation()
		{
			return pluginSystemRepositoryLocation;
		}

	public void setPluginSystemLibraryLocation(String pluginSystemLibraryLocation)
	{
		this.pluginSystemLibraryLocation = pluginSystemLibraryLocation;
	}

	public String getPluginSystemLibraryLocation()
	{
		return pluginSystemLibraryLocation;
	}

	public void addSystemRepositoryExtensionEntry(SystemRepositoryExtensionEntry e)
	{
		systemRepositoryExtensionEntries.add(e);
	}

	public void addSystemRepositoryExtensionEntry(String entryLocation, int syncPolicy, boolean recursive)
	{
		// Wraps the three values in a private SystemRepositoryEntry and adds it through the other
		// overload.
		addSystemRepositoryExtensionEntry(new SystemRepositoryEntry(entryLocation, syncPolicy, recursive));
	}

	public SystemRepositoryExtensionEntry[] getSystemRepositoryExtensionEntries()
	{
		// An empty list gives a zero-length array, not null.
		return (SystemRepositoryExtensionEntry[])systemRepositoryExtensionEntries.toArray(new SystemRepositoryExtensionEntry[0]);
	}

	public void addInitializer(Runnable initializer)
	{
		initializers.add(initializer);
	}

	public void addUpdater(Runnable updater)
	{
		updaters.add(updater);
	}


	public Runnable[] getInitializers()
	{
		return (Runnable[])initializers.toArray(new Runnable[0]);
	}

	public Runnable[] getUpdaters()
	{
		return (Runnable[])updaters.toArray(new Runnable[0]);
	}

	/**
	 * Immutable holder for one entry. Its constructor is private, so only the enclosing class
	 * creates instances.
	 */
	private static class SystemRepositoryEntry implements SystemRepositoryExtensionEntry
	{
		private final int syncPolicy;
		private final String entryLocation;
		private final boolean recursive;

		private SystemRepositoryEntry(String entryLocation, int syncPolicy, boolean recursive)
			{
				this.entryLocation = entryLocation;
				this.syncPolicy = syncPolicy;
				this.recursive = recursive;
			}

		public String getEntryLocation()
			{
				return entryLocation;
			}

		public int getSyncPolicy()
			{
				return syncPolicy;
			}

		public boolean isRecursive()
			{
				return recursive;
			}
	}
}
