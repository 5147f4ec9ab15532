/*
 * Adapts developer breakpoints to the IDE breakpoint interface and back. wrap picks an IDE type id
 * from the runtime class of a developer breakpoint. create does the reverse: it builds a developer
 * breakpoint of the class that matches an IDE breakpoint's type id, then copies onto it the
 * enabled state, the full name and the enabled events. Each adapter holds one developer breakpoint
 * and one IDE event object per definition available on it, and it delegates equality, hashing and
 * most getters to that breakpoint. setEnabled writes through and announces the change through the
 * builder's breakpoint event manager.
 */
package com.quarilix.builder.debug;

import com.quarilix.devtools.flow.NdDevDecisionBlockBreakpoint;
import com.quarilix.devtools.flow.NdDevDecisionBlockResource;
import com.quarilix.devtools.flow.NdDevEventBlockBreakpoint;
import com.quarilix.devtools.flow.NdDevEventBlockResource;
import com.quarilix.devtools.flow.NdDevLoopBlockBreakpoint;
import com.quarilix.devtools.flow.NdDevLoopBlockResource;
import com.quarilix.devtools.flow.NdDevRuleflowBlockBreakpoint;
import com.quarilix.devtools.flow.NdDevRuleflowBlockResource;
import com.quarilix.devtools.flow.NdDevSubprocessBlockBreakpoint;
import com.quarilix.devtools.flow.NdDevSubprocessBlockResource;
import com.quarilix.devtools.flow.NdDevTaskBlockBreakpoint;
import com.quarilix.devtools.flow.NdDevTaskBlockResource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevEventHandlerResource;
import com.quarilix.devtools.rules.NdDevFunctionalResource;
import com.quarilix.devtools.rules.NdDevPropertyResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevRuleResource;
import com.quarilix.devtools.rules.NdDevStructuredResource;
import com.quarilix.devtools.rules.NdDevVariableResource;
import com.quarilix.devtools.rules.RemoteBreakpointHandler;
import com.quarilix.devtools.rules.RemoteRuleBreakpoint;
import com.quarilix.devtools.rules.AdvisorExceptionHandler;
import com.quarilix.devtools.rules.BreakpointEventRule;
import com.quarilix.devtools.rules.BreakpointBase;
import com.quarilix.devtools.rules.PropertyBreakpointEditor;
import com.quarilix.devtools.rules.VariableBreakpointEditor;
import com.quarilix.devtools.rules.NdDevBreakpointHandler;
import com.quarilix.devtools.rules.ProcessBreakpoint;
import com.quarilix.devtools.rules.RuleBreakpointHandler;
import com.quarilix.devtools.rules.FieldBreakpoint;
import com.quarilix.devtools.rules.RuleBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;
import com.quarilix.ide.debug.NdIdeBreakpoint;
import com.quarilix.ide.debug.NdIdeBreakpointEvent;
import com.quarilix.ide.debug.NdIdeLineBreakpoint;
import com.quarilix.ide.integration.NdIdeIntegrationContext;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.util.NdArrayList;
import com.quarilix.util.NdBaseObject;

import java.awt.Component;

public class IdeBreakpointAdapter implements NdIdeBreakpoint
{
  /**
   * Set by wrap to a value from 2 to 13 and read back by create, which also accepts 1 for an
   * NdIdeLineBreakpoint built into a FieldBreakpoint.
   */
  private final int typeId;
  private final BreakpointBase devBreakpoint;
  /**
   * Built once in the constructor, parallel to the breakpoint's available definitions at that
   * moment.
   */
  private final NdIdeBreakpointEvent[] breakpointEvents;


