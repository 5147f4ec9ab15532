/*
 * Lays out and paints a label made of optional multi-line text and an optional image inside a
 * rectangle, using an alignment (1 to 9) and an image position (1 to 4). Setters store the
 * configuration and clear validity flags, and the getters lazily recompute the image offset, text
 * offset and text or image sizes from the bounds, font metrics and gap. paint() reads those cached
 * values, so bounds must be set first. With shrink-to-fit it paints a clone with a smaller font
 * instead. Static helpers paint one-off labels and solid or etched bevel lines.
 */
package com.quarilix.ui.base;

import com.quarilix.ui.util.NdUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Vector;

/**
 * Not thread-confined by any lock: every getter may write the cached layout fields, so one
 * instance should be used from one painting thread.
 */
public class TextImageLabel implements NdGfxConstants,Cloneable,Serializable {
	public TextImageLabel(Component comp) {
		component = comp;
	}
	public TextImageLabel(Component comp,String text,Image image) {
		component = comp;
		setMultilineText(text);
		this.image = image;
	}
	public Object clone() {
		try {
			TextImageLabel v = (TextImageLabel)super.clone();
			// The copy gets its own Rectangle and line spans so it never shares mutable bounds or
			// line widths with the original. Other fields are copied by reference.
			v.bounds = (bounds == null) ? (null) : (new Rectangle(bounds));
			if (lines != null) {
				v.lines = new LineSpan[lines.length];
				for (int i = 0; i < lines.length; i ++) {
					v.lines[i] = new LineSpan(lines[i].start,lines[i].end);
					v.lines[i].width = lines[i].width;
					}
				}
			return v;
		}
		catch (CloneNotSupportedException e) {	// Can't happen
			throw new InternalError();
		}
	}
	
	/**
	 * Each setter called here only clears cached layout when its value actually changes, so
	 * reconfiguring with identical values keeps the cache.
	 */
	public void configure(String text,
						  Font font,
						  Image image,
						  int descrAlign,
						  int descrPos,
						  int gap,
						  int extraText) {
		setMultilineText(text);
		setFont(font);
		setImage(image);
		setAlignment(descrAlign);
		setImagePosition(descrPos);
		setGap(gap);
		setTextStyle(extraText);
	}
	
	public void configureText(String text,
							  Font font,
							  int alignment,
							  int extraText) {
		setMultilineText(text);
		setFont(font);
		setAlignment(alignment);
		setTextStyle(extraText);
	}
	
	public void configureImage(Image image,
							   int alignment) {
		setImage(image);
		setAlignment(alignment);
	}
	
//
// Text and lines
//
	
	private Component component = null;
	
	/**
	 * Half-open span [start, end) into text for one line; width holds that line's pixel width and
	 * is filled in only by computeTextWidth.
	 */
	private class LineSpan {
		int start, end;
		int width;
		LineSpan(int start,int end) {
			this.start = start;
			this.end = end;
		}
	}
	
	private String text = null;	// the entire text with embedded newlines
	private LineSpan[] lines = null;	// text broken into lines on newlines, or null if no text/no newlines
	
	private boolean truncateText = false;	// True if longer-than-avail text should get truncated
	private boolean shrinkToFit = false;	// True if longer-than-avail text should size down to fit
	
	public String getText() {
		return text;
	}
	public String[] getTextLines() {
		if (lines == null) {
			return (text == null) ? (new String[0]) : (new String[] { text });
			}
		String[] ret = new String[lines.length];
		for (int i = 0; i < lines.length; i ++) {
			ret[i] = text.substring(lines[i].start,lines[i].end);
			}
		return ret;
		}
	
	// set a single-line label
	public void setText(String text) {
		// Compares by reference, so an equal but distinct String still resets the layout. Any
		// newlines stay inside the single line because lines is cleared.
		if (this.text != text) {
			this.text = text;
			this.lines = null;
			invalidateLayout();
			textWidthValid = false;
			textHeightValid = false;
		}
	}
	
