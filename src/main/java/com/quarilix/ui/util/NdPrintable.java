/*
 * Contract for objects that report a print name, page count and draw pages.
 */
package com.quarilix.ui.util;

import java.awt.Graphics;
import java.awt.Rectangle;

/*
 * Implemented to support printing facilities. 
 */ 
public interface NdPrintable
{
	String getPrintName();
	int getPageCount(Rectangle pageSize);
	void printPage(Graphics gc, int iPage);
}
