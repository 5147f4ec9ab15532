/*
 * Factory for the picker extension; each constructor only forwards its arguments to
 * NdExtensionFactory, including the copy constructor that takes another instance of this factory.
 */
package com.quarilix.devtools.extensions.bomak.custom;

import com.quarilix.devtools.extensions.config.NdExtensionFactory;

public class NdCustomBomaClassProviderArgValuePickerFactory extends NdExtensionFactory {
	public NdCustomBomaClassProviderArgValuePickerFactory() {
	}

	public NdCustomBomaClassProviderArgValuePickerFactory(String id) {
		super(id);
	}

	public NdCustomBomaClassProviderArgValuePickerFactory(String id, Object[] args) {
		super(id, args);
	}

	public NdCustomBomaClassProviderArgValuePickerFactory(NdCustomBomaClassProviderArgValuePickerFactory other) {
		super(other);
	}
}
