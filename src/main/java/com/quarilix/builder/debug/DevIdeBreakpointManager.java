/*
 * Bridges the developer-side breakpoint and tracepoint managers to the IDE breakpoint interface.
 * Breakpoints coming back from the IDE are resolved to developer resources, rebuilt through
 * IdeBreakpointAdapter.create and registered with whichever manager matches their tracepoint flag.
 * Persistent add and remove events from the breakpoint manager's channel are wrapped and pushed to
 * the IDE actions callback. That callback can be set at any time, and events arriving while it is
 * null are dropped. The listener is attached in the constructor and stays attached until
 * unregisterListener is called.
 */
package com.quarilix.builder.debug;

import com.quarilix.builder.integration.BuilderIdeIntegrationContext;
import com.quarilix.devtools.rules.NdDevBreakpointManager;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceEditor;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.RuleEventListener;
import com.quarilix.devtools.rules.BreakpointBase;
import com.quarilix.devtools.rules.BreakpointEvent;
import com.quarilix.ide.debug.NdIdeBreakpoint;
import com.quarilix.ide.debug.NdIdeBreakpointActionsCallback;
import com.quarilix.ide.debug.NdIdeBreakpointManager;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromItem;

import java.awt.Component;

public class DevIdeBreakpointManager implements NdIdeBreakpointManager
{
  private final NdDevBreakpointManager breakpointManager;
  private final NdDevBreakpointManager tracepointManager;
  private NdIdeBreakpointActionsCallback actionsCallback;
  private final BreakpointEventListener listener;


  /**
   * Forwards persistent breakpoint additions and removals to the actions callback.
   */
  private final class BreakpointEventListener implements RuleEventListener
  {
    public BreakpointEventListener()
    {
      super();
    }


    /**
     * @param event Breakpoint event.
     */
    @Override
    public void onBreakpointEvent(BreakpointEvent event)
    {
      NdIdeBreakpointActionsCallback actions_callback;
      
      // Read once into a local so that the null check and the calls below see the same callback
      // even if setBreakpointActionsCallback runs meanwhile.
      actions_callback = DevIdeBreakpointManager.this.actionsCallback;
      if (actions_callback != null && event.isPersistent())
      {
        BreakpointBase breakpoint;
       
        breakpoint = event.getBreakpoint();
        // Id 0 is reported as an addition and id 1 as a removal, and any other id is ignored. wrap
        // returns null for kinds it does not expose, and that null is passed to the callback as
        // is.
        switch (event.getId())
        {
          case 0:
          {
            actions_callback.breakpointAdded(IdeBreakpointAdapter.wrap(breakpoint));
            break;
          }
          case 1:
          {
            actions_callback.breakpointRemoved(IdeBreakpointAdapter.wrap(breakpoint));
            break;
          }
          default:
            break;
        }
      }
    }
  }

  

  /**
   * @param bm  Breakpoint manager.
   * @param tmp Tracepoint manager.
   */
  DevIdeBreakpointManager(NdDevBreakpointManager bm, NdDevBreakpointManager tmp)
  {
    super();
    breakpointManager = bm;
    tracepointManager = tmp;
    listener = new BreakpointEventListener();
    // Only the breakpoint manager's channel is listened to, so events from the tracepoint manager
    // do not reach the callback through this listener.
    breakpointManager.getBreakpointChannel().addListener(listener);
  }


  public void unregisterListener()
  {    
    breakpointManager.getBreakpointChannel().removeListener(listener);
  }
  
  
  /**
   * @return Breakpoint actions callback.
   */
  @Override
  public NdIdeBreakpointActionsCallback getBreakpointActionsCallback()
  {
    return (actionsCallback);
  }


  /**
   * @param abc Breakpoint actions callback.
   */
  public void setBreakpointActionsCallback(NdIdeBreakpointActionsCallback abc)
  {
    actionsCallback = abc;
  }