	// set a multi-line label
	public void setMultilineText(String text) {
		// Splits on CR, LF, CRLF or LFCR, each counted as one break. For "a\n\nb" this yields
		// spans "a", "" and "b". A trailing break adds no empty last line. Text without breaks
		// leaves lines null and is treated as single-line.
		if (this.text != text) {
			this.text = text;
			this.lines = null;
			// check for any embedded newlines
			if ((this.text != null) &&
			 ((this.text.indexOf('\n') >= 0) || (this.text.indexOf('\r') >= 0))) {
				// get array of chars
				char[] ch = text.toCharArray();
				Vector lines = new Vector();
				int i = 0, j, k;
				char c0 = 0, c1;
				int len = this.text.length();
				// Trace for "ab\r\ncd" (length 6): the first span is [0,2). At i=2, c0 is CR and
				// ch[3] is LF, so i jumps to 4. The second span is [4,6). Then i becomes 7 and the
				// loop ends.
				for (i = 0; i < len;) {	// deliberately not incrementing i here
					// find next newline or EOF
					for (k = i; k < len; k ++) {
						c0 = ch[k];
						if ((c0 == '\n') || (c0 == '\r')) {
							break;
							}
						}
					// separate [i, j) from [j,) and skip the line break (one or two chars)
					j = k;
					lines.addElement(new LineSpan(i,j));
					i = j;
					// A two-char pair is only possible when a character follows the break. At the
					// last index the single break char is skipped by i++.
					if (i < len - 1) {
						c1 = ch[i + 1];
						if (((c0 == '\n') && (c1 == '\r')) ||
						 ((c0 == '\r') && (c1 == '\n'))) {
							i += 2;
							}
						else {
							i ++;
							}
						}
					else {
						i ++;
						}
					}
				// Converts the temporary Vector into the array that every width, height and paint
				// loop iterates.
				this.lines = new LineSpan[lines.size()];
				lines.copyInto(this.lines);
				}
			invalidateLayout();
			textWidthValid = false;
			textHeightValid = false;
			}
		}
	
	// set whether or not we should truncate text at the end when it is longer
	// than the available text area
	public void setTruncateText(boolean truncate) {
		truncateText = truncate;
	}
	
	public void setShrinkToFit(boolean shrinkToFit) {
		this.shrinkToFit = shrinkToFit;
	}
	
//
// Font
//
	
	private Font font = NdUtil.getDefaultFont();
	public Font getFont() {
		return font;
	}
	/**
	 * A null font falls back to the default font, so font and fontMetrics are never null
	 * afterwards. Metrics are refetched because every text measurement reads them.
	 */
	public void setFont(Font font) {
		if (font == null) {
			font = NdUtil.getDefaultFont();
			}
		if (font != this.font) {
			this.font = font;
			this.fontMetrics = NdUtil.getFontMetrics(font);
			invalidateLayout();
			textWidthValid = false;
			textHeightValid = false;
			}
		}
	
//
// Image
//
	
	private Image image = null;
	public Image getImage() {
		return image;
	}
	public void setImage(Image image) {
		if (this.image != image) {
			this.image = image;
			invalidateLayout();
			imageSizeValid = false;
			}
		}
	
//
// Alignment
//
	
	private int alignment = 1;
	public int getAlignment() {
		return alignment;
	}
	/**
	 * The derived vertical and horizontal alignments are recomputed only when the constant
	 * changes. The initial value 1 already matches the initial center and left pair.
	 */
	public void setAlignment(int alignment) {
		if (this.alignment != alignment) {
			this.alignment = alignment;
			invalidateLayout();
			updateAlignments();
			}
		}
	
	// alignment constants 1..9 map to a vertical and a horizontal alignment
	private int verticalAlign = VALIGN_CENTER;
	private int horizontalAlign = HALIGN_LEFT;
	/**
	 * Treats 1..9 as a 3x3 grid. Rows 1-3, 4-6 and 7-9 give center, top and bottom vertical
	 * alignment, and columns 1/4/7, 2/5/8 and 3/6/9 give left, center and right. Any other value
	 * throws Error.
	 */
	private void updateAlignments() {
		switch (alignment) {
			case 1:
			case 2:
			case 3: {
				verticalAlign = VALIGN_CENTER; break;
				}
			case 4:
			case 5:
			case 6: {
				verticalAlign = VALIGN_TOP; break;
				}
			case 7:
			case 8:
			case 9: {
				verticalAlign = VALIGN_BOTTOM; break;
				}
			default: {
				throw new Error(NdStrings.formatOne("InvalidAlignmentConstant",alignment + ""));
				}
			}
		switch (alignment) {
			case 1:
			case 4:
			case 7: {
				horizontalAlign = HALIGN_LEFT; break;
				}
			case 2:
			case 5:
			case 8: {
				horizontalAlign = HALIGN_CENTER; break;
				}
			case 3:
			case 6:
			case 9: {
				horizontalAlign = HALIGN_RIGHT; break;
				}
			default: {
				throw new Error(NdStrings.formatOne("InvalidAlignmentConstant",alignment + ""));
				}
			}
		}
	
//
// Image position
//
	
