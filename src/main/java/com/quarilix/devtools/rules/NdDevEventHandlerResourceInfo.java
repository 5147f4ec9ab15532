/*
 * Describes the event handler resource type to the resource manager: its "new" label, icon base
 * name, resource class, maximum count and creation command. The creation command first assigns a
 * unique name the usual way. When the selection is a ruleset, it then copies that ruleset's
 * execution style onto the new handler as one of two modes.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

public class NdDevEventHandlerResourceInfo extends NdDevResourceInfo
{
   @Override
public String getNewLabel()
   {
      return NdStrings.get("NewEventHandler");
   }

   @Override
protected String getNewIconBaseName()
   {
      return "EventHandler";
   }

   @Override
public Class getResourceClass()
   {
      return NdDevEventHandlerResource.class;
   }

   @Override
public int getMaxCount()
   {
      // The fixed value this type reports as its maximum count.
      return 11;
   }

   @Override
public NdDevNewResourceCommand createNewCommand(
      NdDevResourceManager resourceManager)
   {
      return new NewEventHandlerCommand(
         resourceManager.getBuilderContext(),
         this);
   }

   /**
    * Creation command bound to this info object, with the id "NewEventHandler".
    */
   private class NewEventHandlerCommand extends NdDevNewResourceCommand
   {
      NewEventHandlerCommand(NdAdvisorBuilderContext nd, NdDevResourceInfo rInfo)
      {
         super(nd, rInfo);
         setId("NewEventHandler");
      }

      @Override
      protected void assignUniqueName(NdDevResource resource, NdDevResourceInfo info, NdDevResource selectedResource)
      {
         // The name is assigned first. The execution mode is set only when the new resource is an
         // event handler and the selected resource is a ruleset; in every other case the mode is
         // left as it was.
         super.assignUniqueName(resource, info, selectedResource);

         if (resource instanceof NdDevEventHandlerResource
            && selectedResource instanceof NdDevRulesetResource)
         {
            NdDevEventHandlerResource ehr = (NdDevEventHandlerResource) resource;
            // The ruleset's mode must be non-null, because equals is called on it. If it equals
            // nativeImperativeContent, the handler gets NATIVE; any other value gives
            // INTERPRETED_NOT_DEFAULT.
            if (((NdDevRulesetResource) selectedResource).getFunctionalExecutionMode().equals(
                  NdDevRulesetResource.nativeImperativeContent))
            {
               ehr.setFunctionalExecutionMode(NdDevEventHandlerResource.NATIVE);
            }
            else
            {
               ehr.setFunctionalExecutionMode(NdDevEventHandlerResource.INTERPRETED_NOT_DEFAULT);
            }
         }
      }
   }
}
