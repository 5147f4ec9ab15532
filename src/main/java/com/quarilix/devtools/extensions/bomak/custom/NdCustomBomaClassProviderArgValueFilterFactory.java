/*
 * Factory for the filter extension; each constructor only forwards its arguments to
 * NdExtensionFactory, including the copy constructor that takes another instance of this factory.
 */
package com.quarilix.devtools.extensions.bomak.custom;

import com.quarilix.devtools.extensions.config.NdExtensionFactory;

public class NdCustomBomaClassProviderArgValueFilterFactory extends NdExtensionFactory {
	public NdCustomBomaClassProviderArgValueFilterFactory() {
	}

	public NdCustomBomaClassProviderArgValueFilterFactory(String id) {
		super(id);
	}

	public NdCustomBomaClassProviderArgValueFilterFactory(String id, Object[] args) {
		super(id, args);
	}

	public NdCustomBomaClassProviderArgValueFilterFactory(NdCustomBomaClassProviderArgValueFilterFactory other) {
		super(other);
	}
}