	private int imagePosition = 3;
	/**
	 * Pixel space between image and text. It is applied only when both are present.
	 */
	private int gap = 0;
	private int textStyle = 0;
	/**
	 * Layout origin and size. Every compute method reads it, so it must be set before any position
	 * getter or paint.
	 */
	private Rectangle bounds;
	
	private static final int HALIGN_LEFT = 0;
	private static final int HALIGN_CENTER = 1;
	private static final int HALIGN_RIGHT = 2;
	private static final int VALIGN_TOP = 0;
	private static final int VALIGN_CENTER = 1;
	private static final int VALIGN_BOTTOM = 2;
	
	/**
	 * As used by the compute methods, 1 puts the image above the text, 2 below, 3 to the left and
	 * 4 to the right.
	 */
	public int getImagePosition() {
		return imagePosition;
	}
	public void setImagePosition(int pos) {
		if (pos != imagePosition) {
			imagePosition = pos;
			invalidateLayout();
			}
		}
	
//
// Gap
//
	
	public int getGap() {
		return gap;
	}
	public void setGap(int amt) {
		if (gap != amt) {
			gap = amt;
			invalidateLayout();
			}
		}
	
//
// Text style
//
	
	public int getTextStyle() {
		return textStyle;
	}
	public void setTextStyle(int textStyle) {
		if (textStyle != this.textStyle) {
			this.textStyle = textStyle;
			invalidateLayout();
			textWidthValid = false;
			textHeightValid = false;
			}
		}
	
//
// Overall bounds
//
	
	public Rectangle getBounds() {
		return new Rectangle(bounds);
	}
	public void setBounds(Rectangle r) {
		// A rectangle equal in value to the current one is ignored. Otherwise the caller's
		// Rectangle object itself is stored, not a copy.
		if (r != bounds) {	// not equal
			if ((r == null) || (bounds == null) || !bounds.equals(r)) {
				bounds = r;
				invalidateLayout();
				}
			}
		}
	
	//
	// Invalidation of the cached layout; invalidateAll() also drops the cached
	// image and text sizes.
	//
	
	public void invalidateAll() {
		textXValid = false;
		textYValid = false;
		imageSizeValid = false;
		contentXValid = false;
		contentYValid = false;
		textWidthValid = false;
		textHeightValid = false;
		}
	/**
	 * Drops only the positions. Cached text and image sizes stay, since bounds, gap, alignment or
	 * position changes do not alter them.
	 */
	public void invalidateLayout() {
		textXValid = false;
		textYValid = false;
		contentXValid = false;
		contentYValid = false;
		}
		
//
// Font metrics
//
	
	private FontMetrics fontMetrics = NdUtil.getFontMetrics(null);
	public FontMetrics getFontMetrics() {
		return fontMetrics;
	}
	
//
// Layout items
//
	
	private boolean textXValid = false;
	private boolean textYValid = false;
	
	private boolean imageSizeValid = false;
	
	private boolean contentXValid = false;
	private boolean contentYValid = false;
	
	private boolean textWidthValid = false;
	private boolean textHeightValid = false;
	
	private int textX;		// image x
	private int textY;		// image y

	private int imageWidth;
	private int imageHeight;

	private int contentX;	// text x
	private int contentY;	// text y

	private int textWidth;	// the maximum width of all lines
	private int textHeight;
	
//
// Accessors
//
	
	public int getTextX() {
		// Despite its name this returns the image's x, matching the field comments below.
		if (!textXValid) {
			computeTextX();
			}
		return textX;
		}
	
	public int getTextY() {
		if (!textYValid) {
			computeTextY();
			}
		return textY;
		}
	
