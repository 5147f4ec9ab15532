package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.rules.NdDevXmlContentTemplateResourceInfo;

/**
 * Specifies resource infos for deployment definition rule base elements.
 */
public class NdDevDeploymentDefinitionResourceInfo extends NdDevXmlContentTemplateResourceInfo
{
   @Override
public String getNewLabel()
   {
      // The label text is looked up by key through NdStrings, while the icon base name below is a
      // fixed, unlocalized key.
      return NdStrings.getString("NewDeploymentDefinition");
   }

   @Override
protected String getNewIconBaseName()
   {
      return "DeploymentDefinition";
   }

   /**
    * Gets the wrapper class for this resource.
    */
   @Override
public Class getResourceClass()
   {
      return NdDevDeploymentDefinitionResource.class;
   }

   @Override
public int getMinCount()
   {
      return 44;
   }

}
