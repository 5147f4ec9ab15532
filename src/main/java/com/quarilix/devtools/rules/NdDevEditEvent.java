package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdSourcePosition;

/**
 * Describes an edit event for an NdDevResource.
 */
public class NdDevEditEvent
  extends DevIdEvent
{
  //--------------------------------------------------------------------------------------------------------------
  //--- Declaration Section ----------------------------------------------------------------------------------
  //--------------------------------------------------------------------------------------------------------------

  /**
   * An edit session for a given resource has been started.
   */

  public static final int STARTED = 0;

  /**
   * An edit messages for a given resource are available.
   */

  public static final int MESSAGES_AVAILABLE = 1;

  /**
   * An edit session for a given resource has been completed and validated.
   */

  public static final int VALIDATED = 2;

  /**
   * An edit session for a given resource has been completed and invalidated.
   */

  public static final int INVALIDATED = 3;

  /**
   * An edit resource has been requested.
   */

  public static final int REQUESTED = 4;

  /**
   * Fixed at construction; the class offers no setters.
   */
  private NdDevResource      resource;
  private NdDevResourceField resourceField;
  private NdSourcePosition   sourcePosition;
  private boolean            editable;
  /**
   * Only the package-private constructor can set this; both public constructors pass false.
   */
  private boolean            hidden;

  //--------------------------------------------------------------------------------------------------------------
  //--- Constructor Section --------------------------------------------------------------------------------
  //--------------------------------------------------------------------------------------------------------------

  /**
   *  Creates a new edit state event object without field, position or editable information.
   *
   */

  public NdDevEditEvent(Object source, int id, NdDevResource resource)
  {
    // Without field or position details: both are null and editable is false.
    this(source, id, resource, null, null, false);
  }

  /**
   *  Creates a new edit state event object with additional information (for editable resources).
   *
   */

  public NdDevEditEvent(Object             source,
                        int                id,
                        NdDevResource      resource,
                        NdDevResourceField resourceField,
                        NdSourcePosition   sourcePosition,
                        boolean            editable)
  {
    // Callers outside the package cannot create hidden events, since hidden is always false here.
    this(source, id, resource, resourceField, sourcePosition, editable, false);
  }

  /**
   *  Creates a new edit state event object with internal  hidden flag.
   *
   */

  NdDevEditEvent(Object             source,
                 int                id,
                 NdDevResource      resource,
                 NdDevResourceField resourceField,
                 NdSourcePosition   sourcePosition,
                 boolean            editable,
                 boolean            hidden
                 )
  {
    super(source, id);
    this.resource       = resource;
    this.resourceField  = resourceField;
    this.sourcePosition = sourcePosition;
    this.editable       = editable;
    this.hidden         = hidden;
  }

  /**
   * Returns the resource associated with the edit event.
   */

  public NdDevResource getResource()
  {
    return resource;
  }

  /**
   * Returns the resource field for field-specific edit resources.
   */

  public NdDevResourceField getResourceField()
  {
    return resourceField;
  }

  /**
   * Returns the source position if the edit request was related to a particular place inside
   * an editable resource.
   */

  public NdSourcePosition getSourcePosition()
  {
    return sourcePosition;
  }

  /**
   * Returns whether the edit event was initiated to modify or just view a resource as indicated.
   */

  public boolean isEditable()
  {
    return editable;
  }

  /**
   * Returns whether the edit editor resource should not be visible.
   */

  boolean isHidden()
  {
    return hidden;
  }

  /**
   * Maps the id to its constant name for toString. Any id outside STARTED..REQUESTED (0..4) yields
   * null.
   */
  private String getStateName()
  {
    switch ( getId() )
    {
    case STARTED:
      return "STARTED";

    case MESSAGES_AVAILABLE:
      return "MESSAGES_AVAILABLE";

    case VALIDATED:
      return "VALIDATED";

    case INVALIDATED:
      return "INVALIDATED";

    case REQUESTED:
      return "REQUESTED";

    default:
      return null;
    }
  }

  /**
   * Returns string representation of event for debugging.
   */

  @Override
  public String toString()
  {
    // An unknown id prints as "id=null". Field, position and flags are left out of the text.
    return "NdDevEditEvent[resource=" + resource + ", id=" + getStateName() + "]";
  }
}