	public int getImageWidth() {
		if (!imageSizeValid) {
			loadImageSize();
			}
		return imageWidth;
		}
	
	public int getImageHeight() {
		if (!imageSizeValid) {
			loadImageSize();
			}
		return imageHeight;
		}
	
	public Point getTextLocation() {
		return new Point(getTextX(),getTextY());
		}
	
	public Dimension getImageSize() {
		return new Dimension(getImageWidth(),getImageHeight());
		}
	
	public Rectangle getImageRect() {
		return new Rectangle(getTextX(),getTextY(),getImageWidth(),getImageHeight());
		}
	
	public int getContentX() {
		if (!contentXValid) {
			computeContentX();
			}
		return contentX;
		}
	
	public int getContentY() {
		if (!contentYValid) {
			computeContentY();
			}
		return contentY;
		}
	
	public int getTextWidth() {
		if (!textWidthValid) {
			computeTextWidth();
			}
		return textWidth;
		}
	
	public int getTextHeight() {
		if (!textHeightValid) {
			computeTextHeight();
			}
		return textHeight;
		}
	
	public Point getContentLocation() {
		return new Point(getContentX(),getContentY());
		}
	
	public Dimension getTextSize() {
		return new Dimension(getTextWidth(),getTextHeight());
		}
	
	public Rectangle getContentRect() {
		return new Rectangle(getContentX(),getContentY(),getTextWidth(),getTextHeight());
		}
	
	//
	// Publics
	//
	
	public Dimension getPreferredSize() {
	  // The first Dimension value is the width. Positions 1/2 stack vertically, giving max width
	  // and summed height, and positions 3/4 sit side by side, giving summed width and max height.
	  // Any other position throws Error.
	  int h, w;
	  int imageHeight = getImageHeight();
	  int imageWidth = getImageWidth();
	  int textHeight = getTextHeight();
	  int textWidth = getTextWidth();
	  // The gap counts only when both text and image exist, so a lone item has no spare space.
	  int gap = ((text == null) || (image == null)) ? 0 : this.gap;
		switch (imagePosition) {
			case 1:
			case 2: {
				h = textWidth > imageWidth ? textWidth : imageWidth;
				w = gap + imageHeight + textHeight;
				break;
				}
			case 3:
			case 4: {
				h = gap + imageWidth + textWidth;
				w = textHeight > imageHeight ? textHeight : imageHeight;
				break;
				}
			default: {
				throw new Error(NdStrings.formatOne("InvalidImagePositionConstant",imagePosition + ""));
				}
			}
		return new Dimension(h,w);
		}
	
	/**
	 * With one item missing it returns that item's rectangle. Otherwise the origin is the smaller
	 * of the image and text corners, sized like getPreferredSize but always adding the gap.
	 */
	public Rectangle getCombinedBounds() {
		if (image == null) {
			return getContentRect();
			}
		else if (text == null) {
			return getImageRect();
			}
		else {
			int imageHeight = getImageHeight();
			int imageWidth = getImageWidth();
			int textHeight = getTextHeight();
			int textWidth = getTextWidth();
			int contentX = getContentX();
			int contentY = getContentY();
			int textX = getTextX();
			int textY = getTextY();
			int h, w;
			switch (imagePosition) {
				case 1:
				case 2: {
					h = textWidth > imageWidth ? textWidth : imageWidth;
					w = gap + imageHeight + textHeight;
					return new Rectangle(    (textX < contentX) ? (textX) : (contentX),
											 (textY < contentY) ? (textY) : (contentY),
											 h,w);
					}
				case 3:
				case 4: {
					h = gap + imageWidth + textWidth;
					w = textHeight > imageHeight ? textHeight : imageHeight;
					return new Rectangle(    (textX < contentX) ? (textX) : (contentX),
											 (textY < contentY) ? (textY) : (contentY),
											 h,w);
					}
				default: {
					throw new Error(NdStrings.formatOne("InvalidImagePositionConstant",imagePosition + ""));
					}
				}
			}
		}
	
	//
	// Computations and loaders
	//
	
