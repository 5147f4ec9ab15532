package com.quarilix.devtools.rules;

/**
 * An entry of the new-provider menus: a template entry for a provider type, whose variant is the
 * provider mode. Subclasses fill the labels and the icon from the provider they stand for.
 */
public class ProviderItem extends DevTemplateEntry {

	public ProviderItem(String providerType, int mode) {
		super(providerType, mode);
	}
}
