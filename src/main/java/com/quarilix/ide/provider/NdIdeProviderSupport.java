package com.quarilix.ide.provider;

/**
 * Support of the provider items.
 */
public class NdIdeProviderSupport {
}
