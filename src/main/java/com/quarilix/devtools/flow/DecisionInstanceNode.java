/*
 * Draws a decision node that stands for a template instance. Its in-arrow lane wraps a
 * DecisionShape and its out-arrow lane wraps a DecisionGO, each subclassed so that after the
 * normal styling the shadow takes the instance shadow color. Its tooltip names the instance's
 * template.
 */
package com.quarilix.devtools.flow;

import com.quarilix.template.metaphor.ruleflow.NdFlowDecisionInstanceInfo;

public class DecisionInstanceNode extends DecisionFlowGO
{
  public DecisionInstanceNode(FlowEditor context, NdFlowDecisionInstanceInfo elem)
  {
    super(context, elem);
  }

  protected MarkerLane createInArrow()
  {
    return new MarkerLane(editor, new DecisionShape(editor, this)
    {
      protected void updateAppearance()
      {
        super.updateAppearance();
        // Runs after the base styling, so this shadow color replaces the one that
        // DecisionShape.updateAppearance has just set.
        setShadowColor(NdFlowEditorOptionsUtil.getInstanceShadowColor(getContext().getEnvironmentProperties()));
      }
    }, this);
  }

  protected MarkerLane createOutArrow()
  {
    return new MarkerLane(editor, new DecisionGO(editor, this)
    {
      protected void updateAppearance()
      {
        super.updateAppearance();
        // Placed after the super call so the instance shadow color is the one left in effect.
        setShadowColor(NdFlowEditorOptionsUtil.getInstanceShadowColor(getFlowContext().getEnvironmentProperties()));
      }
    }, this);
  }

  public Object getTipText(Object whichTip)
  {
    // Formats the "TemplateInstance" string with the name of the template descriptor held by the
    // bound instance element.
    return NdStrings.formatOne("TemplateInstance", ((NdFlowDecisionInstanceInfo) getElement()).getTemplateDescriptor().getName());
  }

}
