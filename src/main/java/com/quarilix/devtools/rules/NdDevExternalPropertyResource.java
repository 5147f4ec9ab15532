package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.NdExternalProperty;
import com.quarilix.objects.base.NdExternalTypeDescriptor;

/*
 * Class that is used for a property that is on external class.
 * 
 */
public class NdDevExternalPropertyResource extends NdDevPropertyResource {


	/**
	 * Name, type and comments are read from the wrapped external property. Edits to the resource
	 * are never written back to it.
	 */
	public NdDevExternalPropertyResource(NdDevResourceManager manager, NdExternalProperty wrappedObject) {
		super(manager, wrappedObject);
	}
	
	

	/**
	 * Returns the object wrapped by this resource instead of a copy.
	 * 
	 * @return Object The wrapped object.
	 */
	@Override
	protected Object cloneWrappedObject() {
		//simply return a reference to the wrapped object
		return getWrappedObject();
	}

	/**
	 * Forces a synchronization of the name between the wrapped object and resource.
	 * For this type, this method reads the name from the wrapped object, and
	 * sets the resource name with that value.
	 */
	@Override
	protected void syncNameContent() {
		// The resource name is always taken from the external property, which holds the
		// authoritative name.
		NdExternalProperty object = (NdExternalProperty) getWrappedObject();
		super.setName(new NdTextContent(object.getName()));
	}

	/**
	 * Name edits are dropped, so the next sync restores the external property's name.
	 */
	@Override
	protected void syncWrappedObjectName(NdTextContent name) {
		//not allowed to change the name of the external property
	}

	@Override
	protected void loadTextContent() {
		NdExternalProperty object = ((NdExternalProperty) getWrappedObject());
		NdExternalTypeDescriptor type = object.getPropertyType();
		// The content is the project's external type name. Unlike method signatures, no collection
		// display name is applied here.
		String typeName = getProject().getExternalTypeName(type);
		
		super.setContent(new NdTextContent(typeName));
	}

	@Override
	protected void syncCommentsContent() {
		NdExternalProperty object = (NdExternalProperty) getWrappedObject();
		super.setComments(new NdTextContent(object.getShortDescription()));
	}

	/**
	 * Comment edits are dropped. The short description of the external property stays the source
	 * of comments.
	 */
	@Override
	protected void syncWrappedObjectComment(NdTextContent comments) {
	  //cannot edit the comments on this
	}
	
	/**
	 * External properties are never treated as innovated resources.
	 */
	@Override
	protected boolean isInnovated() {
		return false;
	}
	
	@Override
	public String getShortDescription() {
		return ((NdExternalProperty) getWrappedObject()).getShortDescription();
	}

	/** 
	 * Returns true if the wrapped external property is a set-operation property.
	 */
	@Override
	public boolean isLookupCustomized() {
		// This reports the set-operation status of the wrapped property.
		return ((NdExternalProperty) getWrappedObject()).isSetOperationProperty();
	}


}
