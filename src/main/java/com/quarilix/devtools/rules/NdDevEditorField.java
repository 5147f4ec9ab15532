/*
 * Contract for an editor control bound to one field of one resource, with read-only and active
 * switches.
 */
package com.quarilix.devtools.rules;

public interface NdDevEditorField extends NdDevValidatableField {
   void setEditedResource(NdDevResource resource);

   NdDevResource getEditedResource2();

   void setResourceField2(NdDevResourceField field);

   NdDevResourceField getResourceField2();

   void dispose();

   void setReadOnly(boolean readOnly);

   boolean isReadOnly();

   void setActive(boolean active);

   boolean isActive();
}
