/*
 * Shows a boolean-valued config property in a combo box that cannot be edited, displaying labels
 * supplied by the caller for true and false.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

public class NdDevEditorConfigBooleanComboBox extends NdDevEditorConfigPropertyComboBox {

   private String trueValue;
   private String falseValue;
   
   public NdDevEditorConfigBooleanComboBox(NdAdvisorBuilderContext context,
         String propertyName, String trueValue, String falseValue) {
      super(context, propertyName);
      this.setEditable(false);
      this.trueValue = trueValue;
      this.falseValue = falseValue;
   }

   @Override
   public String localize(String value) {
      // Any value other than "true", ignoring case and including null, shows falseValue: "TRUE"
      // shows trueValue, and "yes" shows falseValue.
      return Boolean.valueOf(value) ? trueValue : falseValue;
   }

}
