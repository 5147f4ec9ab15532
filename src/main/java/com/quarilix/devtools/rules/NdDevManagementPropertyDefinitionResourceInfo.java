/*
 * Supplies the label, icon base name and resource class used to create new management property
 * definitions; the class it reports is NdDevInnovatorParameterResource.
 */
package com.quarilix.devtools.rules;

public class NdDevManagementPropertyDefinitionResourceInfo extends NdDevResourceInfo {

   @Override
   public String getNewLabel() {
      return NdStrings.get("NewManagementPropertyDefinition");
   }

   @Override
   protected String getNewIconBaseName() {
      return "ManagementProperty";
   }

   @Override
   public Class getResourceClass() {
      return NdDevInnovatorParameterResource.class;
   }
}
