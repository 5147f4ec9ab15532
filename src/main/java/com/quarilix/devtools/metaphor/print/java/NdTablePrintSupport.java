/*
 * Prints a Swing table, drawing a surrounding component as a header band on each page and scaling
 * both down when the table is wider than the page. print() shows the dialog and hands this object
 * to a PrinterJob, which calls print(Graphics, PageFormat, int) for each page index. Pages are
 * found lazily: each new index measures rows from currentRow until one overflows. The page count,
 * slice height and slice offset therefore live in fields shared across calls, and they rely on
 * indexes arriving in ascending order.
 */
package com.quarilix.devtools.metaphor.print.java;

import com.quarilix.devtools.metaphor.print.NdTablePrintSupportBase;
import com.quarilix.devtools.ui.VariableRowHeightTable;
import com.quarilix.devtools.ui.RowHeightTable;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JComponent;
import javax.swing.JTable;

public class NdTablePrintSupport implements NdTablePrintSupportBase, Printable {
	private JTable table;
	private JComponent component;
	/**
	 * Index of the next row to measure. It carries over between calls, so each page starts at the
	 * row that overflowed the page before it.
	 */
	private int currentRow = 0;
	/**
	 * Grows by one on each overflow; any index at or past it gets NO_SUCH_PAGE.
	 */
	private int pageCount = 1;
	private int lastPageIndex = -1;

	/**
	 * Scaled height of the slice drawn on the current page. The local pageHeight in
	 * print(Graphics, ...) shadows this field, which is reached there only as this.pageHeight.
	 */
	double pageHeight = 0;
	double usedHeight = 0;
	/**
	 * Scaled height of the rows measured so far, so the current page's slice begins at
	 * measuredHeight - pageHeight.
	 */
	double measuredHeight = 0;
	int componentBaseHeight = 0;
	int componentRowCount = 0;

	public void initialize(JTable jTable, JComponent container, int _componentBaseHeight, int _componentRowCount) {
		table = jTable;
		component = container;
		componentBaseHeight = _componentBaseHeight;
		componentRowCount = _componentRowCount;
	}

	public void print() {
		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.setPrintable(this);

		// Cancelling the dialog returns without printing. A PrinterException becomes a runtime
		// exception with a localized message.
		if (!printJob.printDialog()) {
			return;
		}

		try {
			printJob.print();
		} catch (PrinterException pex) {
			String msg = NdStrings.getString("ErrorWhilePrinting");
			throw new NdWrappedRuntimeException(msg, pex);
		}
	}

	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(Color.black);
		int fontHeight = g2.getFontMetrics().getHeight();
		int fontDescent = g2.getFontMetrics().getDescent();

		// leave room for page number
		double pageHeight = pageFormat.getImageableHeight() - fontHeight;
		double pageWidth = pageFormat.getImageableWidth();
		double tableWidth = (double) table.getColumnModel().getTotalColumnWidth();
		double scale = 1;

		// Scaling only ever shrinks: a table 936 wide on a 468-wide page gets scale 0.5, while a
		// narrower table keeps 1.
		if (tableWidth >= pageWidth) {
			scale = pageWidth / tableWidth;
		}

		// Height of the component band, for example base 100, 3 rows, margin 1 and scale 0.5 give
		// (100 + 3) * 0.5 = 51.5.
		double componentHeight = (componentBaseHeight + (componentRowCount * table.getRowMargin())) * scale;
		double scaledWidth = tableWidth * scale;

		double headerHeightOnPage = componentHeight;

		int oneRowHeight;
		
		double availableHeightForTable = pageHeight - headerHeightOnPage;
		
		int rows = table.getRowCount();
		
		while (currentRow < rows) {
			// A repeated call for an index already drawn skips measuring and redraws with the
			// stored slice.
			if (lastPageIndex == pageIndex) {
				break;
			}

			oneRowHeight = 0;
			
			// For any other table class oneRowHeight stays 0, so each row counts only its margin.
			if (table instanceof VariableRowHeightTable) {
				oneRowHeight = ((VariableRowHeightTable)table).getRowHeight(currentRow);
			}
			else if (table instanceof RowHeightTable) {
				// Its rows hold their margin, as its getCellRect places them.
				oneRowHeight = ((RowHeightTable)table).getRowHeight(currentRow) - table.getRowMargin();
			}

			usedHeight += (oneRowHeight + table.getRowMargin()) * scale;

			// Overflow ends this page: pageCount grows by one, and the row that did not fit begins
			// the next page, where measuring resumes on the next call.
			if (usedHeight > availableHeightForTable) {
				pageCount++;
				// The slice excludes the overflowing row. With 500 available and rows of 20 plus
				// margin 1, 23 rows fill 483 and the 24th brings 504, so the slice is 483 and
				// currentRow stays at 23.
				this.pageHeight = usedHeight - ((oneRowHeight + table.getRowMargin())) * scale;
				usedHeight = 0;
				break;
			} else {
				currentRow++;
				measuredHeight += (oneRowHeight + table.getRowMargin()) * scale;
			}
		}

		if (pageIndex >= pageCount) {
			return Printable.NO_SUCH_PAGE;
		}

		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		// Draw the page number
		g2.drawString(NdStrings.getString("Page") + NdLocalizedConstants.getColon() + (pageIndex + 1), ((int) pageWidth / 2) - 35, (int) (pageHeight + fontHeight - fontDescent));

		// The last page never overflows, so its slice is whatever usedHeight reached when the rows
		// ran out.
		if ((pageIndex + 1) == this.pageCount) {
			this.pageHeight = usedHeight;
		}

		g2.translate(0f, componentHeight);
		// Each page shows the table from the end of the slices before it, below the component.
		g2.translate(0f, -(measuredHeight - this.pageHeight));
		// The clip, in the same shifted coordinates, keeps only the band from the slice start to
		// its end, so rows belonging to other pages are not drawn.
		g2.setClip(0, (int) (measuredHeight - this.pageHeight), (int) Math.ceil(scaledWidth), (int) Math.ceil(this.pageHeight));
		g2.scale(scale, scale);
		table.paint(g2);
		g2.scale(1 / scale, 1 / scale);

		// Undoing both shifts lets the component paint at the top of the page, clipped to its own
		// band.
		g2.translate(0f, measuredHeight - this.pageHeight);
		g2.translate(0f, -componentHeight);
		g2.setClip(0, 0, (int) Math.ceil(scaledWidth), (int) Math.ceil(componentHeight));
		g2.scale(scale, scale);
		component.paint(g2);

		// The first call for an index records it; a repeated call clears the slice and the used
		// height.
		if (lastPageIndex != pageIndex) {
			lastPageIndex = pageIndex;
		} else {
			this.pageHeight = 0;
			this.usedHeight = 0;
		}

		return Printable.PAGE_EXISTS;
	}
}
