/*
 * Presents an NdRMADPublishOptions object as a configuration resource with two parallel groups of
 * fields, one with ids prefixed "production" and one prefixed "uat". Each group has six text
 * fields and one DependentBooleanField. Both groups use the same NdStrings label keys, so only the
 * ids tell them apart. publishFields gathers all fourteen fields and getFields returns it.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.deploygen.NdDevDefaultConfigDefinitionResource;
import com.quarilix.devtools.rmad.ConfigTextField;
import com.quarilix.devtools.rmad.DependentBooleanField;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.rmad.NdRMADPublishOptions;

public class NdDevRMADPublishOptionsResource extends NdDevDefaultConfigDefinitionResource
{
  public static final NdDevResourceField productionTargetWSConnection = new ConfigTextField("productionTargetWSConnection", NdStrings.getString("TargetWS"));
  public static final NdDevResourceField productionTargetWSConnectionDetails = new ConfigTextField("productionTargetWSConnectionDetails", NdStrings.getString("TargetWSDetails"));
  public static final NdDevResourceField productionPublicationType = new ConfigTextField("productionPublicationType", NdStrings.getString("PublicationType"));
  public static final NdDevResourceField productionTargetFolder = new ConfigTextField("productionTargetFolder", NdStrings.getString("Folder"));
  public static final NdDevResourceField productionPublishedProjectName = new ConfigTextField("productionPublishedProjectName", NdStrings.getString("ProjectNameSuffix"));
  public static final NdDevResourceField productionFilter = new ConfigTextField("productionFilter", NdStrings.getString("Filter"));
  public static final NdDevResourceField productionActiveConfig = new DependentBooleanField("productionActiveConfig", NdStrings.getString("ActiveConfig"));

  /**
   * These use the same labels as the production fields, so a field's group shows only in its id:
   * productionTargetFolder and uatTargetFolder both take the Folder label.
   */
  public static final NdDevResourceField uatTargetWSConnection = new ConfigTextField("uatTargetWSConnection", NdStrings.getString("TargetWS"));
  public static final NdDevResourceField uatTargetWSConnectionDetails = new ConfigTextField("uatTargetWSConnectionDetails", NdStrings.getString("TargetWSDetails"));
  public static final NdDevResourceField uatPublicationType = new ConfigTextField("uatPublicationType", NdStrings.getString("PublicationType"));
  public static final NdDevResourceField uatTargetFolder = new ConfigTextField("uatTargetFolder", NdStrings.getString("Folder"));
  public static final NdDevResourceField uatPublishedProjectName = new ConfigTextField("uatPublishedProjectName", NdStrings.getString("ProjectNameSuffix"));
  public static final NdDevResourceField uatFilter = new ConfigTextField("uatFilter", NdStrings.getString("Filter"));
  public static final NdDevResourceField uatActiveConfig = new DependentBooleanField("uatActiveConfig", NdStrings.getString("ActiveConfig"));

  /**
   * The production fields come first and the uat fields second, each group in the same order. The
   * field at index i among the first seven therefore matches the one at i + 7: index 3 is
   * productionTargetFolder and index 10 is uatTargetFolder.
   */
  public static final NdDevResourceField[] publishFields = new NdDevResourceField[] {
    productionTargetWSConnection, productionTargetWSConnectionDetails, productionPublicationType, productionTargetFolder, productionPublishedProjectName, productionFilter, productionActiveConfig,
    uatTargetWSConnection, uatTargetWSConnectionDetails, uatPublicationType, uatTargetFolder, uatPublishedProjectName, uatFilter, uatActiveConfig
  };

  public NdDevRMADPublishOptionsResource(NdDevResourceManager theResourceManager,
		  NdRMADPublishOptions thePublishOptions)
  {
    super(theResourceManager, thePublishOptions);
  }

  public NdRMADPublishOptions getPublishOptions()
  {
    // Casts the wrapped object; any value other than an NdRMADPublishOptions makes the cast throw
    // ClassCastException.
    return (NdRMADPublishOptions) getWrappedObject();
  }

  public NdDevResourceField[] getFields()
  {
    // Returns the shared static array itself, so every instance sees the same fourteen slots.
    return publishFields;
  }

  public String getId()
  {
    return "PublishOptions";
  }

}
