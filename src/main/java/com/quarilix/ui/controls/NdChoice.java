package com.quarilix.ui.controls;

import com.quarilix.ui.base.TextImageLabel;
import com.quarilix.ui.util.NdImageMaker;

import java.awt.AWTEvent;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Shows the current choice in an NdLabel and swaps in a real AWT Choice while editing. In a
 * virtual container the Choice is parented in the real container instead of in this component. In
 * the ItemListStyle state, title holds the current choice and multiSelect holds the drop-down
 * button flag.
 */
public class NdChoice extends NdControl implements NdControlEditable, NdVirtualContainer
{
/**
 * Version id.
 * $Revision$
 */
static public final String VERSION_ID = "$Revision$";

private NdLabel label;

/**
 * The actual AWT choice control.
 */
Choice choice;

private boolean editing = false;

private int rowHeight;

/**
 * The arrow image.
 */
private transient Image arrowImage;

private TextImageLabel labelPainter = new TextImageLabel(this);

/**
 * 17 rows of 15 characters, matching setDimensions(15, 17). Letters map to the colors set above.
 */
private Image createArrowImage()
{
	NdImageMaker nd = new NdImageMaker();

	nd.setColor('A', new Color(128, 128, 128));
	nd.setColor('B', new Color(192, 192, 192));
	nd.setColor('C', new Color(64, 64, 64));
	nd.setColor('D', new Color(0, 0, 0));

	nd.setDimensions(15, 17);

	nd.setPixels("AAAAAAAAAAAAAAC");
	nd.setPixels("ABBBBBBBBBBBBBC");
	nd.setPixels("AB            C");
	nd.setPixels("AB            C");
	nd.setPixels("AB            C");
	nd.setPixels("AB            C");
	nd.setPixels("AB            C");
	nd.setPixels("AB  DDDDDDD   C");
	nd.setPixels("AB   DDDDD    C");
	nd.setPixels("AB\t   DDD     C");
	nd.setPixels("AB     D      C");
	nd.setPixels("AB            C");
	nd.setPixels("AB            C");
	nd.setPixels("AB            C");
	nd.setPixels("AB            C");
	nd.setPixels("AB            C");
	nd.setPixels("CCCCCCCCCCCCCCC");

	return nd.createImage(this);
}

public NdChoice()
{
	// The state must exist before setChoices and setCurrentChoice, which write into it. The null
	// layout means children are placed by hand in layout() and reshape().
	state = new ItemListStyle();
	
	rowHeight = 24;

	super.setLayout(null);

	label = new NdLabel();
	add(label);

	setChoices(new String[] { NdStrings.getString("First"), NdStrings.getString("Second") });
	setCurrentChoice(NdStrings.getString("First"));
	
	updateChoice();

	arrowImage = createArrowImage();

	setActionCommand("ChoiceItemSelected");

	enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
}

/**
 * Ignored, so the null layout set in the constructor cannot be replaced.
 */
public void setLayout(LayoutManager layout)
{
}

/**
 * Sets the choice font. This is equivalent to setFont().
 */
public void setChoiceFont(Font font)
{
	setFont(font);
	stateChanged();
}

/**
 * Returns the choice font. This is equivalent to getFont().
 */
public Font getChoiceFont()
{
	return getFont();
}

/**
 * Sets the background choice color. This is equivalent to setBackground().
 */
public void setChoiceBackground(Color color)
{
	setBackground(color);
	stateChanged();
}

/**
 * Returns the background choice color. This is equivalent to getBackground().
 */
public Color getChoiceBackground()
{
	return getBackground();
}

/**
 * Sets the foreground choice color. This is equivalent to setForeground().
 */
public void setChoiceForeground(Color color)
{
	setForeground(color);
	stateChanged();
}

/**
 * Returns the foreground choice color. This is equivalent to getForeground().
 */
public Color getChoiceForeground()
{
	return getForeground();
}

public void setShowDropDownButton(boolean showButton)
{
	((ItemListStyle) state).multiSelect = showButton;
	stateChanged();
}

public boolean getShowDropDownButton()
{
	return ((ItemListStyle) state).multiSelect;
}

/**
 * Sets current choice text. This method will not update
 * the real Choice control. It must only be called
 * from a context where the real control is about
 * to be updated to reflect this value.
 */
void setCurrentChoiceText(String choiceText)
{
	((ItemListStyle) state).title = choiceText;
	label.setText(choiceText);
	stateChanged();
}

/**
 * Sets the current choice text.
 */
public void setCurrentChoice(String choiceText)
{


	// An unchanged text returns without touching the label, the Choice or stateChanged().
	if (((ItemListStyle) state).title.equals(choiceText))
	{
		return;
	}
	

	setCurrentChoiceText(choiceText);

	// When virtual, the real Choice is brought up to date by updateChoice() at the next
	// startEdit().
	if (! isVirtual())
	{
		choice.select(getCurrentChoice());
	}
}

/**
 * Returns the current choice text.
 */
public String getCurrentChoice()
{
	return ((ItemListStyle) state).title;
}

/**
 * Returns the choice array.
 */
public String[] getChoices()
{
	return ((ItemListStyle) state).items;
}

/**
 * Sets the list of choices which populates the Choice control.
 * @param items The array of choice Strings to populate the Choice with.
 */
public void setChoices(String[] items)
{
	((ItemListStyle) state).items = items;
	stateChanged();

	if (! isVirtual())
	{
		updateChoice();
	}
}

/**
 * Sets crude visibility. If this component is in editing mode, it also sets
 * the visibility of the real Choice control.
 */
public void setVisible(boolean value)
{
	if (editing)
	{
		if (value == true)
		{
			/*
			 * Invisible child controls don't get laid out,
			 * so lay out before showing the real control.
			 */
			layout();
		}

		choice.setVisible(value);
	}

	super.setVisible(value);
}

/**
 * Pulls the information for the Choice control from the component, and
 * updates the Choice control accordingly.
 */
private void updateChoice()
{
	/*
	 * Set the choice and listen to the real choice
	 */
	boolean needsCreation = (choice == null);

	boolean needsPopulation = false;

	String []choices = getChoices();

	if (needsCreation)
	{
		choice = new Choice();
		choice.addItemListener(new ChoiceItemListener());
		choice.addKeyListener(new ChoiceKeyListener());
		choice.setBackground(getBackground());
		choice.setForeground(getForeground());
		choice.setFont(getFont());

		needsPopulation = true;
	}
	else if (choices == null || choices.length != choice.getItemCount())
	{
		needsPopulation = true;
	}
	else
	{
		for (int i = 0; i < choices.length; i++)
		{
			// Items are compared by reference, so an equal but distinct String still forces the
			// list to be rebuilt.
			if (choices[i] != choice.getItem(i))
			{
				needsPopulation = true;
				break;
			}
		}
	}

	if (needsPopulation)
	{
		choice.removeAll();

		if (choices != null)
		{
			for (int i = 0; i < choices.length; i++)
			{
				choice.addItem(choices[i]);
			}
		}
	}

	// The selection is resynchronized even when the items were left alone.
	choice.select(getCurrentChoice());

	Rectangle bounds = getBounds();

	if (bounds != null)
	{
		bounds = choiceBounds(bounds);
	}

	if (needsCreation)
	{
		if (isVirtual())
		{
			/*
			 * We must parent the Choice in the real container
			 * and synchronize the two visually.
			 */

			getContainer().add(choice);
		}
		else
		{
			/*
			 * Add the real Choice as a child of this
			 * component and synchronize directly.
			 */
			add(choice);
		}
	}

	if (bounds != null)
	{
		choice.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	// The Choice takes its enabled flag, colors and font from the state on every call, not only at
	// creation.
	choice.setEnabled(state.enabled);
	choice.setForeground(state.foreground);
	choice.setBackground(state.background);
	choice.setFont(state.font);
}

/**
 * Starts editing by changing the label to invisible, making the choice control visible, and requesting
 * focus for the choice control.
 */
public void startEdit()
{
	label.setVisible(false);

	updateChoice();

	// Focus is requested after showing, after updateChoice() has refreshed items and bounds.
	choice.setVisible(true);
	choice.requestFocus();

	editing = true;
}

/**
 * Doesn't do anything.
 */
public void validateEdit()
{
	// nothing
}

/**
 * Ends editing by setting the choice control's visiblity to
 * false and setting the label visible.
 */
public void endEdit()
{
	choice.setVisible(false);

	editing = false;

	label.setVisible(true);
}

/**
 * ItemListener for the inner Choice control. Pass
 * the current selection up the hierarchy.
 */
class ChoiceItemListener implements ItemListener
{
	public void itemStateChanged(ItemEvent ie)
	{
		// The title changes only on SELECTED, but an action event is posted for every item state
		// change.
		if (ie.getStateChange() == ItemEvent.SELECTED)
		{
			setCurrentChoiceText(choice.getSelectedItem());
		}

		postActionEvent();
	}
}

/**
 * Passes the TAB key on as an unused key event.
 */
class ChoiceKeyListener extends KeyAdapter
{
	public void keyPressed(KeyEvent ke)
	{
		if (ke.getKeyCode() == KeyEvent.VK_TAB)
		{
			// TAB is handed on, so focus can leave the Choice instead of being consumed by it.
			dispatchUnusedKeyEvent(ke);
		}
	}
}

/**
 * Returns the nested label component.
 */
public NdLabel getLabel()
{
	return label;
}

public void setSiteFocus(boolean focus)
{
	// Losing site focus while editing asks to end the edit.
	if (editing && ! focus)
	{
		requestEndEdit();
	}
}

public synchronized void startCurrentControlEdit()
{
}

public synchronized void endCurrentControlEdit()
{
}

public synchronized boolean isControlInFocus(Component cont)
{
	/**
	 * Pass it down to ourselves because we don't
	 * have nested components.
	 */
	return isControlInFocus();
}

public synchronized boolean isControlInSelection(Component cont)
{
	return isControlInSelection();
}

public synchronized boolean isControlInEdit(Component cont)
{
	return false;
}

/**
 * Passes the event to the virtual container.
 */
public void processCurrentControlEvent(AWTEvent event)
{
	NdVirtualContainer vc = null;

	synchronized (this)
	{
		// The container is read under the lock but called outside it, so this lock is not held
		// while the container handles the event.
		if (isVirtual())
		{
			vc = getVirtualContainer();
		}
	}

	if (vc != null)
	{
		vc.processCurrentControlEvent(event);
	}
}

public void processCurrentControlUnusedEvent(AWTEvent event)
{
	/*
	 * We really only want to deal with unused TAB
	 * keys here. We don't care about anything else.
	 */
	if (event instanceof KeyEvent && ((KeyEvent) event).getID() == KeyEvent.KEY_PRESSED &&
		((KeyEvent) event).getKeyCode() == KeyEvent.VK_TAB)
	{
		dispatchUnusedKeyEvent((KeyEvent) event);
	}
}

/**
 * Handles key typed events to start editing.
 */
protected void processKeyEvent(KeyEvent e)
{
	if (getVirtualContainer() != null && e.getID() == KeyEvent.KEY_TYPED && ! editing)
	{
		/*
		 * Only start edit if we are in a virtual container
		 * and not already editing.
		 */
		requestStartEdit();
	}

	super.processKeyEvent(e);
}

private Point pressPoint = null;

/**
 * Processes mouse events to start edit.
 */
protected void processMouseEvent(MouseEvent e)
{
	if (getVirtualContainer() != null)
	{
		/*
		 * In a virtual container a press and release
		 * at the same point starts editing.
		 */

		switch (e.getID())
		{
			case MouseEvent.MOUSE_PRESSED:
			{
				pressPoint = e.getPoint();

				break;
			}

			case MouseEvent.MOUSE_RELEASED:
			{
				// Editing starts only when release and press happen at the same point, so a drag
				// never starts it.
				if (! editing && pressPoint != null && pressPoint.equals(e.getPoint()))
				{
					requestStartEdit();
				}

				break;
			}
		}
	}

	super.processMouseEvent(e);
}

/*
 * Bounds of the real choice: at least rowHeight high.
 */
private Rectangle choiceBounds(Rectangle bounds)
{
	Rectangle choiceBounds;

	if (isVirtual())
	{
		// The virtual case keeps this component's position because the Choice sits in the real
		// container. The non-virtual case uses 0,0 because the Choice is a child here.
		choiceBounds = new Rectangle(bounds.x, bounds.y, bounds.width, rowHeight);
	}
	else
	{
		choiceBounds = new Rectangle(0, 0, bounds.width, rowHeight);
	}

	// Height is at least rowHeight, e.g. a height of 20 gives 24 and a height of 30 stays 30.
	if (rowHeight < bounds.height)
	{
		choiceBounds.height = bounds.height;
	}

	return choiceBounds;
}

protected Dimension getDefaultMinimumSize()
{
	Dimension min = null;
	
	labelPainter.configureImage(arrowImage, 3);

	min = labelPainter.getPreferredSize();
	
	if (label != null)
	{
		Dimension labelDim = label.getMinimumSize();
	
		// The arrow image width sits beside the label, and the taller of the two sets the height.
		labelDim.width += min.width;
		labelDim.height = Math.max(labelDim.height, min.height);

		min = labelDim;
	}

	return min;
}

/**
 * Sets the choice control's size accordingly when the component is resized.
 */
public void layout()
{
	Rectangle bounds = getBounds();

	if (choice != null)
	{
		bounds = getBounds();

		Rectangle choiceBounds = choiceBounds(bounds);

		choice.setBounds(choiceBounds.x, choiceBounds.y, choiceBounds.width, choiceBounds.height);
	}

	// The label is a child, so it is placed at this component's origin.
	bounds.x = 0;
	bounds.y = 0;

	label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
}

/**
 * Reshape label in descendant.
 */
public void reshape(int x, int y, int width, int height)
{
	super.reshape(x, y, width, height);
	// Keeps the label covering the whole control.
	label.reshape(0, 0, width, height);
}

/**
 * Returns <B>true</B> because the choice
 * can get the focus.
 */
public boolean isFocusTraversable()
{
	return true;
}

/**
 * Draws the label and the arrow button.
 */
public void draw(Graphics g, Rectangle redraw)
{
	Rectangle bounds = new Rectangle(getSize());

	if (getVirtualContainer() == null)
	{
		drawBorder(g, bounds, 4, 2, Color.lightGray);
	}

	/*
	 * Always get the preferred size because we need it
	 * to know what to subtract from the bounds.
	 */
	labelPainter.configureImage(arrowImage, 3);

	Dimension dim = labelPainter.getPreferredSize();

	/*
	 * Draw when virtual, or when the real choice
	 * is not showing for editing.
	 */
	if (isVirtual() || ! editing)
	{
		// local is the same object as bounds, so narrowing local narrows bounds too.
		Rectangle local = bounds;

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

		if (isVirtual() && getShowDropDownButton())
		{
			g.setColor(background);
			g.fillRect(local.x, local.y, local.width, local.height);

			local.width -= dim.width;
		}

		label.setEnabled(isEnabled());
		label.setForeground(foreground);
		label.setBackground(background);
		label.setFont(getFont());
		label.draw(g, local);

		if (isVirtual() && getShowDropDownButton())
		{
			g.setColor(background);

			// Restores the width taken off for the label, so the arrow painter gets the full area.
			bounds.width += dim.width;

			labelPainter.setBounds(bounds);
			labelPainter.paint(g);
		}
	}
}

/*
 * When virtual, the choice is recreated in the real container and kept hidden.
 */

public void addNotify()
{
	super.addNotify();

	if (isVirtual())
	{
		// The Choice is taken out of its current parent and recreated by updateChoice(), which adds it
		// to the real container. It stays hidden until startEdit().
		if (choice.getParent() != null)
		{
			choice.getParent().remove(choice);
		}
		
		choice = null; /* updateChoice() will recreate the choice if it is null */
		updateChoice();

		choice.setVisible(false);
	}
}
}
