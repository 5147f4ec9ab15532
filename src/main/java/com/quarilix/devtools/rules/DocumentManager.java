package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import java.beans.PropertyChangeListener;

/**
 * Runs the customizer wizards that edit a document of the builder (a class provider of a BOM, for
 * one) and keeps whether the edit is still pending: showWizard marks the document modified, and a
 * wizard that finishes clears the mark (setModified(false) or setDirty(false)). A wizard that is
 * closed without finishing, or that could not be shown, leaves the edit cancelled.
 */
public class DocumentManager
{
	private boolean modified;
	private boolean launched;

	/**
	 * Shows the customizer wizard of the object and returns when it is closed. The wizards size
	 * themselves, so width and height are only the caller's wish and are not applied.
	 */
	public void showWizard(NdAdvisorBuilderContext context, String title, Object object, PropertyChangeListener listener, int width, int height)
	{
		CustomizerLauncher launcher = new CustomizerLauncher();
		modified = true;
		launcher.launch(context, title, object, listener, context.getProperties(), context.isDebugMode());
		launched = launcher.isLaunched();
	}

	/**
	 * True when the last wizard was not shown, or was closed before it finished.
	 */
	public boolean wasCancelled()
	{
		return !launched || modified;
	}

	public void setModified(boolean modified)
	{
		this.modified = modified;
	}

	public void setDirty(boolean dirty)
	{
		setModified(dirty);
	}

	/** A wizard that finishes marks itself inactive, so wasCancelled answers false. */
	public void setWizardActive(boolean active)
	{
		setModified(active);
	}
}