  /**
   * @param ib IDE breakpoint.
   * @return Restored breakpoint.
   */
  public NdIdeBreakpoint restoreBreakpoint(NdIdeBreakpoint ib)
  {
    NdIdeBreakpoint restored_breakpoint;
    NdPromItem storage_container;
    NdDevResource storage_resource;
    NdDevResource target_resource;

    storage_container = ib.getStorageContainer();
    // Restoring runs in order: find the storage resource, narrow it to the sub-resource at the
    // internal location if there is one, find the named field and its editor component, then build
    // and register the breakpoint. A missing storage resource or sub-resource logs a warning and
    // yields null.
    storage_resource = BuilderIdeIntegrationContext.findResource(breakpointManager.getBuilderContext(), storage_container);
    if (storage_resource != null)
    {
      NdLocation internal_location;
      NdDevResourceField field;
      String field_name;
      Component field_component;

      internal_location = ib.getInternalLocation();
      if (internal_location != null)
      {
        if (storage_resource instanceof NdDevInnovatorInstanceFileResource)
        {
          NdDevInnovatorInstanceFileResource innovator_item_file;

          innovator_item_file = (NdDevInnovatorInstanceFileResource)storage_resource;
          // When isUpToDate reports true, the file resource is refreshed before the sub-resource
          // lookup below.
          if (innovator_item_file.isUpToDate())
            breakpointManager.getProjectManager2().refreshResource(innovator_item_file);
        }
        target_resource = storage_resource.lookupSubResourceAtInternalLocation(internal_location);
        if (target_resource == null)
        {
          breakpointManager.getBuilderContext().getIntegrationContext().getActionsCallback().logWarningMessage(NdStrings.format("UnableToRestoreBreakpointAtLocation", Integer.toString(ib.getTypeID()), storage_container.getLocation(), internal_location));
          return (null);
        }
      }
      else
      {
        target_resource = storage_resource;
      }

      field = null;
      field_name = ib.getFieldName();
      if (field_name != null)
      {
        NdDevResourceField fields[];

        fields = target_resource.getFields();
        // Linear search in which the first field whose getName3 equals the name wins. No match
        // leaves field null, and the breakpoint is then created with neither a field nor a
        // component.
        for (int i = 0; i < fields.length; i++)
        {
          if (fields[i].getName3().equals(field_name))
          {
            field = fields[i];
            break;
          }
        }
      }

      field_component = null;
      if (field != null)
      {
        NdDevResourceEditor resource_editor;

        resource_editor = breakpointManager.getEditorManager().getEditor(target_resource);
        // A component is looked up only when an editor exists for the resource; otherwise it stays
        // null.
        if (resource_editor != null)
          field_component = resource_editor.findResourceFieldComponent(target_resource, field);
      }

      BreakpointBase breakpoint;
      
      breakpoint = IdeBreakpointAdapter.create(ib, target_resource, field, field_component, breakpointManager.getErrorManager());

      // The tracepoint flag decides both the action set on the breakpoint and the manager that
      // stores it. For example, a tracepoint gets tracepointManager.getType() and goes into
      // tracepointManager.
      if (ib.isTracepoint())
      {
        breakpoint.setAction(tracepointManager.getType());
        tracepointManager.addBreakpointSilently(breakpoint);
      }
      else
      {
        breakpoint.setAction(breakpointManager.getType());
        breakpointManager.addBreakpointSilently(breakpoint);
      }
      
      // A fresh adapter is made here, and it compares equal to any other adapter of the same
      // breakpoint. The result is null for kinds wrap does not expose.
      restored_breakpoint = IdeBreakpointAdapter.wrap(breakpoint);
    }
    else
    {
      breakpointManager.getBuilderContext().getIntegrationContext().getActionsCallback().logWarningMessage(NdStrings.format("UnableToRestoreBreakpoint", Integer.toString(ib.getTypeID()), storage_container.getLocation()));
      restored_breakpoint = null;
    }

    return (restored_breakpoint);
  }


  /**
   * @param ib IDE breakpoint.
   */
  public void removeBreakpoint(NdIdeBreakpoint ib)
  {
    // ib must be an IdeBreakpointAdapter, as produced by wrap, or the cast throws
    // ClassCastException. The tracepoint flag picks the manager, matching where restoreBreakpoint
    // added it.
    if (ib.isTracepoint())
      tracepointManager.doRemoveBreakpoint(((IdeBreakpointAdapter)ib).getDevBreakpoint(), false);
    else
      breakpointManager.doRemoveBreakpoint(((IdeBreakpointAdapter)ib).getDevBreakpoint(), false);
  }


  /**
   * @return Skip all breakpoints status.
   */
  @Override
  public boolean isSkipAllBreakpointsEnabled()
  {
    // Reads only the breakpoint manager, while the setter below writes the same value to both
    // managers.
    return (breakpointManager.isSkipAllBreakpoints());
  }


  /**
   * @param g Skip all breakpoints status.
   */
  @Override
  public void setSkipAllBreakpointsEnabled(boolean g)
  {
    breakpointManager.setSkipAllBreakpoints(g);
    tracepointManager.setSkipAllBreakpoints(g);
  }
}
