/*
 * Describes how new decision tree templates are created: the label, the icon base name and the
 * resource class, with getMaxCount returning 16 and getMinCount returning 12 (written in hex, the
 * same pair the resource's constructor passes to createTemplate).
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.rules.NdDevResourceInfo;

public class NdDevDecTreeTemplateResourceInfo extends NdDevResourceInfo
{
   @Override
   public String getNewLabel()
   {
      return NdStrings.getString("NewDecTreeTemplate");
   }

   @Override
   protected String getNewIconBaseName()
   {
	   return "DecisionTreeTemplate";
   }

   @Override
   public Class getResourceClass()
   {
      return NdDevDecTreeTemplateResource.class;
   }

   @Override
   public int getMaxCount()
   {
      return 0x10;
   }

   @Override
   public int getMinCount()
   {
      return 0xc;
   }
}
