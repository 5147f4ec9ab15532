/*
 * Draws a straight line between a start and an end anchor point, keeping thickness, orientation,
 * thickness scale and both anchors in the DragState held in the inherited state field. Each setter
 * writes into that state and then calls stateChanged. Anchors are copied on the way in and out.
 * Mouse and key events are ignored.
 */
package com.quarilix.ui.controls;

import com.quarilix.ui.util.NdOrientStyle;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
	A line from one node to another.
*/
public class NdGraphLink
extends NdControl
implements NdOrientStyle
{
	public NdGraphLink() {
	// Every accessor casts state to DragState, so it must stay that type.
	state = new DragState();
	}
	
	public int getThickness() {
	return ((DragState)state).mode;
	}
	public synchronized void setThickness(int thickness) {
	((DragState)state).mode = thickness;
	stateChanged();
	}
	
	public int getOrientation() {
	return ((DragState)state).count;
	}
	public synchronized void setOrientation(int orientation) {
	((DragState)state).count = orientation;
	stateChanged();
	}
	
	public float getThicknessScale() {
	return ((DragState)state).thicknessScale;
	}
	public synchronized void setThicknessScale(float scale) {
	((DragState)state).thicknessScale = scale;
	stateChanged();
	}
	
	public Point getStartAnchor() {
	Point point = ((DragState)state).startAnchor;
	// Hands out a copy, so callers can only move the anchor through the setter, which also calls
	// stateChanged.
	return (point == null) ? (null) : (new Point(point));
	}
	public synchronized void setStartAnchor(Point point) {
	((DragState)state).startAnchor =
	(point == null) ? (null) : (new Point(point));
	stateChanged();
	}
	public Point getEndAnchor() {
	Point point = ((DragState)state).endAnchor;
	return (point == null) ? (null) : (new Point(point));
	}
	public synchronized void setEndAnchor(Point point) {
	((DragState)state).endAnchor =
	(point == null) ? (null) : (new Point(point));
	stateChanged();
	}
	
	protected Dimension getDefaultMinimumSize() {
	return new Dimension(85, 25);
	}
	
	protected void processMouseEvent(Event event) {
	}
	protected void processKeyEvent(Event event) {
	}
	
	public void draw(Graphics graphics, Rectangle clip) {
	Point p1 = getStartAnchor();
	Point p2 = getEndAnchor();
	if (p1 == null || p2 == null) return;
	int thickness = getThickness();
	int scaledThickness = (int)(thickness*getThicknessScale());
	// Scaling can round a real line to zero, e.g. thickness 3 at scale 0.2 gives 0, raised here to
	// 1. Thickness 0 stays 0 and draws nothing.
	if (scaledThickness == 0 && thickness > 0)
	scaledThickness = 1;
	graphics.setColor(getForeground());
	switch (getOrientation()) {
	case 0:
	case 2:
	// Stacks strokes around the anchors, e.g. thickness 4 offsets y by -2 to +1.
	for (int i = 0; i < scaledThickness; ++i) {
	graphics.drawLine(
	p1.x, p1.y-scaledThickness/2+i,
	p2.x, p2.y-scaledThickness/2+i);
	}
	break;
	case 1:
	case 3:
	// Orientations 1 and 3 offset in x instead. Other values match no case and draw nothing.
	for (int i = 0; i < scaledThickness; ++i) {
	graphics.drawLine(
	p1.x-scaledThickness/2+i, p1.y,
	p2.x-scaledThickness/2+i, p2.y);
	}
		break;
	}
	}
}
