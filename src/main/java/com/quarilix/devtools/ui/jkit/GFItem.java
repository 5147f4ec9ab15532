package com.quarilix.devtools.ui.jkit;

import com.quarilix.ui.base.NdGfxConstants;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;
import com.objectshare.gf.base.GF2DWorldViewTransform;
import com.objectshare.gf.base.GFGraphics;
import com.objectshare.gf.base.geometry.GF2DDimension;
import com.objectshare.gf.base.geometry.GF2DPoint;
import com.objectshare.gf.base.geometry.GF2DRectangle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Panel;
import java.io.Serializable;
import java.util.Vector;

/**
 * Model of an element made of a text label and/or an image, laid out
 * together inside an allocated box.
 * <br>
 * The following are properties of each item and the effects they
 * have on its appearance:<ul>
 * <li><b>text</b> -- If null, no text is displayed; otherwise, the string is
 *                    rendered with the item's font and drawing style.</li>
 * <li><b>font</b> -- If null, the default label font is used.</li>
 * <li><b>drawingStyle</b> -- Bit flags for the text: 2 draws a shadow,
 *                 4 draws the text in gray.</li>
 * <li><b>image</b> -- If null, no image is displayed; otherwise, the image is
 *                 displayed at its view size, positioned as specified.</li>
 * <li><b>imagePlacement</b> -- The location of the image relative to the text:
 *                 1 top, 2 bottom, 3 left, 4 right.</li>
 * <li><b>alignment</b> -- The location of the text/image within the
 *                 allocated box: 1-3 middle, 4-6 top, 7-9 bottom, each row
 *                 being left, center and right.</li>
 * <li><b>internalGap</b> -- The number of pixels between the text and image
 *                 (e.g. the top of the image and bottom of the label if the
 *                 placement is top or bottom).</li></ul>
 */
