/*
 * Acts as the root node of an external repository and owns the state its item resources delegate
 * to: the connection context, a repository locator built from that connection, and a resource
 * lookup table. Name syncing, renaming, transfer, undo and current-folder tracking are all turned
 * off. The entity type, localized type and image are fixed values.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.rules.NdDevResourceLookupTable;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomSchemaManager;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.util.NdRomSchemaSupport;
import com.quarilix.util.NdDevRepositoryLocator;

public class NdDevExternalRepositoryRootResource
	extends NdDevRepositoryRootResource {

	/**
	 * Shared with every item resource under this root through getResourceLookupTable. It is
	 * emptied on dispose.
	 */
	private NdDevResourceLookupTable resourceLookupTable;
	private NdRomConnectionContext connectionContext;
	private NdDevRepositoryLocator connectionGuid;

	public NdDevExternalRepositoryRootResource
		(NdDevResourceManager resourceManager,
		 NdRomConnectionContext connectionContext,
		 NdRomVersioningDirectory directory) {
		super(resourceManager,directory);
		this.connectionContext = connectionContext;
		// The locator is derived once from the connection, so the constructor needs a non-null
		// connection context.
		connectionGuid = new NdDevRepositoryLocator
			(connectionContext.getRepositoryConnection());
		this.resourceLookupTable = new NdDevResourceLookupTable();
	}

	@Override
	public void dispose() {
		super.dispose();
		// Clearing the table drops the lookups that the item resources under this root share.
		resourceLookupTable.clear();
	}

	public NdRomConnectionContext getConnectionContext() {
		return connectionContext;
	}

	@Override
	public NdDevRepositoryLocator getRepositoryConnectionGUID() {
		return connectionGuid;
	}

	/**
	 * Returns a new wrapper around the connection's schema manager on every call, so callers
	 * should not expect the same object twice.
	 */
	public NdRomSchemaSupport getSchemaSupport() {
		NdRomSchemaSupport rss = null;
		if (connectionContext == null) return null;
		NdRomSchemaManager schemaManager = connectionContext.getSchemaManager();
		rss = new NdRomSchemaSupport(schemaManager);
		return rss;
	}

	@Override
	public NdDevResourceLookupTable getResourceLookupTable() {
		return resourceLookupTable;
	}

	@Override
	protected void syncNameContent() {
	}

	@Override
	protected void syncWrappedObjectName(NdTextContent nameContent) {
	}
	
	@Override
	public String getEntityType() {
		return "RepositoryRoot";
	}

	@Override
	public String getLocalizedEntityType() {
		return NdStrings.getString("RepositoryResourceType");

	}

	@Override
	public boolean isNameEditable() {
		return false;
	}

	@Override
	public boolean isTransferable() {
		return false;
	}

	@Override
	public boolean isUndoSupported(int command) {
		return false;
	}

	@Override
	public String getImageBaseName() {
		return "IRepository";
	}

	@Override
	public String getExplorerTooltipText() {
		return null;
	}

	@Override
	public NdDevRepositoryFolderResource getCurrentFolder() {
		return null;
	}

	@Override
	public void setCurrentFolder(NdDevRepositoryFolderResource folder) {
	}

}
