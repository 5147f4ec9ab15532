package com.quarilix.ui.controls;

import com.quarilix.ui.util.NdImageMaker;
import com.quarilix.ui.util.NdOrientStyle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.Serializable;

/**
	A node in a graph.
*/
public class NdGraphNode
extends NdComposite
implements NdOrientStyle
{
	/**
	 * The state is toggled before the action event is posted, so listeners see the new expanded
	 * state.
	 */
	class ExpandButtonListener
	implements ActionListener, Serializable {
	public void actionPerformed(ActionEvent event) {
	setExpanded(!isExpanded());
	postActionEvent();
	}
	}

	private NdButton toggleButton;
	private NdLabel label;
	private NdControl control;

	protected Rectangle _buttonRect;
	protected Rectangle _controlRect;

	/**
	 * Default images are shared by all nodes and created lazily, only when no custom image is set.
	 */
	private static Image expandImageOrientation0 = null;
	private static Image expandImageOrientation2 = null;
	private static Image expandImageOrientation3 = null;
	private static Image expandImageOrientation1 = null;
	private static Image contractImageOrientation2 = null;
	private static Image contractImageOrientation0 = null;
	private static Image contractImageOrientation1 = null;
	private static Image contractImageOrientation3 = null;

	/**
		Called when the state of the control changes.
	*/
	public void stateChanged() {
	super.stateChanged();
	int orientation = getOrientation();   // orientation
	// Without children the toggle button shows no image.
	if (!hasChildren())
	toggleButton.setImage(null);
	else {
	Image expand;
	Image contract;
	if (orientation == 0) {
	// A custom expand or contract image overrides the default for any orientation.
	expand = getExpandImage();
	if (expand == null) {
	if (expandImageOrientation0 == null)
	expandImageOrientation0 =
	NdImageMaker.createImage(7, this);
	expand = expandImageOrientation0;
	}
	contract = getContractImage();
	if (contract == null) {
	if (contractImageOrientation0 == null)
	contractImageOrientation0 =
	NdImageMaker.createImage(6, this);
	contract = contractImageOrientation0;
	}
	} else if (orientation == 1) {
	expand = getExpandImage();
	if (expand == null) {
	if (expandImageOrientation1 == null)
	expandImageOrientation1 =
	NdImageMaker.createImage(5, this);
	expand = expandImageOrientation1;
	}
	contract = getContractImage();
	if (contract == null) {
	if (contractImageOrientation1 == null)
	contractImageOrientation1 =
	NdImageMaker.createImage(4, this);
	contract = contractImageOrientation1;
	}
	} else if (orientation == 2) {
	expand = getExpandImage();
	if (expand == null) {
	if (expandImageOrientation2 == null)
	expandImageOrientation2 =
	NdImageMaker.createImage(6, this);
	expand = expandImageOrientation2;
	}
	contract = getContractImage();
	if (contract == null) {
	if (contractImageOrientation2 == null)
	contractImageOrientation2 =
	NdImageMaker.createImage(7, this);
	contract = contractImageOrientation2;
	}
	} else {
	expand = getExpandImage();
	if (expand == null) {
	if (expandImageOrientation3 == null)
	expandImageOrientation3 =
	NdImageMaker.createImage(4, this);
	expand = expandImageOrientation3;
	}
	contract = getContractImage();
	if (contract == null) {
	if (contractImageOrientation3 == null)
	contractImageOrientation3 =
	NdImageMaker.createImage(5, this);
	contract = contractImageOrientation3;
	}
	}
	// The contract image is shown while expanded, the expand image while collapsed.
	if (isExpanded())
	toggleButton.setImage(contract);
	else
	toggleButton.setImage(expand);
	}
	}

	/**
	Create a new NdGraphNode in the default state.
	*/
	public NdGraphNode() {
	super();
	// This node keeps its settings in an OrientedStyle. The getters below map border color, images
	// and flags onto its fields.
	state = new OrientedStyle();
	toggleButton = new NdButton();
	toggleButton.addActionListener(new ExpandButtonListener());
	toggleButton.setReady(true);
	label = new NdLabel();
	control = label;
	_buttonRect = new Rectangle();
	_controlRect = new Rectangle();
	// setComponent goes through setControl, which removes the current control and adds the label.
	setComponent(control);
	setFocusControl(control);
	}

	/**
	Get the border color.
	*/
	public Color getBorderColor() {
	return ((OrientedStyle)state).foreground2;
	}
	/**
	Set the border color.
	*/
	public synchronized void setBorderColor(Color color) {
	((OrientedStyle)state).foreground2 = color;
	stateChanged();
	}

	/**
	Get the expand image, shown on the button while the node
	is collapsed. If it is null, a default image is used.
	*/
	public Image getExpandImage() {
	return ((OrientedStyle)state).backgroundImage;
	}
	/**
	Set the expand image.
	*/
	public synchronized void setExpandImage(Image expandImage) {
	((OrientedStyle)state).backgroundImage = expandImage;
	stateChanged();
	}

	/**
	Get the contract image, shown on the button while the node
	is expanded. If it is null, a default image is used.
	*/
	public Image getContractImage() {
	return ((OrientedStyle)state).borderImage;
	}
	/**
	Set the contract image.
	*/
	public synchronized void setContractImage(Image contractImage) {
	((OrientedStyle)state).borderImage = contractImage;
	stateChanged();
	}

	/**
	Get the orientation of this node.
	*/
	public int getOrientation() {
	return ((OrientedStyle)state).orientation;
	}
	/**
	Set the orientation of this node.
	*/
	public synchronized void setOrientation(int orientation) {
	((OrientedStyle)state).orientation = orientation;
	stateChanged();
	}

	/**
	Is the node currently expanded?
	*/
	public boolean isExpanded() {
	return ((OrientedStyle)state).vertical;
	}
	/**
	Set the node open or closed state.
	*/
	public synchronized void setExpanded(boolean on) {
	((OrientedStyle)state).vertical = on;
	stateChanged();
	}

	/**
	Is this node in the overview?
	In the overview the node is drawn as a plain filled box
	with a border.
	*/
	public boolean isInOverview() {
		return ((OrientedStyle)state).inverted;
	}
	/**
	Set node in-overview state.
	*/
	public synchronized void setInOverview(boolean on) {
	((OrientedStyle)state).inverted = on;
	stateChanged();
	}

	/**
	Does this node have children?
	*/
	public boolean hasChildren() {
	return ((OrientedStyle)state).reversed;
	}
	/**
	Change the has-children state.
	True adds the expand button to the node; false removes it.
	*/
	public synchronized void setHasChildren(boolean on) {
		// The early return avoids adding the button twice or removing it when absent.
		if (((OrientedStyle)state).reversed == on) return;
	((OrientedStyle)state).reversed = on;
	if (on)
	super.add(toggleButton);
	else
	super.remove(toggleButton);
	// Focus returns to the control after the button set changes.
	setFocusControl(control);
	stateChanged();
	}

	protected Dimension getDefaultMinimumSize() {
	return new Dimension(85, 25);
	}

	public boolean isFocusTraversable() {
	return true;
	}

	/**
	Draw the NdGraphNode and its border.
	In the overview only the background is filled.
	*/
	public void draw(Graphics graphics, Rectangle clip) {
	Dimension size = getSize();
	if (isInOverview()) {
	graphics.setColor(getBackground());
	// The overview fill leaves a 1-pixel margin for the border. The border is drawn in both modes.
	graphics.fillRect(1, 1, size.width-2, size.height-2);
	} else
	super.draw(graphics, clip);
	graphics.setColor(getBorderColor());
	graphics.drawRect(0, 0, size.width-1, size.height-1);
	}

	public NdButton getButton() {
	return toggleButton;
	}
	public synchronized void setControl(NdControl control) {
	super.remove(this.control);
	// Null falls back to the built-in label.
	if (control != null) {
	super.add(control);
	this.control = control;
	} else {
	super.add(label);
	this.control = label;
	}
	}
	public NdControl getControl() {
	return control;
	}
	public NdLabel getLabel() {
	return label;
	}

	public NdControl getComponent() {
		return getControl();
	}
	public void setComponent(NdControl control) {
	setControl(control);
	}

	public void setText(String text) {
	label.setText(text);
	}
	public String getText() {
	return label.getText();
	}

	public void setImage(Image image) {
	label.setImage(image);
	}
	public Image getImage() {
	return label.getImage();
	}

	public synchronized void reshape(
	int x, int y, int width, int height) {
	// Children are laid out in local coordinates, with x and y reset to 0.
	super.reshape(x, y, width, height);

	Rectangle bounds = getBounds();
	bounds.y = 0;
	bounds.x = 0;

	int orientation = getOrientation();   // orientation
	boolean hasChildren = hasChildren();   // kids?

	_controlRect.x = bounds.x + 1;
	_controlRect.y = bounds.y + 1;
	_controlRect.height = bounds.height - 1;
	if (!hasChildren) {
	_controlRect.width = bounds.width - 1;
	_buttonRect.width = 0;
	_buttonRect.height = 0;
	} else {
	// Orientations 2 and 3 put the button on the left, so the control shifts right by the button
	// width.
	if (orientation == 2 || orientation == 3)
	_controlRect.x += 19;
	// 20 pixels are reserved for the 19-pixel button and the border. At width 100 the control is
	// 80 wide and the button starts at x 81. Narrower nodes get width 0 instead of a negative one.
	if (bounds.width > 20)
	_controlRect.width = bounds.width - 20;
	else
	_controlRect.width = 0;
	if (orientation == 0 || orientation == 1)
	_buttonRect.x = _controlRect.x + _controlRect.width;
	else
	_buttonRect.x = bounds.x + 1;
	// In very narrow nodes the button shrinks to the width minus the border.
	if (bounds.width > 19)
	_buttonRect.width = 19;
	else
	_buttonRect.width = bounds.width - 1;
	_buttonRect.y = _controlRect.y;
	_buttonRect.height = _controlRect.height;
	}
	toggleButton.setBounds(_buttonRect);
	control.setBounds(_controlRect);
	}

	/**
	Key events not consumed by the superclass go to the expand
	button when the node has children.
	*/
	public void processKeyEvent(KeyEvent event) {
	super.processKeyEvent(event);
	// Only key events left unconsumed reach the toggle button, and only when children exist.
	if (event.isConsumed()) return;
	if (hasChildren())
	dispatchControlEvent(toggleButton, event);
	}
}