	private void computeTextX() {
		// x of the image inside the bounds, leaving room for the text
		textX = 0;
		// Example for center alignment, position 3, bounds x=10 width=200, image 20, text 100, gap
		// 4: 200-20=180, minus 104 gives 76, halved to 38, plus 10 gives 48. The image spans
		// 48..68 and the text starts at 72.
		if (image != null) {
			if (horizontalAlign == HALIGN_CENTER) {	// centering
				textX = bounds.width - getImageWidth();
				}
			else if (horizontalAlign == HALIGN_RIGHT) {	// right justification
				textX = bounds.width - getImageWidth();
				}
			if (text != null) {	// if we have text, push the image away from it depending upon the orientation/alignment
				int imagePosition = this.imagePosition;
				switch (horizontalAlign) {
					case HALIGN_LEFT: {	// left alignment
						if (imagePosition == 4) {
							textX += getTextWidth() + gap;
							}
						break;
						}
					case HALIGN_CENTER: {	// centering
						if (imagePosition == 3) {
							textX -= getTextWidth() + gap;
							}
						else if (imagePosition == 4) {
							textX += getTextWidth() + gap;
							}
						break;
						}
					case HALIGN_RIGHT: {	// right alignment
						if (imagePosition == 3) {
							textX -= getTextWidth() + gap;
							}
						break;
						}
					}
				}
			// Halving the leftover space centers the whole image-plus-text group. Left alignment
			// leaves 0 plus any push.
			if (horizontalAlign == HALIGN_CENTER) {	// centering
				textX /= 2;
				}
			}
		textX += bounds.x;
		textXValid = true;
		}
	
	/**
	 * Vertical counterpart of computeTextX. Position 1 shifts the image up past the text and
	 * position 2 shifts it down, with centering halving the remaining space.
	 */
	private void computeTextY() {
		// y of the image inside the bounds, leaving room for the text
		textY = 0;
		if (image != null) {
			if (verticalAlign == VALIGN_CENTER) {	// centering
				textY = bounds.height - getImageHeight();
				}
			else if (verticalAlign == VALIGN_BOTTOM) {	// bottom justification
				textY = bounds.height - getImageHeight();
				}
			if (text != null) {	// if we have text, push the image away from it depending upon the orientation/alignment
				int imagePosition = this.imagePosition;
				switch (verticalAlign) {
					case VALIGN_TOP: {	// top alignment
						if (imagePosition == 2) {
							textY += getTextHeight() + gap;
							}
						break;
						}
					case VALIGN_CENTER: {	// centering
						if (imagePosition == 1) {
							textY -= getTextHeight() + gap;
							}
						else if (imagePosition == 2) {
							textY += getTextHeight() + gap;
							}
						break;
						}
					case VALIGN_BOTTOM: {	// bottom alignment
						if (imagePosition == 1) {
							textY -= getTextHeight() + gap;
							}
						break;
						}
					}
				}
			if (verticalAlign == VALIGN_CENTER) {	// centering
				textY /= 2;
				}
			}
		textY += bounds.y;
		textYValid = true;
		}
	
	/**
	 * Mirrors computeTextX for the text. With the same example (center, position 3), 200-100=100,
	 * plus 24 gives 124, halved to 62, plus 10 gives 72, exactly gap pixels right of the image.
	 */
	private void computeContentX() {
		// x of the text inside the bounds, leaving room for the image
		contentX = 0;
		if (text != null) {
			if (horizontalAlign == HALIGN_CENTER) {	// centering
				contentX = bounds.width - getTextWidth();
				}
			else if (horizontalAlign == HALIGN_RIGHT) {	// right justification
				contentX = bounds.width - getTextWidth();
				}
			if (image != null) {	// if we have image, push the text away from it depending upon the orientation/alignment
				int imagePosition = this.imagePosition;
				switch (horizontalAlign) {
					case HALIGN_LEFT: {	// left alignment
						if (imagePosition == 3) {
							contentX += getImageWidth() + gap;
							}
						break;
						}
					case HALIGN_CENTER: {	// centering
						if (imagePosition == 4) {
							contentX -= getImageWidth() + gap;
							}
						else if (imagePosition == 3) {
							contentX += getImageWidth() + gap;
							}
						break;
						}
					case HALIGN_RIGHT: {	// right alignment
						if (imagePosition == 4) {
							contentX -= getImageWidth() + gap;
							}
						break;
						}
					}
				}
			if (horizontalAlign == HALIGN_CENTER) {	// centering
				contentX /= 2;
				}
			}
		contentX += bounds.x;
		contentXValid = true;
		}
	
