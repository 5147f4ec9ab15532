package com.quarilix.template.engine.provider;

/**
 * A value list (provider type 147, the organizer's New Value List): the allowed values are the
 * arguments "element", in their order.
 */
public class NdListProvider extends NdArgumentListProvider {

	public NdListProvider() {
		super("element", "Value list provider");
	}
}
