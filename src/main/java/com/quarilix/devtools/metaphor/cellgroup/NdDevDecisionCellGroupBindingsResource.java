package com.quarilix.devtools.metaphor.cellgroup;

import com.quarilix.devtools.rules.NdDevBooleanResourceField;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTemplateReferenceResource;
import com.quarilix.util.NdLocalizedConstants;

/**
 * This IDE resource represents the group of bindings associated with a decision cell group.
 */
public class NdDevDecisionCellGroupBindingsResource extends NdDevDecisionCellGroupTypeResource {

  /**
   * The resource field to get/set whether the cell group type is static or dynamic.
   */
  public final static NdDevBooleanResourceField staticField = new StaticFlagField();


  /**
   * Constructor for the NdDevDecisionCellGroupBindingsResource object
   *
   * @param resourceManager  The resource manager that creates this resource.
   */
  public NdDevDecisionCellGroupBindingsResource(NdDevResourceManager resourceManager) {
    super(resourceManager);
  }


  /**
   * Gets all the template references associated with this dynamic cell group binding node
   *
   * @return   all the binding references
   */
  public NdDevResource[] getTemplateReferences() {
    // Only template reference children are returned. The bindings resource's other children are
    // ignored.
    return getResources(NdDevTemplateReferenceResource.class);
  }


  /**
   * Removes all the binding references associated with this dynamic cell group binding node
   */
  public void removeTemplateReferences() {
    NdDevResource[] resources = getTemplateReferences();
    // A null result is treated as having no references.
    if (resources != null) {
      for (int i = 0; i < resources.length; i++) {
        removeResource(resources[i]);
      }
    }
  }


  /**
   * Gets the base image name for the resource.
   *
   * @return   The base image name of the resource
   */
  protected String getImageBaseName() {
    return "TemplateReference";
  }


  /**
   * Get the string to be displayed in the IDE.
   *
   * @return   displayable name
   */
  public String getDisplayName() {
    // Shows "Bindings" and a localized colon, followed by Custom when dynamic or Default when
    // static.
    StringBuffer buffer = new StringBuffer();
    buffer.append(NdStrings.getString("Bindings"));
    buffer.append(NdLocalizedConstants.getColon());
    if (isDynamic()) {
      buffer.append(NdStrings.getString("Custom"));
    } else {
      buffer.append(NdStrings.getString("Default"));
    }
    return buffer.toString();
  }


  /**
   * Creates a binding reference with the passed name and wraps it in an IDE resource. Adds the IDE resource to this
   * resource.
   *
   * @param templateReference  the name of the referenced template
   * @return                   the new template reference resource
   */
  public NdDevResource addTemplateReference(String templateReference) {
    NdDevTemplateReferenceResource templateResource = new NdDevTemplateReferenceResource(getResourceManager());
    // The reference is built from the name through the reference factory. The new resource is
    // added as a child of this one and returned.
    templateResource.setReference(getReferenceFactory2().createRepositoryItemReference(templateReference));
    addResource(templateResource);
    return templateResource;
  }


  /**
   * The NdDevBooleanResourceField subclass to get/set whether the cell group is static or dynamic.
   */
  private static class StaticFlagField extends NdDevBooleanResourceField {

    /**
     * Gets whether the cell group type is static
     *
     * @param resource  the cell group
     * @return          true if the cell group is static
     */
    public boolean getFieldValue(NdDevResource resource) {
      NdDevDecisionCellGroupTypeResource cellGroupResource = (NdDevDecisionCellGroupTypeResource) resource;
      // Static is reported as the negation of isDynamic.
      return !cellGroupResource.isDynamic();
    }


    /**
     * Sets whether the cell group type is static or dynamic.
     *
     * @param resource     the cell group
     * @param staticFlag   true to make the resource static.
     */
    public void setFieldValue(NdDevResource resource, boolean staticFlag) {
      NdDevDecisionCellGroupTypeResource cellGroupResource = (NdDevDecisionCellGroupTypeResource) resource;
      // Writes the same "static" and "dynamic" type strings used by the other cell group
      // resources.
      if (!staticFlag) {
        cellGroupResource.setCellGroupType("dynamic");
      } else {
        cellGroupResource.setCellGroupType("static");
      }
    }
  }
}