	/**
	 * Top-left y of the text block. Position 1 pushes the text below the image and position 2
	 * pushes it up so the image fits underneath.
	 */
	private void computeContentY() {
		contentY = 0;
		if (text != null) {
			if (verticalAlign == VALIGN_CENTER) {
				contentY = bounds.height - getTextHeight();
				}
			else if (verticalAlign == VALIGN_BOTTOM) {
				contentY = bounds.height - getTextHeight();
				}
			if (image != null) {
				int imagePosition = this.imagePosition;
				switch (verticalAlign) {
					case VALIGN_TOP: {
						if (imagePosition == 1) {
							contentY += getImageHeight() + gap;
							}
						break;
						}
					case VALIGN_CENTER: {
						if (imagePosition == 1) {
							contentY += getImageHeight() + gap;
							}
						else if (imagePosition == 2) {
							contentY -= getImageHeight() + gap;
							}
						break;
						}
					case VALIGN_BOTTOM: {
						if (imagePosition == 2) {
							contentY -= getImageHeight() + gap;
							}
						break;
						}
					}
				}
			if (verticalAlign == VALIGN_CENTER) {
				contentY /= 2;
				}
			}
		contentY += bounds.y;
		contentYValid = true;
		}
	
	//
	// Update dimensions for multi-line if necessary
	//
	
	private void computeTextWidth() {
		// Single-line text is measured whole. Multi-line text takes the widest line and records
		// each line's width for per-line alignment while painting.
		if (text == null) {
			textWidth = 0;
			}
		else if (lines == null) {
				textWidth = fontMetrics.stringWidth(text);
				}
		else {
			int maxWidth = 0;
			for (int i = 0; i < lines.length; i ++) {
				String s = text.substring(lines[i].start,lines[i].end);
				int w = fontMetrics.stringWidth(s);
				lines[i].width = w;
				if (w > maxWidth) {
					maxWidth = w;
					}
				}
			textWidth = maxWidth;
			}
		textWidthValid = true;
		}
	
	private void computeTextHeight() {
		if (text == null) {
			textHeight = 0;
			}
		else if (lines == null) {
			textHeight = fontMetrics.getDescent() + fontMetrics.getAscent();
			}
		else {
			// For example, 3 lines with height 15 and leading 2 give 3*15-2=43. Leading is counted
			// between lines but not after the last.
			textHeight = lines.length * fontMetrics.getHeight() - fontMetrics.getLeading();	// subtract out END leading (not one per line!)
			}
		textHeightValid = true;
		}
	
	private void loadImageSize() {
		if (image == null) {
			imageWidth = 0;
			imageHeight = 0;
			}
		else {
			// The image is fully loaded first so the width and height queries can return real
			// sizes. A still-unknown size (negative) becomes 0 by 0, so layout treats it as empty.
			NdUtil.fullyLoadImage(image, component);
			imageWidth = image.getWidth(component);
			imageHeight = image.getHeight(component);
			if ((imageWidth < 0) || (imageHeight < 0)) {	// size not known yet
				imageHeight = 0;
				imageWidth = 0;
				}
			}
		imageSizeValid = true;
		}
	
//
// Paint label
//
	
	public void paint(Graphics g) {
		// Empty or null text skips the shrink step. Painting then uses this instance unless a
		// shrunk clone is made.
		TextImageLabel l = this;
		if ((text != null) && (text.length() > 0)) {
			int width = getTextAreaWidth();
			if ((getTextWidth() > width) && shrinkToFit) {
				// The clone keeps this label's font and cached widths intact. Its own LineSpan
				// copies receive the new widths.
				l = (TextImageLabel)(clone());
				String family = font.getName();
				int style = font.getStyle();
				int size = font.getSize();
				// The first guess scales the size by the overflow ratio. For example, 12pt with
				// width 100 and text 150 gives 8, then the loop steps down one point at a time
				// until the text fits, size reaches 0 or no font is returned.
				size = size * width / getTextWidth();
				Font oldFont = font;
				while (size > 0) {
					Font newf = NdUtil.getFont(family,style,size);
					if (newf == null) {
						break;
						}
					l.setFont(newf);
					int d = l.getTextWidth();
					// A zero measured width falls back to the original font rather than painting
					// at a size that measures nothing.
					if (d == 0) {
						l.setFont(oldFont);
						break;
						}
					if (d <= width) {
						break;
						}
					--size;
					}
				}
			}
		// Draws either this label or the shrunk clone. The clone shares bounds values, alignment
		// and image, so only the font and text positions differ.
		l.paintContent(g);
		}
	
