/*
 * Text field descriptor that reads and writes the configuration property named by getName3() as
 * text on an NdDevConfigDefinitionResource. Its label is returned as the display value whatever
 * the resource, and getKind reports the maximum length, which defaults to 4.
 */
package com.quarilix.devtools.rmad;

import com.quarilix.devtools.deploygen.NdDevConfigDefinitionResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.ide.text.NdTextContent;

public class ConfigTextField extends NdDevTextResourceField implements KindedResourceField {

  private String labelText;
  /**
   * Returned by getKind; only the three-argument constructor changes it from 4.
   */
  private int maxLength = 4;

  public ConfigTextField(String name, String label) {
    super(name);
    labelText = label;
  }

  public ConfigTextField(String name, String label, int maxLength) {
    super(name);
    labelText = label;
    this.maxLength = maxLength;
  }

   @Override
   public NdTextContent getFieldValue(NdDevResource resource) {
     // The resource must be an NdDevConfigDefinitionResource; the text is looked up in its
     // definition under this field's name.
     String value = ((NdDevConfigDefinitionResource)resource).
        getConfigDefinition().get(getName3());
     return new NdTextContent(value);

   }

   @Override
   public void setFieldValue(NdDevResource resource, NdTextContent value) {
     ((NdDevConfigDefinitionResource)resource).
        getConfigDefinition().set(getName3(), value.getText());
   }


   @Override
   public String getDisplayValue2(NdDevResource resource) {
     // The resource argument is ignored, so passing null is allowed and returns the label.
     return labelText;
   }

   @Override
   public int getKind() {
     return maxLength;
   }
 }
