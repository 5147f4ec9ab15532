/*
 * Declares what an import view accepts from its wizard host: a string list it can add to or remove
 * from, a class provider resource, debug and validation switches, and a refresh request.
 */
package com.quarilix.devtools.wizards;

import com.quarilix.engines.rules.NdDefClassProviderResource;

public interface ClassImportView
{
	public void setWizardHost( WizardHost host );

	public void setStringList( String[] strings );

	public void setClassProviderResource( NdDefClassProviderResource resource );

	public void setDebugModeEnabled( boolean value );

	public boolean removeString( String v );

	public void addString( String v );

	public void refreshView();

	public void setValidating( boolean value );
}
