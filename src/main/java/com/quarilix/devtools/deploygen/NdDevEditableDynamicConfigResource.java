package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.rules.NdDevLabelResourceField;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.server.deploygen.definitions.NdEditableDynamicConfig;

import java.awt.Image;

/**
 * Wraps a dynamic config placeholder property.
 */
public class NdDevEditableDynamicConfigResource extends NdDevResource
{
   /**
    * Editor wrapper around NdEditableDynamicConfig: a read-only label plus an editable value that
    * falls back to the default when unset.
    */
   public NdDevEditableDynamicConfigResource(NdDevResourceManager manager, NdEditableDynamicConfig wrappedObject)
   {
      super(manager, wrappedObject);
   }

   private NdEditableDynamicConfig getConfig()
   {
      return getEditableDynamicConfig();
   }

   /**
    * Get the actual object wrapped by this resource.
    */
   protected NdEditableDynamicConfig getEditableDynamicConfig()
   {
      return (NdEditableDynamicConfig) getWrappedObject();
   }

   /**
    * Wrapper class to implement field functionality for this resource.
    */
   protected static class LabelField extends NdDevLabelResourceField
   {
      public LabelField()
      {
      }

      protected Image getFieldImage(NdDevResource resource)
      {
         return null;
      }

      /**
       * Return the field value of this resource.
       */
      @Override
      public NdTextContent getFieldValue(NdDevResource resource)
      {
         return ((NdDevEditableDynamicConfigResource) resource).getLabelText();
      }

      /**
       * The label is read-only, so nothing is stored.
       */
      @Override
      public void setFieldValue(NdDevResource resource, NdTextContent value)
      {
         // no-op
      }

      /**
       * No tag is allowed on the label field, whatever the resource or tag value.
       */
      @Override
      public boolean isTagAllowed(NdDevResource resource, int tag)
      {
         return false;
      }
   }

   /**
    * Wrapper class to implement field functionality for this resource.
    */
   protected static class ValueField extends NdDevTextResourceField
   {
      public ValueField()
      {
      }

      /**
       * Return the field value of this resource.
       */
      @Override
      public NdTextContent getFieldValue(NdDevResource resource)
      {
         NdDevEditableDynamicConfigResource editableConfigResource = (NdDevEditableDynamicConfigResource) resource;

         NdTextContent value = editableConfigResource.getValueText();
         // getValueText always builds a new object, so the empty check is what detects an unset
         // value. With no value and a default of "10", the field shows "10".
         if (value != null && !value.isEmpty())
         {
            return value;
         }

         // if no user-selected value is set, the 'value' is the default
         // value.
         return editableConfigResource.getDefaultValueText();
      }

      /**
       * Associates the field-correspondent value provided as argument to this resource.
       */
      @Override
      public void setFieldValue(NdDevResource resource, NdTextContent value)
      {
         NdDevEditableDynamicConfigResource editableConfigResource = (NdDevEditableDynamicConfigResource) resource;
         // Empty text stores null, after which the field displays the default again.
         editableConfigResource.setValueText(value);
      }

      /**
       * Tags are refused on the value field as well.
       */
      @Override
      public boolean isTagAllowed(NdDevResource resource, int tag)
      {
         return false;
      }
   }

   public boolean isPassword2()
   {
      return this.getConfig().isPassword();
   }

   public NdTextContent getLabelText()
   {
      // Built with the one-argument constructor, unlike the value and default getters.
      return new NdTextContent(this.getConfig().getLabel());
   }

   public NdTextContent getDefaultValueText()
   {
      return new NdTextContent(this.getConfig().getDefaultValue(), true);
   }

   public NdTextContent getValueText()
   {
      return new NdTextContent(this.getConfig().getValue(), true);
   }

   public void setValueText(NdTextContent textContent)
   {
      this.getConfig().setValue(textContent.isEmpty() ? null : textContent.toString());
   }

   /**
    * Displays this dynamic config object's label.
    */
   public final static NdDevTextResourceField labelField = new LabelField();

   public final static NdDevTextResourceField valueField = new ValueField();

   /**
    * Class used to call this resource field.
    */
   public static final Class resourceClass = NdDevEditableDynamicConfigResource.class;

   /**
    * All the fields of this resource.
    */
   private static final NdDevResourceField[] allFields = 
      { 
            labelField,
            valueField
      };

   @Override
   public NdDevResourceField[] getFields()
   {
      return allFields;
   }

   /**
    * Gets the type of the underlying resource.
    */
   @Override
   public String getEntityType()
   {
      return "EditableDynamicConfig";
   }

   @Override
   public String getLocalizedEntityType()
   {
      return NdStrings.getString("EditableDynamicConfig");
   }

   @Override
   protected String getImageBaseName()
   {
      return "EditableDynamicConfig";
   }
}
