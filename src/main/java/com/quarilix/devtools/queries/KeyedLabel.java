/*
 * Holds a command name with its display label, detail text and an optional flag, and its identity
 * rests on the name alone.
 */
package com.quarilix.devtools.queries;

import com.quarilix.util.NdBaseObject;

public class KeyedLabel {
   private String name;
   private String label;
   private String detail;
   private boolean optional;

   /**
    * Defaults the optional flag to false.
    */
   public KeyedLabel(String name, String label, String detail) {
      this(name, label, detail, false);
   }

   public KeyedLabel(String name, String label, String detail, boolean optional) {
      this.name = name;
      this.label = label;
      this.detail = detail;
      this.optional = optional;
      // The fields are assigned before the name check, and hashCode and equals rely on the name
      // being non-null.
      NdBaseObject.advAssert(this.name != null);
   }

   public String getName() {
      return this.name;
   }

   public String getLabel() {
      return this.label;
   }

   /** The explorer's names for getName and getLabel. */
   public String getCommandName() {
      return getName();
   }

   public String getLabelText() {
      return getLabel();
   }

   public String getDetail() {
      return this.detail;
   }

   public boolean isOptional() {
      return this.optional;
   }

   public int hashCode() {
      return this.name.hashCode();
   }

   /**
    * Labels with the same name are equal even when label, detail or optional differ, which matches
    * hashCode.
    */
   public boolean equals(Object other) {
      if(!(other instanceof KeyedLabel)) {
         return false;
      } else {
         KeyedLabel otherLabel = (KeyedLabel)other;
         return this.name.equals(otherLabel.name);
      }
   }
}
