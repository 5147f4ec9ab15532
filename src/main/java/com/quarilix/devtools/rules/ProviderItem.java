package com.quarilix.devtools.rules;

import com.quarilix.devtools.ui.IconEntry;

import java.awt.Image;

/**
 * An entry of the new-provider menus: a provider type with its display name, description and
 * icon. Subclasses fill the labels and the icon from the provider they stand for.
 */
public class ProviderItem implements IconEntry {

	private String providerType;
	private int mode;
	private String displayName;
	private String description;
	private Image image;
	private String resourceClass;

	public ProviderItem(String providerType, int mode) {
		this.providerType = providerType;
		this.mode = mode;
		// Until a subclass sets a display name, the entry shows its provider type.
		this.displayName = providerType;
	}

	protected void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	protected void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The icon is the builder image registered under the given display key.
	 */
	protected void loadImage(String displayKey) {
		this.image = NdDevImage.getImage(displayKey);
	}

	protected void setResourceClass(String resourceClass) {
		this.resourceClass = resourceClass;
	}

	@Override
	public String getTitle() {
		return displayName;
	}

	@Override
	public String getSubtitle() {
		return description;
	}

	@Override
	public Image getIcon() {
		return image;
	}

	@Override
	public String getTooltip() {
		return null;
	}
}
