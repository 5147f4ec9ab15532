package com.quarilix.devtools.flow;

import com.objectshare.gf.base.GFCompositeGO;
import com.objectshare.gf.base.GFGO;
import com.objectshare.gf.base.GFHandle;
import com.objectshare.gf.base.event.GFDrawingMouseEvent;
import com.objectshare.gf.base.geometry.GF2DDimension;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DRectangle;
import com.objectshare.gf.connect.GFDisplayBoxLocator;
import com.objectshare.gf.go.GFPolylineGO;
import com.objectshare.gf.go.GFRectangleGO;

import java.awt.Color;

import javax.swing.SwingUtilities;

/**
 * A handle on a flow connection.  On mouse down it completes and resets the
 * editor's tool; for an auto transition connection the connection is first
 * handed to the editor, later on the event thread.
 */
public class TransitionHandle extends GFHandle {

	/**
	 * The editor this handle was created for.
	 */	
	private FlowEditor context; 
	

	/**
	 * The tool that supplies the drag colors and the insert size.
	 */
	private InsertTool style;


	@Override
	public void processMouseDown(GFDrawingMouseEvent event) {
		// Popup trigger
		if(event.isPopupDown()) {
			// Returns before super processing and without marking the event handled.
			return;
		}
		// Don't forget to pre-process first
		super.processMouseDown(event);
		// If auto transitions, continue the connection (else just finish)
		FlowConnectionGO transitionGO = (FlowConnectionGO)getOwner();
		if(transitionGO.isAutoTransition()) {
			// The event is marked handled before this runs; the editor gets the connection first,
			// then the handle completes and the tool resets.
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					// Hand the connection to the editor
					context.getEditor().onToolEvent(transitionGO);
					complete();
					// When dispatch is done, reset the tool
					context.resetIdleTool();
				}
			});
		} else {
			// Complete before resetting the tool, the same order as the deferred path.
			complete();
			context.resetIdleTool();
		}
		event.setHandled(true);
	}

	
	/**
	 * Remove from display.
	 */
	protected void completed() {
		remove();
	}
	

	/**
	 * Places the display box at the locator point, shifted by the drag
	 * line's offset from its connection.
	 * 
	 * @see com.objectshare.gf.base.GFHandle#displayBox()
	 */
	@Override
	public GF2DRectangle displayBox() {
		GF2DDimension dim = displayGO.displayExtent();
		// Offset of the box origin
	    GF2DPoint translate = ((DragLine)displayGO).getCenterOffset().subtract(dim.divide(2.0f));
	    // Box origin
	    GF2DPoint topRight = getLocator().toPoint().translateBy(translate);
		return new GF2DRectangle(topRight, dim);
	}
	
	
	/**
	 * A group of a rectangle placed on the connection near the mouse and an
	 * arrowed polyline of the connection.
	 */
	private class DragLine extends GFCompositeGO {
		
		private FlowConnectionGO target;

		/**
		 * Return the offset of this group's display center from the target
		 * connection's display center.
		 * 
		 * @return the offset of their centers from mine
		 */
		public GF2DPoint getCenterOffset() {
			return displayCenter().subtract(target.displayCenter());
		}

		
		/**
		 * Construct a drag line on a connection.
		 * 
		 * @param on the target connection
		 * @param start the mouse location in world coordinates
		 * @param dragTo the size of the rectangle
		 */
		public DragLine(FlowConnectionGO on, GF2DPoint start, GF2DPoint dragTo) {
			// The rectangle takes its width and height from dragTo and is centered on the
			// connection below.
			GFRectangleGO drag = new GFRectangleGO(0, 0, dragTo.x, dragTo.y);
			Color color = style.getNodeColor();
			drag.setBorderColor(color);
			drag.setFillColor(color);
			target = on;
			// Center the rectangle on the connection point closest to the mouse
		    GF2DPoint dragPoint = target.getClosestProjection(start,
								dragTo.r());
			drag.translateCenter(dragPoint.x, dragPoint.y);
			GFPolylineGO arrow = target.createArrowedPolyline(style.getLineColor());
			// The connection's arrowed polyline is drawn at width 3.
			arrow.setLineWidth(3.0f);
			add(arrow);
			add(drag);
			setGroupMode(true);
		}
	}

	/**
	 * Create a new handle on a connection.
	 * 
	 * @param context the editor the handle belongs to
	 * @param style the tool giving colors and size
	 * @param source the connection the handle is centered on
	 * @param event the triggering mouse down event
	 */
	public TransitionHandle(FlowEditor context, InsertTool style, FlowConnectionGO source, GFDrawingMouseEvent event) {
		// The locator is the connection's center; displayBox shifts the box from there.
		super(GFDisplayBoxLocator.centerOf(source));
		init(context, style, source, event);
	}
	

	/**
	 * Do not use, needed for copy for owner.
	 */
	protected TransitionHandle() {
		// context and style are left null by this constructor.
		super(null);
	}
	

	/**
	 * Return a new TransitionHandle for an owner GO.
	 * 
	 * @param owner the GFGO that will own the returned handle
	 */
	public GFHandle copyForOwner(GFGO owner) {
		return copyForOwnerInto(new TransitionHandle(), owner);
	}
	

	/**
	 * Finish the initialization, setting a drag line as the display GO.
	 */
	private void init(FlowEditor context, InsertTool style, FlowConnectionGO source, GFDrawingMouseEvent event) {
		this.context = context;
		this.style = style;
	    GF2DPoint mouse = event.getWorldLocation();
	    // The tool's insert size gives the drag rectangle's width and height.
	    GF2DPoint origin = this.style.getInsertSize();
	    setDisplayGO(new DragLine(source, mouse, origin));
	}
}
