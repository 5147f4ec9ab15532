package com.quarilix.ui.controls;

import com.quarilix.ui.base.TextImageLabel;
import com.quarilix.ui.util.NdImageMaker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Check box drawn as an 18-pixel check image followed by a text/image label. Its settings live in
 * an ImageLabelState. The drawing style is stored in its width field, the image placement in
 * spacing and the internal gap in margin.
 */
public class NdCheck extends NdControl
{
static public final String VERSION_ID = "$Revision$";
static private final int checkSize = 18;

/** The check image. */
private transient Image checkedImage;
/** The uncheck image. */
private transient Image uncheckedImage;
/** The mixed image. */
private transient Image mixedImage;

private int minHeight;

private TextImageLabel labelPainter = new TextImageLabel(this);

public NdCheck()
{
	state = new ImageLabelState();

	checkedImage = NdImageMaker.createImage(9, this);
	uncheckedImage = NdImageMaker.createImage(10, this);
	mixedImage = NdImageMaker.createImage(11, this);

	minHeight = 13;
}

/**
 * Constructs a check box with the given label
 * that is not checked.
 */
public NdCheck(String label)
{
	this();
	
	setLabel(label);
}

/**
 * Constructs a check box with the given label and state.
 */
public NdCheck(String label, boolean checked)
{
	this();

	setLabel(label);
	setChecked(checked);
}

/** 
 * Returns the image/text alignment.
 */
public int getAlignment()
{
	return ((ImageLabelState) state).layout;
}


/** 
 * Sets the image/text alignment.
 */
public synchronized void setAlignment(int alignment)
{
	((ImageLabelState) state).layout = alignment;
	stateChanged();
}

/** 
 * Returns the text that will be used as the label.
 */
public String getLabel()
{
	return ((ImageLabelState) state).text;
}

/** 
 * Sets the text that will be used as the label.
 */
public synchronized void setLabel(String str)
{
	((ImageLabelState) state).text = str;
	stateChanged();
}

/**
 * Returns text label drawing style.
 */
public int getDrawingStyle()
{
	return ((ImageLabelState) state).width;
}

/**
 * Sets text label drawing style.
 */
public synchronized void setDrawingStyle(int drawingStyle)
{
	((ImageLabelState) state).width = drawingStyle;
	stateChanged();
}

public Image getImage()
{
	return ((ImageLabelState) state).image;
}

public synchronized void setImage(Image image)
{
	((ImageLabelState) state).image = image;
	stateChanged();
}

/** 
 * Returns the position of the image with respect to
 * the text.
 */
public int getImagePlacement()
{
	return ((ImageLabelState) state).spacing;
}


/** 
 * Sets the position of the image with respect to
 * the text.
 */
public synchronized void setImagePlacement(int newPlacement)
{
	((ImageLabelState) state).spacing = newPlacement;
	stateChanged();
}

public int getInternalGap()
{
	return ((ImageLabelState) state).margin;
}

public synchronized void setInternalGap(int manrgin)
{
	((ImageLabelState) state).margin = manrgin;
	stateChanged();
}



/**
 * Returns <B>true</B> if the check is selected
 * <B>false</b> otherwise.
 */
public boolean isChecked()
{
	return ((ImageLabelState) state).checked;
}

/**
 * Returns <B>true</B> if the check is selected
 * <B>false</b> otherwise. This method just
 * calls isChecked() and exists to extend
 * the API to be more compatible with other
 * toggles.
 */
public boolean isSelected()
{
	return isChecked();
}

/**
 * Set the state of the check box. True if checked,
 * false otherwise.
 */
public synchronized void setChecked(boolean checked)
{
	((ImageLabelState) state).checked = checked;
	stateChanged();
}

/**
 * This method just calls setChecked().
 * This method exists so the NdCheck API
 * more closely matches that of other toggles.
 * Passing in <B>true</b> checks the check,
 * <B>false</b> unchecks it.
 */
public void setSelected(boolean checked)
{
	setChecked(checked);
}

/**
 * Processes key events. Handles space/enter to toggle checked state.
 */
protected void processKeyEvent(KeyEvent e)
{	
	// Enter or Space pressed toggles the state directly, without stateChanged(). The action event
	// is posted after the flip, so listeners read the new value. Every key event still reaches the
	// superclass.
	if (e.getID() == KeyEvent.KEY_PRESSED &&
			(e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE))
	{		
		((ImageLabelState) state).checked = ! ((ImageLabelState) state).checked;
		postActionEvent();
		redraw();
	}

	super.processKeyEvent(e);
}

/**
 * Processes mouse events.
 * MOUSE_PRESSED changes check state.
 * The event is then passed to the superclass.
 */
protected void processMouseEvent(MouseEvent e)
{
	switch (e.getID())
	{
		// Every press toggles, whatever the button or the position inside the control.
		case MouseEvent.MOUSE_PRESSED:
		{
			((ImageLabelState) state).checked = ! ((ImageLabelState) state).checked;
			postActionEvent();
			redraw();
			break;
		}
	}

	super.processMouseEvent(e);
}

/**
 * Returns <B>true</B> because the check
 * can get the focus.
 */
public boolean isFocusTraversable()
{
	return true;
}

protected Dimension getDefaultMinimumSize()	
{
	Dimension labelDimension = null;
	
	synchronized (this)
	{
		// Configuring and measuring happen under the same lock the setters use, so the label
		// cannot change between the two calls.
		labelPainter.configure(getLabel(), getFont(), getImage(), getAlignment(), getImagePlacement(), getInternalGap(), getDrawingStyle());

		labelDimension = labelPainter.getPreferredSize();

		// Room for the check image is added, e.g. a 60x11 label gives 78x13 once minHeight
		// applies.
		labelDimension.width += checkSize;

		if (labelDimension.height < minHeight)
		{
			labelDimension.height = minHeight;
		}
		
	}
	
	return labelDimension;
}

/**
 * Returns the check menu image for the given
 * state.
 * @param checked If true this method returns to checked image.
 * If <B>false</B> it returns the unchecked image.
 */
private Image getCheckImage(boolean checked)
{
	if (checked)
	{
		return checkedImage;
	}
	else
	{
		return uncheckedImage;
	}
}

/**
 * Draws the control.
 *
 * @param clip The clipping rectangle.
 */
public void draw(Graphics g, Rectangle clip)
{
	// A separate painter for the check image keeps labelPainter's label configuration intact. Its
	// image rectangle is reused later for the focus marquee.
	TextImageLabel painter = new TextImageLabel(this);
	
	Rectangle check = new Rectangle(getSize());
	
	Color foreground, background;

	if (isControlInSelection())
	{
		background = getSelectBackground();
		foreground = getSelectForeground();
	}
	else
	{
		background = getBackground();
		foreground = getForeground();
	}

	g.setColor(background);
	g.fillRect(check.x, check.y, check.width, check.height);

	if (check.width <= 0)
	{
		return;
	}

	Image image = getCheckImage(isChecked());

	// The layout for the check image changes when there is neither a label nor an image.
	int layout = 1;

    if (getImage() == null && getLabel() == null)
    {
        layout = 2;
    }

	painter.configureImage(image, layout);

	painter.setBounds(check);
	painter.paint(g);					
	
	// The label gets what is left after the check, e.g. a 100-wide control gives x + 18 and width
	// 82.
	Rectangle rect = new Rectangle(check.x + checkSize, check.y, check.width - checkSize, check.height);

	/*
	 * Label
	 */
	if (rect.width > 0)
	{
		g.setColor(foreground);

		labelPainter.configure(getLabel(), getFont(), getImage(),
			getAlignment(), getImagePlacement(), getInternalGap(), getDrawingStyle());

		labelPainter.setBounds(rect);
		
		labelPainter.paint(g);
	}

	/*
	 * Focus marquee around the label, or around the check image when there is no label.
	 */
	if (isControlInFocus())
	{
		Rectangle rect2;
		String str = getLabel();
		// With no label text, or no room for it, the marquee goes around the check image, grown
		// one pixel on every side. Otherwise it goes around the label content, grown only
		// horizontally.
		if (str == null || str.length() == 0 || rect.width <= 0)
		{
			rect2 = painter.getImageRect();
			
			rect2.x--;
			rect2.y--;
			rect2.width += 2;
			rect2.height += 2;
		}
		else
		{
			rect2 = labelPainter.getContentRect();

			rect2.x--;
			rect2.width += 2;
		}

		drawMarquee(g, rect2.x, rect2.y, rect2.width, rect2.height, Color.black, Color.white);
	}
}
}
