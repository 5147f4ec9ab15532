package com.quarilix.template.engine.provider;

/** The allowed values are repository item types, given by the argument "type". */
public class NdItemTypeProvider extends NdArgumentListProvider {

	public NdItemTypeProvider() {
		super("type", "Item type provider");
	}
}
