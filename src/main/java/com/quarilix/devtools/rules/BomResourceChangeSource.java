/*
 * Lets BomResourceChangeListener objects be added to and removed from a source.
 */
package com.quarilix.devtools.rules;

public interface BomResourceChangeSource
{
	public void addBomResourceListener(BomResourceChangeListener listener);

	public void removeBomResourceListener(BomResourceChangeListener listener);
}
