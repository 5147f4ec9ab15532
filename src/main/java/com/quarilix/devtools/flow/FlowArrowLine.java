/*
 * Holds one flow line drawn as an arrow between a flow element and the next one. The constructor
 * creates and attaches that line, so `line` is set before any layout call. performLayout gives the
 * line a length equal to the drawing's horizontal or vertical separation, pointing in the layout
 * mode's direction. offsetNext places the next element half a separation away, with special
 * alignment when the parent is a DecisionFlowGO. layoutChildren pins the line's ends to two
 * opposite sides of the given bounds and then shifts it back to an anchor point it had before.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.ui.jkit.GFGOBase;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlow;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DPolygon;
import com.objectshare.gf.base.geometry.GF2DRectangle;
import com.objectshare.gf.connect.GF2DIndexedPointLocator;
import com.objectshare.gf.connect.GFLocator;

public class 
FlowArrowLine extends FlowContainer
{
	/**
	 * The line owned by this container, created once in the constructor.
	 */
	private FlowLineGO line;

	protected void
	performLayout()
	{
		int layoutMode = editor.getLayoutMode();
		// The separation matching the layout's orientation sets the line length; the polygon runs
		// from the origin along cardinalPoint(layoutMode) scaled by that value.
		float size = GFGOBase.isHorizontal(layoutMode) ?
			editor.getFlowDrawing().getHorizontalSeparation() : editor.getFlowDrawing().getVerticalSeparation();
			
		GF2DPoint vector = GFGOBase.cardinalPoint(layoutMode).multiply(size);
		GF2DPolygon newPoly = new GF2DPolygon(GFGOBase.origin(),vector);
		line.setPolygon(newPoly);
	}
	public void
	offsetNext()
	{
		FlowElementGO nextElement = getNextElement();
		if(nextElement == null)
			return;
		
		// Alignment calls get the absOrthogonal mode, while the switch below tests the raw layout
		// mode.
		int mode = GFGOBase.absOrthogonal(editor.getLayoutMode());
		// Half the separation is the gap, so a separation of 40 leaves 20 between this line and
		// the next element.
		float offset = GFGOBase.isHorizontal(mode) ? 
			editor.getFlowDrawing().getHorizontalSeparation()/2.0F : editor.getFlowDrawing().getVerticalSeparation()/2.0F;
		
		if(getParentElement() instanceof DecisionFlowGO)
		{
			switch(editor.getLayoutMode())
			{
				case FlowLayoutConstants.STATE_0:
				case FlowLayoutConstants.STATE_2:
					super.alignEdges(mode,this,nextElement);
					break;
				case FlowLayoutConstants.STATE_1:
				case FlowLayoutConstants.STATE_3:

					// A positive label width on the decision parent becomes the center offset; a
					// width of zero or less uses the half-separation gap, as other layouts do.
					int width = ((DecisionFlowGO)getParentElement()).getLabelWidth();
					if(width > 0)
						super.alignCentersWithOffset(mode,this,nextElement,width);
					else
						super.alignCentersWithGap(mode,this,nextElement,offset);

					break;
				default:
					super.alignCentersWithGap(mode,this,nextElement,offset);
					break;
			}
		}
		else
			super.alignCentersWithGap(mode,this,nextElement,offset);
			
	}
	public GFLocator
	getLineLocator(boolean left,float offset)
	{
		// The left locator follows point 0 and the right one the last point (index getNumPoints()
		// - 1).
		int end = line.getNumPoints();
		return left ? new GF2DIndexedPointLocator(line,0) :
					 new GF2DIndexedPointLocator(line,end - 1); 
	}
	protected void
	layoutChildren(GF2DRectangle bounds)
	{
		// These anchors are read before the endpoints move, so the translates below can bring the
		// line back to where it was.
		GF2DPoint center = line.displayCenter();
		GF2DPoint leftCenter = line.displayLeftCenter();
		GF2DPoint rightCenter = line.displayRightCenter();
		int layout = editor.getLayoutMode();
		
		// The first point goes to the center of the bounds side opposite the layout direction, and
		// the last point to the side facing it.
		line.setPoint(0,GFGOBase.cardinalCenter(
			GFGOBase.opposite(layout),bounds));
		line.setPoint(line.getNumPoints() - 1,GFGOBase.cardinalCenter(layout,bounds));

		if(getParentElement() instanceof DecisionFlowGO)
		{
			switch(layout)
			{
				// Under a decision parent, STATE_0 keeps the left center fixed and STATE_2 keeps
				// the right center fixed; every other mode keeps the overall center.
				case FlowLayoutConstants.STATE_0:
					GF2DPoint toLeft = line.displayLeftCenter();
					line.translate(leftCenter.x - toLeft.x,leftCenter.y - toLeft.y);
					break;
				case FlowLayoutConstants.STATE_2:
					GF2DPoint newRight = line.displayRightCenter();
					line.translate(rightCenter.x - newRight.x,rightCenter.y - newRight.y);
					break;
				default:
					line.translateCenter(center);
					break;
			}
		}
		else
			line.translateCenter(center);
	}
	public void
	mouseEntered(GFDrawingMouseEvent e)
	{}
	public void
	mouseExited(GFDrawingMouseEvent e)
	{}
	private void
	createLine()
	{
		// The line is built with this container as its owner and attached at once.
		line = new FlowLineGO(editor,this);
		line.attach();
	}
	protected
	FlowArrowLine(FlowEditor editor,NdMetaphorFlow flow)
	{
		super(editor,flow);
		createLine();
	}
}
