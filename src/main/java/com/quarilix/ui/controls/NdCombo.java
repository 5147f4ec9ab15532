/*
 * An abstract combo box made of a button and a display control, a label by default, laid out side
 * by side. The button or the Enter key toggles a popup that shows a drop-down component supplied
 * by a subclass. Subclasses prepare and release that component and choose its size. The editing
 * flag is set when the popup opens and cleared through a window listener when it closes. Child
 * bounds are recomputed in reshape from the border thickness and a fixed button size.
 */
package com.quarilix.ui.controls;

import com.quarilix.ui.base.NdPopupWindow;
import com.quarilix.ui.util.NdImageMaker;
import com.quarilix.ui.util.NdUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public abstract class NdCombo extends NdComposite implements NdControlEditable {
/**
 * $Revision$
 */
public static final
	String VERSION_ID ="$Revision$";

/**
 * The button control.
 */
	private NdButton button;
/**
 * The label displaying the current value.
 */
	private NdLabel label;

	/**
	 * The component in the display area left of the button; it starts as the label, and
	 * setCurrentControl(null) restores the label.
	 */
	private Component currentControl;

/**
 * The popup which displays the drop-down window.
 */
	private NdPopupWindow popup;

	public NdCombo(){
		super();


		// The PanelStyle fields serve as follows: borderStyle holds the shadow thickness,
		// defaultSize the maximum drop-down size, focusedComponent the drop-down component, and
		// visible the always-show-button flag.
		state = new PanelStyle();


		button = new NdButton();
		button.setForeground(getForeground());
		button.addActionListener(new ToggleListener());
		// The button image index depends on the toolkit type reported by NdUtil.
		int buttonImage = (NdUtil.getToolkitType() == 3)
			? 20
			: 5;
		button.setImage(NdImageMaker.createImage(buttonImage, button));

		super.add(button);

		label = new NdLabel();

		currentControl = label;
		super.add(label);

		// One popup instance is reused for every edit session.
		popup = new NdPopupWindow(0, 1);

		editing = false;
	}


	public void
	setShadowThickness(int t){
		((PanelStyle)state).borderStyle = t;
		stateChanged();
	}

	public int
	getShadowThickness(){ return ((PanelStyle)state).borderStyle; }

	/**
	 * Both the setter and the getter copy the Dimension, so callers never share the stored
	 * instance.
	 */
	public void setMaxDropDownComponentSize(Dimension size){
		((PanelStyle)state).defaultSize = new Dimension(size);
		stateChanged();
	}

	public Dimension getMaxDropDownComponentSize(){
		return new Dimension(((PanelStyle)state).defaultSize);
	}



	public NdButton getButton(){ return button; }

	public Component getCurrentControl(){ return currentControl; }

	/**
	 * Replacing the control removes the old one and adds the new one, unless it is an NdControl
	 * already contained here; it is then sized to the display bounds taken at the origin.
	 */
	public void setCurrentControl(Component c){
		if(c == null){
			c = label;
		}
		if(c != currentControl){
			super.remove(currentControl);
			if(!(c instanceof NdControl) || ((NdControl)c).getContainer() != this){
				super.add(c);
			}
		}
		currentControl = c;
		Rectangle bounds = getBounds();
		bounds.x = bounds.y = 0;
		c.setBounds(getDisplayBounds(bounds));
		stateChanged();
	}


	public void setDropDownComponent(Component c){
		((PanelStyle)state).focusedComponent = c;
	}
	public Component getDropDownComponent(){
		return ((PanelStyle)state).focusedComponent;
	}


	class PopupCloseListener extends WindowAdapter {
		public void windowClosed(WindowEvent e){
			onPopupClosed();
		}
	}

	/**
	 * True from startEdit until the popup window closes; package-private so the inner listeners
	 * and toggle logic can read it.
	 */
	boolean editing;


	/**
	 * Activates the drop-down component before asking for its size, then places the popup just
	 * below the bottom edge in the coordinates of the nearest non-virtual ancestor; example:
	 * screen height 768, combo bottom at screen y 700 and popup height 100 give 800 > 768, so it
	 * opens upward.
	 */
	public void
	startEdit(){

		requestFocus();
		activateDropDownComponent();

		Dimension size = getDropDownComponentSize(getSize(), getMaxDropDownComponentSize());

		editing = true;

		Point pos = new Point(0, getSize().height);

		Component ancestor = getNonVirtualAncestor(pos);

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

		Point test = NdUtil.getScreenCoordinates(pos, ancestor);


		// Open upwards if the popup would run off the bottom of the screen
		if(test.y + size.height > screen.height){
			// The point must be reset and translated again because getNonVirtualAncestor changes
			// it in place.
			pos.setLocation(0, -size.height);
			ancestor = getNonVirtualAncestor(pos);
		}

		popup.show(ancestor, getDropDownComponent(), pos.x, pos.y, size.width, size.height);
		// Closing the popup window calls onPopupClosed, which deactivates the component and clears
		// editing.
		popup.getPopupWindow().addWindowListener(new PopupCloseListener());
	}

	/**
	 * Walks up through virtual NdControls, adding each one's location to p, so p ends in the
	 * coordinates of the first non-virtual component returned.
	 */
	private Component getNonVirtualAncestor(Point p){
		Component c = this;
		while(c instanceof NdControl && (((NdControl)c).isVirtual())){
			Point pos = c.getLocation();
			p.translate(pos.x, pos.y);
			c = c.getParent();
		}
		return c;
	}

	public void validateEdit(){}

	/**
	 * Only hides the popup; editing is reset later by the window-closed listener, not here.
	 */
	public void endEdit(){
		if(popup.isShowing()){
			popup.hide();
		}
	}

	void onPopupClosed(){
		deactivateDropDownComponent();
		editing = false;
	}

	public void toggleEdit(){
		if(!editing){
			requestStartEdit();
		}
		else {
			requestEndEdit();
		}
	}

	class ToggleListener implements ActionListener {
		public void actionPerformed(ActionEvent e){
			toggleEdit();
			postActionEvent(e);
		}
	}

	/**
	 * Does nothing while the combo is not showing; a virtual combo hands the request to its
	 * superclass instead of opening the popup itself.
	 */
	protected void
	requestStartEdit(){
		if(!isShowing()){
			return;
		}

		if(!isVirtual()){
			startEdit();
		}
		else {
			super.requestStartEdit();
		}
	}

	protected void
	requestEndEdit(){
		if(!isVirtual()){
			endEdit();
		}
		else {
			super.requestEndEdit();
		}
	}


	/**
	 * Only the current display control reports focus, and only while the combo itself is in focus.
	 */
	public synchronized boolean
	isControlInFocus(Component c){
		if(c == currentControl){
			return isControlInFocus();
		}
		return false;
	}

	public void processKeyEvent(KeyEvent e){
		if(e.getID() == KeyEvent.KEY_PRESSED){
			if(e.getKeyCode() == KeyEvent.VK_ENTER){
				if(!editing){
					requestStartEdit();
				}
				else {
					requestEndEdit();
				}
				redraw();
			}
		}

		super.processKeyEvent(e);
	}

	public boolean
	isFocusTraversable(){ return true; }

	private static final Dimension BUTTON_SIZE = new Dimension(17, 19);

	private static final int BORDER_WIDTH = 2;

	/**
	 * The border is inset only when there is no virtual container; example: 100x20 bounds with
	 * thickness 2 give an inner area of 2,2,96,16.
	 */
	private Rectangle
	getInnerBounds(Rectangle bounds){
		if(getVirtualContainer() == null){
			int w = ((PanelStyle) state).borderStyle;
			return new Rectangle
				( bounds.x + w,
				  bounds.y + w,
				  bounds.width - 2 * w,
				  bounds.height - 2 * w
				);
		}
		else {
			return bounds;
		}
	}


	/**
	 * With inner area 2,2,96,16 the 17-pixel button sits at x 81 and spans the full inner height.
	 */
	private Rectangle
	getButtonBounds(Rectangle bounds){
		Rectangle inner = getInnerBounds(bounds);

		return new Rectangle
				( inner.x + inner.width - BUTTON_SIZE.width,
				  inner.y,
				  BUTTON_SIZE.width,
				  inner.height
				);
	}

	/**
	 * The display control takes the rest of the inner width, for example x 2 and width 79.
	 */
	private Rectangle
	getDisplayBounds(Rectangle bounds){
		Rectangle inner = getInnerBounds(bounds);

		return new Rectangle
			( inner.x,
			  inner.y,
			  inner.width - BUTTON_SIZE.width,
			  inner.height
			);
	}

	/**
	 * Example: a control minimum of 40x12 is raised to 40x19 by the button size, and then the
	 * width grows by the height plus 2, giving 61.
	 */
	protected synchronized Dimension
	getDefaultMinimumSize(){
		Dimension size = currentControl.minimumSize();
		if(size.width < BUTTON_SIZE.width){
			size.width = BUTTON_SIZE.width;
		}
		if(size.height < BUTTON_SIZE.height){
			size.height = BUTTON_SIZE.height;
		}
		size.width += size.height + 2;
		return size;
	}

	/**
	 * Children are positioned relative to this component, so the bounds are moved to the origin
	 * before the button and display areas are derived.
	 */
	public synchronized void
	reshape(int x, int y, int w, int h){
		super.reshape(x, y, w, h);
		getBounds();
		Rectangle b1 = getBounds();
		b1.x = 0;
		b1.y = 0;
		Rectangle bb = getButtonBounds(b1);
		Rectangle db = getDisplayBounds(b1);


		button.setBounds(bb.x, bb.y, bb.width, bb.height);
		currentControl.setBounds(db.x, db.y, db.width, db.height);

	}

	public void draw(Graphics gr, Rectangle clip){

		Rectangle d1 = getBounds();
		d1.y = 0;
		d1.x = 0;

			// Virtual combos skip the border; the children are painted by super.draw.
			if(!isVirtual()){
				drawBorder(gr, d1, 4, getShadowThickness(), Color.lightGray);
			}

		super.draw(gr, clip);
	}


	/**
	 * Public add and remove ignore their argument, so the only children are the button and the
	 * current control added through super.
	 */
	public synchronized void
	add(NdControl c){}

	public synchronized void
	remove(NdControl c){}


	public abstract void activateDropDownComponent();
	public abstract void deactivateDropDownComponent();

	/**
	 * Receives the combo's size and the maximum drop-down size and returns the popup size used by
	 * startEdit.
	 */
	public abstract Dimension
		getDropDownComponentSize(Dimension size, Dimension maxSize);

	public void
	setAlwaysShowButton(boolean visible){
		// The early return when the value is unchanged keeps the button from being added or
		// removed twice.
		if(((PanelStyle)state).visible == visible){
			return;
		}
		((PanelStyle)state).visible = visible;
		if(visible){
			super.add(button);
		}
		else {
			super.remove(button);
		}
		stateChanged();
	}

	public boolean
	getAlwaysShowButton(){ return ((PanelStyle) state).visible; }

}
