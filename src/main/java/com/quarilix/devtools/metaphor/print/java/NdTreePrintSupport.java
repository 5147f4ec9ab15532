/*
 * Prints a decision-tree editor view, scaling it to the page width when it is too wide and cutting
 * it vertically into page-high bands. print() runs the dialog and a PrinterJob that calls
 * print(Graphics, PageFormat, int) for each index. Each call recomputes the size, scale and page
 * count from the view, then draws only the band for that index.
 */
package com.quarilix.devtools.metaphor.print.java;

import com.quarilix.devtools.dectree.NdDecTreeInstanceEditorView;
import com.quarilix.devtools.dectree.NdDecTreeView;
import com.quarilix.devtools.dectree.NdPresenterJTreeView;
import com.quarilix.devtools.metaphor.print.NdTreePrintSupportBase;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public class NdTreePrintSupport implements NdTreePrintSupportBase, Printable  {
	private NdDecTreeInstanceEditorView editorView;
	private int pageCount = 1;
	private int lastPageIndex = -1;
	double pageHeight;

	public void print() {
		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.setPrintable(this);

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

	public void initialize(NdDecTreeInstanceEditorView view) {
		editorView = view;
	}

	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(Color.black);
		int fontHeight = g2.getFontMetrics().getHeight();

		// leave room for page number
		double pageHeight = pageFormat.getImageableHeight() - fontHeight;
		double pageWidth = pageFormat.getImageableWidth();
		double treeWidth = 0.0;
		double treeHeight = 0.0;
		double scale = 1.0;
		// A presenter view is measured by its tree graph's contents size; any other view by the
		// editor view's own size.
		NdDecTreeView tv = editorView.getTreeView();
		if (tv instanceof NdPresenterJTreeView) {
			NdPresenterJTreeView pjtv = (NdPresenterJTreeView) tv;
			Dimension props = pjtv.getTreeGraph().getContentsSize();
			treeWidth = (double) props.width;
			treeHeight = (double) props.height;
		}
		else
		{
			treeWidth = (double) editorView.getSize().width;
			treeHeight = (double)editorView.getSize().height;
		}

		// As with the table printer, scaling only shrinks: the width is fitted when it reaches the
		// page width, and both dimensions use the same factor.
		if (treeWidth >= pageWidth) {
			scale = pageWidth / treeWidth;
		}
		double scaledWidth = treeWidth * scale;
		double scaledHeight = treeHeight * scale;

		this.pageHeight = pageHeight;

		//calculate numpages
		pageCount = (int) (scaledHeight / pageHeight) + 1;

		if (pageIndex >= pageCount) {
			return Printable.NO_SUCH_PAGE;
		}
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

		// Shifting up by the earlier pages and clipping to one band means index 2 with 500-high
		// pages shows scaled y 1000 to 1500.
		g2.translate(0f, -pageIndex * this.pageHeight);
		g2.setClip(0, (int) (this.pageHeight * pageIndex), (int) Math.ceil(scaledWidth), (int) Math.ceil(this.pageHeight));
		g2.scale(scale, scale);
		if (tv instanceof NdPresenterJTreeView) {
			NdPresenterJTreeView pjtv = (NdPresenterJTreeView) tv;
			// g and g2 are the same object, so the shift, clip and scale apply here too.
			// getClipBounds returns the band in the tree's unscaled coordinates.
			pjtv.getTreeGraph().drawContents(g,g.getClipBounds());
		}
		else
		{
			editorView.paint(g2);
		}

		// The first call for an index records it; a repeated call clears pageHeight, which the
		// next call sets again from the page format.
		if (lastPageIndex != pageIndex) {
			lastPageIndex = pageIndex;
		} else {
			this.pageHeight = 0;
		}
		return Printable.PAGE_EXISTS;
	}
}
