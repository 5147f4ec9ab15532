/*
 * Holds four independent flags that say whether a deployed service passes calendar, money, array
 * and association, or primitive values as its platform's native types. Each flag is a plain field
 * behind a getter and setter pair, with no checks or links between the flags. The no-argument
 * constructor leaves every flag false until a reader sets them.
 */
package com.quarilix.objects.base;

/**
 * Which values a deployed service passes as native types of its platform rather than as rule
 * values.
 */
public class NdDeploymentValueMapperConfig implements java.io.Serializable {
   /**
    * These fields make up the default serialized form, so renaming or retyping one breaks reading
    * configs serialized before that change.
    */
   private boolean useNativeTypesForCalendarValues;
   private boolean useNativeTypesForMoneyValues;
   private boolean useNativeTypesForArrayAndAssociation;
   private boolean useNativeTypesForPrimitiveValues;

   /** For a server configuration file's reader, which sets the values after. */
   public NdDeploymentValueMapperConfig() {
   }

   /**
    * The arguments follow the field order. Swapping two booleans still compiles, so callers must
    * keep this order.
    */
   public NdDeploymentValueMapperConfig(boolean useNativeTypesForCalendarValues, boolean useNativeTypesForMoneyValues,
         boolean useNativeTypesForArrayAndAssociation, boolean useNativeTypesForPrimitiveValues) {
      this.useNativeTypesForCalendarValues = useNativeTypesForCalendarValues;
      this.useNativeTypesForMoneyValues = useNativeTypesForMoneyValues;
      this.useNativeTypesForArrayAndAssociation = useNativeTypesForArrayAndAssociation;
      this.useNativeTypesForPrimitiveValues = useNativeTypesForPrimitiveValues;
   }

   public boolean getUseNativeTypesForCalendarValues() {
      return useNativeTypesForCalendarValues;
   }

   public void setUseNativeTypesForCalendarValues(boolean value) {
      useNativeTypesForCalendarValues = value;
   }

   public boolean getUseNativeTypesForMoneyValues() {
      return useNativeTypesForMoneyValues;
   }

   public void setUseNativeTypesForMoneyValues(boolean value) {
      useNativeTypesForMoneyValues = value;
   }

   public boolean getUseNativeTypesForArrayAndAssociation() {
      return useNativeTypesForArrayAndAssociation;
   }

   public void setUseNativeTypesForArrayAndAssociation(boolean value) {
      useNativeTypesForArrayAndAssociation = value;
   }

   public boolean getUseNativeTypesForPrimitiveValues() {
      return useNativeTypesForPrimitiveValues;
   }

   public void setUseNativeTypesForPrimitiveValues(boolean value) {
      useNativeTypesForPrimitiveValues = value;
   }
}
