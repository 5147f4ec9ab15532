/*
 * Presents an NdRMADNavigationOptions object as a configuration resource with two boolean fields
 * whose ids carry a "fileList." prefix. The two fields are collected in navigationFields. The
 * class does not override getFields, so it does not itself return that array. getNavigationOptions
 * is protected, so only subclasses and the package can reach it.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.deploygen.NdDevDefaultConfigDefinitionResource;
import com.quarilix.devtools.rmad.DependentBooleanField;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.rmad.NdRMADNavigationOptions;

public class NdDevRMADNavigationOptionsResource extends NdDevDefaultConfigDefinitionResource
{
  private static final DependentBooleanField showTemplateFilesField = new DependentBooleanField("fileList.showTemplateFiles",
      NdStrings.getString("ShowTemplateFiles"));
  
  private static final DependentBooleanField showAllInstanceFilesField = new DependentBooleanField("fileList.showAllInstanceFiles",
      NdStrings.getString("ShowAllInstanceFiles"));
  
  public static final NdDevResourceField[] navigationFields = new NdDevResourceField[] {
      showTemplateFilesField, showAllInstanceFilesField };
  
  public NdDevRMADNavigationOptionsResource(NdDevResourceManager theResourceManager, NdRMADNavigationOptions theNavigationOptions)
  {
    super(theResourceManager, theNavigationOptions);
  }

  protected NdRMADNavigationOptions getNavigationOptions()
  {
    // Casts the wrapped object and throws ClassCastException if it is not an
    // NdRMADNavigationOptions.
    return (NdRMADNavigationOptions) getWrappedObject();
  }

  @Override
  public String getId()
  {
    return "NavigationOptions";
  }
  
}
