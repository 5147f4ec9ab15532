/*
 * Turns object creation, object deletion and property change events for a rule class into
 * breakpoint messages. The constructor enables all three event kinds. createBreakpoint resolves
 * the owner resource's execution entity to a class, and sometimes to a selected object, and wraps
 * them in a class breakpoint. onBreakpointEvent later formats each reported event and sends it to
 * the builder's breakpoint display, together with this breakpoint, the resource and the source
 * position.
 */
package com.quarilix.devtools.rules;

import com.quarilix.engines.rules.NdClass;
import com.quarilix.engines.rules.NdProperty;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;
import com.quarilix.engines.rules.debugger.RuleClassBreakpoint;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalEnumeration;
import com.quarilix.proxy.rules.NdObjectDevProxy;
import com.quarilix.proxy.rules.NdRemoteAdvisorObjectValue;
import com.quarilix.proxy.rules.NdRemoteBreakpointEvent;
import com.quarilix.proxy.rules.NdRemoteBreakpointListener;
import com.quarilix.proxy.rules.NdRemoteObjectEvent;
import com.quarilix.proxy.rules.NdRemotePropertyEvent;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;

/** A breakpoint that is triggered on object and property events of a class.
*/
public class BreakpointEventRule extends BreakpointBase implements NdRemoteBreakpointListener
{
  public BreakpointEventRule(NdDevStructuredResource owner)
  {
    super(owner);
    // Starts with every event kind enabled, using a separate array with the same three entries as
    // breakpointEvents.
    setDefinitions(new NdBreakpointEventDefinition[] {NdBreakpoint.OBJECT_CREATED_EVENT, NdBreakpoint.OBJECT_DELETED_EVENT, NdBreakpoint.PROPERTY_CHANGED_EVENT});
  }

  /** All definitions that this breakpoint can provide.
  */
  private static final NdBreakpointEventDefinition[] breakpointEvents = {NdBreakpoint.OBJECT_CREATED_EVENT, NdBreakpoint.OBJECT_DELETED_EVENT, NdBreakpoint.PROPERTY_CHANGED_EVENT};
  
  public NdBreakpointEventDefinition[] getAvailableDefinitions()
  {
    return breakpointEvents;
  }

  /**
   * Returns null when there is no resource, when the entity is an enumeration or of an unhandled
   * type, or when no class can be resolved.
   */
  protected NdBreakpoint createBreakpoint(NdRuleAgentDevProxy proxy)
  {
    NdDevResource resource = getResource();
    if (resource == null)
    {
      return null;
    }

    NdClass clazz = null;
    NdObjectDevProxy selectedObject = null;
    // The entity may be an external class, an internal class or a live object proxy, and each is
    // handled differently below.
    Object execEntity = resource.lookupExecutionEntity();

    if (execEntity instanceof NdExternalClass)
    {
      // An enumeration is also an external class, so it is tested first and gets no breakpoint.
      if (execEntity instanceof NdExternalEnumeration)
      {
        clazz = null;
      }
      else
      {
        // An external class is mapped through the proxy to its internal class.
        clazz = (NdClass) proxy.getInternalInfo((NdExternalClass) execEntity);
      }
    }
    else if (execEntity instanceof NdClass)
    {
      clazz = (NdClass) execEntity;
    }
    else if (execEntity instanceof NdObjectDevProxy)
    {
      selectedObject = (NdObjectDevProxy) execEntity;
      // The object proxy supplies both its class and itself, so selectedObject is non-null only in
      // this branch.
      clazz = selectedObject.getNdClass();
    }

    NdBreakpoint retVal;

    if (clazz != null)
    {
      retVal = new RuleClassBreakpoint(this, clazz, selectedObject);
    }
    else
    {
      retVal = null;
    }

    return retVal;
  }

  public void onBreakpointEvent(NdRemoteBreakpointEvent event)
  {
    Object source = event.getSource();
    // Object events carry an object value, while the code treats every other source as a property
    // event.
    if (source instanceof NdRemoteObjectEvent)
    {
      NdRemoteObjectEvent oev = (NdRemoteObjectEvent) source;
      NdSourcePosition sourcePosition = oev.getExpressionSourcePosition();
      int eventType = oev.getEventType();
      NdRemoteAdvisorObjectValue ndObject = oev.getObjectValue();
      String prefix = NdBreakpoint.getEventTypeName(eventType);
      String text = formatMessage(prefix, ndObject.toString());
      getBreakpointManager().getBuilderContext().getBreakpointDisplay().showBreakpointMessage(this, getResource(), sourcePosition, text);
    }
    else
    {
      NdRemotePropertyEvent evt = (NdRemotePropertyEvent) source;
      NdProperty prop = evt.getProperty();
      NdSourcePosition sourcePosition = evt.getExpressionSourcePosition();
      String prefix = NdBreakpoint.getEventTypeName(evt.getEventType());
      // The object name and property are joined with a dot, so object "order" and property "total"
      // with value 5 give "order.total" and "= 5".
      String text = formatMessage(prefix, evt.getObjectName() + "." + prop, "= " + evt.getValue());
      getBreakpointManager().getBuilderContext().getBreakpointDisplay().showBreakpointMessage(this, getResource(), sourcePosition, text);
    }
  }
}
