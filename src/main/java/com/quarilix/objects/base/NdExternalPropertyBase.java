package com.quarilix.objects.base;

/**
 * The defaults of a property: no accessor methods, visible, not static, not bound, cacheable, no
 * warning; the implementation name is the property's name.
 */
public abstract class NdExternalPropertyBase implements NdExternalProperty {

   protected NdExternalPropertyBase() {
   }

   public String getImplementationPropertyName() {
      return getName();
   }

   public String getShortDescription() {
      return "";
   }

   public boolean isExpert() {
      return false;
   }

   public boolean isHidden() {
      return false;
   }

   public boolean isStatic() {
      return false;
   }

   public String getWarningMessage() {
      return null;
   }

   public boolean isBound() {
      return false;
   }

   public boolean isCacheable() {
      return true;
   }

   public boolean isSetOperationProperty() {
      return false;
   }

   public NdExternalMethod getReadMethod() {
      return null;
   }

   public NdExternalMethod getWriteMethod() {
      return null;
   }

   public String toString() {
      return getName();
   }
}
