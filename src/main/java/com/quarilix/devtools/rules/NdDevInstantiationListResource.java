/*
 * Presents a list or selection of instantiation items as a resource whose children are the items,
 * within the model's minimum and maximum counts. When the model throws, the count getters fall
 * back to defaults, and populateChildren calls addNewItem to fill the list up to the minimum.
 * Between registerAsListener and unregisterAsListener the resource listens to the whole owning
 * instantiation. Items the model rejects are still added, but they are flagged external.
 */
package com.quarilix.devtools.rules;

import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdInstantiationList;
import com.quarilix.template.engine.NdInstantiationModelListener;
import com.quarilix.template.engine.NdInstantiationRuntimeException;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdValuedTemplate;

public class NdDevInstantiationListResource
		extends NdDevInstantiationElementResource
		implements NdInstantiationModelListener
{
    private static final String MSG_KEY_ADDING_CHILD = "_MSG_KEY_ADDING_CHILD";
	
	public 
	NdDevInstantiationListResource(NdDevResourceManager resourceManager, 
								   NdInstantiationList	instantiationList)
	{
		super(resourceManager, instantiationList);
	}
	
	@Override
	public void
	registerAsListener()
	{
		// Subscribes on the owning instantiation rather than on the list itself, so
		// unregisterAsListener has to reach the same instantiation to detach.
		NdInstantiationList instantiationList = (NdInstantiationList)getWrappedObject();
        NdInstantiation instantiation = instantiationList.getInstantiation();
        instantiation.addListener(this);
    }
    
    @Override
    public void
    unregisterAsListener()
    {
        NdInstantiationList instantiationList = (NdInstantiationList)getWrappedObject();
        NdInstantiation instantiation = instantiationList.getInstantiation();
        instantiation.removeListener(this);
    }
    
    @Override
    protected void
    loadResources()
    {
		super.loadResources();
        // Runs after the base loading step, so template arguments are refreshed each time children
        // are loaded.
        refreshTemplateArguments();
    }
    
    @Override
    protected boolean
    shouldShowArgumentValues()
    {
        NdInstantiationList instantiationList = (NdInstantiationList)getInstantiationElement();
    	boolean shouldShow = false;
    	
    	if( instantiationList != null ) {
	    	try {
	    		// The return value is ignored. The call only raises NdTemplateException for a list
	    		// whose parameter cannot be resolved, and that leaves shouldShow false.
	    		instantiationList.getParameter(); // may throw exception
	    		NdTemplate value = instantiationList.getTemplate();
				// Unvalued templates always show argument values, and valued ones show them only
				// when their value type is nonzero.
				if(!value.isValued()) {
					shouldShow = true;
				} else {
					int type = ((NdValuedTemplate)value).getValueType();
					if( type != 0 )
						shouldShow = true;
				}
			} catch (NdTemplateException e) {
				// just eat this exception, we don't want to show it here
			}
    	}
    	
    	return shouldShow;
    }
    
    public int
    getMinimumCount()
    {
        int minimum;
    	
        try {
            minimum = getInstantiationList().getMinimum();
        } catch( NdInstantiationRuntimeException e ) {
            // A list whose minimum cannot be read is treated as having none, which also makes the
            // fallback maximum 1.
            minimum = 0;
        }
        
        return minimum;
    }
    
    public int
    getMaximumCount()
    {
        int maximum;
    	
        try {
            maximum = getInstantiationList().getMaximum();
        } catch( NdInstantiationRuntimeException e ) {
        // a bogus maximum count is taken as "one past" the lower limit
            maximum = getMinimumCount() + 1;
        }
        
        return maximum;
    }

    public boolean
    hasUnlimitedMaximum()
    {
        boolean unlimited;
    	
        try {
            unlimited = getInstantiationList().hasUnlimitedMaximum();
        } catch( NdInstantiationRuntimeException e ) {
        // a bogus maximum count is taken as unlimited
            unlimited = true;
        }
        
        return unlimited;
    }
	
    public void
    addNewItem()
    {
    	// External lists, which getLabel marks as malformed, get no new items.
    	if( isExternal() )
    		return;
    	
        NdInstantiationElement  child = null;
        boolean external = false;
        try {
            setStatusMessage( MSG_KEY_ADDING_CHILD );
            child = getInstantiationElement().createItemOrSelectionForList();
            external = false;
        } catch( NdInstantiationRuntimeException e ) {
            handleInstantiationException( e, MSG_KEY_ADDING_CHILD );
            // When creation fails, the exception still carries the node the model built. That node
            // is added as a child and then flagged external, so it still appears but is marked
            // malformed.
            child = e.getNode();
            external = true;
        }
        
        NdDevInnovatorInstanceResource newResource = null;
        if( child != null ) {
            // addChildElement may return null, and then no external flag is set.
            newResource = addChildElement( child, true );

            if( newResource != null && external == true )
            	newResource.setExternal( true );
        }
    }
    
    /** A list is read-only while it is incomplete. */
    @Override
    public boolean isReadOnly4()
    {
        return isIncomplete();
    }

    @Override
    public boolean
    isIncomplete()
    {
    	NdDevResource[] resources = getResources(NdDevInstantiationElementResource.class);
    	// Only instantiation-element children are counted. Example: with a minimum of 2 and one
    	// item child, the list is incomplete even if that child is complete.
    	if( resources.length < getMinimumCount() )
    		return true;
    
        // Otherwise the list is incomplete if any child is.
        for( int i=0; i < resources.length; i++ )
            if( ((NdDevInstantiationElementResource)resources[i]).isIncomplete() )
                return true;
        
        return false;
    }
    
    @Override
    public void
    populateChildren()
    {
    	if( isExternal() )
    		return;
    	
    	NdDevResource[] resources = getResources();
    	// Counts all children, not only element resources. Example: with one child and a minimum
    	// of 3, the loop calls addNewItem twice, and it ends after those calls even if nothing was
    	// added.
    	int termination = resources.length;
    	for( int i=termination; i < getMinimumCount(); i++ )
    			addNewItem();
    }
    
	private NdInstantiationList
	getInstantiationList()
	{
		return (NdInstantiationList)getInstantiationElement();
	}
	
	@Override
	public String
	getEntityType()
	{
		return "instanceList";
	}
	
	@Override
	protected String
	getImageBaseName()
	{
		NdInstantiationElement	instantiationElement = getInstantiationElement();
		if( instantiationElement.isValued() )
			return "MultipleValues";
		else
			return "MultipleInstances";
	}
	
	@Override
	public String
	getLocalizedEntityType()
	{
		return NdStrings.get("InstanceList");
	}

	@Override
	public boolean      
	canContainResourceClass(Class resourceClass)
	{
		// Compared by exact class, so subclasses of these three classes are not accepted.
		return ( resourceClass == NdDevStructuredInstanceResource.class ||
					resourceClass == NdDevValuedInstanceResource.class ||
					resourceClass == NdDevGlobalStructuredInstanceResource.class) ;
	}
    
    @Override
    public Class[]
    getUserEditableResourceClasses()
    {
	   	return new Class[] {
                                NdDevStructuredInstanceResource.class,
                                NdDevValuedInstanceResource.class,
				NdDevInnovatorInstanceResource.class,
	    				};
    }
	
	@Override
	public String
	getLabel()
	{
		// Builds "name = [list]" or "name = [selection]" from localized words, e.g. "Rates =
		// [list]". For external lists it then appends " {", the localized malformed-value text,
		// and "}".
		StringBuffer    result = new StringBuffer();
		
		result.append( super.getDisplayName() );
        result.append( " = [" );
        if( getInstantiationList().isSelection() )
            result.append( NdStrings.get("selection") );
        else
            result.append( NdStrings.get("list") );
        result.append( "]" );
        
        if( isExternal() ) {
            result.append( " {" );
            result.append( NdStrings.get("MalformedValue") );
            result.append( "}" );
        }
		
		return result.toString();
	}
}
