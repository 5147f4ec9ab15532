/*
 * Renders a single-line field's text through a SyntaxPainter on top of the standard FieldView
 * layout. paint clips to the allocation and prepares the painter with the document and component
 * before the superclass walks the line. drawLine lets the painter paint the line's element first.
 * Selected text gets a painter range before normal drawing, and unselected text is drawn by the
 * painter alone.
 */
package com.quarilix.devtools.text;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.FieldView;
import javax.swing.text.JTextComponent;

public class HighlightFieldView extends FieldView
{
    SyntaxPainter painter;
    private FontMetrics fontMetrics;

    public HighlightFieldView(Element element, NdTextEditorKit n)
    {
        super(element);
        painter = new SyntaxPainter(this, n);
    }

    protected FontMetrics getFontMetrics()
    {
        // Metrics are taken once from the container's font and kept, so a later font change is not
        // reflected here.
        if (fontMetrics == null)
        {
            Component c = getContainer();
            fontMetrics = c.getFontMetrics(c.getFont());
        }

        return fontMetrics;
    }

    public float getPreferredSpan(int axis)
    {
        float result = super.getPreferredSpan(axis);

        if (axis == Y_AXIS)
        {
            // The height is the font's line height; the superclass value is still computed but is
            // returned only for the X axis.
            return getFontMetrics().getHeight();
        }
        return result;
    }

    public void paint(Graphics graphics, Shape shape)
    {
        Rectangle paintRect = (Rectangle) shape;

        graphics.clipRect(paintRect.x, paintRect.y, paintRect.width, paintRect.height);

        painter.prepare((SyntaxDocument) getDocument(), (JTextComponent) getContainer());
        super.paint(graphics, shape);
    }

    protected void drawLine(int line, Graphics graphics, int x, int y)
    {
        painter.paintElement(getElement().getElement(line), graphics);

        super.drawLine(line, graphics, x, y);
    }

    protected int drawSelectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException
    {
        painter.paintRange(g, p0, p1);
        return super.drawSelectedText(g, x, y, p0, p1);
    }

    protected int drawUnselectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException
    {
        return painter.drawTokens(g, x, y, p0, p1);
    }
}
