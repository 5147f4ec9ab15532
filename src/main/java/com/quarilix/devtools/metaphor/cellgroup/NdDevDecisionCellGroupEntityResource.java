package com.quarilix.devtools.metaphor.cellgroup;

import com.quarilix.devtools.metaphor.AllPropertiesFolderResource;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.util.NdLocalizedConstants;

/**
 * This IDE resource represents the property represented column within a decision table.
 *
 */
public class NdDevDecisionCellGroupEntityResource extends NdDevDecisionCellGroupTypeResource {

  /**
   * The entity resource field to get/set the property represented
   */
  public final static NdDevSelectableResourceField entityField = new EntityResourceField();

  private String entityName;


  /**
   * Constructor for the NdDevDecisionCellGroupEntityResource object
   *
   * @param resourceManager  The resource manager that creates this resource.
   */
  public NdDevDecisionCellGroupEntityResource(NdDevResourceManager resourceManager) {
    super(resourceManager);
    // A new entity column starts as static until an entity value says otherwise.
    setCellGroupType("static");
  }


  /**
   * Gets the entityText attribute of the NdDevDecisionCellGroupEntityResource object
   *
   * @return   The entityText value
   */
  public String getEntityText() {
    // The entity text is just the entity name. A null name appears as "null" in the display name,
    // because StringBuffer appends null that way.
    return getEntityName();
  }


  /**
   * Sets the entityName attribute of the NdDevDecisionCellGroupEntityResource object
   *
   * @param newName  The new entityName value
   */
  public void setEntityName(String newName) {
    // Goes through the same path as the entity field, so both setters store the name identically.
    updateEntityName(newName);
  }


  /**
   * Stores the new entity name.
   *
   * @param newName  the new entity name
   */
  private void updateEntityName(String newName) {
    entityName = newName;
    if (isDynamic()) {
      if (areResourcesLoaded()) {

      }
    }
  }


  /**
   * Gets the entityName attribute of the NdDevDecisionCellGroupEntityResource object
   *
   * @return   The entityName value
   */
  public String getEntityName() {
    return entityName;
  }


  /**
   * Get the string to be displayed in the IDE.
   *
   * @return   displayable name
   */
  public String getDisplayName() {
    StringBuffer name = new StringBuffer();
    name.append(NdStrings.getString("Entity"));
    name.append(NdLocalizedConstants.getColon());
    String entityResourceName = getEntityText();
    name.append(entityResourceName);
    return name.toString();
  }


  /**
   * The NdDevSelectableResourceField used to get/set the column entity resource.
   */
  private static class EntityResourceField extends NdDevSelectableResourceField {

    /**
     * @param resource  the cell group
     * @return          the entity resource.
     */
    public Object getValue(NdDevResource resource) {
      NdDevDecisionCellGroupEntityResource entityResource = (NdDevDecisionCellGroupEntityResource) resource;
      if (entityResource.isDynamic()) {
      }
      return super.getValue(resource);
    }


    /**
     * Sets the entity of the cell group; selecting all properties makes the cell group dynamic.
     *
     * @param resource  the cell group
     * @param value     the selected entity
     */
    public void setValue(NdDevResource resource, Object value) {
      if (resource instanceof NdDevDecisionCellGroupEntityResource) {
        // Choosing the localized all-properties entry makes the column dynamic and stores that
        // entry as the entity. It returns early, skipping the provider handling.
        if (value != null && value.equals(AllPropertiesFolderResource.getAllPropertiesName())) {
          ((NdDevDecisionCellGroupEntityResource) resource).setCellGroupType("dynamic");
          super.setValue(resource, new NdTextContent(AllPropertiesFolderResource.getAllPropertiesName()));
          return;
        } else {

          ((NdDevDecisionCellGroupEntityResource) resource).setCellGroupType("static");
        }
      }
      // Providers are stored by their repository reference string, not by their display name.
      if (value instanceof NdDevProviderResource) {
        NdRepositoryItemReference tempProviderRef = ((NdPromProvider) ((NdDevProviderResource) value).getWrappedObject()).getReference();
        setFieldValue(resource, new NdTextContent(tempProviderRef.toString()));
      }
      else {
        super.setValue(resource, value);
      }
    }


    /**
     * Sets the the entity resource
     *
     * @param resource    the cell group
     * @param entityText  the text associated with the entity.
     */
    public void setFieldValue(NdDevResource resource, NdTextContent entityText) {
      NdDevDecisionCellGroupEntityResource entityResource = (NdDevDecisionCellGroupEntityResource) resource;
      // A null text clears the entity name.
      if (entityText != null) {
        entityResource.updateEntityName(entityText.toString());
      } else {
        entityResource.updateEntityName(null);
      }
    }


    /**
     * Gets the entity resource
     *
     * @param resource  the cell group
     * @return          the entity resource.
     */
    public NdTextContent getFieldValue(NdDevResource resource) {
      NdDevDecisionCellGroupEntityResource entityResource = (NdDevDecisionCellGroupEntityResource) resource;
      // The name is wrapped even when it is null.
      return new NdTextContent(entityResource.getEntityName());
    }
  }
}
