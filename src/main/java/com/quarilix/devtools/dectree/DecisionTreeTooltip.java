/*
 * Draws a DecisionTreeNodeInfo as a two-column table of bold labels and plain values. setText
 * stores the info and lays it out: it wraps values when the table would be wider than half the
 * screen and records how many 20-pixel rows each value takes. paint reads those fields, so setText
 * must run before the first paint. The laid-out size is what minimumSize reports.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.ui.base.NdGfxConstants;
import com.quarilix.ui.controls.NdTooltipWindow;
import com.quarilix.ui.util.NdUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;

public class DecisionTreeTooltip extends NdTooltipWindow implements NdGfxConstants {
	private DecisionTreeNodeInfo content = null;
	/**
	 * values holds the display lines, possibly wrapped, and lineCounts records how many of those
	 * lines belong to each item.
	 */
	private String[] values, labels;
	private int[] lineCounts;
	private int itemCount, lineCount, labelWidth;
	private Dimension contentSize;
	private int rowHeight = 20;
	private Color bgColor = Color.white, borderColor = new Color(70,130,180), textColor = Color.black;
	public DecisionTreeTooltip(Frame c) {
		super(c);
	}
	/**
	 * A null options item keeps the default colors.
	 */
	public void applyColors(NdDevSimpleOptionsItem colorOptions) {
		if (colorOptions == null) return;
		bgColor = colorOptions.getColorOption("dectree.color.tooltip.background");
		borderColor = colorOptions.getColorOption("dectree.color.tooltip.border");
		textColor = colorOptions.getColorOption("dectree.color.tooltip.text");
	}
	@Override
	public void paint(Graphics g) {
		int hh = getSize().height;
		int ww = getSize().width;
		
		// fill the background
		g.setColor(bgColor);
		g.fillRect(0, 0, ww -1, hh -1);
		
		// draw the data fields
		g.setColor(borderColor);
		
		// draw the double borders
		int count = 0;
		// Each item gets a label cell labelWidth+20 wide and a value cell filling the rest, both
		// as tall as its line count in rows.
		for (int i=0; i<itemCount; i++) {
			g.drawRect(0, rowHeight * count, labelWidth+20, rowHeight * lineCounts[i]);
			g.drawRect(labelWidth+20, rowHeight * count, ww-1-labelWidth-20, rowHeight * lineCounts[i]);
			count = count + lineCounts[i];
		}
		
		g.setFont(NdUtil.getFont("", Font.PLAIN, 12));
		g.setColor(textColor);
		for (int i = 0; i < lineCount; i++) {
			g.drawString(values[i], labelWidth+30, 15 + rowHeight * i);
		}
		
		g.setFont(NdUtil.getFont("", Font.BOLD, 12));
		g.setColor(textColor);
		count = 0;
		// Each label goes on its item's first row. A condition node with two children gives five
		// items for four labels, so the fourth label sits on the first child's row and the second
		// child's row has none.
		for (int i = 0; i < labels.length; i++) {
			g.drawString(labels[i], 10, 15 + rowHeight * count);
			if (i>=itemCount) {
				break;
			}
			count = count + lineCounts[i];
		}

		// finally draw the outer border
		NdUtil.drawBorder(g, 0, 0, ww-1, hh-1, 1, 2, bgColor);
		g.setColor(borderColor);
		g.drawRect(0, 0, ww-1, hh-1);
		
	}
	public void setTooltipSize(Dimension dim) {
		setContentSize(dim);
	}
	public Dimension computeMinimumSize() {
		return getContentSize();
	}
	public void setContentSize(Dimension size) {
		contentSize = size;
	}
	public Dimension getContentSize() {
		return contentSize;
	}
	@Override
	public Dimension minimumSize() {
		return computeMinimumSize();
	}
	private void layoutContent(DecisionTreeNodeInfo value) {
		// get data for drawing tooltip from object created previously 
		String[] tmpValues = value.getValues();
		labels = value.getLabels();
		
		Dimension screenDim = getToolkit().getScreenSize();
		
		// measure labels size in constant bold font
		labelWidth = maxWidth(NdUtil.getFont("", Font.BOLD, 12), labels);
		// measure data field size in constant normal font size
		Font dataFont = NdUtil.getFont("", Font.PLAIN, 12);
		
		// calculate tooltip width, limited to half the screen
		int maxTooltipWidth = (screenDim.width/2 < labelWidth + maxWidth(dataFont, tmpValues)) ? 
							screenDim.width/2 : 
							labelWidth + maxWidth(dataFont,tmpValues);
		
		// Wrapping runs whenever the width equals half the screen, including text whose natural
		// width is exactly that.
		if (maxTooltipWidth == screenDim.width/2) {
			// calculate length for each data field if the text is too wide	
			itemCount = tmpValues.length;
			lineCounts = new int[itemCount];
			int width, cwp, lineWidth, chunkWidth;
			String tmpS;
			
			int availableWidth = maxTooltipWidth - labelWidth - 20;
			lineCount = 0;
			values = new String[1000];
			for (int i=0; i<itemCount; i++) {
				width = stringWidth2(dataFont, tmpValues[i]);
				tmpS =tmpValues[i];
				// Adds characters until the line exceeds availableWidth, keeps all but the last
				// one, and carries the rest on. Example: with availableWidth 680, a 1500-pixel
				// value is cut into chunks of at most 680 pixels until 680 or less remains, which
				// becomes the final line.
				while (width > availableWidth) {
					cwp=0;
					lineWidth=0;
					do {
						lineWidth+=charWidth2(dataFont, tmpS.charAt(cwp++));
					} while (lineWidth <= availableWidth);
					
					chunkWidth = lineWidth - charWidth2(dataFont, tmpS.charAt(cwp - 1));
					
					values[lineCount++]=tmpS.substring(0, cwp - 1);
					
					lineCounts[i]++;
					tmpS = tmpS.substring(cwp - 1, tmpS.length());
					width-=chunkWidth;
				}
				
				values[lineCount++]=tmpS;
				lineCounts[i]++;
			}
		} else {
			itemCount = tmpValues.length;
			lineCount = itemCount;
			lineCounts = new int[itemCount];
			values = tmpValues;
			for (int i=0; i<itemCount; i++)
				lineCounts[i]=1;
		}
		
		// Height is 20 pixels per display line plus 3; width adds 40 to the table width.
		setContentSize(new Dimension(maxTooltipWidth + 40, lineCount * rowHeight + 3));
	}
	@Override
	public void setText(Object data) {
		content = (DecisionTreeNodeInfo) data;
		layoutContent(content);
	}
	private int maxWidth(Font f, String[] s) {
		FontMetrics fm = getFontMetrics(f);
		int	maxWidth, actWidth;
		
		maxWidth = 0;
		for (int i = 0; i < s.length; i++) {
			actWidth = maxWidth < fm.stringWidth(s[i]) ? fm.stringWidth(s[i]) : maxWidth;
			maxWidth = actWidth;
		}
		return maxWidth;
	}
	private int stringWidth2(Font f, String s) {
		FontMetrics fm = getFontMetrics(f);
		return fm.stringWidth(s);
	}
	private int charWidth2(Font f, char s) {
		FontMetrics fm = getFontMetrics(f);
		return fm.charWidth(s);	
	}
}