	private void paintContent(Graphics g) {
		if ((text != null) && (text.length() > 0)) {
			Color fg = null;
			Color bg = null;
			// set color and draw text
			g.setFont(font);
			// Bit 2 draws a one-pixel offset shadow under the current color: dark when the color
			// is white, otherwise bright. Bit 4 instead draws in medium gray.
			if ((textStyle & 2) > 0) {
				fg = g.getColor();
				bg = fg.equals(Color.white) ? (darkShade) : (brightShade);
				}
			else if ((textStyle & 4) > 0) {
				fg = mediumShade;
				g.setColor(fg);
				bg = Color.white;
				}
			if (lines == null) {	// single-line
				// drawString takes a baseline, so the ascent is added to the top of the text
				// block.
				int x = getContentX(), y = getContentY() + fontMetrics.getAscent();
				drawText(g,text,fg,bg,x,y);
				}
			else	{	// multi-line
				// Calling getTextWidth first guarantees that lines[i].width is filled in before
				// the per-line offsets below read it.
				int width = getTextWidth();
				int y = getContentY() + fontMetrics.getAscent();
				int rightX = getContentX();
				int h = fontMetrics.getHeight();
				for (int i = 0; i < lines.length; i ++) {
					int x;
					switch (horizontalAlign) {
						case HALIGN_LEFT: {
							x = rightX;
							break;
							}
						case HALIGN_CENTER: {
							// Centers each line within the widest line. For example, a 60px line
							// in a 100px block is offset by 20.
							x = rightX + (width - lines[i].width) / 2;
							break;
							}
						case HALIGN_RIGHT: {
							x = rightX + (width - lines[i].width);
							break;
							}
						default: {
							x = rightX;
							break;
							}
						}
					drawText(g,text.substring(lines[i].start,lines[i].end),fg,bg,x,y);
					y += h;
					}
				}
			}
		if (image != null) {
			// The image is drawn after the text, so it is painted on top where the two overlap.
			g.drawImage(image,getTextX(),getTextY(),component);
			}
		}
	
	/**
	 * Only side-by-side positions (3/4) take the image width and gap out of the text width.
	 * Stacked layouts keep the full bounds width.
	 */
	private int getTextAreaWidth() {
		int width = bounds.width;
		if (image != null)	{
			switch (imagePosition) {
				case 3:
				case 4: {
					width -= gap + getImageWidth();
					}
				default: {
					break;
					}
				}
			}
		return width;
	}
	
	private void drawText(Graphics g,String text,Color fg,Color bg,int x,int y) {
		// Truncation uses this label's metrics and area width, so on a shrunk clone it measures
		// with the smaller font.
		if ((truncateText) && (text != null) && (text.length() > 0)) {
			int width = getTextAreaWidth();
			text = NdUtil.truncateTextAtWidth(text, fontMetrics, width);
			}
		// The shadow copy is drawn first, so the main text paints over it.
		if ((textStyle & 2) > 0) {
			g.setColor(bg);
			g.drawString(text,x + 1,y + 1);
			g.setColor(fg);
			}
		g.drawString(text,x,y);
	}
	
//
// Static helpers
//
	
	public static void paintLabel(Graphics g,Component comp,Rectangle rect,
	 String text,Font f,Image i,int align,int pos,int gap,int textStyle) {
		// Builds a throwaway label for each call. Bounds are set after configure and before paint
		// because layout reads them.
		TextImageLabel l = new TextImageLabel(comp);
		l.configure(text,f,i,align,pos,gap,textStyle);
		l.setBounds(rect);
		l.paint(g);
		}
	
	public static void paintText(Graphics g,Rectangle rect,String text,Font f,int align,int textStyle) {
		// No component is given, so image loading and observers are never needed. configureText
		// sets no image.
		TextImageLabel l = new TextImageLabel(null);
		l.configureText(text,f,align,textStyle);
		l.setBounds(rect);
		l.paint(g);
		}
	
