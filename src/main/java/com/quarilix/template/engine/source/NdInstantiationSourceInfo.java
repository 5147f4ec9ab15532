package com.quarilix.template.engine.source;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.engine.NdSourceInfo;

/** The source of a global structured instance: the instance item it is kept in. */
public class NdInstantiationSourceInfo extends NdSourceInfo {

	public NdInstantiationSourceInfo(String path, NdLocation repositoryLocation) {
		super(path, repositoryLocation);
	}
}
