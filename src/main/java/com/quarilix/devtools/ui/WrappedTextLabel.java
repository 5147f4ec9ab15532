/*
 * Paints its text as word-wrapped lines within the component's current size, starting from a
 * settable origin. paint skips leading spaces and takes the longest prefix ending at a space that
 * is narrower than the width. When no such prefix fits, it breaks inside a word instead, and it
 * hands each line to drawLine for alignment. paint stores the font metrics and ascent in fields
 * that drawLine and getLineHeight read.
 */
package com.quarilix.devtools.ui;

import com.quarilix.ui.util.NdUtil;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A variable height label which wraps text onto multiple lines.
 *
 */
public class WrappedTextLabel extends JComponent
{
    public
    WrappedTextLabel()
    {
        this("");
    }

    public
    WrappedTextLabel(String text)
    {
        this(text, LEFT_ALIGNMENT);
    }

    public
    WrappedTextLabel(String text, float alignment)
    {
        setText(text);
        setAlignment(alignment);
    }

    public float
    getAlignment()
    {
        return alignment;
    }

    public void
    setAlignment(float alignment)
    {
        this.alignment = alignment;
        invalidate();
    }

    public String
    getText()
    {
        return text;
    }

    public void
    setText(String text)
    {
        this.text = text;
        repaint();
    }

    public void
    setOriginX(int originX)
    {
        this.originX = originX;
    }

    public void
    setOriginY(int originY)
    {
        this.originY = originY;
    }

    public void
    paint(Graphics g)
    {
        if (text != null)
        {
            int i = 0;
            int frontSpaceCount = 0;

            // Metrics and ascent are stored in fields because drawLine reads them instead of
            // taking them as parameters.
            fontMetrics = getFontMetrics(getFont());
            ascent = fontMetrics.getMaxAscent();
            Dimension isize = getSize();
            int width = isize.width;
            int height = isize.height;

            int x = originX;
            int y = originY;

            // If not even one line fits the height, the whole text is drawn unwrapped on a single
            // line.
            if (height < y + fontMetrics.getHeight())
            {
                drawLine(g, text, x, y, width);
            }
            else
            {
                // Lines are emitted while another full line fits vertically; i becomes -1 once the
                // remaining text has been drawn.
                while (y + fontMetrics.getHeight() <= height && i != -1)
                {
                    while ((i < text.length()) && (text.charAt(i) == ' '))
                    {
                        ++i;
                        if (i >= text.length())
                        {
                            break;
                        }
                    }

                    // Find the largest word we can fit
                    int j = i;
                    // k records the space index ending the best fit, or -1 when the entire
                    // remainder fits; with the rest "ab cd" fitting, temp grows from "ab" (k 2) to
                    // "ab cd" and k ends as -1.
                    int k = -1;
                    String maxWord = null;
                    while (j >= i)
                    {
                        j = text.indexOf(' ', j);
                        String temp;
                        if (j == -1)
                        {
                            temp = text.substring(i);
                        }
                        else
                        {
                            temp = text.substring(i, j);
                        }
                        // The strict comparison means a candidate exactly as wide as the component
                        // is rejected.
                        if (fontMetrics.stringWidth(temp) < width)
                        {
                            maxWord = temp;
                            k = j;
                        }
                        else
                        {
                            break;
                        }
                        if (j == -1)
                        {
                            break;
                        }
                        ++j;
                    }

                    // See if we didn't find any break points
                    if (maxWord == null)
                    {
                        // No space-delimited prefix fits, so the first word is broken at the last
                        // character that still fits, using the same strict bound.
                        int tempWidth = 0;
                        int spaceWidth = 0;
                        j = i;
                        while (j < text.length())
                        {
                            int cw = fontMetrics.charWidth(text.charAt(j));
                            if (tempWidth + cw < width)
                            {
                                tempWidth += cw;
                                ++j;
                            }
                            else
                            {
                                break;
                            }
                        }
                        drawLine(g, text.substring(i, j), x, y, width);
                        i = j;
                    }
                    else
                    {
                        drawLine(g, maxWord, x, y, width);
                        // Resuming at the space lets the next pass skip it; a k of -1 ends the
                        // loop.
                        i = k;
                    }

                    y += fontMetrics.getHeight();
                }
                // Clearing the cache makes getLineHeight fetch metrics again for the current font.
                fontMetrics = null;
            }
        }
    }

    protected void
    drawLine(Graphics g, String line, int x, int y, int width)
    {
        // y is the top of the line; drawString expects a baseline, hence the ascent offset.
        y += ascent;
        if (alignment != LEFT_ALIGNMENT)
        {
            int stringWidth = fontMetrics.stringWidth(line);
            // Centering splits the spare width: a 60-pixel line in a 100-pixel label starts 20
            // pixels in, while right alignment starts it 40 in.
            if (alignment == CENTER_ALIGNMENT)
            {
                x += (width - stringWidth) / 2;
            }
            else
            if (alignment == RIGHT_ALIGNMENT)
            {
                x += width - stringWidth;
            }
        }
        g.drawString(line, x, y);
    }

    public int
    calcWrappedHeight(int width)
    {
        return NdUtil.calcWrapTextHeight(getFont(), text, width);
    }

    public int
    getLineHeight()
    {
        if (fontMetrics == null)
        {
            fontMetrics = getFontMetrics(getFont());
        }

        if (fontMetrics != null)
        {
            // The reported height adds the maximum descent on top of the font's line height.
            return fontMetrics.getHeight() + fontMetrics.getMaxDescent();
        }
        return 0;
    }

    protected String        text;
    protected float         alignment;
    protected int           ascent;
    protected FontMetrics   fontMetrics;

    /**
     * Top-left offset of the first line, zero until set; the setters do not repaint, so a change
     * shows at the next paint.
     */
    private int             originX; // top-left
    private int             originY; // top-left
}
