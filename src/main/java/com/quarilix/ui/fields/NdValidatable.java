/*
 * A confirmable object that can check its own entry and react to an invalid one.
 */
package com.quarilix.ui.fields;

public interface NdValidatable
	extends NdConfirmable
{

	public boolean checkValidity();

	public void processInvalidEntry();

}
