/*
 * Supplies lazily built icons for a resource marker identified by an image key, and leaves
 * subclasses to decide each resource's marker state. The image, the normal icon and the disabled
 * icon are each created on first request and reused after that. getMarkerIcon picks between the
 * two icons by state.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ui.util.NdImageMaker;

import java.awt.Image;
import java.awt.Panel;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** 
 * Supplies marker icons for resources.
 *
 */
public abstract class ResourceMarker {

// States
public static final int STATE_NONE = 0;

public static final int STATE_NORMAL = 1;

public static final int STATE_DISABLED = 2;

private String key;
private Icon icon;
private Icon disabledIcon;
private Image image;


public ResourceMarker(String imageKey) {
	super();
	this.key = imageKey;
}

public String getKey() {
	return key;
}

protected Image loadImage() {
	// The image is loaded once from the key and shared by both icons.
	if (image == null) image = NdDevImage.getImage(key);
	return image;
}

public Icon getIcon() {
	if (icon == null) icon = new ImageIcon(loadImage());
	return icon;
}

public Icon getDisabledIcon() {
	if (disabledIcon == null) {
		// The disabled image is made against a panel that uses the text background color.
		Panel p = new Panel();
		p.setBackground(RuleResourceBase.textBackground);
		disabledIcon = new ImageIcon(NdImageMaker.createDisabledImage(loadImage(), p));
	}
	return disabledIcon;
}

public final int getState(NdDevResource resource) {
	return getMarkerState(resource);
}

/**
 * Returns the state of the resource marker.
 */
protected abstract int getMarkerState(NdDevResource resource);

/**
 * Returns the marker icon for the resource's marker state.
 */
public Icon getMarkerIcon(NdDevResource resource) {
	switch (getMarkerState(resource)) {
	case STATE_NORMAL:
		return getIcon();
	case STATE_DISABLED:
		return getDisabledIcon();

	// STATE_NONE and any unknown state give no icon.
	default:
	return null;
	}
}

/**
 * Returns tooltip text for the marker.
 */
public String getToolTipText(NdDevResource resource) {
	// There is no tooltip unless a subclass overrides this.
	return null;
}

}
