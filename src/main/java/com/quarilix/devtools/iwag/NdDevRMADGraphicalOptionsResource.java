/*
 * Presents an NdRMADGraphicalOptions object as a resource that owns one child resource per display
 * attribute set. loadResources walks the set names in NdRMAOptionNames.ATTB_SETS and fetches each
 * set's font and background options. It wraps each in an
 * NdDevRMADFontAndBackgroundOptionsResource, adds it as a child and then names it from the
 * parent's name and the set's label. getAttributeResource later looks those children up by id. The
 * eight static text fields describe the attribute sets and are gathered in attributeFields.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.devtools.deploygen.NdDevDefaultConfigDefinitionResource;
import com.quarilix.devtools.rmad.ConfigTextField;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.rma.NdRMAOptionNames;
import com.quarilix.rmad.NdRMADFontAndBackgroundOptions;
import com.quarilix.rmad.NdRMADGraphicalOptions;

public class NdDevRMADGraphicalOptionsResource extends NdDevDefaultConfigDefinitionResource
{
  /**
   * Each label key is the field id followed by ".AttributesLabel", the same form labelResource
   * builds from an options prefix. All eight fields pass the same third argument, 7.
   */
  private static final NdDevResourceField defaultAttributes = new ConfigTextField("default",
      NdStrings.getString("default.AttributesLabel"), 7);

  private static final NdDevResourceField frameAttributes = new ConfigTextField("frames",
      NdStrings.getString("frames.AttributesLabel"), 7);

  private static final NdDevResourceField commandAttributes = new ConfigTextField("commands",
      NdStrings.getString("commands.AttributesLabel"), 7);

  private static final NdDevResourceField tableHeaderAttributes = new ConfigTextField("tableHeaders",
      NdStrings.getString("tableHeaders.AttributesLabel"), 7);

  private static final NdDevResourceField tableCellAttributes = new ConfigTextField("tableCells",
      NdStrings.getString("tableCells.AttributesLabel"), 7);

  private static final NdDevResourceField unitTestTableHeaderAttributes = new ConfigTextField(
      "unitTestTableHeaders", NdStrings.getString("unitTestTableHeaders.AttributesLabel"), 7);

  private static final NdDevResourceField unitTestTableCellAttributes = new ConfigTextField(
      "unitTestTableCells", NdStrings.getString("unitTestTableCells.AttributesLabel"), 7);

  private static final NdDevResourceField errorAttributes = new ConfigTextField("errors",
      NdStrings.getString("errors.AttributesLabel"), 7);

  public static final NdDevResourceField[] attributeFields = new NdDevResourceField[] {
      defaultAttributes, frameAttributes, commandAttributes, tableHeaderAttributes,
      tableCellAttributes, unitTestTableHeaderAttributes, unitTestTableCellAttributes,
      errorAttributes};

  public NdDevRMADGraphicalOptionsResource(NdDevResourceManager theResourceManager,
      NdRMADGraphicalOptions theGraphicalOptions)
  {
    super(theResourceManager, theGraphicalOptions);
  }

  public NdRMADGraphicalOptions getGraphicalOptions()
  {
    return (NdRMADGraphicalOptions) getWrappedObject();
  }

  /**
   * Child names are built from getName() as it stands when this runs, so each child receives a
   * fixed string. An empty ATTB_SETS adds no children.
   */
  protected void loadResources()
  {
    NdRMADGraphicalOptions theGraphicalOptions = getGraphicalOptions();
    String[] theAttribSets = NdRMAOptionNames.ATTB_SETS;
    for (int i = 0; i < theAttribSets.length; i++)
    {
      String theAttribSet = theAttribSets[i];
      NdRMADFontAndBackgroundOptions theAttributeOptions = theGraphicalOptions
          .getDisplayOptions(theAttribSet);
      NdDevRMADFontAndBackgroundOptionsResource theResource = new NdDevRMADFontAndBackgroundOptionsResource(
          getResourceManager(), theAttributeOptions);
      addResource(theResource);
      labelResource(theResource, getName());
    }
  }

  public NdDevRMADFontAndBackgroundOptionsResource getAttributeResource(String id)
  {
    // Casts the lookup result, so an id that names a resource of another type throws
    // ClassCastException; a null result stays null.
    return (NdDevRMADFontAndBackgroundOptionsResource) getResourceById(id);
  }

  public String getId()
  {
    return "GraphicalAttributes";
  }

  private void labelResource(NdDevRMADFontAndBackgroundOptionsResource theResource,
      String theParentName)
  {
    NdRMADFontAndBackgroundOptions theOptions = theResource.getOptions();
    // For a prefix of "frames" the key is "frames.AttributesLabel", the same key frameAttributes
    // uses. With a parent named P and that label L, the child is named "P - L".
    String theLabel = NdStrings.getString(theOptions.getPrefix() + ".AttributesLabel");
    theResource.setName(theParentName + " - " + theLabel);
  }

}
