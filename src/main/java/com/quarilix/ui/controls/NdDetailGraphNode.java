package com.quarilix.ui.controls;

import com.quarilix.ui.util.NdImageMaker;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

/**
	Node that has a detailed view as an option.
	
	Note that 'detailed' is different from 'expanded',
	by the definition here.
	
	Detailed means it is an object with extended info,
	possibly with multiple sub-controls (or just one simple
	one) to indicate that just.
*/
public class NdDetailGraphNode
extends NdGraphNode
{
	/**
	 * Forwards detail button clicks to the virtual container as its current control event. This
	 * listener does not toggle the detailed state itself. It is Serializable, like the expand
	 * listener in NdGraphNode.
	 */
	class DetailButtonListener implements ActionListener, Serializable {
	public void actionPerformed(ActionEvent event) {
	NdDetailGraphNode node = NdDetailGraphNode.this;
	node.getVirtualContainer().processCurrentControlEvent(event);
	}
	}

	private NdButton detailButton = new NdButton();
	private NdLabel detailLabel;
	private NdControl detailControl;

	private Rectangle detailButtonRect;
	private Rectangle detailControlRect;

	private boolean detailPresent;
	private boolean detailed; // detail is on or off
	private int nonDetailedHeight;
	private int detailedHeight;
	private int nonDetailedWidth;
	private int detailedWidth;

	/**
	 * These images are shared by all instances and created once, by the first constructor that
	 * finds them null.
	 */
	private static Image collapsedDetailImage = null;
	private static Image expandedDetailImage = null;

	/**
	 * Detailed height is kept at least this much larger than the non-detailed height.
	 */
	private static int detailHeightGap = 20;
	private static int buttonSize = 19;

	public NdDetailGraphNode() {
		super();
		detailButton.addActionListener(new DetailButtonListener());
		detailButton.setReady(true);

		detailLabel = new NdLabel();

		// Until setDetailControl is called, the built-in label is the detail control. Passing null
		// there restores it.
		detailControl = detailLabel;

		detailButtonRect = new Rectangle();
		detailControlRect = new Rectangle();

		detailPresent = true;
		detailed = false;

		nonDetailedHeight = 19;
		detailedHeight = 85;

		nonDetailedWidth = 100;
		detailedWidth = 150;

		if (collapsedDetailImage == null)
			collapsedDetailImage = NdImageMaker.createImage(5, this);
		if (expandedDetailImage == null)
			expandedDetailImage = NdImageMaker.createImage(4, this);

		add(detailButton);
		add(detailControl);
	}
	
	public void stateChanged() {
		super.stateChanged();
		
		if (! hasDetail())
		detailButton.setImage(null);
		else if (isDetailed())
		detailButton.setImage(expandedDetailImage);
		else
		detailButton.setImage(collapsedDetailImage);
	}

	/**
	 * The detailed flag is ignored while the node has no detail. Turning detail off hides the
	 * detail area, and turning it back on restores the earlier flag.
	 */
	public boolean isDetailed() {
	    return (detailPresent ? detailed : false);
	}
	
	public void setDetailed(boolean state) {
	    detailed = state;
	    stateChanged();
	}
	
	public boolean hasDetail() {
	    return detailPresent;
	}
	
	public void setHasDetail(boolean state) {
		// The early return keeps the button from being added twice or removed when it is not
		// present.
		if (detailPresent == state) return;
	detailPresent = state;
	if (detailPresent)
	add(detailButton);
	else
	remove(detailButton);
	stateChanged();
	}
	
	public int getNonDetailedHeight() {
	    return nonDetailedHeight;
	}
	
	/**
	 * detailedHeight is not rechecked here. Call setDetailedHeight after changing this value if
	 * the gap must hold.
	 */
	public void setNonDetailedHeight(int height) {
		// TODO: Maybe limit height by font size ... ?
	    nonDetailedHeight = height;
	}
	
	public int getDetailedHeight() {
	    return detailedHeight;
	}
	
	/**
	 * The lower limit uses the current non-detailed height. With 19, any request below 39 gives
	 * 39.
	 */
	public void setDetailedHeight(int height) {
		// Keep detailed height greater than non-detailed height
		//
		if (height < nonDetailedHeight+detailHeightGap) {
	    detailedHeight = nonDetailedHeight+detailHeightGap;
		} else {
	    detailedHeight = height;
		}
	}
	
	public int getNonDetailedWidth() {
	    return nonDetailedWidth;
	}
	
	public void setNonDetailedWidth(int width) {
		// Leave room for the buttons
		if (width < 3*buttonSize) {
		nonDetailedWidth = 3*buttonSize;
		} else {
	    nonDetailedWidth = width;
		}
	}
	
	public int getDetailedWidth() {
	    return detailedWidth;
	}
	
	public void setDetailedWidth(int width) {
		// The limit is the current non-detailed width, so set that first.
		if (width < nonDetailedWidth) {
	    detailedWidth = nonDetailedWidth;
		} else {
	    detailedWidth = width;
		}
	}
	
	public NdButton getDetailButton() {
	return detailButton;
	}
	
	/**
	 * The old control is removed before the new one is added. Null falls back to the built-in
	 * label.
	 */
	public synchronized void setDetailControl(NdControl detailControl) {
	remove(this.detailControl);
	if (detailControl != null) {
	add(detailControl);
	this.detailControl = detailControl;
	} else {
	add(detailLabel);
	this.detailControl = detailLabel;
	}
	}
	public NdControl getDetailControl() {
	return detailControl;
	}
	
	public NdLabel getDetailLabel() {
	return detailLabel;
	}
	
	public void setDetailText(String text) {
	detailLabel.setText(text);
	}
	public String getDetailText() {
	return detailLabel.getText();
	}
	
	public void setDetailImage(Image detailImage) {
	detailLabel.setImage(detailImage);
	}
	public Image getDetailImage() {
	return detailLabel.getImage();
	}

	public Dimension getPreferredSize() {
			// A node without detail always reports the non-detailed size, because isDetailed is
			// false then.
			if (isDetailed())
			return new Dimension(detailedWidth, detailedHeight);
			return new Dimension(nonDetailedWidth, nonDetailedHeight);
	}

	public void draw(Graphics graphics, Rectangle clip) {
		Dimension size = getSize();
			super.draw(graphics, clip);
			
			// Draw a horizontal line under the non-detail part
		if (isDetailed() && !isInOverview()) {
			graphics.setColor(getBorderColor());
			graphics.drawLine(1, nonDetailedHeight-1,
			size.width-1, nonDetailedHeight-1);
		}
	}

	public synchronized void reshape(int x, int y, int width, int height) {
	super.reshape(x, y, width, height);

	Rectangle bounds = getBounds();
	// Children are placed in this node's own coordinates.
	bounds.y = 0;
	bounds.x = 0;

	int orientation = getOrientation(); // orientation
	boolean hasChildren = hasChildren();   // kids?
	boolean detailed = isDetailed(); // detail is on or off
	boolean hasDetail = hasDetail();

	_controlRect.y = 1;
	// When detailed, the control keeps only the top strip of nonDetailedHeight. The detail control
	// takes the rest.
	if (detailed)
	_controlRect.height = nonDetailedHeight-1;
	else
	_controlRect.height = bounds.height-1;

	if (!hasChildren && !hasDetail) {
	// A leaf node without detailing.
	// bounds == control rects
	_controlRect.width = bounds.width-1;
	_controlRect.x = bounds.x + 1;
	}

	else if (!hasChildren && hasDetail) {
	// A leaf with detailing: one detail button
	_controlRect.width = bounds.width-buttonSize-1;
	// In orientations 0 and 1 the detail button is on the left, so the control starts after it.
	if (orientation == 0 || orientation == 1)
	_controlRect.x = buttonSize+1;
	else
	_controlRect.x = 1;

	}

	else if (hasChildren && !hasDetail) {
	// A non-leaf with no detailing: one open/close button
	_controlRect.width = bounds.width-buttonSize-1;
	// In orientations 0 and 1 the open/close button is on the right, so the control stays at the
	// left edge.
	if (orientation == 0 || orientation == 1)
	_controlRect.x = 1;
	else
	_controlRect.x = buttonSize+1;
	}

	else {
	// A non-leaf with detailing: two buttons: detail & open/close
	_controlRect.width = bounds.width-2*buttonSize-2;
	_controlRect.x = buttonSize+1;
	}

	_buttonRect.width = buttonSize;
	detailButtonRect.width = buttonSize;

	// The buttons are as tall as the control part
	//
	_buttonRect.height = _controlRect.height;
	detailButtonRect.height = _controlRect.height;

	if (orientation == 0 || orientation == 1) {
	// Open/close button on the right, detail button on the left
	_buttonRect.x = bounds.width-buttonSize;
	detailButtonRect.x = 1;
	} else {
	// Open/close button on the left, detail button on the right
	_buttonRect.x = 1;
	detailButtonRect.x = bounds.width-buttonSize;
	}

	_buttonRect.y = 1;
	detailButtonRect.y = 1;

	// Absent buttons get zero-sized rectangles but are still given bounds below.
	if (!hasChildren) {
	_buttonRect.width = 0;
	_buttonRect.height = 0;
	}
	if (!hasDetail) {
	detailButtonRect.width = 0;
	detailButtonRect.height = 0;
	}

	detailControlRect.x = bounds.x + 1;
	// The detail area starts one pixel below the separator line.
	detailControlRect.y = bounds.y + nonDetailedHeight + 1;

	// The detail control's rectangle is only updated while detailed.
	if (!detailed) {
		if (detailControl != null) {
	detailControl.setVisible(false);
		}
	} else {
	detailControlRect.width = bounds.width-1;
	detailControlRect.height = bounds.height-nonDetailedHeight-1;
		if (detailControl != null) {
	detailControl.setVisible(true);
	detailControl.setBounds(detailControlRect);
		}
	}

	if (getButton() != null)
	 getButton().setBounds(_buttonRect);
	if (getControl() != null)
	 getControl().setBounds(_controlRect);
	if (detailButton != null)
	 detailButton.setBounds(detailButtonRect);
	}
}
