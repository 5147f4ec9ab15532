/*
 * Multi-line counterpart of HighlightFieldView that draws a PlainView's lines through a
 * SyntaxPainter. Each paint first clips and prepares the painter. The per-line calls that follow
 * paint the line's element, then a selection range before the selected text, while unselected text
 * is left entirely to the painter's token drawing.
 */
package com.quarilix.devtools.text;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainView;

public class HighlightPlainView extends PlainView
{
    SyntaxPainter painter;

    public HighlightPlainView(Element element, NdTextEditorKit n)
    {
        super(element);
        painter = new SyntaxPainter(this, n);
    }

    public void paint(Graphics graphics, Shape shape)
    {
        // The allocation is cast to Rectangle, so callers must pass a Rectangle shape.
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
