/*
 * Draws a task node for a template instance. After the base styling it switches to the instance
 * shadow color, and its tooltip names the instance's template.
 */
package com.quarilix.devtools.flow;

import com.quarilix.template.metaphor.ruleflow.NdFlowTaskInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowTask;

public class TaskInstanceGO extends TaskNodeFigure
{
  public TaskInstanceGO(FlowEditor context, NdFlowTaskInstanceInfo info)
  {
    super(context, info);
  }

  protected void refreshStyle()
  {
    super.refreshStyle();
    setShadowColor(NdFlowEditorOptionsUtil.getInstanceShadowColor(getFlowContext().getEnvironmentProperties()));
  }

  protected void applyOrientation()
  {
    // Sets the label from the task's display name and calls updateAfterBind before passing on to
    // the base orientation step.
    setText(getDisplayName((NdMetaphorFlowTask) getElement()));
    updateAfterBind();
    super.applyOrientation();
  }

  public Object getTipText(Object whichTip)
  {
    // Formats the "TemplateInstance" string with the name of the template descriptor held by the
    // bound instance.
    return NdStrings.formatOne("TemplateInstance", ((NdFlowTaskInstanceInfo) getElement()).getTemplateDescriptor().getName());
  }

}