  /**
   * @param dbp Breakpoint.
   * @return IDE breakpoint, or null for breakpoint kinds not exposed to the IDE.
   */
  static NdIdeBreakpoint wrap(BreakpointBase dbp)
  {
    NdIdeBreakpoint breakpoint;
    
    // The first matching test in this chain wins, so a class that passes several instanceof tests
    // gets the result of the earliest. For example, a FieldBreakpoint always becomes a
    // LineBreakpoint, whatever else it implements.
    if (dbp instanceof FieldBreakpoint)
      breakpoint = new LineBreakpoint((FieldBreakpoint)dbp);
    else if (dbp instanceof RuleBreakpointHandler)
    {
      int priority;

      priority = dbp.getPriority();
      // Rule breakpoint handlers with priority 1, 2, 3 or 4 yield null. Any other priority, such
      // as 0 or 5, gets type id 2.
      if (priority != 3 && priority != 2 && priority != 1 && priority != 4)
        breakpoint = new IdeBreakpointAdapter(2, dbp);
      else
        breakpoint = null;
    }
    else if (dbp instanceof RemoteBreakpointHandler)
      breakpoint = new IdeBreakpointAdapter(3, dbp);
    else if (dbp instanceof RuleBreakpoint)
      breakpoint = new IdeBreakpointAdapter(4, dbp);
    else if (dbp instanceof NdDevDecisionBlockBreakpoint)
      breakpoint = new IdeBreakpointAdapter(5, dbp);
    else if (dbp instanceof NdDevEventBlockBreakpoint)
      breakpoint = new IdeBreakpointAdapter(6, dbp);
    else if (dbp instanceof NdDevLoopBlockBreakpoint)
      breakpoint = new IdeBreakpointAdapter(7, dbp);
    else if (dbp instanceof NdDevRuleflowBlockBreakpoint)
      breakpoint = new IdeBreakpointAdapter(8, dbp);
    else if (dbp instanceof NdDevSubprocessBlockBreakpoint)
      breakpoint = new IdeBreakpointAdapter(9, dbp);
    else if (dbp instanceof NdDevTaskBlockBreakpoint)
      breakpoint = new IdeBreakpointAdapter(10, dbp);
    else if (dbp instanceof BreakpointEventRule)
      breakpoint = new IdeBreakpointAdapter(11, dbp);
    else if (dbp instanceof PropertyBreakpointEditor)
      breakpoint = new IdeBreakpointAdapter(12, dbp);
    else if (dbp instanceof VariableBreakpointEditor)
      breakpoint = new IdeBreakpointAdapter(13, dbp);
    else if (dbp instanceof ProcessBreakpoint)
      breakpoint = null;
    else if (dbp instanceof NdDevBreakpointHandler)
      breakpoint = null;
    else if (dbp instanceof RemoteRuleBreakpoint)
      breakpoint = null;
    else
      throw (new IllegalArgumentException(NdStrings.format("UnsupportedBreakpointType", dbp.getClass().getName())));

    return (breakpoint);
  }


  /**
   * @param ibp   IDE breakpoint.
   * @param dsr   Developer resource.
   * @param field Field.
   * @param comp  Field component.
   * @param eh    Exception handler.
   * @return Developer breakpoint.
   */
  static BreakpointBase create(NdIdeBreakpoint ibp, NdDevResource dsr, NdDevResourceField field, Component comp, AdvisorExceptionHandler eh)
  {
    BreakpointBase dbp;
    int type_id;

    type_id = ibp.getTypeID();
    // Each case casts the resource to the class its breakpoint needs, so a resource of the wrong
    // kind for the type id throws ClassCastException. An id outside 1 to 13 throws
    // IllegalArgumentException.
    switch (type_id)
    {
      case 1:
      {
        int line_number;

        line_number = ((NdIdeLineBreakpoint)ibp).getLineNumber();
        dbp = new FieldBreakpoint(dsr, line_number, field, comp);
        break;
      }
      case 2:
      {
        dbp = new RuleBreakpointHandler((NdDevProjectResource)dsr);
        break;
      }
      case 3:
      {
        // Type 3 takes either a functional or an event handler resource; anything that is not
        // functional is cast to the event handler type.
        if (dsr instanceof NdDevFunctionalResource)
          dbp = new RemoteBreakpointHandler((NdDevFunctionalResource)dsr);
        else
          dbp = new RemoteBreakpointHandler((NdDevEventHandlerResource)dsr);
        break;
      }
      case 4:
      {
        dbp = new RuleBreakpoint((NdDevRuleResource)dsr);
        break;
      }
      case 5:
      {
        dbp = new NdDevDecisionBlockBreakpoint((NdDevDecisionBlockResource)dsr);
        break;
      }
      case 6:
      {
        dbp = new NdDevEventBlockBreakpoint((NdDevEventBlockResource)dsr);
        break;
      }
      case 7:
      {
        dbp = new NdDevLoopBlockBreakpoint((NdDevLoopBlockResource)dsr);
        break;
      }
      case 8:
      {
        dbp = new NdDevRuleflowBlockBreakpoint((NdDevRuleflowBlockResource)dsr);
        break;
      }
      case 9:
      {
        dbp = new NdDevSubprocessBlockBreakpoint((NdDevSubprocessBlockResource)dsr);
        break;
      }
      case 10:
      {
        dbp = new NdDevTaskBlockBreakpoint((NdDevTaskBlockResource)dsr);
        break;
      }
      case 11:
      {
        dbp = new BreakpointEventRule((NdDevStructuredResource)dsr);
        break;
      }
      case 12:
      {
        dbp = new PropertyBreakpointEditor((NdDevPropertyResource)dsr);
        break;
      }
      case 13:
      {
        dbp = new VariableBreakpointEditor((NdDevVariableResource)dsr);
        break;
      }
      default:
      {
        throw (new IllegalArgumentException(NdStrings.format("UnsupportedBreakpointType", Integer.toString(type_id))));
      }
    }
    // The enabled state comes from the IDE breakpoint and the full name from the resource,
    // replacing whatever the new breakpoint held.
    dbp.setEnabled(ibp.isEnabled());
    dbp.setFullName(dsr.getFullName());

    // Transfer event definitions:
    {
      NdIdeBreakpointEvent ibes[];
      NdBreakpointEventDefinition events[];
      NdArrayList def_list;

      // Only enabled IDE events carry over. Each is matched by label against describeEvent of the
      // available definitions, and the first match is kept. An unmatched label is reported through
      // eh and dropped. For example, IDE events A (enabled), B (disabled) and C (enabled) checked
      // against definitions describing A and D leave only A set, with one message for C.
      ibes = ibp.getBreakpointEvents();
      events = dbp.getAvailableDefinitions();
      // Sized for the case where every IDE event matches.
      def_list = new NdArrayList(ibes.length);
      for (int i = 0; i < ibes.length; i++)
      {
        if (ibes[i].isEnabled())
        {
          String label;
          boolean found;

          label = ibes[i].getLabel();
          found = false;
          for (int j = 0; j < events.length; j++)
          {
            if (NdBaseObject.areIdentical(label, BreakpointBase.describeEvent(events[j])))
            {
              def_list.addElement(events[j]);
              found = true;
              break;
            }
          }
          if (!found)
          {
            eh.showMessage(NdStrings.format("UnableToEnableBreakpointEvent", label, dbp));
          }
        }
      }
      events = new NdBreakpointEventDefinition[def_list.size()];
      def_list.copyInto(events);
      // Replaces the definitions with the matched ones only, so a breakpoint with no enabled or
      // matching events ends up with an empty array.
      dbp.setDefinitions(events);
    }

    return (dbp);
  }


