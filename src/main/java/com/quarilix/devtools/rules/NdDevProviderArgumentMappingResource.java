/*
 * Wraps a parameter mapping as a resource. The resource name is the mapping's argument name, and
 * its value field shows the mapping's parameter name. The static FIELD_VALUE field reads and
 * writes through the resource's parameter text methods, and getFields lists it after the inherited
 * name field. The label joins the display name and the parameter text with a colon.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.engine.NdParameterMapping;
import com.quarilix.util.NdNotImplementedYetException;

public class NdDevProviderArgumentMappingResource extends NdDevResource {

  public NdDevProviderArgumentMappingResource(NdDevResourceManager rm) {
	  super(rm);
  }

  public NdDevProviderArgumentMappingResource(NdDevResourceManager rm, NdParameterMapping delegate) {
	  super(rm, delegate);
  }

  /**
   * Casts the wrapped object, so a wrapped object that is not an NdParameterMapping raises
   * ClassCastException.
   */
  public final NdParameterMapping getParameterMapping() {
    return (NdParameterMapping) getWrappedObject();
  }

  /**
   * The name is taken from the argument name, while getParameterText uses the parameter name, so
   * the two sides of the mapping stay distinct.
   */
  @Override
  protected void syncNameContent() {
    final String text = getParameterMapping().getArgName();
    this.setName(new NdTextContent(text));
  }

  public void setParameterText(NdTextContent text) {
    throw new NdNotImplementedYetException();
  }

  public NdTextContent getParameterText() {
    return new NdTextContent(getParameterMapping().getParameterName());
  }

  // ====================================================
  
  protected static class ParameterTextField extends NdDevSelectableResourceField {
    @Override
    public NdTextContent getFieldValue(NdDevResource resource) {
      return ((NdDevProviderArgumentMappingResource) resource).getParameterText();
    }
    @Override
    public void setFieldValue(NdDevResource resource, NdTextContent value) {
      ((NdDevProviderArgumentMappingResource) resource).setParameterText(value);
    }
  }

  // ======================================================
  
  public static final NdDevSelectableResourceField FIELD_VALUE = new ParameterTextField();

  /**
   * A single shared array, returned as it is by every call to getFields, with the name field first
   * and the value field second.
   */
  private static final NdDevResourceField[] ALL_FIELDS = new NdDevResourceField[]{NdDevProviderArgumentMappingResource.FIELD_NAME, FIELD_VALUE};

  @Override
  public NdDevResourceField[] getFields() {
    return ALL_FIELDS;
  }

  // =====================================================
  @Override
  public boolean isTransferable() {
    return true;
  }
  
  @Override
  public String getLabel() {
    // For display name "a" this gives "a : " followed by the parameter text's string form.
    return getDisplayName() + " : " + getParameterText();
  }

  @Override
  protected String getImageBaseName() {
    return "Translation";
  }

}
