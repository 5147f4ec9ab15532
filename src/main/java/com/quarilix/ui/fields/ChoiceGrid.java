/*
 * Lists the choices of an NdChoiceFieldPart as a one-column grid that is its own content provider,
 * with one row per choice. Rendering reuses a single label, reconfigured for each cell, while a
 * second label is reconfigured only for sizing, so measuring never disturbs a label the grid is
 * painting. applyTextStyle pushes the same font and colors to the grid and both labels and
 * rebinds, and createTextStyle reads them back.
 */
package com.quarilix.ui.fields;

import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdGrid;
import com.quarilix.ui.grids.NdGridCellInfo;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridColPos;
import com.quarilix.ui.grids.NdGridContentProvider;
import com.quarilix.ui.grids.NdGridDimension;
import com.quarilix.ui.grids.NdGridRowPos;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;

/////////////////////////////////////////////////////////////////////////
//
// Description:
// This component shows the choices in a Choice Field Part.
//
/////////////////////////////////////////////////////////////////////////

public class ChoiceGrid extends NdGrid implements NdGridContentProvider
{
	// The ChoiceFieldPart.
	private NdChoiceFieldPart choiceField;

	// A label used for rendering a choice cell.
	private NdLabel	choiceLabel;
	// A label used for obtaining the preferred size of a choice.
	private NdLabel	measureLabel;

	///////////////////////////////////////////////////////////////////////
	//
	// Methods
	//
	///////////////////////////////////////////////////////////////////////

	private int measureWidestChoice()
	{
		// Measure via the String[] and Image[] arrays of the choice field.
		String[] stringArray = choiceField.getStrings();
		// Indexed in step with the strings, so the image array must be at least as long as the
		// string array.
		Image[] imgArray = choiceField.getImages();

		int maxChoiceWidth = 0;
		int i;
		// An empty choice list returns 0; otherwise the widest preferred width wins, so widths 40,
		// 65 and 30 give 65.
		int nChoices = stringArray.length;

		for (i = 0; i < nChoices; ++i) {
			measureLabel.setText(stringArray[i]);
			measureLabel.setImage(imgArray[i]);
			int choiceWidth = measureLabel.getPreferredSize().width;
			
			maxChoiceWidth = Math.max(maxChoiceWidth, choiceWidth);
		}

		return maxChoiceWidth;
	}

	public ChoiceGrid(final NdChoiceFieldPart ownerField)
	{
		choiceField = ownerField;
		
		// Both labels are created before applyTextStyle runs, because it sets their fonts and
		// colors.
		choiceLabel = new NdLabel();
		choiceLabel.setEditable(false);

		measureLabel = new NdLabel();
		measureLabel.setEditable(false);

		setType(4);
		setShowShadow(false);
		setGridContentProvider(this);

		NdTextStyle textStyle = choiceField.getTextStyle();
		applyTextStyle(textStyle);
	}

	public synchronized NdTextStyle createTextStyle()
	{
		NdTextStyle textStyle = new NdTextStyle();

		textStyle.setFont(getFont());

		textStyle.setTextColor(getForeground());
		textStyle.setTextBgColor(getBackground());
		// Highlight colors come from the measuring label, which applyTextStyle keeps equal to the
		// rendering label's.
		textStyle.setTextHighlightColor(measureLabel.getSelectForeground());
		textStyle.setTextHighlightBgColor(measureLabel.getSelectBackground());

		return textStyle;
	}

	public synchronized void applyTextStyle(NdTextStyle textStyle)
	{
		Font font = textStyle.getFont();
		setFont(font);

		choiceLabel.setFont(font);
		measureLabel.setFont(font);

		Color fground = textStyle.getTextColor();
		setForeground(fground);

		choiceLabel.setForeground(fground);
		measureLabel.setForeground(fground);

		Color bground = textStyle.getTextBgColor();
		setBackground(bground);

		choiceLabel.setBackground(bground);
		measureLabel.setBackground(bground);

		// Highlighted text and background colors.
		Color hlightFG = textStyle.getTextHighlightColor();
		choiceLabel.setSelectForeground(hlightFG);
		measureLabel.setSelectForeground(hlightFG);

		Color hlightBG = textStyle.getTextHighlightBgColor();
		choiceLabel.setSelectBackground(hlightBG);
		measureLabel.setSelectBackground(hlightBG);

		bind();
	}

	public synchronized NdGridDimension getGridDimension()
	{
		int nChoices = choiceField.getNumChoices();

		// Sized by the choice count and one column; rows map to choice indexes in the methods
		// below.
		return new NdGridDimension(nChoices, 1);
	}

	public synchronized Component getCellComponent(NdGridCellPos pos, NdGridCellInfo cellInfo)
	{
		// The same label is returned for every cell, so the grid has to finish with it before
		// asking for the next one.
		int index = pos.getRowIndex();

		// Configure the content of the choice label.
		Image im = choiceField.getImageAt(index);
		choiceLabel.setImage(im);

		String str = choiceField.getStringAt(index);
		choiceLabel.setText(str);

		return choiceLabel;
	}

	public synchronized int getRowHeight(NdGridRowPos pos)
	{
		int index = pos.getRowIndex();

		// Configure the measuring label to see what its height should be.
		String str = choiceField.getStringAt(index);
		measureLabel.setText(str);

		Image im = choiceField.getImageAt(index);
		measureLabel.setImage(im);

		// Each row takes its own choice's preferred height, unlike the column width, which is
		// measured across every choice on each call.
		return measureLabel.getPreferredSize().height;
	}

	public synchronized int getColWidth(NdGridColPos pos)
	{
		return measureWidestChoice();
	}

	public Dimension getPreferredSize()
	{
		Dimension size = new Dimension();
		return getFullSize(size);
	}
}
