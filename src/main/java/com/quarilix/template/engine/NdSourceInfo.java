package com.quarilix.template.engine;

import com.quarilix.repository.naming.NdLocation;

/** Where the content of an element comes from: its path in the instance and the repository item. */
public class NdSourceInfo {

	private final String path;
	private final NdLocation repositoryLocation;

	public NdSourceInfo(String path, NdLocation repositoryLocation) {
		this.path = path;
		this.repositoryLocation = repositoryLocation;
	}

	public String getPath() {
		return path;
	}

	public NdLocation getRepositoryLocation() {
		return repositoryLocation;
	}
}
