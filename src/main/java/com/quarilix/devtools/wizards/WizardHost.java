/*
 * Lists the calls an import view makes on its host: wizard type and debug mode, folding a resource
 * exception into type and exception lists, handling failed imports and uninitialized resources,
 * adding and removing imported types, setting the minimum height, and reaching the dialog and
 * builder context.
 */
package com.quarilix.devtools.wizards;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.engines.rules.NdDefClassProviderResource;
import com.quarilix.engines.rules.NdResourceException;

import java.awt.Component;
import java.awt.Dialog;
import java.util.Vector;

public interface WizardHost
{
	public int getWizardType();

	public boolean isDebugModeEnabled();

	public void updateClassImportExceptionLists( NdResourceException e, Vector mainTypeList, Vector mainExceptionList );

	public boolean processFailedClassImportExceptions( NdDefClassProviderResource resource, Vector typeList, Vector exceptionList );

	public void processUninitializedClassProviderResource( NdDefClassProviderResource resource );

	/**
	 * Declared to throw NdResourceException, so callers must catch it or pass it on;
	 * updateClassImportExceptionLists can record such an exception.
	 */
	public void addImportedType( NdDefClassProviderResource resource, String rcType, Component component ) throws NdResourceException;

	public void removeImportedType( NdDefClassProviderResource resource, String rcType );

	public void setMinimumHeight( int value );

	public int getDefaultMinimumHeight();

	public Dialog getDialog();

	public NdAdvisorBuilderContext getBuilderContext();
}
