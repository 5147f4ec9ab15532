package com.quarilix.objects.base;

/**
 * Which values a deployed service passes as native types of its platform rather than as rule
 * values.
 */
public class NdDeploymentValueMapperConfig implements java.io.Serializable {
   private final boolean useNativeTypesForCalendarValues;
   private final boolean useNativeTypesForMoneyValues;
   private final boolean useNativeTypesForArrayAndAssociation;
   private final boolean useNativeTypesForPrimitiveValues;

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

   public boolean getUseNativeTypesForMoneyValues() {
      return useNativeTypesForMoneyValues;
   }

   public boolean getUseNativeTypesForArrayAndAssociation() {
      return useNativeTypesForArrayAndAssociation;
   }

   public boolean getUseNativeTypesForPrimitiveValues() {
      return useNativeTypesForPrimitiveValues;
   }
}
