/*
 * Combo box for the depth field of a condition cell group, tied to the editor passed in. Both its
 * items and its starting value come from the depth field's combo item array.
 */
package com.quarilix.devtools.metaphor.cellgroup;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.dectable.NdDevConditionCellGroupResource;
import com.quarilix.devtools.rules.NdDevEditorComboBox;
import com.quarilix.devtools.ui.ComboItemArray;

class DepthComboBox extends NdDevEditorComboBox
{
  final ProviderDepthEditor editor;

  DepthComboBox(ProviderDepthEditor s, NdAdvisorBuilderContext bcontext)
  {
    super(bcontext);
    editor = s;
  }

  protected Object getInitialValue()
  {
    // Starts on the second entry (index 1) of a freshly fetched item array, not on the first.
    return NdDevConditionCellGroupResource.DEPTH_FIELD.getComboItemArray(null).get(1);
  }
  
  public ComboItemArray getComboItemArray()
  {
    return NdDevConditionCellGroupResource.DEPTH_FIELD.getComboItemArray(null);
  }
}
