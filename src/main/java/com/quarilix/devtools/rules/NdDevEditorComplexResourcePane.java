/*
 * Pane returning the fields of a resource at an index; the shared allFields value ignores any
 * value set through it.
 */
package com.quarilix.devtools.rules;

public interface NdDevEditorComplexResourcePane extends NdDevEditorResourcePane {
   NdDevResourceField allFields = new FieldAll();

   NdDevResourceField[] getFields(NdDevResource resource, int index);

   public static class FieldAll extends NdDevResourceField {
      public void setFieldValue(NdDevResource resource, Object value) {
      }
   }
}
