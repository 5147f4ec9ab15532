/*
 * Reads, writes and lists the choices of one field of a resource, for NdDevEditorComboBox.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.ui.ComboItemArray;

public interface NdDevEditorComboBoxResourceField {
   Object getValue(NdDevResource resource);

   void setValue(NdDevResource resource, Object value);

   ComboItemArray getComboItemArray(NdDevResource resource);
}
