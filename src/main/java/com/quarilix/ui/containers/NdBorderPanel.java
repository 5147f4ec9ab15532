package com.quarilix.ui.containers;

import com.quarilix.ui.util.NdUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;

/**
* Panel will host and display contained components with a border around
* the client area.
*
* @see	com.quarilix.ui.util.NdUtil
* @version $Revision$
*/
public class NdBorderPanel extends NdPanel
{
	public static final String VERSION_ID = "$Revision$";

	// Border characteristics
	private int borderStyle;
	private int borderThickness;
	private Color borderColor;

	// Labelling characteristics
	private String label;
	private Font labelFont;
	private Color labelForeground;
	private Color labelBackground;
	private int labelAlignment;
	private Dimension labelSize;

	// Component margins
	private Insets innerInsets;
	private Insets outerInsets;
	private Insets innerMargin;
	private Insets outerMargin;

	/**
	* Common initialization routine for constructors.
	*
	* @param	style	Border style (from NdUtil)
	*/
	private void init(int style)
	{
		// Set base layout manager for the panel
		setLayout(new FlowLayout());

		borderStyle = style;
		// Thickness comes from the style default. Later style changes do not recompute it.
		borderThickness = NdUtil.getStyleDefaultThickness(style);

		// Set default label characteristics
		label = "";
		// Alignment 1 falls into the default branches, which places the label top-left.
		labelAlignment = 1;
		labelSize = new Dimension(0, 0);

		// Set default margins for border, client area, and label
		innerMargin = new Insets(5, 5, 5, 5);
		// Only styles 0 through 8 are given an outer margin here. Styles 7 and 8 keep 5 pixels
		// outside the border.
		switch (style)
		{
		case 0:
			outerMargin = new Insets(0, 0, 0, 0);
			break;

		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			outerMargin = new Insets(0, 0, 0, 0);
			break;

		case 7:
		case 8:
			// Styles 7 and 8 keep a margin around the border
			outerMargin = new Insets(5, 5, 5, 5);
			break;
		}

		innerInsets = new Insets(0, 0, 0, 0);
		outerInsets = new Insets(0, 0, 0, 0);

		updateLayout(labelSize);
	}

	/**
	* Create a border panel using the default border style.
	*/
	public NdBorderPanel()
	{
		init(7);
	}

	/**
	* Create a border panel with the specified border style.
	*/
	public NdBorderPanel(int style)
	{
		init(style);
	}

	/**
	* @param	color	Background color
	*/
	public void setBackground(Color color)
	{
		// The label background follows the panel background. Call setLabelBackground after this to
		// give the label a different color.
		labelBackground = color;
		super.setBackground(color);
	}

	/**
	* Set the style to be used in the border to draw.
	*
	* @param	style	Border style from NdUtil
	*/
	public void setBorderStyle(int style)
	{
		// Only the style changes here. Thickness and margins set from the previous style stay as
		// they are.
		borderStyle = style;

		invalidate();
		validate();
		repaint();
	}

	/**
	* @return	Current border style from NdUtil
	*/
	public int getBorderStyle()
	{
		return borderStyle;
	}

	/**
	* Set the thickness of the border.
	*
	* @param	thickness	Border thickness in pixels
	*/
	public void setBorderThickness(int thickness)
	{
		// Negative thickness is ignored without notice.
		if (thickness >= 0)
		{
			Dimension tempSize;
			borderThickness = thickness;

			synchronized (this)
			{
				tempSize = new Dimension(labelSize);
			}

			updateLayout(tempSize);
		}
	}

	/**
	* @return	Thickness of the current border
	*/
	public int getBorderThickness()
	{
		return borderThickness;
	}

	/**
	* Set the base color for the border.  The drawing algorithm still may
	* shade the color depending on the specified border style.
	*
	* @param	color	Color to use with the specified style
	*/
	public void setBorderColor(Color color)
	{
		borderColor = color;
		
		repaint();
	}

	/**
	* @return	Color being used in the border's display
	*/
	public Color getBorderColor()
	{
		return borderColor;
	}

	/**
	* Return the margin sizes between the border edge and the panel client.
	*
	* @return	Insets for the component margin (non-client area excluded)
	*/
	public Insets getInnerMargin()
	{
		// Returns a copy of the computed inner insets, which include the label allowance, not the
		// margin passed to setInnerMargin.
		return new Insets(innerInsets.top, innerInsets.left, innerInsets.bottom, innerInsets.right);
	}

