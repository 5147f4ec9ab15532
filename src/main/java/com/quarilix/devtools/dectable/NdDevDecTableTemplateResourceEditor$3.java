package com.quarilix.devtools.dectable;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.cellgroup.NdDevDecisionCellGroupResourceTable;

/**
 * Table for condition cell groups. New groups are created as NdDevConditionCellGroupResource, with
 * the dynamic-condition tooltip and image.
 */
class NdDevDecTableTemplateResourceEditor$3 extends NdDevDecisionCellGroupResourceTable {

  @Override
  protected Class getCellGroupClass() {
    return NdDevConditionCellGroupResource.class;
  }

  @Override
  protected String getCommandToolTip() {
    return NdStrings.get("NewDynamicCondition");
  }

  @Override
  protected String getCommandImageName() {
    return "DynamicConditionCellGroup";
  }
  


  final NdDevDecTableTemplateResourceEditor this$0;

  NdDevDecTableTemplateResourceEditor$3(
      NdDevDecTableTemplateResourceEditor editor, NdAdvisorBuilderContext context) {
    super(context);
    this.this$0 = editor;
  }
}
