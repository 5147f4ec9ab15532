package com.quarilix.devtools.ui;

import com.quarilix.ui.util.Borders;
import com.quarilix.ui.util.NdImageMaker;

import java.awt.Insets;

import javax.swing.ButtonModel;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A button that pairs itself up with a partner button for appearance purposes.  The borders of
  * both buttons are drawn together.  The buttons belong to a ButtonHolder, which holds at most one
  * current button at a time; select() makes this button the current one and deselect() clears it.
  * <br>
  * The component states that I support are as follows:
  * <li> "Pressed" Draws a thick border around this and a thin border around the partner;
  * <li> "Partner was pressed" Draws a thin border around this and a thick border around the partner;
  * <li> "Rolled over" Draws a thin border around both;
  * <li> "Partner was selected" Draws the selected border around the partner.
  */
public class GroupToggleButton extends ImageButton {
	public static final String REVISION = "$Revision$";
	private ImageButton pairedButton;
	private Border pressedBorder;
	private Border rolloverBorder;
	private Border normalBorder;
	private Border selectedBorder;
	/**
	 * Set when a press makes this button current because none was. It stops the matching release
	 * from deselecting it.
	 */
	private boolean armedByPress = false;

	private ButtonHolder group;

	public GroupToggleButton(ButtonHolder gp, ImageButton buddy) {
		super();
		group = gp;
		getModel().setArmed(false);
		pressedBorder = Borders.getThickBorder();
		rolloverBorder = Borders.getThinBorder();
		normalBorder = Borders.getPaddedBorder();
		// Borrows the look-and-feel border of a fresh JToggleButton so a selected partner looks
		// like a toggle button.
		selectedBorder = new JToggleButton().getBorder();
		// Automatic borders are off on both buttons, so only updateBorders changes their borders.
		setAutoBorder(false);

		pairedButton = buddy;
		pairedButton.setMargin(new Insets(0, 0, 0, 0));
		pairedButton.setAutoBorder(false);
		// Redraws both borders whenever the partner's state changes.
		pairedButton.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				partnerStateChanged();
			}
		});

		setMargin(new Insets(0, 0, 0, 0));
		setForeground(getForeground());

		// tie into events
		addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				onStateChanged();
			}
		});

		// add a default shape, an arrow
		NdImageMaker maker = new NdImageMaker();
		maker.setDimensions(9, 16);
		maker.setPixels("         ");
		maker.setPixels("         ");
		maker.setPixels("         ");
		maker.setPixels("         ");
		maker.setPixels("         ");
		maker.setPixels("         ");
		maker.setPixels("         ");
		maker.setPixels("  KKKKK  ");
		maker.setPixels("   KKK   ");
		maker.setPixels("    K    ");
		maker.setPixels("         ");
		maker.setPixels("         ");
		maker.setPixels("         ");
		maker.setPixels("         ");
		maker.setPixels("         ");
		maker.setPixels("         ");
		setImage(maker.createImage(this));
	}


	public ImageButton getPairedButton() { return pairedButton; }

	private void updateBorders() {
		ButtonModel bpm = pairedButton.getModel();
		ButtonModel bm = getModel();

		// Branch order is priority: own press, partner press, rollover of either, partner
		// selected. A disabled button always gets normal borders on both.
		if (bm.isPressed() && isEnabled()) {
			// a pressed button represents the strongest state
			setBorder(pressedBorder);
			pairedButton.setBorder(rolloverBorder);
		} else if (bpm.isPressed() && isEnabled()) {
			// if partner was pressed, then we highlight partner and gray us
			setBorder(rolloverBorder);
			pairedButton.setBorder(pressedBorder);
		} else if ((bpm.isRollover() || bm.isRollover()) && isEnabled()) {
			setBorder(rolloverBorder);
			pairedButton.setBorder(rolloverBorder);
		} else if (bpm.isSelected() && isEnabled()) {
			setBorder(normalBorder);
			pairedButton.setBorder(selectedBorder);
		} else {
			setBorder(normalBorder);
			pairedButton.setBorder(normalBorder);
		}
	}


	protected void partnerStateChanged() {
		updateBorders();
	}

	protected void onStateChanged() {
		updateBorders();

		ButtonModel bm = getModel();
		// Once another button in the group is current, rolling over this one moves the current
		// selection here.
		if (bm.isRollover() && group.getButton() != null && group.getButton() != this) {
			group.getButton().deselect();
			select();
			return;
		}
		// A press selects only when nothing is current. Any later state change without the press
		// either clears the flag or deselects this button.
		if (bm.isPressed()) {
			if (group.getButton() == null) {		// armed by press if no current selected
				armedByPress = true;
				select();
			}
		} else {	// button released
			if (armedByPress) {
				armedByPress = false;	// temporary arming, don't change state
			} else {
				deselect();	// make the button act like a toggle button
			}
		}
	}


	public void select() {
		// Does nothing if this is already current, so the group is not set again.
		if (group.getButton() == this) return;
		group.setButton(this);
	}

	public void deselect() {
		// Clears the group only if this button is current, never another button's selection.
		if (group.getButton() != this) return;
		group.setButton(null);
	}
}
