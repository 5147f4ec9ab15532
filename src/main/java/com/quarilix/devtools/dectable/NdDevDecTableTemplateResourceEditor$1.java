package com.quarilix.devtools.dectable;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevEditorComboBox;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.devtools.ui.DisplayItem;

class NdDevDecTableTemplateResourceEditor$1 extends NdDevEditorComboBox {

  @Override
  public ComboItemArray getComboItemArray() {
    // Items are added in the order double, horizontal, vertical. The axis task's wrap-around on a
    // declined switch depends on this order.
    ComboItemArray comboItemArray = new ComboItemArray(3);
    comboItemArray.add(new DisplayItem(NdDevDecTableTemplateResource.DOUBLE_AXIS));
    comboItemArray.add(new DisplayItem(NdDevDecTableTemplateResource.SINGLE_AXIS_HORIZONTAL));
    comboItemArray.add(new DisplayItem(NdDevDecTableTemplateResource.SINGLE_AXIS_VERTICAL));
    return comboItemArray;
  }
  

  /**
   * The owning editor, held for the life of the combo box.
   */
  final NdDevDecTableTemplateResourceEditor this$0;

  NdDevDecTableTemplateResourceEditor$1(
      NdDevDecTableTemplateResourceEditor editor, NdAdvisorBuilderContext context) {
    super(context);
    this.this$0 = editor;
  }
}
