package com.quarilix.devtools.metaphor.print.java;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import com.quarilix.devtools.metaphor.print.NdMetaphorPrintFactory;
import com.quarilix.devtools.ui.RowHeightTable;
import com.quarilix.devtools.ui.VariableRowHeightTable;

/**
 * Printing a metaphor table, as the print job asks for each page (twice, as it does), through the
 * printer that NdMetaphorPrintFactory makes.
 */
public class NdTablePrintSupportTest
{
    /** A cell-size table's kind: rows 20 high and a row margin of 1 between them; records the part of it that each page shows. */
    private static class Table extends JTable implements VariableRowHeightTable
    {
        final List<String> slices = new ArrayList<String>();

        Table(int rows)
        {
            super(rows, 1);
            setRowHeight(20);
        }

        @Override
        public void paint(Graphics g)
        {
            record(g, slices);
        }
    }

    private static void record(Graphics g, List<String> slices)
    {
        Rectangle clip = g.getClipBounds();
        slices.add(clip.y + "+" + clip.height);
    }

    /** Prints the table on pages with room for 105 pixels of it, each page twice, and checks there are three. */
    private static void printThreePages(JTable table) throws Exception
    {
        Printable printer = (Printable) NdMetaphorPrintFactory.createJTablePrinter(table, new JPanel(), 0, 0);
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        int fontHeight = image.createGraphics().getFontMetrics().getHeight();
        Paper paper = new Paper();
        paper.setSize(400, 400);
        paper.setImageableArea(0, 0, 400, fontHeight + 105);
        PageFormat format = new PageFormat();
        format.setPaper(paper);
        for (int page = 0; page < 3; page++)
            for (int call = 0; call < 2; call++)
            {
                Graphics2D g = image.createGraphics();
                assertEquals(Printable.PAGE_EXISTS, printer.print(g, format, page));
                g.dispose();
            }
        assertEquals(Printable.NO_SUCH_PAGE, printer.print(image.createGraphics(), format, 3));
    }

    /** Five rows of 21 (20 and the margin) fill a page. */
    @Test
    public void aTableOfThreePagesPrintsEachRowOnceFromTheTopOfItsPage() throws Exception
    {
        Table table = new Table(12);
        printThreePages(table);
        assertEquals(Arrays.asList("0+105", "0+105", "105+105", "105+105", "210+42", "210+42"), table.slices);
    }

    /** A row-height table's rows of 21 hold their margin, as the score model's table lays them out. */
    @Test
    public void aRowHeightTablesPagesBeginAtItsRowsTops() throws Exception
    {
        List<String> slices = new ArrayList<String>();
        RowHeightTable table = new RowHeightTable(new DefaultTableModel(12, 1))
        {
            @Override
            public void paint(Graphics g)
            {
                record(g, slices);
            }
        };
        table.setRowHeight(21);
        printThreePages(table);
        assertEquals(Arrays.asList("0+105", "0+105", "105+105", "105+105", "210+42", "210+42"), slices);
    }
}
