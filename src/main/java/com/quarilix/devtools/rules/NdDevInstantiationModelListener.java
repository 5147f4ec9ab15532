/*
 * Turns instantiation model events into resource events for one instance file resource and posts
 * them on the resource manager's channel. It subscribes to the file's instantiation when
 * constructed and stays attached while retain and release keep a positive count. The last release
 * detaches it from both the file resource and the instantiation. Value and structure events are
 * skipped while the file is unlocked, handled on the Swing event dispatch thread, and dropped if
 * another event is being processed. Elements without a loaded resource are reported through their
 * nearest ancestor that has one.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdInstantiationException;
import com.quarilix.template.engine.NdInstantiationModelListener;
import com.quarilix.template.engine.NdStructureChangedEvent;
import com.quarilix.template.engine.NdValueChangedEvent;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.util.NdWrappedRuntimeException;

import javax.swing.SwingUtilities;

public class NdDevInstantiationModelListener
		implements NdInstantiationModelListener
{
	private NdDevInnovatorInstanceFileResource	fileResource;
	private NdInstantiation						instantiation;
	/**
	 * Reentry flag, set around each handled event so that events raised during handling are
	 * dropped rather than nested.
	 */
	private boolean								processingEvent;
	private boolean								lastEventMoved;
    /**
     * Starts at zero, so a release without a matching retain already detaches the listener.
     */
    private int                                 referenceCount;
	
		
	///////////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	///////////////////////////////////////////////////////////////////////////
	public
	NdDevInstantiationModelListener(NdDevInnovatorInstanceFileResource fileResource)
	{
		super();
		
		this.fileResource = fileResource;
		this.instantiation = fileResource.getInstantiation();
		this.instantiation.addListener(this);
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	// METHODS
	///////////////////////////////////////////////////////////////////////////
    synchronized void
    retain()
    {
        referenceCount++;
    }
    
	public synchronized void
	release()
	{
        referenceCount--;
        // Nulling fileResource makes getProject return null, so handlers queued before the release
        // return without acting. Later release calls find fileResource null and do nothing.
        if( referenceCount <= 0 && fileResource != null ) {
            fileResource.setModelListener(null);
            fileResource = null;
            if( instantiation != null ) {
                instantiation.removeListener(this);
                instantiation = null;
            }
        }
	}
	
	private NdDevResourceManager
	getResourceManager()
	{
		return fileResource.getResourceManager();
	}

	/** get the project of the listened file resource.
	 * 
	 * this will return null once the listener has been released
	 */
	private NdDevProjectResource
	getProject()
	{
		if( fileResource == null )
			return null;
		return fileResource.getProject();
	}
	
	protected void
	handleValueChanged(NdValueChangedEvent event)
	{
		NdDevProjectResource project = getProject();
		if( project == null )
			return;

        // The old value comes from the event, but the new value is read from the instance's
        // current display value and converted to a string unless it already is one.
        String oldValue = event.getOldValue();
		NdValuedInstance instance = (NdValuedInstance)event.getSource();
		boolean forced = event.isSecondary();
		
		NdDevValuedInstanceResource valuedResource = null;
		NdDevResourceManager resourceManager = getResourceManager(); 
		valuedResource = (NdDevValuedInstanceResource)(resourceManager.findResource( project, instance ));
		// An instance with no loaded resource is reported instead as a change on its nearest
		// represented ancestor.
		if( valuedResource == null ) {
			propagateStructureChange(instance, forced);
			return;
		}
		
		Object displayValue = instance.getDisplayValue();
		String newValue;
		if (displayValue instanceof String) {
			newValue = (String) displayValue;
		} else {
			newValue = instance.convertDisplayValueToString(displayValue);
		}
		
		// The cached value is cleared before posting, so listeners that read the resource get the
		// new value.
		valuedResource.clearCachedValue();
		ResourceEvent resourceEvent = new ResourceEvent(this,
			2, valuedResource,
			NdDevValuedInstanceResource.VALUE_FIELD, oldValue, newValue);
		resourceEvent.setSourceOverride(instance);
		resourceEvent.setForced(forced);
		
		resourceManager.getResourceChannel().postEvent(resourceEvent);
	}
    
    public boolean
    isMoved()
    {
        return lastEventMoved;
    }
    
	protected void
	handleStructureChanged(NdStructureChangedEvent event)
	{
		NdDevProjectResource
			project = getProject();
		if( project == null )
			return;

        NdDevResourceManager resourceManager = getResourceManager(); 
		NdInstantiationElement	source = (NdInstantiationElement)event.getSource();
		NdInstantiationElement	removedElement = event.getRemovedElement();
		NdInstantiationElement	addedElement = event.getAddedElement();
		boolean					forced = event.isSecondary();

		// Recorded before any early return, so isMoved reflects this event even when it is
		// propagated upward.
		lastEventMoved = event.isMovedEvent();
		NdDevResource			sourceResource = resourceManager.findResource( project, source );
		if( sourceResource == null ) {
			// upwalk the structure of the model to find what is affected
			propagateStructureChange(source, forced);
			return;
		}

		if( removedElement != null ) {
			NdDevResource removedResource;
		
			removedResource = resourceManager.findResource( project, removedElement );
			// A removed child that was never loaded is first created and inserted at the event
			// index. removeResource and the posted removal event then refer to a real child at
			// that position.
			if( removedResource == null ) {
                // not loaded yet, so it is created on demand
                removedResource = (NdDevResource)resourceManager
												.getResourceFactory()
                										.createResource(removedElement);
                sourceResource.insertResourceAt( removedResource, event.getIndex() );
            }

		    sourceResource.removeResource( removedResource );
		    
		    ResourceEvent	resourceEvent;
		    resourceEvent = new ResourceEvent( this,
		                                        1,
		                                        removedResource,
		                                        event.getIndex() );
		    resourceEvent.setSourceOverride( removedElement );
		    resourceEvent.setForced( forced );
		    resourceManager.getResourceChannel().postEvent( resourceEvent );
		}
		
		if( addedElement != null ) {
		    NdDevInstantiationElementResource   sourceElement = null;
		    
		    // Added children go under the file's root element resource when the source is the file
		    // itself. Any other kind of source ends handling here, after any removal event has
		    // already been posted.
		    if( sourceResource instanceof NdDevInnovatorInstanceFileResource )
		        sourceElement = ((NdDevInnovatorInstanceFileResource)sourceResource)
										.getElementResource();
		    else if( sourceResource instanceof NdDevInstantiationElementResource )
		        sourceElement = (NdDevInstantiationElementResource)sourceResource;
		    else
		        return;
				
			if( ! sourceElement.areResourcesLoaded() )
	            sourceElement.getResources(); 
            NdDevResource addedResource = sourceElement.getResourceLookupTable().find( addedElement ); 
			// A source that cannot have children gets no new resource, and then no event is
			// posted.
			if( addedResource == null && sourceElement.canHaveChildren() ) {
                // not loaded yet, so it is created on demand
                addedResource = (NdDevResource)resourceManager
                										.getResourceFactory()
                										.createResource(addedElement);
                sourceElement.insertResourceAt( addedResource, event.getIndex() );
            }

            if( addedResource != null ) {
				ResourceEvent	resourceEvent;
				resourceEvent = new ResourceEvent( this,
												   0,
												   addedResource,
												   false );
                resourceEvent.setSourceOverride( addedElement );
				resourceEvent.setForced( forced );
				resourceManager.getResourceChannel().postEvent( resourceEvent );	
				
				// with promotion enabled, the file of a new global instance
				// without a promotion item is saved
				if( addedResource instanceof NdDevGlobalStructuredInstanceResource ) {
					// Saving goes through the nearest instance-file ancestor of the new resource.
					// A repository failure leaves the listener as an unchecked
					// NdWrappedRuntimeException.
					if( resourceManager.getBuilderContext().getBuilderArgs().isPromotionEnabled() ) {
						try {
							if (addedResource.getPromItem() == null){
								NdDevInnovatorInstanceFileResource fileResource = NdDevResourceManager.findInnovatorInstanceFileAncestor(addedResource);
								getResourceManager().saveResource(fileResource);
							}
						} catch (NdRomException e) {
							throw new NdWrappedRuntimeException(e);
						}
					}
				}
			}
		}
	}
	
	/** calls handleValueChanged on the event dispatch thread after checking
	 * that we are not nested, and that the change was real  
	 */
	public void
	valueChanged(final NdValueChangedEvent event)
				throws NdInstantiationException
	{
        // The field is copied once because release can null it. Events for an unlocked file are
        // ignored.
        NdDevInnovatorInstanceFileResource resource = fileResource;
        if( resource != null && resource.isUnlocked() )
            return;

		if( SwingUtilities.isEventDispatchThread() )
			processValueChange( event );
		else {
			SwingUtilities.invokeLater(
				new Runnable() {
					@Override
					public void run()
					{
                	   // A null instantiation means release ran while this handler was queued, so
                	   // the event is dropped.
                	   if( instantiation == null )
                           return;
					   processValueChange(event);
					}
				});
		}
	}
	
	private void
	processValueChange(NdValueChangedEvent event)
	{
		String		oldValue;
		String		newValue;

        if( processingEvent )
            return;

		try {
			processingEvent = true;
		
			oldValue = event.getOldValue();
			newValue = event.getNewValue();
			
			// Empty strings count as null, so e.g. old "" and new null compare equal and no
			// resource event is posted. The identity test covers the case where both are null.
			if( oldValue != null && oldValue.length() == 0 )
				oldValue = null;
			if( newValue != null && newValue.length() == 0 )
				newValue = null;
			
			if( oldValue == newValue ) return;
			if( oldValue != null && oldValue.equals(newValue) ) return;
		    
		    handleValueChanged(event);
		} finally {
	        processingEvent = false;
	    }
	}
	
	public void
	structureChanged(final NdStructureChangedEvent event)
						throws NdInstantiationException
	{
        NdDevInnovatorInstanceFileResource resource = fileResource;
        if( resource != null && resource.isUnlocked() )
            return;
        
	    if( SwingUtilities.isEventDispatchThread() )
	    	processStructureChange( event );
	    else {
	        SwingUtilities.invokeLater(
	            new Runnable() {
					@Override
					public void run()
					{
					   if( instantiation == null )
						   return;
	                   processStructureChange(event);
	                }
	            });
	    }
	}
	
	private void
	processStructureChange(NdStructureChangedEvent event)
	{
	    // Uses the same reentry flag as value changes, so a structure event is dropped while a
	    // value event is being handled, and vice versa.
	    if( processingEvent )
            return;
        
        try {
    	    processingEvent = true;
	    	handleStructureChanged(event);
	    } finally {
			processingEvent = false;
		}
	}

	/**
	 * is called to forward a structureChanged event through the parentage
	 * of the changed element
	 * 
	 * if no corresponding resource is found for the element itself
	 * it is forwarded to the parent of the element
	 */
	private void
	propagateStructureChange(NdInstantiationElement element, boolean forced)
	{
		// Reaching a null parent ends the walk without posting anything.
		if( element == null ) 
			return;
		
		NdDevProjectResource project = getProject();
		if( project == null )
			return;

		NdDevResourceManager resourceManager = getResourceManager(); 
		// The first ancestor that has a resource gets a type 2 event with no field or values, and
		// that ancestor element becomes the source override.
		NdDevInnovatorInstanceResource resource = (NdDevInnovatorInstanceResource)resourceManager.findResource( project, element );
		if( resource != null ) {
			ResourceEvent resourceEvent = new ResourceEvent( this,
				2, (NdDevResource)resource, null, null, null);
			resourceEvent.setSourceOverride( element );
			resourceEvent.setForced( forced );
			resourceManager.getResourceChannel().postEvent( resourceEvent );
		} else
			propagateStructureChange(element.getParent(), forced);
	}
	
	/** true while this listener is processing an event
	 */
	public boolean
	isProcessingEvent()
	{
		return processingEvent;
	}
}
