/*
 * Binds a check box to a named boolean property of a config definition, optionally showing the
 * negation of its value. updateFromDefinition reads the property text and parses it as a boolean.
 * It then brings the selection in line with that value and enables or disables the box based on
 * the edited resource and the number of valid values.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevEditorCheckBox;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.server.deploygen.definitions.NdConfigDefinition;

public class NdDevEditorConfigPropertyCheckBox extends NdDevEditorCheckBox
{
   /** The name of the property represented by this checkbox. */
   private String propertyName;
   
   /** Determines whether the negation or the value is to be exposed. */
   private boolean inverted;

   /**
    * With an empty property name, updateFromDefinition does nothing.
    */
   public NdDevEditorConfigPropertyCheckBox(NdAdvisorBuilderContext context)
   {
      this(context, "");
   }
   
   public NdDevEditorConfigPropertyCheckBox(NdAdvisorBuilderContext context, String propertyName)
   {
      super(context);
      this.propertyName = propertyName;
   }

   public NdDevEditorConfigPropertyCheckBox(NdAdvisorBuilderContext context, String setting, boolean invert)
   {
      super(context);
      this.propertyName = setting;
      this.inverted = invert;
   }

   public void updateFromDefinition(NdConfigDefinition definition) 
   {
      if (!propertyName.equals("")) 
      {
         // Update value.
         if (definition == null)
         {
            return;
         }
         definition.makeValid(propertyName);
         // Text other than "true", ignoring case and including null, reads as false.
         boolean value = Boolean.valueOf(definition.get(propertyName));
         if (inverted)
         {
            value = !value;
         }
         // setSelected is called only when the current state differs from the computed value.
         if (value && !isSelected())
         {
            setSelected(value);
         }
         else if (!value && isSelected())
         {
            setSelected(value);
         }

         // Update enabled state.
         NdDevResource resource = getEditedResource2();
         String[] validValues = definition.getValidValues(propertyName);
         // Because && binds tighter than ||, the box is disabled when there is no edited resource,
         // when the resource is read-only, or when exactly one valid value exists. A null
         // validValues array does not disable it.
         if (resource == null || resource.isReadOnly() || validValues != null && validValues.length == 1) 
         {
            setEnabled(false);
         }
         else
         {
            setEnabled(true);
         }
      }
   }
}
