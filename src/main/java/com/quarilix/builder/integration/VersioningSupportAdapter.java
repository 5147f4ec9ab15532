/*
 * Answers the IDE's versioning questions through the builder's versioning manager. Each
 * per-resource query first maps the IDE object to a builder resource; an unmapped object yields
 * false, or no action for restore. The IDE terms map onto manager states: supported means
 * initialized, private workspace means auto refresh, versionable means checked out, versioned
 * means locked, and restore clones the resource.
 */
package com.quarilix.builder.integration;

import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.iwb.NdDevHistoryResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.ide.integration.NdIdeVersioningSupport;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.util.NdWrappedRuntimeException;

public class VersioningSupportAdapter implements NdIdeVersioningSupport {
	private final NdDevVersioningManagerBase versioningManager;

	VersioningSupportAdapter(NdDevVersioningManagerBase versioningManager) {
		this.versioningManager = versioningManager;
	}

	public boolean isVersioningSupported() {
		return versioningManager.isInitialized();
	}

	public boolean isPrivateWorkspaceSupported() {
		return versioningManager.isAutoRefresh();
	}

	/**
	 * Reports true only for a resource the manager has checked out.
	 */
	public boolean isVersionable(Object ideResource) {
		NdDevResource resource = BuilderIdeIntegrationContext.findResource(
				versioningManager.getBuilderContext(),
				ideResource);

		return resource != null &&
				versioningManager.isCheckedOut(resource);
	}

	/**
	 * Reports true only for a resource the manager reports as locked.
	 */
	public boolean isVersioned(Object ideResource) {
		NdDevResource resource = BuilderIdeIntegrationContext.findResource(
				versioningManager.getBuilderContext(),
				ideResource);

		return resource != null &&
				versioningManager.isLocked(resource);
	}

	/**
	 * Both a null history array and an empty array count as no history. A repository failure while
	 * reading history is rethrown wrapped as a runtime exception, so callers see it unchecked.
	 */
	public boolean hasVersioningHistory(Object ideResource) {
		NdDevResource resource = BuilderIdeIntegrationContext.findResource(
				versioningManager.getBuilderContext(),
				ideResource);

		if(resource != null) {
			try {
				NdDevHistoryResource[] historyResources = versioningManager.getHistoryResources(resource);
				return historyResources != null &&
						historyResources.length > 0;
			} catch (NdRepositoryException ex) {
				throw new NdWrappedRuntimeException(ex);
			}
		}
		else
			return false;
	}

	/**
	 * Deletion and update permission are decided entirely by the manager for the mapped resource.
	 */
	public boolean canDeleteInVersioning(Object ideResource) {
		NdDevResource resource = BuilderIdeIntegrationContext.findResource(
				versioningManager.getBuilderContext(),
				ideResource);

		return resource != null &&
				versioningManager.canDelete(resource);
	}

	public boolean canUpdateInRepository(Object ideResource) {
		NdDevResource resource = BuilderIdeIntegrationContext.findResource(
				versioningManager.getBuilderContext(),
				ideResource);

		return resource != null &&
				versioningManager.canUpdate(resource);
	}

	/**
	 * Restoring clones the mapped resource through the manager; an object with no builder resource
	 * is silently ignored.
	 */
	public void restore(Object ideResource) {
		NdDevResource resource = BuilderIdeIntegrationContext.findResource(
				versioningManager.getBuilderContext(),
				ideResource);

		if(resource != null)
			versioningManager.cloneResource(resource);
	}
}
