/*
 * An abstract manager of debugged entity state, registered as a listener for project, dev and
 * remote rule, functional item, ruleflow, object and property events. Subclasses keep the current
 * entity state and mode and the listener list. They also do the lookups of entities by key, id or
 * selector range, and of flow stack frames and attributes. The few concrete methods here only
 * forward to those abstract members.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.DevEventListener;
import com.quarilix.devtools.rules.NdDevEntityStateListener;
import com.quarilix.devtools.rules.ProjectEventListener;
import com.quarilix.engines.flow.NdFlowStackFrame;
import com.quarilix.engines.rules.NdClass;
import com.quarilix.proxy.rules.NdRemoteFunctionalItemListener;
import com.quarilix.proxy.rules.NdRemoteObjectListener;
import com.quarilix.proxy.rules.NdRemotePropertyListener;
import com.quarilix.proxy.rules.NdRemoteRuleListener;
import com.quarilix.proxy.rules.NdRemoteRuleflowListener;

public abstract class NdDevEntityStateManagerBase extends DefaultRuleOptions
   implements ProjectEventListener, DevEventListener, NdRemoteRuleListener,
   NdRemoteFunctionalItemListener,NdRemoteRuleflowListener,
   NdRemoteObjectListener,NdRemotePropertyListener
{
   protected NdDevEntityStateManagerBase(NdAdvisorBuilderContext builderContext)
   {
      super(builderContext);
   }

   public abstract void addEntityStateListener(NdDevEntityStateListener listener);

   public abstract void removeEntityStateListener(NdDevEntityStateListener listener);

   public abstract void setEntityState(int entityState);

   public abstract int getEntityState();

   public abstract void setEntityMode(int entityMode);

   public abstract int getEntityMode();

   public abstract long computeEntityOffset(Object entityKey, long base);

   public abstract int indexOfEntity(Object entityKey, long entityUid);

   public abstract int lookupEntityIndex(Object entityKey);

   public abstract Object getEntityById(long id);

   public abstract Object getCurrentEntity();

   public abstract String getEntityNameAt(long entityId);

   public abstract String getEntityName();

   public abstract Object getEntityValue(long entitySelector);

   public abstract Object getDefaultEntity();

   public abstract Object[] getEntityRange(long start, long end);

   public abstract Object[] getEntityValues(long start, long end);

   public abstract long getEntityCount();

   public abstract void setEntityClass(NdClass entityClass);

   public abstract NdFlowStackFrame getEntityStackFrame(long selector);

   public abstract Object getEntityAttribute(long attributeKey);

   /**
    * Forwards the index to getEntityStackFrame as its selector, so both names share one lookup and
    * one result.
    */
   public NdFlowStackFrame getStackFrame(long index) {
      return getEntityStackFrame(index);
   }

   /**
    * Despite its name this reads an entity attribute, not a stack frame. The index is handed to
    * getEntityAttribute as the attribute key.
    */
   public Object getStackObject(long index) {
      return getEntityAttribute(index);
   }

   /** Called before a compile replaces the rule agent proxy this manager caches. */
   public abstract void prepareCompilation();

   /**
    * Uses the same listener list as addEntityStateListener. Adding one listener through both names
    * is handled however the subclass treats duplicates.
    */
   public void addStateListener(NdDevEntityStateListener listener) {
      addEntityStateListener(listener);
   }

   public void removeStateListener(NdDevEntityStateListener listener) {
      removeEntityStateListener(listener);
   }
}
