package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdStaticObjectClass;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.proxy.rules.NdObjectDevProxy;

/**
 * Read-only resource bound to a static object class.
 */
public class NdDevAdvisorStaticObjectResource extends NdDevStaticObjectResource 
{
	/**
	 * Entity text content
	 */
	private NdTextContent entityContent = EMPTY_TEXT_CONTENT;

	/**
	 * Last created static object class proxy
	 */
	private NdObjectDevProxy cachedProxy;
	
	/**
	 * Constructor.
	 * 
	 * @param manager resource manager
	 * @param nsoc static object class represented by this resource
	 */
	public NdDevAdvisorStaticObjectResource(NdDevResourceManager manager, NdStaticObjectClass nsoc)
	{
		super(manager, nsoc);
	}

	/**
	 * Disposes resource.
	 */
	@Override
	public void dispose() 
	{
		// release cached static object class proxy
		cachedProxy = null;
		
		// delegate
		super.dispose();
	}

	/**
	 * Nothing to load.
	 */
	@Override
	protected void loadResources() 
	{
	}
	
	/**
	 * SRL content is not allowed.
	 * 
	 * @return false
	 */
	@Override
	public boolean isEntityContentManagementPropertiesCapable() 
	{
		return false;
	}
	
	/**
	 * SRL Entity content is not allowed.
	 * 
	 * @return false
	 */	
	@Override
	public boolean isManagementPropertiesFlagSet() 
	{
		return false;
	}
	
	/**
	 * SRL Entity content is not allowed.
	 * 
	 * @param flag ignored
	 */	
	@Override
	public void setManagementPropertiesFlag(boolean flag) 
	{
	}

	/**
	 * Returns SRL entity content of this object.
	 * 
	 * @return Returns SRL content as text
	 */	
	@Override
	public NdTextContent getTextContent() 
	{
		// Starts as EMPTY_TEXT_CONTENT and returns whatever setTextContent last stored, unchanged.
		return entityContent;
	}
	
	/**
	 * Sets SRL entity content of this object.
	 * 
	 * @param content SRL content as text
	 */
	@Override
	public void setTextContent(NdTextContent content) 
	{
		// store content
		entityContent = content;
	}

	/**
	 * Returns execution entity, this is static object class.
	 */
	@Override
	public Object lookupExecutionEntity() 
	{
		return getStaticObjectClass();
	}
	
	/**
	 * Returns cached proxy for static object, or null if dev proxies are not available.
	 * 
	 * @return proxy for static object, or null
	 */
	@Override
	public NdObjectDevProxy getStaticObjectClassProxy() 
	{
		// Returns null whenever dev proxies are unavailable, and then the cache is neither read
		// nor written.
		NdObjectDevProxy proxy = null;
		
		if (getResourceManager().getSessionManager2().getSessionObjectManager().isDevProxyAvailable()) 
		{
			proxy = cachedProxy;
			// The first available call caches the proxy from super. A null result is not cached,
			// so it is retried on the next call.
			if (proxy == null) 
			{
				proxy = super.getStaticObjectClassProxy();
				cachedProxy = proxy;
			}
		}
		
		return proxy;
	}

	/**
	 * Static objects in paste buffer are not allowed.
	 * 
	 * @return false
	 */	
	@Override
	public boolean isTransferable() 
	{
		return false;
	}
	
	/**
	 * Static object supports breakpoints.
	 * 
	 * @return true
	 */
	@Override
	public boolean isBreakable()
	{
		return true;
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

	private NdStaticObjectClass getStaticObjectClass() 
	{
		// The cast holds because the constructor wraps an NdStaticObjectClass and
		// cloneWrappedObject shares that same instance.
		return (NdStaticObjectClass)getWrappedObject();
	}

	/* -----------------------------------------------------------------------------------------------------
	   Resource content control
	   ----------------------------------------------------------------------------------------------------- */

	@Override
	protected void syncNameContent() 
	{
		// set name content
		super.setName(new NdTextContent(getStaticObjectClass().getName()));
	}

	@Override
	protected void syncWrappedObjectName(NdTextContent content) 
	{
		// do nothing, the wrapped object is the source of information
	}

	/**
	 * Requires the static object class to have a parent. There is no fallback to "object" here.
	 */
	@Override
	protected void loadTextContent() 
	{
		// set parent type name content
		super.setContent(new NdTextContent(getStaticObjectClass().getParent().getName()));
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
		NdTextContent comments = new NdTextContent(getStaticObjectClass().getComment());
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
