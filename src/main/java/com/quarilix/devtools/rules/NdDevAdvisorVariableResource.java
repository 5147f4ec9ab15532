package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.NdVariable;
import com.quarilix.engines.rules.expressions.NdExpression;
import com.quarilix.ide.text.NdTextContent;

/**
 * Read-only variable resource. This resource is bound to NdVariable
 * object.
 */
public class NdDevAdvisorVariableResource extends NdDevVariableResource 
{
	/**
	 * Initial value expression (as a text)
	 */
	private NdTextContent initialValueContent = EMPTY_TEXT_CONTENT;

	/**
	 * Constructor.
	 * 
	 * @param manager resource manager
	 * @param variable variable represented by this resource
	 */
	public NdDevAdvisorVariableResource(NdDevResourceManager manager, NdVariable variable) 
	{
		super(manager, variable);
	}

	/**
	 * SRL content management is not allowed.
	 * 
	 * @return false
	 */
	@Override
	public boolean isEntityContentManagementPropertiesCapable() 
	{
		return false;
	}
	
	/**
	 * Returns initial value expression.
	 * 
	 * @return initial value expression
	 */	
	@Override
	public NdTextContent getInitialValue() 
	{
		// Starts as EMPTY_TEXT_CONTENT. The factory only sets it when the variable has an
		// initializer, so a variable without one keeps the empty content.
		return initialValueContent;
	}

	/**
	 * Sets initial value expression.
	 * 
	 * @param content source of initial value expression
	 */
	@Override
	public void setInitialValue(NdTextContent content) 
	{
		// store initial value expression text
		initialValueContent = content;
	}
	
	/**
	 * SRL initial value expression is not allowed.
	 * 
	 * @return false
	 */	
	@Override
	public boolean isEntityContentManaged() 
	{
		// Always false, because setEntityContentManaged ignores its flag.
		return false;
	}
	
	/**
	 * SRL initial value expression is not allowed.
	 * 
	 * @param flag ignored
	 */
	@Override
	public void setEntityContentManaged(boolean flag) 
	{
	}

	/**
	 * Returns execution entity, this is variable.
	 */
	@Override
	public Object lookupExecutionEntity() 
	{
		return getVariable();
	}
	
	/**
	 * Variables in paste buffer are not allowed.
	 * 
	 * @return false
	 */	
	@Override
	public boolean isTransferable() 
	{
		return false;
	}
	
	/**
	 * Variable supports breakpoints.
	 * 
	 * @return true
	 */
	@Override
	public boolean isBreakable()
	{
		return true;
	}

	/**
	 * Returns source position of the variable's type.
	 */
	@Override
	protected NdSourcePosition getNameSourcePosition() 
	{
		// The name position is taken from the variable's type, not from the name itself.
		return getVariable().getType().getSourcePosition();
	}
	
	/**
	 * Returns source position of the initializer, or null if there is none.
	 */
	@Override
	protected NdSourcePosition getInitializerSourcePosition() 
	{
		// Null when there is no initializer. Otherwise this is the expression's own position, not
		// the one extractExpressionText adjusts for stripped braces.
		NdExpression initializer = getVariable().getInitializer();
		if (initializer != null) 
		{
			return initializer.getSourcePosition();
		}
		else 
		{
			return null;
		}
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

	private NdVariable getVariable() 
	{
		// The cast holds because the constructor wraps an NdVariable and cloneWrappedObject shares
		// that same instance.
		return (NdVariable)getWrappedObject();
	}

	/* -----------------------------------------------------------------------------------------------------
	   Resource content control
	   ----------------------------------------------------------------------------------------------------- */

	@Override
	protected void syncNameContent() 
	{
		// set name content
		super.setName(new NdTextContent(getVariable().getName()));
	}

	@Override
	protected void syncWrappedObjectName(NdTextContent content) 
	{
		// do nothing, the wrapped object is the source of information
	}
	
	/**
	 * Shows the type via toString, while the factory sets the display name of the type.
	 */
	@Override
	protected void loadTextContent() 
	{
		// set variable type name content
		super.setContent(new NdTextContent(getVariable().getType().toString()));
	}

	@Override
	protected void applyContent(NdTextContent content) 
	{
		// do nothing, the wrapped object is the source of information
	}

	@Override
	protected void syncCommentsContent() 
	{
		// set comment content
		NdTextContent comments = new NdTextContent(getVariable().getComment());
		super.setComments(comments);
		// Comments are made visible only when they are non-empty and the option is set. This never
		// hides them.
		if (!comments.isEmpty() && getResourceManager().getRuleOptions().isCommentsVisibleByDefault()) 
		{
			setCommentsVisible(true);
		}
	}

	@Override
	protected void syncWrappedObjectComment(NdTextContent content) 
	{
		// do nothing, the wrapped object is the source of information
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
	
	@Override
	public boolean isModified() 
	{
		// Always unmodified, because all sync-back methods and applyContent ignore edits.
		return false;
	}
	
	@Override
	public boolean isNameEditable() 
	{
		return false;
	}
}