	/**
	* @param	margin	Insets to be used (size of untouched area)
	*/
	public void setInnerMargin(Insets margin)
	{
		Dimension tempSize;

		synchronized (this)
		{
			// The Insets object is kept as passed. Later changes to it take effect on the next
			// layout update.
			innerMargin = margin;
			tempSize = new Dimension(labelSize);
		}

		/* Layout must be updated to reflect label and margin changes
		 * so the inner component does not draw over the label
		 */
		updateLayout(tempSize);
	}

	/**
	* Return the margin sizes between the base edges and the panel border (for use with
	* some border styles, such as Groove).
	*
	* @return	Insets for the outer border margin
	*/
	public synchronized Insets getOuterMargin()
	{
		return new Insets(outerInsets.top, outerInsets.left, outerInsets.bottom, outerInsets.right);
	}

	/**
	* @param	margin	Insets to be used (size of untouched area)
	*/
	public void setOuterMargin(Insets margin)
	{
		outerMargin = margin;

		Dimension tempSize;
		synchronized (this)
		{
			tempSize = new Dimension(labelSize);
		}

		/* Layout must be updated to reflect label and margin changes
		 * so the inner component does not draw over the label
		 */
		updateLayout(labelSize);
	}

	/**
	 * Rebuilds the insets from the margins, then enlarges the edge carrying the label so children
	 * do not cover the text. For example, label height 16 and thickness 2 give midPos 7, so outer
	 * top 0 becomes 7; then 14 - 7 = 7 exceeds inner top 5, so inner top becomes 8.
	 */
	private void updateLayout(Dimension localLabelSize)
	{
		synchronized (this)
		{
			int midPos;
	                innerInsets.top = innerMargin.top;
	                innerInsets.left = innerMargin.left;
	                innerInsets.bottom = innerMargin.bottom;
	                innerInsets.right = innerMargin.right;
	
	                outerInsets.top = outerMargin.top;
	                outerInsets.left = outerMargin.left;
	                outerInsets.bottom = outerMargin.bottom;
	                outerInsets.right = outerMargin.right;
	
			// Integer division happens before ceil, so odd values round down: 15 / 2 gives 7.
			midPos = (int)Math.ceil((localLabelSize.height - borderThickness) / 2);
	
			// Alignments 7 to 9 put the label on the bottom edge. Every other value uses the top
			// edge.
			switch(labelAlignment)
			{
			case 7:
			case 8:
			case 9:
				// Text relative to bottom edge
				if (outerInsets.bottom < midPos)
				{
					outerInsets.bottom = midPos;
				}

				midPos = (localLabelSize.height - borderThickness) - outerInsets.bottom;
				if (innerInsets.bottom < midPos)
				{
					innerInsets.bottom = midPos + 1;
				}
				break;
	
			default:
				// Text relative to top edge
				if (outerInsets.top < midPos)
				{
					outerInsets.top = midPos;
				}
	
				midPos = (localLabelSize.height - borderThickness) - outerInsets.top;
				if (innerInsets.top < midPos)
				{
					innerInsets.top = midPos + 1;
				}
				break;
			}
		}

		invalidate();
		validate();
		repaint();
	}

	/**
	* @return	String used as the panel's label
	*/
	public String getLabel()
	{
		return label;
	}

	/**
	* Set a label to call attention to the panel's client area or provide
	* some other useful identification.
	*
	* @param	text	String to use as the label
	*/
	public void setLabel(String text)
	{
		label = text;
		updateLabelSize(text, getLabelFont());
	}

	/**
	* Set a label to call attention to the panel's client area or provide
	* some other useful identification.
	*
	* @param	text	String to use as the label
	* @param	alignment	Alignement for the label (left/right/center)
	*/
	public void setLabel(String text, int alignment)
	{
		setLabelAlignment(alignment);
		setLabel(text);
	}

	/**
	* @return	Font being used in the label's display
	*/
	public Font getLabelFont()
	{
		synchronized (this)
		{
			if (labelFont == null)
			{
				labelFont = NdUtil.getDefaultFont();
			}

			return labelFont;
		}
	}

	/**
	* Set the font to be used in displaying the label.
	*
	* @param	font	Font to use to render the text
	*/
	public void setLabelFont(Font font)
	{
		String localLabel = label;

		labelFont = font;
		updateLabelSize(localLabel, font);
	}