public class GFItem
    implements NdGfxConstants, Cloneable, Serializable
{
    // The text rendered as the label
    private String text;
    // The label (truncated version of text -- see setMaxCharCount)
    private String label;
    // Line spans of the label, or null if it has no line breaks
    private LineSpan[] lineSpans;

    // The font to render the text in (never null)
    private Font font = GFLabelGO.getDefaultFont();
    // The drawing style -- bit flags
    private int drawingStyle;
    // Set to true to use trailing ellipsis if exceeds allocated area
    private boolean useEllipses;
    // Set to true to shrink font down if needed
    private boolean shrinkFont;
    // Maximum length of text string (truncate if longer)
    private int maxCharCount;

    // The image to display along with the text (or alone)
    private Image image;
    // The location of the image relative to the text (3 = left)
    private int imagePlacement = 3;

    // The alignment location of the text/image within the allocated box
    private int alignment = 1;
    // Number of pixels between the text and the image
    private int internalGap;
    // If non-null, then the target area which the item is to draw into
    private GF2DRectangle allocatedBox;

    // Style constants
    private static final int SHADOW_STYLE = 2;
    private static final int RAISED_STYLE = 1;


    // List of line spans (if there were carriage returns in the text)
    private class LineSpan
    {
        /**
         * Span indices point into label, not text. start is inclusive and end is exclusive. width
         * is in pixels and is set only by computeTextWidth.
         */
        int start;
        int end;
        int width;
        public LineSpan(int start, int end) {this.start = start; this.end = end;}
    }

    /**
     * Only valid when the label contains line breaks, since lineSpans is null otherwise.
     */
    public String[] getLines()
    {
        String[] lines = new String[lineSpans.length];
        for (int i = 0; i < lineSpans.length; i++)
            lines[i] = label.substring(lineSpans[i].start, lineSpans[i].end);
        return(lines);
    }

    // Breaks apart the label into individual lines
    private void splitLines()
    {
        // If no lines, clear spans and return
        lineSpans = null;
        // A label with no break characters keeps lineSpans null. All single-line code paths test
        // for that null.
        if (label == null
                || (label.indexOf('\n') == -1
                        && label.indexOf('\r') == -1))
            return;

        // Any of CR, LF, CRLF or LFCR counts as a single break. "a\r\nb" gives spans [0,1) and
        // [3,4). "a\n\nb" gives [0,1), an empty [2,2) and [3,4). A trailing break adds no empty
        // last line.
        char[] labelChars = label.toCharArray();
        Vector lineVec = new Vector();
        int labelLength = label.length();
        int index = 0;
        int sizeIndex = -1;
        while (index < labelLength)
        {
            int start = index;
            char endChar = 0;
            while (index < labelLength)
            {
                endChar = labelChars[index];
                if (endChar == '\n' || endChar == '\r')
                {
                    break;
                }
                index++;
            }
            LineSpan span = new LineSpan(start, index);
            lineVec.addElement(span);

            index += 1;

            // Skip over a cr/lf or lf/cr sequence
            if (index < labelLength)
            {
                char secondChar = labelChars[index];
                if ((endChar == '\n' && secondChar == '\r')
                    || (endChar == '\r' && secondChar == '\n'))
                    index++;
            }
        }

        // Update the list
        lineSpans = new LineSpan[lineVec.size()];
        lineVec.copyInto(lineSpans);
    }

    /**
     * If the font is null, then the default label font is used when this
     * item is drawn.
     */
    public void setProperties(String text, Font font, int drawingStyle,
        Image image, int imagePlacement, int alignment, int internalGap)
    {
        setText(text);
        setFont(font);
        setDrawingStyle(drawingStyle);
        setImage(image);
        setImagePlacement(imagePlacement);
        setAlignment(alignment);
        setInternalGap(internalGap);
    }

    /**
     * If the font is null, then the default label font is used when this
     * item is drawn.  This form of property setter omits setting the image
     * properties (used for drawing simple text node labels).
     */
    public void setProperties(String text, Font font, int drawingStyle,
        int alignment)
    {
        setText(text);
        setFont(font);
        setDrawingStyle(drawingStyle);
        setAlignment(alignment);
    }

    /**
     * This form of property setter omits setting the text properties (used for
     * drawing image-only node labels).
     */
    public void setProperties(Image image, int alignment)
    {
        setImage(image);
        setAlignment(alignment);
    }

    public String getText() {return(text);}
    public void setText(String text)
    {
        // This is a reference comparison, so an equal but distinct String still rebuilds the
        // label.
        if (this.text == text) return;
        this.text = text;
        updateLabel();
    }

    public String getLabel() {return(label);}

    /**
     * The default is zero, so no text will be truncated by default.  If this
     * count is greater than zero, then a longer string is cut to its first
     * maxCharCount characters followed by "...".
     */
    public void setMaxCharCount(int maxCharCount)
    {
        if (this.maxCharCount == maxCharCount) return;
        this.maxCharCount = maxCharCount;
        updateLabel();
    }

    // Updates the potentially truncated label and resplits it by lines
    private void updateLabel()
    {
        // Truncation must come before splitting, because the spans index into the truncated label.
        // Sizes are cleared along with locations because the string itself changed.
        label = truncateLabel(text);
        splitLines();
        invalidateLocations();
        textWidthValid = false;
        textHeightValid = false;
    }

    // If too long, return first maxCharCount characters followed by "..."
    private String truncateLabel(String s)
    {
        if (s == null || maxCharCount <= 0 || s.length() <= maxCharCount)
            return(s);
        // For example, with maxCharCount 5, "abcdefgh" becomes "abcde...", which is 8 characters
        // long.
        return(s.substring(0, maxCharCount) + "...");
    }

    /**
     * Setting a null font restores the default label font.
     */
    public Font getFont() {return(font);}
    public void setFont(Font font)
    {
        // null is mapped to the default before the identity check, so setFont(null) on an item
        // already using the default font does nothing.
        if (font == null) font = GFLabelGO.getDefaultFont();
        if (font == this.font) return;
        this.font = font;
        // fontMetrics must follow every font change, since all text measuring goes through it
        // rather than through the font.
        fontMetrics = NdUtil.getFontMetrics(font);
        invalidateLocations();
        textWidthValid = false;
        textHeightValid = false;
    }

    public int getDrawingStyle() {return(drawingStyle);}
    public void setDrawingStyle(int style)
    {
        if (style == drawingStyle) return;
        drawingStyle = style;
        invalidateLocations();
        textWidthValid = false;
        textHeightValid = false;
    }

    /**
     * If true, then an ellipsis is rendered at the end of the string if the
     * string's width would exceed the allocated box's width.
     */
    public void setUseEllipses(boolean useEllipses)
        {this.useEllipses = useEllipses;}

    public void setShrinkFont(boolean shrinkFont)
        {this.shrinkFont = shrinkFont;}

    public Image getImage() {return(image);}
    public void setImage(Image image)
    {
        if (this.image == image) return;
        this.image = image;
        invalidateLocations();
        imageSizeValid = false;
    }

    public int getImagePlacement() {return(imagePlacement);}
    public void setImagePlacement(int placement)
    {
        if (placement == imagePlacement) return;
        this.imagePlacement = placement;
        invalidateLocations();
    }

    public int getAlignment() {return(alignment);}
    public void setAlignment(int alignment)
    {
        if (this.alignment == alignment) return;
        this.alignment = alignment;
        invalidateLocations();

        // Store parse values for faster computing
        updateAlignment();
    }

    /**
     * If true, then a separator line is drawn between the text and the
     * image.
     */
    public boolean isShowSeparator() {return(showSeparator);}
    public void setShowSeparator(boolean showSeparator)
        {this.showSeparator = showSeparator;}
    private boolean showSeparator;

    // Horizontal alignment constants
    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_CENTER = 1;
    private static final int ALIGN_RIGHT = 2;

    // Vertical alignment constants
    private static final int VALIGN_TOP = 0;
    private static final int VALIGN_MIDDLE = 1;
    private static final int VALIGN_BOTTOM = 2;

    public int getInternalGap() {return(internalGap);}
    public void setInternalGap(int internalGap)
    {
        if (this.internalGap == internalGap) return;
        this.internalGap = internalGap;
        invalidateLocations();
    }

    /**
     * A copy is returned so callers cannot change the stored box.
     */
    public GF2DRectangle getAllocatedBox() {return(new GF2DRectangle(allocatedBox));}
    public void setAllocatedBox(GF2DRectangle allocatedBox)
    {
        // The rectangle is stored by reference, not copied. An equal rectangle is ignored so
        // cached locations are kept.
        if (allocatedBox == this.allocatedBox) return;
        if (allocatedBox != null && this.allocatedBox != null
                && this.allocatedBox.equals(allocatedBox))
            return;
        this.allocatedBox = allocatedBox;
        invalidateLocations();
    }

    /**
     * Returns true if the given point (in user space) is within the available
     * image area.
     * @param pt the point to test for containment
     * @param xform the transform to use to convert from user space to view
     * (screen) space.
     */
    public boolean isInImage(GF2DPoint pt, GF2DWorldViewTransform xform)
    {
        Dimension size = xform.world2View(getImageSize());
        float imgX = getImageX();
        float imgY = getImageY();
        return(pt.x >= imgX && pt.x <= imgX + size.width
                            && pt.y >= imgY && pt.y <= imgY + size.height);
    }


    // Horizontal and vertical alignment values
    private int verticalAlign = VALIGN_MIDDLE;
    /**
     * These defaults must match alignment 1 (middle, left). updateAlignment runs only when the
     * alignment changes, and setAlignment(1) on a new item returns early.
     */
    private int horizontalAlign = ALIGN_LEFT;

    // Updates the integer vertical and horizontal alignment settings
    // (1-3 middle, 4-6 top, 7-9 bottom; each row left, center, right)
    private void updateAlignment()
    {
        switch (alignment)
        {
            case 2:
                verticalAlign = VALIGN_MIDDLE;
                horizontalAlign = ALIGN_CENTER;
                break;
            case 3:
                verticalAlign = VALIGN_MIDDLE;
                horizontalAlign = ALIGN_RIGHT;
                break;
            case 1:
                verticalAlign = VALIGN_MIDDLE;
                horizontalAlign = ALIGN_LEFT;
                break;
            case 5:
                verticalAlign = VALIGN_TOP;
                horizontalAlign = ALIGN_CENTER;
                break;
            case 6:
                verticalAlign = VALIGN_TOP;
                horizontalAlign = ALIGN_RIGHT;
                break;
            case 4:
                verticalAlign = VALIGN_TOP;
                horizontalAlign = ALIGN_LEFT;
                break;
            case 8:
                verticalAlign = VALIGN_BOTTOM;
                horizontalAlign = ALIGN_CENTER;
                break;
            case 9:
                verticalAlign = VALIGN_BOTTOM;
                horizontalAlign = ALIGN_RIGHT;
                break;
            case 7:
                verticalAlign = VALIGN_BOTTOM;
                horizontalAlign = ALIGN_LEFT;
                break;
            // Values outside 1-9 raise an Error rather than falling back to a default.
            default: throw new Error("Invalid alignment constant: " + alignment);
        }
    }


    // Public getters for read-only properties
    private FontMetrics fontMetrics = NdUtil.getFontMetrics(null);
    public FontMetrics getFontMetrics() {return(fontMetrics);}


    // Validity flags for computed values
    private boolean textXValid, textYValid;
    private boolean textWidthValid, textHeightValid;
    private boolean imageXValid, imageYValid;
    private boolean imageSizeValid;

    /**
     * Invalidates all location/size properties, forcing all to be
     * recomputed.
     */
    public void invalidateGeometry()
    {
        textXValid = false;
        textYValid = false;
        textWidthValid = false;
        textHeightValid = false;
        imageXValid = false;
        imageYValid = false;
        imageSizeValid = false;
    }

    /**
     * Only positions are cleared here. Cached sizes survive, so font, text or image changes must
     * also clear their own size flags.
     */
    public void invalidateLocations()
    {
        textXValid = false;
        textYValid = false;
        imageXValid = false;
        imageYValid = false;
    }


    private float textX;
    public float getTextX()
    {
        if (!textXValid) computeTextX();
        return(textX);
    }

    private float textY;
    public float getTextY()
    {
        if (!textYValid) computeTextY();
        return(textY);
    }

    private float textWidth;
    public float getTextWidth()
    {
        if (!textWidthValid) computeTextWidth();
        return(textWidth);
    }

    private float textHeight;
    public float getTextHeight()
    {
        if (!textHeightValid) computeTextHeight();
        return(textHeight);
    }

    public GF2DPoint getTextLocation()
        {return(new GF2DPoint(getTextX(), getTextY()));}

    public GF2DDimension getTextSize()
        {return(new GF2DDimension(getTextWidth(), getTextHeight()));}

    public GF2DRectangle getTextBounds()
    {
        return(new GF2DRectangle(getTextX(), getTextY(),
                getTextWidth(), getTextHeight()));
    }


    private float imageX;
    public float getImageX()
    {
        if (!imageXValid) computeImageX();
        return(imageX);
    }

    private float imageY;
    public float getImageY()
    {
        if (!imageYValid) computeImageY();
        return(imageY);
    }

    private float imageWidth;
    public float getImageWidth()
    {
        if (!imageSizeValid) computeImageSize();
        return(imageWidth);
    }

    private float imageHeight;
    public float getImageHeight()
    {
        if (!imageSizeValid) computeImageSize();
        return(imageHeight);
    }

    public GF2DPoint getImageLocation()
        {return(new GF2DPoint(getImageX(), getImageY()));}

    public GF2DDimension getImageSize()
        {return(new GF2DDimension(getImageWidth(), getImageHeight()));}

    public GF2DRectangle getImageBounds()
    {
        return(new GF2DRectangle(getImageX(), getImageY(),
                getImageWidth(), getImageHeight()));
    }


    public Dimension getItemUsedSize()
    {
        float textWidth = getTextWidth();
        float textHeight = getTextHeight();
        float imageWidth = getImageWidth();
        float imageHeight = getImageHeight();
        // The gap counts only when both text and image are present.
        int gap = (label == null || image == null) ? 0 : internalGap;
        switch (imagePlacement)
        {
            // Image above or below the text
            case 1:
            case 2:
                return(new Dimension(
                    (textWidth > imageWidth ? (int)textWidth : (int)imageWidth),
                    (int)(gap + imageHeight + textHeight)));

            // Image left or right of the text
            case 3:
            case 4:
                return(new Dimension((int)(gap + imageWidth + textWidth),
                    (textHeight > imageHeight ? (int)textHeight : (int)imageHeight)));
            default: throw new Error(
                "Invalid image position constant: " + imagePlacement);
        }
    }

    public GF2DRectangle getItemUsedBounds()
    {
        // With only one part present, the used bounds are just that part's bounds. Below this
        // point both exist, so internalGap always applies.
        if (image == null) return(getTextBounds());
        if (label == null) return(getImageBounds());
        float textX = getTextX();
        float textY = getTextY();
        float textWidth = getTextWidth();
        float textHeight = getTextHeight();
        float imageX = getImageX();
        float imageY = getImageY();
        float imageWidth = getImageWidth();
        float imageHeight = getImageHeight();

        switch (imagePlacement)
        {
            // Image above or below the text
            case 1:
            case 2:
                return(new GF2DRectangle(
                    (imageX < textX ? imageX : textX),
                    (imageY < textY ? imageY : textY),
                    (textWidth > imageWidth ? textWidth : imageWidth),
                    (internalGap + imageHeight + textHeight)));

            // Image left or right of the text
            case 3:
            case 4:
                return(new GF2DRectangle(
                    (imageX < textX ? imageX : textX),
                    (imageY < textY ? imageY : textY),
                    (internalGap + imageWidth + textWidth),
                    (textHeight > imageHeight ? textHeight : imageHeight)));
            default: throw new Error(
                "Invalid image position constant: " + imagePlacement);
        }
    }


    private void computeTextX()
    {
        textX = 0;
        if (label != null)
        {
            // Handle horizontal component
            if (horizontalAlign == ALIGN_CENTER)
                textX = allocatedBox.width - getTextWidth();
            else if (horizontalAlign == ALIGN_RIGHT)
                textX = allocatedBox.width - getTextWidth();

            // Make room for an image to the left (3) or right (4)
            if (image != null)
            {
                int p = imagePlacement;
                switch (horizontalAlign)
                {
                    case ALIGN_LEFT:
                        if (p == 3) textX += (getImageWidth() + internalGap);
                        break;
                    case ALIGN_CENTER:
                        if (p == 4)
                            textX -= (getImageWidth() + internalGap);
                        else if (p == 3)
                            textX += (getImageWidth() + internalGap);
                        break;
                    case ALIGN_RIGHT:
                        if (p == 4) textX -= (getImageWidth() + internalGap);
                        break;
                }
            }
            // The centred offset is built as (box width - text width ± image share) and halved
            // only at the end. With a box 100 wide, text 40, an image 20 wide on the left and a
            // gap of 4, this gives (100 - 40 + 24) / 2 = 42, which matches the image's (100 - 20 -
            // 44) / 2 = 18 plus 20 + 4.
            if (horizontalAlign == ALIGN_CENTER) textX /= 2f;
        }
        textX += allocatedBox.x;
        textXValid = true;
    }

    private void computeTextY()
    {
        textY = 0;
        if (label != null)
        {
            // Handle vertical component
            if (verticalAlign == VALIGN_MIDDLE)
                textY = allocatedBox.height - getTextHeight();
            else if (verticalAlign == VALIGN_BOTTOM)
                textY = allocatedBox.height - getTextHeight();

            // Make room for an image above (1) or below (2)
            if (image != null)
            {
                int p = imagePlacement;
                switch (verticalAlign)
                {
                    case VALIGN_TOP:
                        if (p == 1)
                        {
                            textY += (getImageHeight() + internalGap);
                        }
                        break;
                    case VALIGN_MIDDLE:
                        if (p == 1)
                            textY += (getImageHeight() + internalGap);
                        else if (p == 2)
                            textY -= (getImageHeight() + internalGap);
                        break;
                    case VALIGN_BOTTOM:
                        if (p == 2)
                            textY -= (getImageHeight() + internalGap);
                        break;
                }
            }
            // As in computeTextX, the middle offset is halved only after the image share is added,
            // so text and image stay centred together as one block.
            if (verticalAlign == VALIGN_MIDDLE) textY /= 2f;
        }
        textY += allocatedBox.y;
        textYValid = true;
    }

    private void computeTextWidth()
    {
        if (label == null)
        {
            textWidth = 0;
        }
        else if (lineSpans == null)
        {
            textWidth = fontMetrics.stringWidth(label);
        }
        else
        {
            textWidth = 0;
            for (int i = 0; i < lineSpans.length; i++)
            {
                String line = label.substring(
                    lineSpans[i].start, lineSpans[i].end);
                int lineWidth = fontMetrics.stringWidth(line);
                // Each line's width is cached here and used by drawContent to place each line
                // within the widest one.
                lineSpans[i].width = lineWidth;
                if (lineWidth > textWidth)
                    textWidth = lineWidth;
            }
        }
        // Pad the text width by 10% for JAVA_VENDOR_APPLE
        if (NdSystemProperties.getJavaVendorType() == NdSystemProperties.JAVA_VENDOR_APPLE)
            textWidth = 1.1f * textWidth;
        textWidthValid = true;
    }

    private void computeTextHeight()
    {
        if (label == null)
        {
            textHeight = 0;
        }
        else if (lineSpans == null)
        {
            textHeight = fontMetrics.getDescent() + fontMetrics.getAscent();
        }
        else
        {
            // The leading after the last line is not counted. For example, 3 lines of height 15
            // with leading 2 give 43. A single line uses ascent + descent, which likewise has no
            // leading.
            textHeight = lineSpans.length * fontMetrics.getHeight()
                - fontMetrics.getLeading();
        }
        textHeightValid = true;
    }

    private void computeImageX()
    {
        imageX = 0;
        if (image != null)
        {
            // Handle horizontal component
            if (horizontalAlign == ALIGN_CENTER)
                imageX = allocatedBox.width - getImageWidth();
            else if (horizontalAlign == ALIGN_RIGHT)
                imageX = allocatedBox.width - getImageWidth();

            // Make room for the text when the image is left (3) or right (4)
            if (label != null)
            {
                int p = imagePlacement;
                switch (horizontalAlign)
                {
                    case ALIGN_LEFT:
                        if (p == 4) imageX += (getTextWidth() + internalGap);
                        break;
                    case ALIGN_CENTER:
                        if (p == 3)
                            imageX -= (getTextWidth() + internalGap);
                        else if (p == 4)
                            imageX += (getTextWidth() +internalGap);
                        break;
                    case ALIGN_RIGHT:
                        if (p == 3) imageX -= (getTextWidth() + internalGap);
                        break;
                }
            }
            // Mirrors computeTextX so that the image and the text meet exactly internalGap apart.
            // In the example there, the image spans 18 to 38 and the text starts at 42.
            if (horizontalAlign == ALIGN_CENTER) imageX /= 2f;
        }
        imageX += allocatedBox.x;
        imageXValid = true;
    }

    private void computeImageY()
    {
        imageY = 0;
        if (image != null)
        {
            // Handle vertical component
            if (verticalAlign == VALIGN_MIDDLE)
                imageY = allocatedBox.height - getImageHeight();
            else if (verticalAlign == VALIGN_BOTTOM)
                imageY = allocatedBox.height - getImageHeight();

            // Make room for the text when the image is above (1) or below (2)
            if (label != null)
            {
                int p = imagePlacement;
                switch (verticalAlign)
                {
                    case VALIGN_TOP:
                        if (p == 2)
                        {
                            imageY += (getTextHeight() + internalGap);
                        }
                        break;
                    case VALIGN_MIDDLE:
                        if (p == 1)
                            imageY -= (getTextHeight() + internalGap);
                        else if (p == 2)
                            imageY += (getTextHeight() +internalGap);
                        break;
                    case VALIGN_BOTTOM:
                        if (p == 1)
                            imageY -= (getTextHeight() + internalGap);
                        break;
                }
            }
            if (verticalAlign == VALIGN_MIDDLE) imageY /= 2f;
        }
        imageY += allocatedBox.y;
        imageYValid = true;
    }

    private void computeImageSize()
    {
        if (image == null)
        {
            imageWidth = 0;
            imageHeight = 0;
        }
        else
        {
            // The image is loaded fully first so that getWidth and getHeight return its real size
            // rather than -1.
            NdUtil.fullyLoadImage(image, observer);
            imageWidth = image.getWidth(observer);
            imageHeight = image.getHeight(observer);
            // AWT reports -1 while a dimension is still unknown. A size that is still unknown
            // after loading is treated as an empty image.
            if (imageWidth < 0 || imageHeight < 0)
            {
                imageHeight = 0;
                imageWidth = 0;
            }
        }
        imageSizeValid = true;
    }

    /**
     * This shared Panel serves only as the ImageObserver for loading, measuring and drawing
     * images.
     */
    private static final Component observer = new Panel();
    private static final Color darkColor = new Color(40, 40, 40);
    private static final Color grayColor = new Color(128, 128, 128);
    private static final Color mediumGrayColor = new Color(140, 140, 140);
    private static final Color lightGrayColor = new Color(180, 180, 180);
    private static final Color paleColor = new Color(220, 220, 220);


    /**
     * Draws this fully configured item into its allocated box.  If the text
     * is wider than the available width and shrinkFont is set, a clone with
     * a smaller font is drawn instead.
     */
    public void draw(GFGraphics g)
    {
        GFItem item = this;
        // Shrink font if needed to fit
        if (label != null && label.length() > 0)
        {
            float itemWidth = this.getAvailableWidth();
            float stringWidth = this.getTextWidth();
            if (stringWidth > itemWidth && shrinkFont)
            {
                // The smaller font is set on a copy, so this item's own font and cached metrics
                // are left unchanged by drawing.
                item = (GFItem)clone();
                String name = font.getName();
                int style = font.getStyle();
                // The first guess scales the point size by the available/measured width ratio. For
                // example, 12pt text measuring 120 in a width of 80 starts at 8pt. The loop then
                // steps down one point at a time until the text fits.
                int size = (int)((font.getSize() * itemWidth) / stringWidth);
                Font lastFont = font;
                while (size > 0)
                {
                    Font f = NdUtil.getFont(name, style, size);
                    if (f == null) break;
                    item.setFont(f);
                    stringWidth = (int)item.getTextWidth();
                    // A zero width means the smaller font rendered nothing, so the font the item
                    // had before shrinking is put back. A missing font also ends the loop, leaving
                    // the last size that was tried.
                    if (stringWidth == 0)
                    {
                        item.setFont(lastFont);
                        break;
                    }
                    else if (stringWidth <= itemWidth)
                    {
                        break;
                    }
                    size--;
                }
            }
        }
        item.drawContent(g);
    }


    private void drawContent(GFGraphics g)
    {
        // Draw the text, if any
        if (label != null && label.length() > 0)
        {
            Color textColor = null;
            Color bkgndColor = null;

            // Set up the text's font
            g.setFont(font);

            // Compute text colors for shadowing
            if ((drawingStyle & SHADOW_STYLE) > 0)
            {
                textColor = g.getColor();
                bkgndColor = textColor.equals(Color.white) ? darkColor :paleColor;
            }
            // Style bit 4: gray text
            else if ((drawingStyle & 4) > 0)
            {
                // The background colour set here is used only when the shadow bit is also set,
                // which the else branch excludes. Gray text is therefore drawn without a shadow.
                textColor = grayColor;
                g.setColor(textColor);
                bkgndColor = Color.white;
            }

            if (lineSpans == null)
            {
                float textX = getTextX();
                // drawString takes a baseline, so the top of the text box is moved down by the
                // ascent.
                float textY = getTextY() + fontMetrics.getAscent();
                drawLabelLine(g, label, textColor, bkgndColor, textX, textY);
            }
            else
            {
                // Break string into line list and draw them all
                float max = getTextWidth();
                // getTextWidth has just run, so each span's width has been measured with the
                // current font before the per-line offsets are computed.
                float y = getTextY() + fontMetrics.getAscent();
                float x = getTextX();
                float ht = (float)fontMetrics.getHeight();
                for (int i = 0; i < lineSpans.length; i++)
                {
                    float lx = x;
                    switch (horizontalAlign)
                    {
                        case ALIGN_LEFT: lx = x; break;
                        case ALIGN_CENTER: lx = x + (max - lineSpans[i].width) / 2f;
                                break;
                        case ALIGN_RIGHT: lx = x + max - lineSpans[i].width; break;
                    }
                    drawLabelLine(g,
                        label.substring(lineSpans[i].start, lineSpans[i].end),
                        textColor, bkgndColor, lx, y);
                    y += ht;
                }
            }
        }

        if (image != null)
        {
            Image img = getDrawImage(g);
            if (img != null)
            {
                g.drawImage(img, getImageX(), getImageY(), observer);
            }
        }

        // If enabled, draw separation marker
        drawSeparator(g);
    }

    private void drawSeparator(GFGraphics g)
    {
        if (label == null || image == null) return;
        if (!isShowSeparator()) return;

        // The line starts 2 pixels before the used bounds and is 4 pixels longer than them, so it
        // overhangs both ends by 2.
        GF2DRectangle usedRc = getItemUsedBounds();
        int lx = (int)usedRc.x - 2;
        int ly = (int)usedRc.y - 2;
        // The separator sits in the middle of the gap: a gap of 10 places it 5 pixels past the
        // first part. Gaps of 2 or less use 1.
        int gap = internalGap > 2 ? internalGap / 2 : 1;
        int lht = (int)usedRc.height + 4;
        int lwd = (int)usedRc.width + 4;
        Color c = g.getColor();
        switch (imagePlacement)
        {
            // The separator is flat, one pixel thick and drawn in the current colour. Any other
            // placement value draws nothing.
            case 1: drawHorizLine(g, 0,
                    c, 1, lx, (int)(getImageY() + getImageHeight() + gap), lwd); break;
            case 2: drawHorizLine(g, 0, c, 1, lx,
                    (int)(getTextY() + getTextHeight() + gap), lwd); break;
            case 3: drawVertLine(g, 0, c, 1,
                    (int)(getImageX() + getImageWidth() + gap), ly, lht); break;
            case 4: drawVertLine(g, 0, c, 1,
                    (int)(getTextX() + getTextWidth() + gap), ly, lht); break;
        }
    }

    private Image getDrawImage(GFGraphics g)
    {
        // If not transformed, return the image as-is
        GF2DWorldViewTransform xform = g.getWorldViewTransform();
        // A missing or identity transform needs no scaling.
        if (xform == null || xform.isUnity()) return(image);

        Dimension iSize = xform.world2View(getImageSize());
        // The view size is an int Dimension compared with float sizes, so any rounding of the
        // scaled size yields a scaled copy.
        if (iSize.width == getImageWidth() && iSize.height == getImageHeight())
            // if unscaled, return it unmodified
            return(image);

        else if (iSize.width >= getImageWidth() / 2f
                    && iSize.height >= getImageHeight() / 2f)
        {
            // if scaled, create transformed copy
            Image img2 = image.getScaledInstance(iSize.width, iSize.height,
                Image.SCALE_AREA_AVERAGING);
            NdUtil.fullyLoadImage(img2, observer);
            return(img2);
        }
        return(null);
    }

    private float getAvailableWidth()
    {
        float width = allocatedBox.width;
        // Adjust for an image beside the text
        if (image != null)
        {
            switch (imagePlacement)
            {
                case 3:
                case 4:
                    // Only images placed left or right take width from the text. For example, a
                    // box 100 wide with an image 20 wide and a gap of 4 leaves 76.
                    width -= (internalGap + getImageWidth());
                    break;
            }
        }
        return(width);
    }


    private void drawLabelLine(GFGraphics g, String label,
        Color textColor, Color bkgndColor, float x, float y)
    {
        // Format label w/ ellipsis?
        if (useEllipses && maxCharCount == 0 && label != null
                && label.length() > 0)
        {
            float itemWidth = this.getAvailableWidth();
            float stringWidth = fontMetrics.stringWidth(label);
            if (stringWidth > itemWidth)
            {
                StringBuffer sb = new StringBuffer("...");
                int ellipWidth = fontMetrics.stringWidth("...");
                int testWidth = ellipWidth;
                for (int i = 0; i < label.length(); i++)
                {
                    char c = label.charAt(i);
                    int chW = fontMetrics.charWidth(c);
                    if ((testWidth + chW) >= itemWidth) break;
                    // Inserting at i keeps "..." at the end. Characters are added while the total
                    // stays strictly below the available width.
                    sb.insert(i, c);
                    testWidth += chW;
                }
                label = sb.toString();
            }
        }

        // The shadow is drawn first, offset by (1,1), so the text lands on top. The text colour is
        // then restored for the main draw.
        if ((drawingStyle & SHADOW_STYLE) > 0)
        {
            g.setColor(bkgndColor);
            g.drawString(label, x + 1, y + 1);
            g.setColor(textColor);
        }
        g.drawString(label, x, y);
    }


    /**
     * Fully configurable convenience method that draws a complete item.
     */
    public static void drawItem(GFGraphics g, GF2DRectangle bounds,
            String text, Font font, int drawingStyle, Image image,
            int imagePlacement, int alignment, int internalGap)
    {
        // A fresh item is built per call, so nothing is cached between calls.
        GFItem item = new GFItem();
        item.setProperties(text, font, drawingStyle, image, imagePlacement,
                alignment, internalGap);
        item.setAllocatedBox(bounds);
        item.draw(g);
    }

    /**
     * Special form of drawItem for drawing simple text nodes (omits drawing an
     * image).
     */
    public static void drawText(GFGraphics g, GF2DRectangle bounds,
            String text, Font font, int drawingStyle, int alignment)
    {
        GFItem item = new GFItem();
        item.setProperties(text, font, drawingStyle, alignment);
        item.setAllocatedBox(bounds);
        item.draw(g);
    }

    /**
     * Special form of drawItem for drawing image-only nodes (omits drawing a
     * text label).
     */
    public static void drawImage(GFGraphics g, GF2DRectangle bounds,
            Image image, int alignment)
    {
        GFItem item = new GFItem();
        item.setProperties(image, alignment);
        item.setAllocatedBox(bounds);
        item.draw(g);
    }


    // Local routine to brighten or darken a color by a relative scaler.
    private static Color shiftColor(Color c, int shiftVal)
    {
        // Each channel is clamped to 0-255. For example, (200, 50, 0) shifted by 100 gives (255,
        // 150, 100).
        int r = c.getRed() + shiftVal;
        int g = c.getGreen() + shiftVal;
        int b = c.getBlue() + shiftVal;
        if (r > 255) r = 255;
        if (r < 0) r = 0;
        if (g > 255) g = 255;
        if (g < 0) g = 0;
        if (b > 255) b = 255;
        if (b < 0) b = 0;
        return(new Color(r, g, b));
    }

    /**
     * Draws a horizontal bar of the given color and style at the given
     * location and width.  If the color is null, mediumGray is used.  No
     * line is drawn unless both the height and the length are > 0.
     *
     * @param g the graphics context to render to
     * @param style the drawing style (0 flat, 1 raised)
     * @param color the line's middle color
     * @param ht the number of vertical pixels to use to draw the line
     * @param x the x coordinate of the line's starting point
     * @param y the y coordinate of the line's starting point
     * @param length the length of the line
     */
    public static void drawHorizLine(GFGraphics g, int style, Color color,
            int ht, int x, int y, int length)
    {
        if (ht <= 0 || length <= 0) return;
        // endX is inclusive, so a length of 10 from x = 5 ends at 14.
        int endX = x + length - 1;
        switch (style)
        {
            case 0:
                color = (color == null) ? mediumGrayColor : color;
                g.setColor(color);
                g.fillRect(x, y, length, ht);
                break;
            case 1:
                // Raised style uses a light top edge, a dark bottom edge and a middle fill. With
                // ht 4, light is at y, dark at y + 3 and the fill covers y + 1 to y + 2. With ht 2
                // the dark edge is skipped. With ht 1 only the light edge is drawn.
                g.setColor((color == null) ? paleColor : shiftColor(color, 100));
                g.drawLine(x, y, endX, y);
                ht--;
                if (ht > 1)
                {
                    g.setColor((color == null) ? darkColor : shiftColor(color, -100));
                    g.drawLine(x, y + ht, endX, y + ht);
                    ht--;
                }
                if (ht > 0)
                {
                    g.setColor((color == null) ? mediumGrayColor : color);
                    g.fillRect(x, y + 1, length, ht);
                }
                break;
            default: throw new IllegalArgumentException("Invalid line style: " + style);
        }
    }

    /**
     * Draws a vertical bar of the given color and style at the given
     * location and width.  If the color is null, mediumGray is used.
     *
     * @param g the graphics context to render to
     * @param style the drawing style (0 flat, 1 raised)
     * @param color the line's middle color
     * @param ht the number of horizontal pixels to use to draw the line
     * @param x the x coordinate of the line's starting point
     * @param y the y coordinate of the line's starting point
     * @param length the length of the line
     */
    public static void drawVertLine(GFGraphics g, int style, Color color,
            int ht, int x, int y, int length)
    {
        if (ht <= 0 || length <= 0) return;
        int endY = y + length - 1;
        switch (style)
        {
            case 0:
                color = (color == null) ? mediumGrayColor : color;
                g.setColor(color);
                g.fillRect(x, y, ht, length);
                break;
            case 1:
                // Same layout as drawHorizLine, rotated: light at the left edge, dark at the right
                // edge, fill between.
                g.setColor((color == null) ? paleColor : shiftColor(color, 100));
                g.drawLine(x, y, x, endY);
                ht--;
                if (ht > 1)
                {
                    g.setColor((color == null) ? darkColor : shiftColor(color, -100));
                    g.drawLine(x + ht, y, x + ht, endY);
                    ht--;
                }
                if (ht > 0)
                {
                    g.setColor((color == null) ? mediumGrayColor : color);
                    g.fillRect(x + 1, y, ht, length);
                }
                break;
            default: throw new IllegalArgumentException("Invalid line style: " + style);
        }
    }


    /**
     * Default constructor.
     */
    public GFItem() {}

    /**
     * Constructor for simple, common case of text plus an image.
     */
    public GFItem(String text, Image image)
    {
        setText(text);
        // The field is assigned directly. All validity flags are still false on a new item, so the
        // image size is computed on first use.
        this.image = image;
    }


    /**
     * Copies the allocated box so that clones do not share it.
     */
    @Override
    public Object clone()
    {
        // super.clone() is a shallow copy, so the label, the font and the image are shared with
        // the original. Only the allocated box and the line spans are copied.
        // Because the class implements Cloneable, the catch branch is never taken.
        try
        {
            GFItem item = (GFItem)super.clone();
            item.allocatedBox = (allocatedBox == null) ? null :
                new GF2DRectangle(allocatedBox);
            if (lineSpans != null)
            {
                item.lineSpans = new LineSpan[lineSpans.length];
                for (int i = 0; i < lineSpans.length; i++)
                {
                    item.lineSpans[i] = new LineSpan(lineSpans[i].start, lineSpans[i].end);
                    item.lineSpans[i].width = lineSpans[i].width;
                }
            }
            return(item);
        }
        catch (CloneNotSupportedException e) {throw (new InternalError());}
    }
}
