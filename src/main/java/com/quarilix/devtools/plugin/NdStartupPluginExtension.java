package com.quarilix.devtools.plugin;

/**
 * Base class for plugins that take part in the startup process, e.g. by providing
 * a system repository and libraries to be synced or extracted at startup.
 */
 public abstract class NdStartupPluginExtension implements NdSystemRepositoryPluginExtension, NdPluginCommonUIExtensionConstants
{	
	/**
	 * Values returned by getSyncPolicy. Each one uses its own bit, 1 and 2, so one int can hold
	 * both.
	 */
	public static final int SYNC_POLICY_UPDATE                                      = 0x0001;
	public static final int SYNC_POLICY_MERGE                                       = 0x0002;

	public NdStartupPluginExtension() {
	}
	
	public String getExtensionPointId() {
		// Fixed id shared by every startup extension unless a subclass overrides it.
		return "com.quarilix.devtools.startup";
	}
	
	/**
	 * Returns relative path to plug-in's repository zip file, e.g. devConfig.zip.
	 * 
	 * @param	none
	 * @return	Returns the location relative to plug-in's root directory, e.g. devConfig.zip
	 */
	@Override
	public abstract String getPluginSystemRepositoryLocation();

	
	/**
	 * Returns relative path to plug-in's libraries file, e.g. lib.zip.
	 * 
	 * @param	none
	 * @return	Returns the location relative to plug-in's root directory, e.g. lib.zip
	 */
	public abstract String getPluginSystemLibraryLocation();
	
	/**
	 * Returns the entries of the plug-in's system repository to be synced.
	 *
	 * @return array of SystemRepositoryExtensionEntry
	 */
	public abstract SystemRepositoryExtensionEntry[] getSystemRepositoryExtensionEntries(); 

	/**
	 * Tasks the plug-in hands to the startup process, kept apart from the updaters below.
	 */
	public abstract Runnable[] getInitializers();
	public abstract Runnable[] getUpdaters();
	
	/**
	 * One entry per path inside the repository zip, together with its sync policy and recursion
	 * flag.
	 */
	public static interface SystemRepositoryExtensionEntry {
		/**
		 * Located relative to the zip file's root directory.
		 */
		public String getEntryLocation();
		
		/**
		 * Holds the policy for how the entry should be synced.
		 */
		public int getSyncPolicy();
				
		/**
		 * Should the sync policy be performed recursively, i.e. on sub-directories,
		 * or non-recursively
		 */
		public boolean isRecursive();
	}

}
