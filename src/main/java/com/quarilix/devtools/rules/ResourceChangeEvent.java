/*
 * An event reporting resource changes. The change type is its id; it carries one resource, an
 * optional array and a caller-supplied payload. The short constructor uses type 0 with no array.
 */
package com.quarilix.devtools.rules;

@SuppressWarnings("serial")
public class ResourceChangeEvent extends DevIdEvent
{
  public static final int ADDED = 0;
  public static final int REMOVED = 1;
  public static final int UPDATED = 2;
  private NdDevResource resource;
  private NdDevResource[] resources;
  private Object payload;

  public ResourceChangeEvent(Object payload, Object source, int changeType, NdDevResource resource, NdDevResource[] resources)
  {
    super(source, changeType);
    this.payload = payload;
    this.resource = resource;
    this.resources = resources;
  }

  public ResourceChangeEvent(Object payload, Object source, NdDevResource resource)
  {
    this(payload, source, 0, resource, null);
  }

  public NdDevResource getResource()
  {
    return this.resource;
  }

  public NdDevResource[] getUpdatedResources()
  {
    // The array comes back only for the matching id: for id 1, getRemovedResources returns it and
    // this method returns null.
    return getId() == 2 ? this.resources : null;
  }

  public NdDevResource[] getRemovedResources()
  {
    return getId() == 1 ? this.resources : null;
  }

  public Object getPayload()
  {
    return this.payload;
  }
}
