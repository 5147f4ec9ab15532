/*
 * Draws an event-wait element as a bull's eye: a circle filled with the border color, with four
 * 90-degree quarters painted inside it. Top and bottom quarters use one color and left and right
 * use the other, and the colors swap when the orientation is horizontal. The node keeps its own
 * position, which basicTranslate moves and displayBox and display read. The radius is stored in
 * the style under RADIUS_KEY. As with the other flow nodes, the constructor registers the node
 * with its EventsetGraphicObject controller, connection-style codes dispatch to layout, selection,
 * restyling or an editor visit, and mouse and tooltip calls go to the controller.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevEnvironmentProperties;
import com.quarilix.devtools.ui.jkit.GFGOBase;
import com.quarilix.devtools.ui.jkit.GFOffsetLocator;
import com.quarilix.template.metaphor.ruleflow.NdMetaphorFlowEventset;
import com.objectshare.gf.base.GFGraphics;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DRectangle;
import com.objectshare.gf.connect.GFDisplayBoxLocator;
import com.objectshare.gf.connect.GFLocator;

import java.awt.Color;
import java.awt.Point;

public class EventWaitGO extends GFGOBase implements FlowConnectionOwner {
	private FlowEditor flowContext;
	private EventsetGraphicObject elementController;

	public static final String RADIUS_KEY = "eventwait.radius";

	/**
	 * Radius of the bull's eye.
	 */
	public float getRadius() {
		// Falls back to 10 when the style has no value under RADIUS_KEY.
		return _style.getAsFloat(RADIUS_KEY, 10f);
	}

	/**
	 * Radius of the bull's eye.
	 */
	public void setRadius(float radius) {
		_style.set(RADIUS_KEY, radius);
	}

	protected void updateAppearance() {
		NdDevEnvironmentProperties ep = getFlowContext().getEnvironmentProperties();
		NdMetaphorFlowEventset wf = (NdMetaphorFlowEventset) getFlowLayer().getElement();
		// Returns -1 when the editor has no index for this element, which selects the normal event
		// background.
		int idx = flowContext.getElementIndex(wf);
		if (idx != -1) {
			setBackground(NdFlowEditorOptionsUtil.getDiffQueryColor(ep, idx));
		} else {
			setBackground(NdFlowEditorOptionsUtil.getEventBackgroundColor(ep));
		}
		setForeground(Color.white);
		setBorderColor(NdFlowEditorOptionsUtil.getEventFrameColor(ep));
		setBorderWidth(2);
		setShadowColor(NdFlowEditorOptionsUtil.getShadowColor(ep));
		setShadowDepth(NdFlowEditorOptionsUtil.getShadowDepth(ep));
		setHighlightColor(NdFlowEditorOptionsUtil.getHighlightColor(ep));

	}

	// Register with the editor panel, if there is one
	protected void notifyEditor() {
		if (flowContext.getEditorPanel() != null) {
			flowContext.getEditorPanel().visitNode(this);
		}
	}

	@Override
	protected String getSwapColorKey() {
		return "base.color.background";
	}

	@Override
	protected Color getDefaultSwapColor() {
		return DEF_BG_COL;
	}

	// ------------------------------------------------------------------------
	// FlowConnectionOwner

	@Override
	public FlowItemBase getFlowLayer() {
		return elementController;
	}

	@Override
	public void setConnectionStyle(int linkLayout) {
		switch (linkLayout) {
		case 0:
			layout();
			break;
		case 8:
			select();
			break;
		case 10:
			unselect();
			break;

		case 18:
			updateAppearance();
			break;
		case 19:
			notifyEditor();
			break;
		}
	}

	// Returns the location to anchor the sticker
	public GFLocator getReferenceStickerLocator() {
		GFDisplayBoxLocator dbl;
		// Orientation 3 anchors the sticker at the bottom center of the display box; every other
		// orientation anchors it at the top center.
		if (getOrientation() == 3) {
			dbl = GFDisplayBoxLocator.bottomCenterOf(this);
		} else {
			dbl = GFDisplayBoxLocator.topCenterOf((this));
		}
		// Scales cardinalPoint(getStickerDirection()) by 5 to push the sticker away from the
		// anchor.
		GF2DPoint offset = cardinalPoint(getStickerDirection()).multiply(5f);

		return new GFOffsetLocator(dbl, offset);
	}

	public GFLocator getConcurrentStickerLocator() {
		return null;
	}

	public int getStickerDirection() {
		// Orientation 2 gives direction 0; every other orientation gives 2.
		if (getOrientation() == 2)
			return 0;
		return 2;
	}

	public int getStickerAttachment() {
		// Orientations 0 and 1 give 3, 2 gives 2 and 3 gives 1; any other value gives -1.
		switch (getOrientation()) {
		case 0:
		case 1:
			return 3;
		case 2:
			return 2;
		case 3:
			return 1;
		}
		return -1;

	}

	public void layout() {

		setOrientation(flowContext.getLayoutMode());
	}

	public void offsetNext() {
	}

	public void mouseEntered(GFDrawingMouseEvent e) {
		elementController.mouseEntered(e);
	}

	public void mouseExited(GFDrawingMouseEvent e) {
		elementController.mouseExited(e);
	}

	public Object getTipText(Object location) {
		return elementController.getTipText(location);
	}

	@Override
	public Object getTipRegionId(Point loc) {
		return graphicObjectContaining(getWorldViewTransform().view2World(loc));
	}

	/**
	 * Top-left corner of the node in world coordinates. It starts at (0, 0) and only
	 * basicTranslate moves it.
	 */
	private GF2DPoint position;

	// ------------------- Geometry and Rendering methods ---------------------

	@Override
	public GF2DRectangle displayUnshadowedBox() {
		return null;
	}

	@Override
	public GF2DRectangle displayBox() {
		// The box holds the full diameter including the border, plus the shadow depth. For
		// example, radius 10, border 2 and shadow 3 give r = 12 and width 24, so the box is 27 by
		// 27 at the position.
		float r = getRadius() + getBorderWidth();
		float width = 2f * r;
		float shadowDepth = getShadowDepth();
		return new GF2DRectangle(position.x, position.y, width + shadowDepth, width + shadowDepth);
	}

	public boolean basicTranslate(float dx, float dy) {
		position = position.add(dx, dy);
		// Reports a change only when either offset is nonzero.
		return dx != 0 || dy != 0;
	}

	public void display(GFGraphics g) {
		// Outer size including the border
		float r = getRadius();
		float borderWidth = getBorderWidth();
		// The outer diameter counts the border on both sides: radius 10 and border 2 give 24.
		float width = 2f * (r + borderWidth);
		float shadowDepth = getShadowDepth();

		// The shadow is drawn first, shifted by its depth, so the body painted next covers all of
		// it except the offset edge.
		if (shadowDepth > 0f) {
			g.setColor(getShadowColor());
			g.fillOval(position.x + shadowDepth, position.y + shadowDepth, width, width);
			g.drawOval(position.x + shadowDepth, position.y + shadowDepth, width, width);
		}

		g.setColor(getBorderColor());
		// The whole outer circle is filled with the border color. The quarters are then drawn
		// inset by borderWidth with diameter 2r, so a ring of border color stays visible: with r
		// 10 and border 2, a 20-unit disc sits 2 units inside a 24-unit one.
		g.fillOval(position.x, position.y, width, width);

		Color bgColor = getBackground();
		Color bullColor = getForeground();
		boolean inverse = isHorizontal(getOrientation());

		float d = 2f * r;

		// With a horizontal orientation the top and bottom quarters take the foreground color;
		// otherwise they take the background.
		g.setColor(inverse ? bullColor : bgColor);
		// Top and bottom quarters
		g.fillArc(position.x + borderWidth, position.y + borderWidth, d, d, +45f, 90f);
		g.fillArc(position.x + borderWidth, position.y + borderWidth, d, d, -45f, -90f);

		// Right and left quarters
		g.setColor(inverse ? bgColor : bullColor);

		g.fillArc(position.x + borderWidth, position.y + borderWidth, d, d, -45f, 90f);
		g.fillArc(position.x + borderWidth, position.y + borderWidth, d, d, 135f, 90f);

	}

	/**
	 * Left empty because display already draws the whole node.
	 */
	public void displayShape(GFGraphics g) {
		// Standard display: does nothing
	}

	// ---------------Constructors and Initialisation
	// ---------------------

	public EventWaitGO(FlowEditor ctx, EventsetGraphicObject flow) {
		this.flowContext = ctx;
		this.elementController = flow;

		// display and displayBox dereference position, so it is set before the node is styled and
		// registered.
		position = new GF2DPoint(0f, 0f);
		updateAppearance();

		// Connect self to underlying element controller
		flow.addItem(this);
	}

	protected FlowEditor getFlowContext() {
		return flowContext;
	}
}
