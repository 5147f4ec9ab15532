/*
 * Presents an NdRMADWorkspaceOptions object as a configuration resource with a fixed id. Its two
 * boolean fields are public and static, but they are not gathered into an array, and the class
 * does not override getFields.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.deploygen.NdDevDefaultConfigDefinitionResource;
import com.quarilix.devtools.rmad.DependentBooleanField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.rmad.NdRMADWorkspaceOptions;

public class NdDevRMADWorkspaceOptionsResource extends NdDevDefaultConfigDefinitionResource
{
  public static final DependentBooleanField useAbsolutePathField = new DependentBooleanField("useAbsolutePath", NdStrings.getString("UseAbsoluteFilePath"));
  public static final DependentBooleanField connectToCurrentWorkspaceField = new DependentBooleanField("connectToCurrentWorkspaceForCurrentUser", NdStrings.getString("ConnectToCurrentWorkspace"));

  public NdDevRMADWorkspaceOptionsResource(NdDevResourceManager theResourceManager,
      NdRMADWorkspaceOptions theWorkspaceOptions)
  {
    super(theResourceManager, theWorkspaceOptions);
  }

  protected NdRMADWorkspaceOptions getWorkspaceOptions()
  {
    // Casts the wrapped object and throws ClassCastException if it is not an
    // NdRMADWorkspaceOptions; a null comes back as null.
    return (NdRMADWorkspaceOptions) getWrappedObject();
  }

  public String getId()
  {
    return "WorkspaceOptions";
  }

}