	/**
	* @return	Color being used to draw the label's text
	*/
	public Color getLabelForeground()
	{
		return labelForeground;
	}

	/**
	* Set the color to be used in text painting.
	*
	* @param	color	Color to be used for labelling 
	*/
	public void setLabelForeground(Color color)
	{
		labelForeground = color;
		
		repaint();
	}

	/**
	* @return	Color being used to background the label's text
	*/
	public Color getLabelBackground()
	{
		return labelBackground;
	}

	/**
	* Set the background color for the label.
	*
	* @param	color	Color to be used for the label background
	*/
	public void setLabelBackground(Color color)
	{
		labelBackground = color;

		repaint();
	}

	/**
	* @return	Alignment used for text placing along the panel border
	*/
	public int getLabelAlignment()
	{
		return labelAlignment;
	}
		
	/**
	* The border panel can align the label along the edges and midpoint of the
	* panel in relative positions.
	*
	* @param	alignment	Alignemnt code from base class
	*/
	public void setLabelAlignment(int alignment)
	{
		Dimension tempSize;

		synchronized (this)
		{
			labelAlignment = alignment;
			tempSize = new Dimension(labelSize);
		}
		updateLayout(tempSize);
		repaint();
	}

	private void updateLabelSize(String text, Font font)
	{
		/* Udate the label size allocated in the panel's non-client
		 * area to reflect adding/removal/alteration of the label
		 */
		Dimension labelSize = this.labelSize;
		FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);

		// An empty string still gets the font's full height, so the label edge keeps its extra
		// inset even though nothing is drawn.
		labelSize.height = metrics.getMaxAscent() + metrics.getMaxDescent();
		labelSize.width = (text == null) ? 0 : metrics.stringWidth(text);

