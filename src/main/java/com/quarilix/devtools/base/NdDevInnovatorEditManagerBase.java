/*
 * An abstract edit manager that edits text attributes in a modal dialog and creates and edits
 * template parameter resources. Every concrete method here forwards to createParameterResource or
 * editTemplateParameter. So selecting, inserting, modifying and the insert check all run the same
 * edit and return its boolean.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTemplateParameterReference;
import com.quarilix.devtools.text.TextAttributeEditor;
import com.quarilix.ide.text.ParameterMap;

import java.awt.Component;

public abstract class NdDevInnovatorEditManagerBase extends DefaultRuleOptions
   implements TextAttributeEditor, NdDevTextAttributeEditManager
{
   public NdDevInnovatorEditManagerBase(NdAdvisorBuilderContext builderContext)
   {
      super(builderContext);
   }

   @Override
   public abstract boolean editTextAttributesModally(int attributeType, ParameterMap parameterMap, Component owner);

   public abstract NdDevInnovatorParameterResource createParameterResource(Component component, String name);

   /**
    * Each name below passes interactive and parent through unchanged. The boolean from this one
    * method answers selectParameterValue, insertResource, canModify and canInsert alike.
    */
   public abstract boolean editTemplateParameter(NdDevTemplateParameterReference parameterReference, NdDevResource resource,
      boolean interactive, Component parent);

   public boolean selectParameterValue(NdDevTemplateParameterReference parameterReference, NdDevResource resource,
      boolean interactive, Component parent) {
      return editTemplateParameter(parameterReference, resource, interactive, parent);
   }

   /** A new entity placeholder is a template parameter reference: it is inserted once chosen. */
   public boolean insertResource(NdDevTemplateParameterReference placeholder, NdDevResource parentResource,
      boolean interactive, Component parent) {
      return editTemplateParameter(placeholder, parentResource, interactive, parent);
   }

   public NdDevInnovatorParameterResource findParameterResource(Component component, String name) {
      // Goes through createParameterResource, so whether a find creates a resource is left to the
      // subclass.
      return createParameterResource(component, name);
   }

   public boolean canModify(NdDevTemplateParameterReference placeholder, NdDevResource parentResource,
      boolean interactive, Component parent) {
      return editTemplateParameter(placeholder, parentResource, interactive, parent);
   }

   public boolean canInsert(NdDevTemplateParameterReference placeholder, NdDevResource parentResource,
      boolean interactive, Component parent) {
      return editTemplateParameter(placeholder, parentResource, interactive, parent);
   }
}
