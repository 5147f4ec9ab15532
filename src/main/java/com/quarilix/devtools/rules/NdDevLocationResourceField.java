package com.quarilix.devtools.rules;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;

/**
 * An NdDevLocationResourceField is an NdDevResourceField that maintains a reference to other
 * resources using NdLocations.  NdDevLocationResourceField automatically handles resolving the NdLocation
 * value for the resource field.   This class uses a combo box to represent the resource field in
 * the editor.  <br>
 * 
 */
public abstract class NdDevLocationResourceField extends NdDevResourceField implements
 																	    NdDevEditorComboBoxResourceField {

  /** Resolves the given location to a resource.
   * @param location Absolute location in the repository for the resource to get.
   * @param resource Resource whose resource manager is used for the lookup.
   * @return NdDevResource found at the location, or null if none was found.
   **/
  protected NdDevResource resolveResource(NdLocation location, //use the absolute location
                                          NdDevResource resource) {


                                          // The lookup goes through the repository manager, so the
                                          // location must be absolute.
                                          return resource.getResourceManager().
                                            getRepositoryManager().
                                            findResource(location);
  }


  /** Gets this resource field's NdLocation value. <br>
   * @param resource NdDevResource to for which to get the value.
   * @return Absolute route to the field's resource.  If NULL, the field has not been set.
   **/
  public abstract NdLocation getLocation( NdDevResource resource );


  /** Constructs a NdDevLocationResourceField.<br>
   **/
  public NdDevLocationResourceField() {
    super();
  }


  /** Gets a field's value as an NdDevResource.
   * @param resource Resource to for which to get the value.
   * @return Resource corresponding to the field's value,
   * NdDevResourceManager.InvalidReferenceResource if the location cannot be resolved,
   * or null if the field is not set.
   **/
  public final Object getValue( NdDevResource resource ) {

    // A null location means the field is unset and gives null. An unresolvable location gives a
    // new InvalidReferenceResource on each call, so callers can tell a broken reference from an
    // unset one.
    NdLocation location = getLocation( resource );


    if( location == null ) {
      return null;
    } else {
      NdDevResource resource_field = resolveResource( location, resource);
        if(resource_field!=null)
            return resource_field;
      return new NdDevResourceManager.InvalidReferenceResource(resource.getResourceManager(), location);
    }
  }


  /**
   * Sets a field's location reference based on the passed in Object type
   * Generally, the NdDevResourceField editor will handle this:
   * i.e. ContainersResourceField or ParentSpecificationsResourceField
   * @param resource Resource for which to set the new location reference.
   * @param value Set the new location reference for the resource
     possible value types are String, NdDevResource,  or NdLocation
     If null, the value is set to null
   **/
  public final void setValue( NdDevResource resource, Object value ) {

    // Prevents clients from changing value to an invalid resource instance
    if(value instanceof NdDevResourceManager.InvalidReferenceResource) {
      // An InvalidReferenceResource is ignored, so writing back a value read from getValue never
      // changes the stored location.
      return ;
    }

    // A null value leaves the location null, which clears the field. Any other non-location,
    // non-resource value is parsed from its toString text.
    NdLocation location = null;

    if( value instanceof NdLocation ) {
      location = (NdLocation)value;
    } else if( value instanceof NdDevResource ) {
      // convert the resource to a location
      location = toLocation( (NdDevResource)value ) ;
    } else if(value!=null) {
      location = NdLocationFactory.createLocation( value.toString() );
    }

      setLocation( resource, location );

  }


  /**
   * Converts specified NdDevResource into NdLocation.
   * The built-in implementation of this method simply
   * returns NdDevResource's absolute location.
   * Extending classes could provide other implementation.
   *
   * @param resource the NdDevResource to be converted
   * @return default version of the NdLocation for this NdDevResource
   */
  protected NdLocation toLocation( NdDevResource resource ) {
    // Subclasses may override this to store, for example, a relative location instead of the
    // absolute one.
    return resource.getAbsoluteLocation() ;
  }


  /**The setLocation sets the internal location value.
   * This function handles any marshalling of the location parameter.
   * @param resource Resource for which to set the location.
   * @param value Location to store.
   **/
  public abstract void setLocation(NdDevResource resource, NdLocation value  );


  /** Sets the field's value; same as setValue.
   * @param resource Resource for which to set the value.
   * @param value New value of the field.
   **/
  public void setFieldValue(NdDevResource resource, Object value) {
    setValue( resource, value );
  }
}