		updateLayout(new Dimension(labelSize));
	}

	/**
	 * Horizontal groups are 2/5/8 for center and 3/6/9 for right, with anything else treated as
	 * left. For example, width 300, outer margins 5, thickness 2 and text width 60 give left x 17,
	 * right x 223 and center x 120.
	 */
	private synchronized Rectangle labelBounds(Rectangle theRect, Dimension theSize)
	{
		int xc;		// Reworked x coord
		int yc;		// Reworked y coord
		int nudger = 10;

		int adjWidth = (theRect.width - outerInsets.left) - outerInsets.right;
		int initLeft = theRect.x;
		int initTop  = theRect.y;

		// Find left/center/right positioning
		switch(labelAlignment)
		{
		case 2:
		case 5:
		case 8:
			// Center label horizontally
			xc = initLeft + (outerInsets.left + (adjWidth / 2) - (theSize.width / 2));
			break;

		case 3:
		case 6:
		case 9:
			// Right justify label (it ends at border minus margin)
			xc = initLeft + ((theRect.width - outerInsets.right - borderThickness - theSize.width) - nudger);
			break;

		default:
			// Left justify label (it begins at border plus margin)
			xc = initLeft + ((outerInsets.left + borderThickness) + nudger);
			break;
		}

		// Find bottom/top positioning
		switch(labelAlignment)
		{
		case 7:
		case 8:
		case 9:
			// Centers the text vertically on the bottom border line.
			yc = initTop + (theRect.height - outerInsets.bottom - (borderThickness / 2) - (theSize.height / 2) - 1);
			break;

		default:
			// Top justify label (it begins at border midpoint)
			yc = initTop + (outerInsets.top + (borderThickness / 2) - (theSize.height / 2));
			break;
		}

		return (new Rectangle(xc, yc, theSize.width, theSize.height));
	}

	private void paintLabel(Graphics g, Rectangle outer)
	{
		String localLabel;
		Color localForeground;
		Color localBackground;
		Font localFont;
		Dimension localLabelSize;
		Container theParent;

		synchronized (this)
		{
			if ((label == null) || (label.length() == 0))
			{
				// No label to display
				return;
			}

			// Copy to local variables to avoid synchronizing on inner calls
			localLabelSize = new Dimension(labelSize);
			localLabel = label;
			localForeground = labelForeground;
			localBackground = labelBackground;
			localFont = getLabelFont();
			theParent = this;
		}

		// Foreground and background, when unset, are taken from the nearest ancestor that has one.
		if (localForeground == null)
		{
			// Walk up the hierarchy until a color is found...
			while (localForeground == null)
			{
				localForeground = theParent.getForeground();
				theParent = theParent.getParent();
			}
		}

		if (localBackground == null)
		{
			// Continue the walk from where the foreground search stopped
			while (localBackground == null)
			{
				localBackground = theParent.getBackground();
				theParent = theParent.getParent();
			}
		}

		Rectangle labelRect = labelBounds(outer, localLabelSize);
		Font currentFont = g.getFont();
		FontMetrics fm;
		g.setFont(localFont);
		fm = g.getFontMetrics();

		// Paint the background to clear out any previous text
		g.setColor(localBackground);
		// The filled rectangle blanks out the border line behind the text.
		g.fillRect(labelRect.x, labelRect.y, labelRect.width, labelRect.height);

		// Draw the actual text string
		g.setColor(localForeground);
		g.drawString(localLabel, labelRect.x, labelRect.y + fm.getMaxAscent());

		g.setFont(currentFont);
	}

	private synchronized void paintBorder(Graphics g, Rectangle borderArea)
	{
		if (borderThickness == 0)
		{
			// No border to display...
			return;
		}

		Color borderBase;
		Container theParent;

		borderBase = borderColor;
		theParent = this;
		// Without an explicit color, the panel's own background is used first, then the
		// backgrounds of its ancestors.
		while (borderBase == null)
		{
			/* When border color is null, then the base color
			 * is used and the intermediate paint will adjust
			 * the shading to match the border mode setting
			 */

			/* Use parent's background color if nothing explicitly
			 * set as the border color
			 */
			borderBase = theParent.getBackground();
			theParent = theParent.getParent();

			if ((borderBase != null) && (borderStyle == 0))
			{
				/* When borderless graphics are used, move the color
				 * into a shaded range to prevent borders showing
				 * up
				 */
				borderBase = borderBase.darker();
			}
		}

		// The border is drawn inside the outer margin, so the outer margin stays unpainted.
		NdUtil.drawBorder(g, borderArea.x + outerInsets.left,
				borderArea.y + outerInsets.top,
				borderArea.width - (outerInsets.right + outerInsets.left),
				borderArea.height - (outerInsets.bottom + outerInsets.top),
				borderStyle, borderThickness, borderBase);
	}

	public void paint(Graphics g)
	{
		Shape oldClip;
		int xc;			// Origin X coord
		int yc;			// Origin Y coord
		int width = getSize().width;
		int height = getSize().height;
		Insets panelInsets;

		// Coordinates are relative to the panel's own (0,0) origin

		oldClip = g.getClip();
		xc = 0;
		yc = 0;
		g.setClip(xc, yc, width, height);

		panelInsets = getInsets();

		// Paint this panel area as background to clear previous content
		g.clearRect(xc, yc, width, height);

		// Paint the border, then the label over it
		Rectangle frame = new Rectangle(xc, yc, width, height);
		// The border is painted before the label so that the label's fill covers the border line.
		paintBorder(g, frame);
		paintLabel(g, frame);

		// After restoring the clip, children are clipped to the client area so they cannot paint
		// over the border or the label.
		g.setClip(oldClip);
		g.clipRect(xc + panelInsets.left, yc + panelInsets.top,
			width - (panelInsets.left + panelInsets.right),
			height - (panelInsets.top + panelInsets.bottom));

		super.paint(g);
	}

	public synchronized Insets getInsets()
	{
		// Each edge adds thickness, inner inset and outer inset. For example, a top edge of 2 + 8
		// + 7 gives 17.
		return new Insets(borderThickness + innerInsets.top + outerInsets.top,
				borderThickness + innerInsets.left + outerInsets.left,
				borderThickness + innerInsets.bottom + outerInsets.bottom,
				borderThickness + innerInsets.right + outerInsets.right);
	}

	/**
	* Calculate the minimum size needed by the contained components, as reported by the
	* active layout manager.
	*/
	public Dimension minimumSize()
	{
		Dimension clientOffset;

		// Ask any active layout manager to determine the minimum size needed based on the inner components
		LayoutManager layout = getLayout();
		if (layout != null)
		{
			// The layout's minimum is returned as is, without adding this panel's insets.
			clientOffset = layout.minimumLayoutSize(this);
		}
		else
		{
			// Otherwise, leave it up to good ol' super
			clientOffset = super.minimumSize();
		}

		return clientOffset;
	}

}  // NdBorderPanel class
