package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.template.metaphor.ruleflow.NdFlowNodeInfo;
import com.quarilix.template.metaphor.ruleflow.NdInstanceInfo;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowElement;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowSubprocess;
import com.quarilix.ui.util.NdImageMaker;
import com.quarilix.ui.util.NdUtil;
import com.objectshare.gf.base.geometry.GF2DPoint;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;

/** 'Subprocess' node on a Rule Flow diagram
 */
public class SubprocessGraphicObject extends AbstractFlowNodeGO {

  /** Initialize the style settings used by this graphic object.
   */
  @Override
  protected void refreshStyle () {
    // The colours are chosen in three steps: pick query or default colours, lighten them for node
    // info, then set the frame width.
    super.refreshStyle();
    NdDevEnvironmentProperties properties = getFlowContext().getEnvironmentProperties();
    NdMetaphorFlowSubprocess subprocess = (NdMetaphorFlowSubprocess)getElement();
    // A subprocess that a diff query matches takes that query's colour for both fill and frame. An
    // index of -1 means no query matches it, and it gets the regular subprocess colours.
    int queryIndex = flowContext.getElementIndex(subprocess);
    
    if (queryIndex != -1) {
      setBackground(NdFlowEditorOptionsUtil.getDiffQueryColor(properties, queryIndex));
      setBorderColor(NdFlowEditorOptionsUtil.getDiffQueryColor(properties, queryIndex));
    } else {
      setBackground(NdFlowEditorOptionsUtil.getSubprocessBackgroundColor(properties));
      setBorderColor(NdFlowEditorOptionsUtil.getSubprocessFrameColor(properties));
    }

    // This runs after the colours above are picked. Node info that is not instance info is drawn
    // as a mix of the chosen colour, query or default, with white.
    NdMetaphorFlowElement element = getElement();
    if ((element instanceof NdFlowNodeInfo) &&
        !(element instanceof NdInstanceInfo)) {
      setBackground(NdUtil.getMixedColor(getBackground(), Color.white));
      setBorderColor(NdUtil.getMixedColor(getBorderColor(), Color.white));
    }
    setBorderWidth(3.0f);
  }

  /**
   * Register this node with the editor panel, if there is one.
   */
  @Override
  protected void registerBreakpointGO() {
    // When the flow context has no editor panel, nothing is registered.
    if (!((flowContext.getEditorPanel()) == null)) {
      flowContext.getEditorPanel().visitNode(this);
    }
  }
  /** Return the NdMetaphorFlowSubprocess being represented by this object.
    * @return The NdMetaphorFlowSubprocess being represented by this object.
    */
  public NdMetaphorFlowSubprocess getSubprocess() {
    return (NdMetaphorFlowSubprocess) getElement();
  }


  @Override
  protected void updateAfterBind() {
    String ruleflowuri = getSubprocess().getRuleflowName();
    Image img;

    // Only a subprocess with a non-empty ruleflow name shows the ruleflow icon. A null or empty
    // name sets the image to null.
    if ((ruleflowuri != null) && (!ruleflowuri.equals(""))) {
      img = FlowEditor.getRuleflowIcon();
    } /* if */
    else {
      img = null;
    } /* else */

    NdMetaphorFlowElement element = getElement();
    if ((img != null) &&
        (element instanceof NdFlowNodeInfo) &&
        !(element instanceof NdInstanceInfo))
      // Fade the icon for node info that is not instance info
    {
      img = NdImageMaker.createTransparentImage(img, 50);
    }
    
    setImage(img);
  } /* updateAfterBind */


  @Override
  public Object getTipText(Object tipAreaId) {
    // The full name is offered as the tip only when the drawn label is abbreviated. Otherwise the
    // result is null.
    if (isLabelAbbreviated())
      return ((NdMetaphorFlowSubprocess)getElement()).getName();
    
    return null;
  } /* getTipText */

  
  @Override
  public Object getTipRegionId(Point point)
  {
    // Over the icon, the region id is the interned ruleflow name, so equal names give the same
    // string object. Elsewhere it is the child graphic object under the point.
    GF2DPoint worldPoint = getWorldViewTransform().view2World(point);
    
    if (isInImage(worldPoint))
      return (((NdMetaphorFlowSubprocess)getElement()).getRuleflowName()).intern();
    else
      return graphicObjectContaining(worldPoint);
  } /* getTipRegionId */


  /** Create a new instance of a SubprocessGraphicObject.
    * @param editor The owner editor of the object's data.
    * @param subprocess The NdMetaphorFlowSubprocess this graphic object will represent.
    */
  public SubprocessGraphicObject(FlowEditor editor, NdMetaphorFlowSubprocess subprocess) {
    super(editor, subprocess);
  } /* SubprocessGraphicObject */
} /* public class SubprocessGraphicObject */
