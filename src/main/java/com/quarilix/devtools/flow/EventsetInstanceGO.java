/*
 * Shows an event set instance: the event wait body gets the instance shadow color from the editor
 * options, and tips prefix the base tip with the instance's template name.
 */
package com.quarilix.devtools.flow;

import com.quarilix.template.metaphor.ruleflow.NdFlowEventsetInstanceInfo;

public class EventsetInstanceGO extends EventsetGraphicObject {

  public EventsetInstanceGO(FlowEditor editor, NdFlowEventsetInstanceInfo box) {
    super(editor, box);
  }

  @Override
  protected MarkerLane createBody() {
    // The anonymous subclass reapplies the shadow after each appearance update, so the instance
    // shadow color is kept.
    EventWaitGO body   = new EventWaitGO(editor, this) {

      @Override
      protected void updateAppearance() {
        super.updateAppearance();

        setShadowColor(NdFlowEditorOptionsUtil.getInstanceShadowColor(this.getFlowContext().getEnvironmentProperties()));
      }
    };
    return new MarkerLane(editor, body, this);
  }

  /**
   * Show instance info in tips.
   */
  @Override
  public Object getTipText(Object object) {
    // The base tip is placed in parentheses after the formatted template-instance prefix.
    String     templateNm = ((NdFlowEventsetInstanceInfo) getElement()).getTemplateDescriptor().getName();
    String     prefix     = NdStrings.formatOne("TemplateInstance", templateNm);
    StringBuffer buffer     = new StringBuffer();
    buffer.append(prefix);
    buffer.append(" (");
    buffer.append(super.getTipText(object));
    buffer.append(")");
    return buffer.toString();
  }
}
