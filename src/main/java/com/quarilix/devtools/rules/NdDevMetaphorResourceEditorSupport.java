/*
 * Maps a template's editor type name to the class name of the instance editor that opens it. It
 * also defines a text field that reads and writes the metaphor name of an instance resource.
 * getInstanceEditorClassName returns null when no editor matches. FIELD_METAPHOR_NAME is a single
 * static instance shared by every caller.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.metaphor.MetaphorUtils;

public class NdDevMetaphorResourceEditorSupport {
   /**
    * edType must not be null, since equals is called on it. The seven ruleflow item types map to
    * the flow item editor only for structured instance resources; any other pairing returns null.
    */
   public static String getInstanceEditorClassName(String edType, NdDevResource resource) {
      if (edType.equals("Decision Table Template")) {
         return "com.quarilix.devtools.dectable.NdDevDecTableInstanceResourceEditor";
      } else if (edType.equals("Decision Tree Template")) {
         return "com.quarilix.devtools.dectree.NdDevDecTreeInstanceResourceEditor";
      } else if (edType.equals("Decision Model Template")) {
         return "com.quarilix.devtools.decisionmodel.NdDecisionModelInstanceResourceEditor";
      } else if (edType.equals("Generic Decision Tree Template")) {
         return "com.quarilix.devtools.decjstree.NdDevDecJSTreeInstanceResourceEditor";
      } else if (edType.equals("Decision Graph Template")) {
         return "com.quarilix.devtools.decgraph.NdDevDecGraphInstanceResourceEditor";
      } else if (edType.equals("Score Model Template")) {
         return "com.quarilix.devtools.scoremodel.NdDevScoreModelInstanceResourceEditor";
      } else if (edType.equals("Ruleflow Template")) {
         return "com.quarilix.devtools.flow.NdDevFlowInstanceResourceEditor";
      } else {
         return resource instanceof NdDevStructuredInstanceResource && (edType.equals("Ruleflow Task Template") || edType.equals("Ruleflow Decision Template") || edType.equals("Ruleflow Decision Branch Template") || edType.equals("Ruleflow Loop Template") || edType.equals("Ruleflow Eventset Template") || edType.equals("Ruleflow Subflow Template") || edType.equals("Ruleflow Subprocess Template"))?"com.quarilix.devtools.flow.NdDevFlowItemInstanceResourceEditor":null;
      }
   }

   public static final NdDevResourceField FIELD_METAPHOR_NAME = new MetaphorNameField();

   /**
    * Both get and set cast the resource to NdDevInnovatorInstanceResource, so this field only
    * works with such resources.
    */
   private static class MetaphorNameField extends NdDevTextResourceField {
      @Override
      public NdTextContent getFieldValue(NdDevResource resource) {
         NdInstantiationElement instantiationObject = ((NdDevInnovatorInstanceResource)resource).getInstantiationElement();
         // With no instantiation element the value is null rather than empty text.
         if(instantiationObject == null) {
            return null;
         } else {
            String name = MetaphorUtils.getMetaphorName(instantiationObject);
            // Falls back to the element's display name when no metaphor name is set.
            if(name == null) {
               name = instantiationObject.getDisplayName();
            }

            return new NdTextContent(name);
         }
      }

      @Override
      public void setFieldValue(NdDevResource resource, NdTextContent value) {
         // value must not be null.
         String name = value.toString();
         MetaphorUtils.setMetaphorName(((NdDevInnovatorInstanceResource)resource).getInstantiationElement(), name);
         // The metaphor name is written to the element and the project is refreshed before the
         // resource itself is renamed.
         resource.getResourceManager().getProjectManager().refreshAll();
         resource.setName(value);
      }

      @Override
      public boolean isTagAllowed(NdDevResource resource, int tag) {
         // This field accepts no tags.
         return false;
      }

      @Override
      public boolean isForcedSrlName() {
         return true;
      }
   }
}
