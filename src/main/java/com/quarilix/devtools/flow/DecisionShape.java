/*
 * Draws the triangle for a decision in the flow editor and keeps its colors in step with the
 * editor's environment properties. It holds the editor and the owning decision figure. Hover and
 * tooltip handling are handed to that figure. Numeric codes arriving through setConnectionStyle
 * relayout, restyle, visit the panel, select or unselect the shape. The constructor styles the
 * shape before adding it to its owning figure.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.ui.jkit.GFTriangleGO;
import com.quarilix.devtools.ui.jkit.NdSplitGOTag;
import com.quarilix.template.metaphor.ruleflow.NdFlowNodeInfo;
import com.quarilix.template.metaphor.ruleflow.NdInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowDecision;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.ui.util.NdUtil;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;

import java.awt.Color;
import java.awt.Point;

public class DecisionShape extends GFTriangleGO implements FlowConnectionOwner, NdSplitGOTag
{
    private FlowEditor editor;
    private DecisionFlowGO elementView;

    protected FlowEditor getContext()
    {
      return editor;
    }

    protected void updateAppearance()
    {
      NdDevEnvironmentProperties props = getContext().getEnvironmentProperties();
      NdMetaphorFlowDecision decisionElem = (NdMetaphorFlowDecision) getFlowLayer().getElement();
      // An index other than -1 means the editor lists this decision, and the shape then takes the
      // per-index diff query color instead of the plain decision background.
      int markerIndex = editor.getElementIndex(decisionElem);

      if (markerIndex != -1)
      {
        setBackground(NdFlowEditorOptionsUtil.getDiffQueryColor(props, markerIndex));
      }
      else
      {
        setBackground(NdFlowEditorOptionsUtil.getDecisionBackgroundColor(props));
      }

      setShadowColor(NdFlowEditorOptionsUtil.getShadowColor(props));
      setShadowDepth(NdFlowEditorOptionsUtil.getShadowDepth(props));
      setHighlightColor(NdFlowEditorOptionsUtil.getHighlightColor(props));
      setBorderColor(java.awt.Color.black);
      NdMetaphorFlowElement childElem = elementView.getElement();

      // Node infos that are not instances get the background chosen above blended with white,
      // which lightens it. Instance infos and other element types keep the full color.
      if (childElem instanceof NdFlowNodeInfo && !(childElem instanceof NdInstanceInfo))
      {
        setBackground(NdUtil.getMixedColor(getBackground(), Color.white));
      }

      setBorderWidth(1);
    }

    protected void detachFromPanel()
    {
      // Does nothing while the editor has no panel.
      if (editor.getEditorPanel() != null)
      editor.getEditorPanel().visitNode(this);
    }

    public FlowItemBase getFlowLayer()
    {
      return elementView;
    }

    // dispatches a numeric configuration command
    public void setConnectionStyle(int style)
    {
      // Code 0 lays out, 18 restyles, 19 visits the panel, 8 selects and 10 unselects. Any other
      // code is ignored without error.
      switch (style)
      {
        case 0: layout(); break;
        case 18: updateAppearance(); break;
        case 19: detachFromPanel(); break;
        case 8: select(); break;
        case 10: unselect(); break;
      }
    }

    public void layout()
    {
      setOrientation(editor.getLayoutMode());
    }

    public void offsetNext()
    {
      // nothing
    }

    public void mouseEntered(GFDrawingMouseEvent e)
    {
      elementView.mouseEntered(e);
    }

    public void mouseExited(GFDrawingMouseEvent e)
    {
      elementView.mouseExited(e);
    }

    public Object getTipText(Object whichTip)
    {
      return elementView.getTipText(whichTip);
    }

    public Object getTipRegionId(Point viewPoint)
    {
      // Converts the view point to world coordinates and uses the sub-figure found there as the
      // tooltip region id.
      return graphicObjectContaining(getWorldViewTransform().view2World(viewPoint));
    }

    public DecisionShape(FlowEditor editor, DecisionFlowGO elementView)
    {
      super();
      setTipBeforeBase(true);
      this.editor = editor;
      this.elementView = elementView;
      // Both fields must be set before this call, because updateAppearance reads the editor and
      // the owning figure's element.
      updateAppearance();
      elementView.addItem(this);
    }

}
