/*
 * A single-method test that accepts or rejects one WizardItem.
 */
package com.quarilix.devtools.wizards;

public interface ItemFilter
{
	boolean accept( WizardItem item );
}
