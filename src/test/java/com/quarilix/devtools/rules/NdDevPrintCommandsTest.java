package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.NdPrintCommand;
import com.quarilix.devtools.text.SyntaxColorManager;
import com.quarilix.devtools.text.TextOperatorEditor;

/**
 * File > Print behind the licence check: the print command of a builder context over a focused rule
 * source area finds the area as its printable, and the area's pages carry its lines (the print job
 * itself needs a printer).
 */
public class NdDevPrintCommandsTest
{
    @Test
    public void printFindsTheFocusedSourceAndPrintsItsLinesPageByPage() throws Exception
    {
        NdAdvisorBuilderContext context = ProxyBuilderContext.only("getBuilderArgs", "getProperties", "getCommandManager", "getSelectionManager")
                .with("getCacheManager", ResourceCellEditor::new).with("getFocusEvents", c -> new NdDevFocusEventChannel())
                .with("getTextFormatter", TextOperatorEditor::new).with("getTextManager", c -> new SyntaxColorManager(c.getProperties())).make();
        RuleSourceTextArea source = new RuleSourceTextArea(context);
        source.setText("rule r1 is\n  if x > 1 then y = 2;\nrule r2 is\n  y = 3;");
        context.getSelectionManager().selectComponent(source);

        NdPrintCommand print = new NdDevPrintCommands(context).getPrintCommand();
        print.updateState();
        assertTrue(print.isEnabled());
        assertSame(source, context.getCommandManager().getComponent());

        // a page area two lines high: four lines give two pages
        int line = NdDevFont.getFonts().getFontMetrics(NdDevFont.getFonts().getPrintSourceFont()).getHeight();
        assertEquals(2, source.getPageCount(new Rectangle(0, 0, 600, 2 * line)));
        String first = pixels(page(source, 1, line)), second = pixels(page(source, 2, line));
        assertNotEquals(first, second);
        assertNotEquals(pixels(new BufferedImage(600, 2 * line, BufferedImage.TYPE_INT_RGB)), second);

        // a line one character longer than two printed lines takes a third line, on a second page
        int chars = 600 / NdDevFont.getFonts().getFontMetrics(NdDevFont.getFonts().getPrintSourceFont()).getWidths()[' '];
        source.setText(new String(new char[2 * chars + 1]).replace('\0', 'x'));
        assertEquals(2, source.getPageCount(new Rectangle(0, 0, 600, 2 * line)));
    }

    private static BufferedImage page(RuleSourceTextArea source, int page, int line)
    {
        BufferedImage image = new BufferedImage(600, 2 * line, BufferedImage.TYPE_INT_RGB);
        source.printPage(image.getGraphics(), page);
        return image;
    }

    private static String pixels(BufferedImage image)
    {
        return java.util.Arrays.toString(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth()));
    }
}