	public static void paintImage(Graphics g,Component comp,Rectangle rect,Image image,int align) {
		TextImageLabel l = new TextImageLabel(comp);
		l.configureImage(image,align);
		l.setBounds(rect);
		l.paint(g);
		}
	
//
// Statics
//
	
	private static final Color darkShade   = new Color(40,40,40);
	private static final Color mediumShade = new Color(128,128,128);
	private static final Color neutralShade = new Color(140,140,140);
	private static final Color softShade   = new Color(180,180,180);
	private static final Color brightShade = new Color(220,220,220);
	
//
// All borders like shadow/etch/etc.
//
	
	private static Color adjustColor(Color clr,int by) {
		// Shifts each channel by the same amount and clamps it to 0..255. For example, (200,50,0)
		// with +100 becomes (255,150,100).
		int r = clr.getRed() + by;
		int g = clr.getGreen() + by;
		int b = clr.getBlue() + by;
		if (r > 255) {
			r = 255;
			}
		if (r < 0) {
			r = 0;
			}
		if (g > 255) {
			g = 255;
			}
		if (g < 0) {
			g = 0;
			}
		if (b > 255) {
			b = 255;
			}
		if (b < 0) {
			b = 0;
			}
		return new Color(r,g,b);
		}
	
	// static helpers for painting horizontal and vertical lines in an etched or
	// solid style given a thickness and color
	public static void paintHorizontalBevel(Graphics g,int shadow,Color color,int th,int x,int y,int w) {
		// Style 0 fills a solid band of th rows. Style 1 draws an etched band. Other styles throw
		// IllegalArgumentException, and a zero or negative thickness or width draws nothing.
		if ((th > 0) && (w > 0)) {
			int endX = x + w - 1;
			switch (shadow) {
				case 0: {
					g.setColor((color == null) ? (neutralShade) : (color));
					g.fillRect(x,y,w,th);
					break;
					}
				case 1: {
					// draw overline
					g.setColor((color == null) ? (brightShade) : (adjustColor(color,100)));
					g.drawLine(x,y,endX,y);
					// Thickness trace for 4: overline at y, th becomes 3, underline at y+3, th
					// becomes 2, interior fills rows y+1..y+2. For 2 only the overline and one
					// interior row are drawn, and for 1 only the overline.
					if (--th > 1) {
						// draw underline
						g.setColor((color == null) ? (darkShade) : (adjustColor(color,-100)));
						g.drawLine(x,y + th,endX,y + th);
						--th;
						}
					if (th > 0) {
						// fill in between if necessary, use default color for interior
						g.setColor((color == null) ? (neutralShade) : (color));
						g.fillRect(x,y + 1,w,th);
						}
					break;
					}
				default: {
					throw new IllegalArgumentException(NdStrings.formatOne("InvalidLineStyle",shadow + ""));
					}
				}
			}
		}
	
	/**
	 * Column version of paintHorizontalBevel. The lightened line is at x, the darkened line at
	 * x+th after the decrement, and the interior is filled between them.
	 */
	public static void paintVerticalBevel(Graphics g,int shadow,Color color,int th,int x,int y,int h) {
		if ((th > 0) && (h > 0)) {
			int endY = y + h - 1;
			switch (shadow) {
				case 0: {
					g.setColor((color == null) ? (neutralShade) : (color));
					g.fillRect(x,y,th,h);
					break;
					}
				case 1: {
					// draw overline
					g.setColor((color == null) ? (brightShade) : (adjustColor(color,100)));
					g.drawLine(x,y,x,endY);
					if (--th > 1) {
						// draw underline
						g.setColor((color == null) ? (darkShade) : (adjustColor(color,-100)));
						g.drawLine(x + th, y, x + th, endY);
						--th;
						}
					if (th > 0) {
						// fill in between if necessary, use default color for interior
						g.setColor((color == null) ? (neutralShade) : (color));
						g.fillRect(x + 1,y,th,h);
						}
					break;
					}
				default: {
					// The same unknown-style rejection as the horizontal case. It is reached only
					// when th and h are positive.
					throw new IllegalArgumentException(NdStrings.formatOne("InvalidLineStyle",shadow + ""));
					}
				}
			}
		}
	}
