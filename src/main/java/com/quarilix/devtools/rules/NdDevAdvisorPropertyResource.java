package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdProperty;
import com.quarilix.ide.text.NdTextContent;

/**
 * Read-only resource for a property. This resource is bound
 * to the NdProperty object.
 */
public class NdDevAdvisorPropertyResource extends NdDevPropertyResource 
{
	/* -----------------------------------------------------------------------------------------------------
	   Constructor and initialization
	   ----------------------------------------------------------------------------------------------------- */

	/**
	 * Constructs property resource.
	 * 
	 * @param manager resource manager
	 * @param property property bound to this resource
	 */
	public NdDevAdvisorPropertyResource(NdDevResourceManager manager, NdProperty property) 
	{
		super(manager, property);
	}

	/* -----------------------------------------------------------------------------------------------------
	   Wrapped object
	   ----------------------------------------------------------------------------------------------------- */

	@Override
	protected Object cloneWrappedObject() 
	{
		// wrapped object is shared, not cloned
		return getWrappedObject();
	}

	/**
	 * The cast holds because the constructor wraps an NdProperty and cloneWrappedObject returns
	 * that same instance, so no copy of another type is ever wrapped.
	 */
	private NdProperty getProperty() 
	{
		return (NdProperty)getWrappedObject();
	}

	/* -----------------------------------------------------------------------------------------------------
       Resource content control
	   ----------------------------------------------------------------------------------------------------- */

	@Override
	protected void syncNameContent() 
	{
		// set name content
		super.setName(new NdTextContent(getProperty().getName()));
	}

	/**
	 * Name edits are dropped on purpose. syncNameContent always reloads the name from the
	 * property, so the resource never holds a name the property lacks.
	 */
	@Override
	protected void syncWrappedObjectName(NdTextContent content) 
	{
		// do nothing, the property is the source of information
	}

	/**
	 * Shows the full type via toString. For collections this differs from the factory, which shows
	 * only the element type name.
	 */
	@Override
	protected void loadTextContent() 
	{
		// set type name content
		super.setContent(new NdTextContent(getProperty().getType().toString()));
	}

	@Override
	protected void applyContent(NdTextContent content) 
	{
		// do nothing, the property is the source of information
	}

	@Override
	protected void syncCommentsContent() 
	{
		// set comment content
		super.setComments(new NdTextContent(getProperty().getComment()));
	}

	@Override
	protected void syncWrappedObjectComment(NdTextContent content) 
	{
		// do nothing, the property is the source of information
	}

	/* -----------------------------------------------------------------------------------------------------
	   Resource definition playback
	   ----------------------------------------------------------------------------------------------------- */

	@Override
	public boolean isFastLookupAllowed() 
	{
		return false;
	}

	/* -----------------------------------------------------------------------------------------------------
	   Forbidden operations
	   ----------------------------------------------------------------------------------------------------- */

	@Override
	public boolean canDelete() 
	{
		return false;
	}
	
	/**
	 * Always unmodified, since applyContent and the other sync-back methods ignore every edit.
	 */
	@Override
	public boolean isModified() 
	{
		return false;
	}
	
	@Override
	public boolean isNameEditable() 
	{
		return false;
	}
}
