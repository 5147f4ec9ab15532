/*
 * Presents an NdRMADResourcesOptions object as a configuration resource that declares no fields of
 * its own. It only supplies a typed getter for the wrapped options and the fixed id
 * "ResourcesOptions".
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.deploygen.NdDevDefaultConfigDefinitionResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.rmad.NdRMADResourcesOptions;

public class NdDevRMADResourcesOptionsResource extends NdDevDefaultConfigDefinitionResource
{
  public NdDevRMADResourcesOptionsResource(NdDevResourceManager theResourceManager,
      NdRMADResourcesOptions theNavigationOptions)
  {
    super(theResourceManager, theNavigationOptions);
  }

  public NdRMADResourcesOptions getResourcesOptions()
  {
    return (NdRMADResourcesOptions) getWrappedObject();
  }

  public String getId()
  {
    return "ResourcesOptions";
  }

}
