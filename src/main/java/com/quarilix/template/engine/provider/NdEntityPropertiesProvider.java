package com.quarilix.template.engine.provider;

/** The allowed values are the properties of an entity, given by the argument "property". */
public class NdEntityPropertiesProvider extends NdArgumentListProvider {

	public NdEntityPropertiesProvider() {
		super("property", "Entity properties provider");
	}
}
