package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;

/**
 * Resource holding the content for a constructor argument declaration.
 */
public class NdDevConstructorArgResource extends NdDevResource {
  /**
   * Shared across all instances; it is the only field and also the default focus field.
   */
  public static final NdDevTextResourceField contentField = new ContentField();

  private static final NdDevResourceField[] fields = {contentField};

  /**
   * Starts with a fresh content object, so getContent is non-null until setContent is called.
   */
  private NdTextContent content = new NdTextContent();
  private String argumentName = null;

  private static final String wildcard = "**";

  /**
   * Uses the default name "Argument" and leaves the argument name null.
   */
  public NdDevConstructorArgResource(NdDevResourceManager manager) {
    this(manager, "Argument");
    this.argumentName = null;
  }

  public NdDevConstructorArgResource(NdDevResourceManager manager, String defaultName) {
    super(manager, defaultName);
  }

  /**
   * Set the field content for this resource.
   *
   * @param contentText the field content
   *
   */
  public void setContentText(String contentText) {
    setContent(new NdTextContent(contentText));
  }

  /**
   * Set the field content for this resource.
   *
   * @param content the field content
   *
   */
  public void setContent(NdTextContent content) {
    this.content = content;
  }

  /**
   * Get the field content for this resource.
   *
   * @return the field content
   */
  public NdTextContent getContent() {
    return content;
  }

  /**
   * Get the base name for the component to use for displaying information about this resource in the resource tree.
   *
   * @return the base name for the component
   */
  @Override
  public String getImageBaseName() {
    return "Parameter";
  }

  /**
   * Determine if this resource can be newly created and inserted into the resource hierarchy by a transfer.
   *
   * @return <i>true</i> if this resource can be created and inserted by copy/paste or drag/drop, <i>false</i> if not
   */
  @Override
  public boolean isTransferable() {
    return true;
  }

  /**
   * Get the field used for focus selection in the rule browser for this resource.
   *
   * @return the field used for selection focus
   */
  @Override
  public NdDevResourceField getDefaultFocusField() {
    return contentField;
  }

  /**
   * Get the fields supported by this resource.
   *
   * @return an array of fields
   */
  @Override
  public NdDevResourceField[] getFields() {
    return fields;
  }

  /**
   * Nothing in this class assigns a non-null value, so this returns null unless overridden.
   */
  protected String getArgumentName() {
    return argumentName;
  }

  /**
   * Defines the content field for this resource.
   */
  protected static class ContentField extends NdDevTextResourceField {
    /**
     * Get the content field value.
     *
     * @param resource the object from which to access the field value
     *
     * @return the field value
     */
    @Override
    public NdTextContent getFieldValue(NdDevResource resource) {
      return ((NdDevConstructorArgResource)resource).getContent();
    }

    /**
     * Set the content for the field.
     *
     * @param resource the object to set
     * @param value field value
     *
     */
    @Override
    public void setFieldValue(NdDevResource resource, NdTextContent value) {
      // The old value is read before the set so that onContentChanged receives both values. The
      // casts require an NdDevConstructorArgResource; any other type throws ClassCastException.
      NdTextContent previousContent = ((NdDevConstructorArgResource)resource).getContent();

      ((NdDevConstructorArgResource)resource).setContent(value);
      ((NdDevConstructorArgResource)resource).onContentChanged(resource, value, previousContent);
    }
  }

  /**
   * Hook called after the content has been replaced. It does nothing here; subclasses override it
   * to react.
   */
  protected void onContentChanged(NdDevResource resource, NdTextContent newValue, NdTextContent oldValue) {
  }
}