  /**
   * @param type_id Type ID.
   * @param dbp     Breakpoint.
   */
  IdeBreakpointAdapter(int type_id, BreakpointBase dbp)
  {
    super();
    typeId = type_id;
    devBreakpoint = dbp;
    {
      NdBreakpointEventDefinition events[];

      // One IDE event per available definition, in the same order, each tied back to this adapter.
      events = devBreakpoint.getAvailableDefinitions();
      breakpointEvents = new NdIdeBreakpointEvent[events.length];
      for (int i = 0; i < events.length; i++)
        breakpointEvents[i] = new BreakpointEvent(this, events[i]);
    }
  }


  /**
   * @return Developer breakpoint.
   */
  BreakpointBase getDevBreakpoint()
  {
    return (devBreakpoint);
  }


  /**
   * @return Hash code.
   */
  @Override
  public int hashCode()
  {
    // Hashing and equality both go by the wrapped breakpoint. As a result, adapters from separate
    // wrap calls on one breakpoint compare equal through areIdentical.
    return (devBreakpoint.hashCode());
  }


  /**
   * @param obj Object to compare with this one.
   * @return true if this is effectively equals to the given one.
   */
  @Override
  public boolean equals(Object obj)
  {
    boolean equals;
    
    if (obj instanceof IdeBreakpointAdapter)
      equals = NdBaseObject.areIdentical(devBreakpoint, ((IdeBreakpointAdapter)obj).devBreakpoint);
    else
      equals = false;
    return (equals);
  }


  /**
   * @return Builder IDE integration context.
   */
  public NdIdeIntegrationContext getIntegrationContext()
  {
    return (devBreakpoint.getBuilderContext4().getIntegrationContext());
  }
  
  
  /**
   * @return Type identifier.
   */
  @Override
  public int getTypeID()
  {
    return (typeId);
  }


  /**
   * @return Resource name.
   */
  public String getLabel()
  {
    return (devBreakpoint.getTargetName());
  }


  /**
   * @return Resource image.
   */
  public String getImageName()
  {
    return (devBreakpoint.getResource().getEnabledImageBaseName());
  }


  /**
   * @return Internal location.
   */
  @Override
  public NdLocation getInternalLocation()
  {
    return (devBreakpoint.getResource().getInternalLocation());
  }


  /**
   * @return Storage container.
   */
  @Override
  public NdPromItem getStorageContainer()
  {
    // Follows the resource to its storage container's repository item, which restoreBreakpoint
    // later resolves back to a resource.
    return (devBreakpoint.getResource().getStorageContainer().getPromItem());
  }


  /**
   * @return Field name.
   */
  @Override
  public String getFieldName()
  {
    // This class returns null, so restoreBreakpoint looks up no field or component for it.
    return (null);
  }


  /**
   * @return Enabled status.
   */
  @Override
  public boolean isEnabled()
  {
    return (devBreakpoint.isEnabled());
  }


  /**
   * @param g Enabled status.
   */
  public void setEnabled(boolean g)
  {
    devBreakpoint.setEnabled(g);
    // The change is fired after the state is written, so listeners that read the breakpoint see
    // the new value.
    devBreakpoint.getBuilderContext4().getBreakpointEventManager().fireBreakpointChanged(this, devBreakpoint, false);
  }
  
  
  /**
   * @return true if this is a tracepoint.
   */
  @Override
  public boolean isTracepoint()
  {
    // Only action value 1 counts as a tracepoint. restoreBreakpoint sets the action from the
    // chosen manager's getType, so this test and the manager choice have to agree.
    return (devBreakpoint.getAction() == 1);
  }
  
  
  /**
   * @return Breakpoint events.
   */
  @Override
  public NdIdeBreakpointEvent[] getBreakpointEvents()
  {
    // The internal array itself is returned, so a caller that replaces its slots changes what this
    // adapter reports.
    return (breakpointEvents);
  }
}
