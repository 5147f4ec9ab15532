package com.quarilix.ui.fields;

import java.awt.Component;
import java.io.Serializable;

/**
 * A base implementation of <code>NdFieldEditorControl</code> that keeps the
 * field and the parent component.
 * 
 */
public abstract class NdFieldEditorControlImpl implements NdFieldEditorControl, Serializable
{
	/**
	 * The field associated with this editor control.
	 */
	private NdField field;
	
	/**
	 * The parent component of this control.
	 */
	private Component parentComponent;

	/**
	 * Default constructor for subclasses.
	 */
	protected NdFieldEditorControlImpl()
	{
	}

	/**
	 * Deactivates this control through its field.
	 */
	protected final synchronized void deactivate()
	{
		// setField must have been called first, or this throws NullPointerException. The field,
		// not this control, performs the deactivation.
		field.deactivateFieldEditorControl();
	}
	
	/**
	 * Returns the field supplying the control.
	 *
	 * @return the field.
	 */
	@Override
	public NdField getField()
	{
		return this.field;
	}

	/**
	 * Sets the field supplying the control.
	 *
	 * @param field the field supplying this control.
	 */
	@Override
	public synchronized void setField(NdField field)
	{
		// Replacing the field does not deactivate the control for the previous field.
		this.field = field;
	}

	/**
	 * Returns the parent component of the control.
	 *
	 * @return the parent component.
	 */
	@Override
	public synchronized Component getParentComponent()
	{
		return this.parentComponent;
	}

	/**
	 * Sets the parent component of the control.
	 * 
	 * @param parent the parent component.
	 */
	@Override
	public void setParentComponent(Component parent)
	{
		this.parentComponent = parent;
	}

}
