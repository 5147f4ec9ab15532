package com.quarilix.devtools.decjstree;

import com.quarilix.devtools.rules.NdDevResourceInfo;

/**
 *	Resource information for GenericDecisionTreeTemplate templates.
 */
public class NdDevDecJSTreeTemplateResourceInfo extends NdDevResourceInfo
{
  /**
   *	Returns the template label displayed on the New Template Wizard page.
   *
   *	@see com.quarilix.devtools.rules.NdDevResourceInfo#getNewLabel
   */
  public String getNewLabel()
  {
    // Uses the same string key as the resource's getLocalizedEntityType, so the wizard label
    // matches the type name shown elsewhere.
    return NdStrings.get("GenericDecisionTreeTemplate");
  }

  /**
   *	Returns the icon name of the template displayed on the New Template Wizard page.
   *
   *	@see com.quarilix.devtools.rules.NdDevResourceInfo#getNewIconBaseName
   */
  protected String getNewIconBaseName()
  {
    return "GenericDecisionTreeTemplate";
  }

  /**
   *	Returns the resource class.
   *
   *	@see com.quarilix.devtools.rules.NdDevResourceInfo#getResourceClass
   */
  public Class getResourceClass()
  {
    // Ties this wizard entry to the resource class it creates.
    return NdDevDecJSTreeTemplateResource.class;
  }

  /**
   *	@see com.quarilix.devtools.rules.NdDevResourceInfo#getMaxCount
   */
  public int getMaxCount()
  {
    // 16 here and 15 in getMinCount are the pair the resource constructor passes to
    // createTemplate.
    return 16;
  }

  /**
   *	@see com.quarilix.devtools.rules.NdDevResourceInfo#getMinCount
   */
  public int getMinCount()
  {
    return 15;
  }
}
