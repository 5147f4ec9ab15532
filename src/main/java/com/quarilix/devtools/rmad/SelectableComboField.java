/*
 * Describes a named configuration field that is edited as a combo box with a fixed set of label
 * and value pairs. The pairs are built once in the constructor and returned for every resource,
 * and the label serves as the display value. The field's value is read from and written to the
 * resource's config definition under the field name.
 */
package com.quarilix.devtools.rmad;

import com.quarilix.devtools.deploygen.NdDevConfigDefinitionResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.DisplayItem;
import com.quarilix.ide.text.NdTextContent;

public class SelectableComboField extends NdDevSelectableResourceField implements KindedResourceField {
   private String label;
   private String key;
   private ComboItemArray items;

   public SelectableComboField( String name0,
                                String label0,
                                String[] itemLabels0,
                                String[] itemValues0 ) {
      this.label = label0;
      this.key = name0;
      // The items are built once here, and the same array is returned for every resource.
      this.items = buildItems( itemLabels0, itemValues0 );
   }

   public ComboItemArray getComboItemArray( NdDevResource resource ) {
      return items;
   }

   public String getDisplayValue2( NdDevResource resource ) {
      return label;
   }

   public String getName3() {
      return key;
   }

   public int getKind() {
      // A fixed kind code reported through KindedResourceField, the same for every instance.
      return 5;
   }

   public ComboItemArray buildItems( String[] itemLabels,
                                     String[] itemValues ) {
      // The label and value at the same index form one item. For example, labels {"On","Off"} with
      // values {"1","0"} give two items, pairing "On" with "1" and "Off" with "0".
      ComboItemArray cia = new ComboItemArray( itemLabels.length );
      for( int opn = 0; opn < itemValues.length; opn++ )
         cia.add( new DisplayItem( new NdTextContent( itemLabels[opn] ), itemValues[opn] ) );
      return cia;
   }

   public NdTextContent getFieldValue( NdDevResource resource ) {
      final NdDevConfigDefinitionResource configResource = ( NdDevConfigDefinitionResource )resource;
      // The config definition is read using the name passed as name0, and the string found there
      // is wrapped as text content.
      String value = configResource.getConfigDefinition().get( getName3() );
      return new NdTextContent( value );
   }

   public void setFieldValue( NdDevResource resource,
                              NdTextContent value ) {
      final NdDevConfigDefinitionResource configResource = ( NdDevConfigDefinitionResource )resource;
      // The plain text of the value is written under the same key that getFieldValue reads.
      configResource.getConfigDefinition().set( getName3(), value.getText() );
   }
}
