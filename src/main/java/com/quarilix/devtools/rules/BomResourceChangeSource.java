package com.quarilix.devtools.rules;

/**
 * Objects that notify BomResourceChangeListener instances of resource changes.
 */
public interface BomResourceChangeSource
{
	public void addBomResourceChangeListener(BomResourceChangeListener listener);

	public void removeBomResourceChangeListener(BomResourceChangeListener listener);
}
