/*
 * An abstract flow variable resource: a dev resource whose name is always editable and whose text
 * content subclasses supply. Both constructors pass straight to the resource base, one with user
 * data and one without.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.text.NdTextContent;

public abstract class NdDevFlowVariableResourceBase extends NdDevResource
{
   protected NdDevFlowVariableResourceBase(NdDevResourceManager resourceManager, Object userData)
   {
      super(resourceManager, userData);
   }

   protected NdDevFlowVariableResourceBase(NdDevResourceManager resourceManager)
   {
      super(resourceManager);
   }

   @Override
   public boolean isNameEditable()
   {
      return true;
   }

   public abstract NdTextContent getVariableTextContent();
}
