package com.quarilix.ui.grids;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.base.CompatScrollBar;
import com.quarilix.ui.base.NdComponent;
import com.quarilix.ui.controls.NdVirtualGridContainer;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

public class NdGrid extends NdComponent implements NdVirtualGridContainer {
    private int focusRow = -1;
    CompatScrollBar horizScrollBar;
    CompatScrollBar vertScrollBar;
    private boolean alwaysShowHSB = false;
    private boolean alwaysShowVSB = false;
    boolean useScrollCol = true;
    boolean useScrollRow = true;
    private NdGridSeparator headerSeparator = null;
    private NdGridSeparator colSeparator = null;
    private boolean borderEnabled = true;
    AbstractGridWindow[] colBands;
    AbstractGridWindow[] colAxes;
    AbstractGridWindow firstColAxis;
    AbstractGridWindow colAxis;
    AbstractGridWindow footerColBand;
    AbstractGridWindow firstRowAxis;
    AbstractGridWindow rowAxis;
    AbstractGridWindow bottomRowBand;

    GridPosTranslator cellMapper = null;
   
    /**
     * Redraws the visible part of the given cell range.
     */
    public void redrawRange(NdCellRange cellRange) {
        // Bands are reset before redrawing so that sizes are measured again.
        resetBands();
        resetCurrentControl();   
        redrawVisibleRange(cellRange);
    }

	void redrawVisibleRange(NdCellRange cellRange){
	       NdCellRange visibleRange = getVisibleRange();
			NdCellRange r = cellRange.order();
			int lr = r.getFirstRow();
			int hr = r.getLastRow();
			int lc = r.getFirstCol();
			int hc = r.getLastCol();
			boolean isVisRow = false;
			// Bounds are clipped to the visible range only when the ranges overlap; otherwise
			// nothing of that axis is redrawn.
			if(lr <= visibleRange.getLastRow() && hr >= visibleRange.getFirstRow()) {
				isVisRow = true;
				if(lr < visibleRange.getFirstRow()) lr = visibleRange.getFirstRow();
				if(hr > visibleRange.getLastRow())  hr = visibleRange.getLastRow();
			}
			boolean isVisCol = false;
			if(lc <= visibleRange.getLastCol() && hc >= visibleRange.getFirstCol()) {
				isVisCol = true;
				if(lc < visibleRange.getFirstCol()) lc = visibleRange.getFirstCol();
				if(hc > visibleRange.getLastCol())  hc = visibleRange.getLastCol();
			}
			int repType = r.getType();
			if(repType == 0 && isVisRow) {
				// whole rows
				for(int i = lr; i <= hr; i++) justRedrawRow(new NdGridRowPos(1, i));
			} else if(repType == 1 && isVisCol) {
				// whole columns
				for(int j = lc; j <= hc; j++) justRedrawCol(new NdGridColPos(1, j));
			} else if(repType == 3 && isVisRow && isVisCol) {
				// rectangular block of cells
				NdGridCellPos pos = new NdGridCellPos();
				pos.colType = 1;
				pos.rowType = 1;
				// One pos object is reused for every cell.
				for(pos.rowIndex = lr; pos.rowIndex <= hr; pos.rowIndex++) {
					for(pos.colIndex = lc; pos.colIndex <= hc; pos.colIndex++) {
						justRedrawCell(pos);
					}
				}
			}else if(repType == 2) {
				//redraw only cells in cell range
				NdGridCellPos pos = new NdGridCellPos();
				pos.colType = 1;
				pos.rowType = 1;
				// Unlike the other types, this one uses the unclipped rows of r: the first row
				// from its first column rightward, the last row up to its last column, and every
				// row between in full.
				for(int i = r.getFirstRow()+1;i <= r.getLastRow()-1; i++){
					justRedrawRow(new NdGridRowPos(1, i));
				}
				if(r.getFirstRow()==r.getLastRow()){
					pos.rowIndex =  r.getFirstRow();
					for(pos.colIndex = r.getFirstCol();pos.colIndex <= r.getLastCol(); pos.colIndex++) {
						justRedrawCell(pos);
					}
				}else{
					pos.rowIndex =  r.getFirstRow();
					for(pos.colIndex = r.getFirstCol();pos.colIndex <= visibleRange.getLastCol(); pos.colIndex++) {
						justRedrawCell(pos);
					}
					pos.rowIndex =  r.getLastRow();
					for(pos.colIndex = visibleRange.getFirstCol();pos.colIndex <= r.getLastCol(); pos.colIndex++) {
						justRedrawCell(pos);
					}
				}
			}else if(repType == 4) {
				justRedraw();
			}
	}
   

    private boolean rowBandsVisible = true;
    private boolean colBandsVisible = true;

    
    private class ColBand extends AbstractGridWindow {
        private NdGridColPos colPos;

        ColBand(int _bandType) {
            super(_bandType);
            colPos = new NdGridColPos(_bandType, -1);
        }

        @Override
        int computeCellSize(int i) {
            // colPos is a shared scratch object; its index is overwritten on each call before it
            // is translated.
            colPos.colIndex = i;
            // With a cellMapper the size of the mapped column is used, otherwise the band position
            // itself.
            NdGridColPos cpos = NdGrid.this.cellMapper == null ? colPos : NdGrid.this.cellMapper.translateColPos(colPos);
            return NdGrid.this.callGetColWidth(cpos);
        }

        @Override
        int computeGapSize(int i) {
            colPos.colIndex = i;
            NdGridColPos cpos = NdGrid.this.cellMapper == null ? colPos : NdGrid.this.cellMapper.translateColPos(colPos);
            NdGridSeparator sep = NdGrid.this.callGetColSep(cpos);

            return sep == null ? 0 : sep.getThickness();
        }

    }

    private class RowBand extends AbstractGridWindow {
        private NdGridRowPos rowPos;

        RowBand(int _bandType) {
            super(_bandType);
            rowPos = new NdGridRowPos(_bandType, -1);
        }


        @Override
        int computeCellSize(int i) {
            rowPos.rowIndex = i;
            NdGridRowPos cpos = NdGrid.this.cellMapper == null ? rowPos : NdGrid.this.cellMapper.translateRowPos(rowPos);
            return NdGrid.this.callGetRowHeight(cpos);
        }

        @Override
        int computeGapSize(int j) {
            rowPos.rowIndex = j;
            NdGridRowPos cpos = NdGrid.this.cellMapper == null ? rowPos : NdGrid.this.cellMapper.translateRowPos(rowPos);
            NdGridSeparator sep = NdGrid.this.callGetRowSep(cpos);

            return sep == null ? 0 : sep.getThickness();
        }
    } 
    
    public NdCellRange getVisibleRange() {
    	NdCellRange rr = null;
    	// The tree lock keeps firstVis and visCount consistent with a layout running on another
    	// thread. A visCount of 0 gives a last index below the first.
    	synchronized (getTreeLock()) {
	    	int topVisibleRow = rowAxis.firstVis;			
	    	int leftVisibleCol = colAxis.firstVis;
	    	// block range of the visible body cells
	    	rr = new NdCellRange(3, topVisibleRow, leftVisibleCol, topVisibleRow + rowAxis.visCount - 1, leftVisibleCol + colAxis.visCount - 1);
    	}
    	return rr;
   }
        
    public Dimension getFullSize(Dimension dropSize) {
    	Dimension full;
    	synchronized (getTreeLock()) {
			int wsize_all = 0;
			int wcap = dropSize.width;
			int hsize_all = 0;
			int hcap = dropSize.height;
			boolean fullHoriz = false;
			boolean fullVert = false;
			if (alwaysShowVSB)
				wsize_all = 17;

			if (borderEnabled)
				wsize_all += 4;
			if (colSeparator != null) {
				if (firstColAxis.trackCount > 0)
					wsize_all += colSeparator.getThickness();
				if (footerColBand.trackCount > 0)
					wsize_all += colSeparator.getThickness();
			}
			if (wcap > 0 && wsize_all > wcap)
				fullHoriz = true;
			if (!fullHoriz) {
				AbstractGridWindow colBandArray[] = colAxes;
				// Only the first three column bands are summed; summing stops as soon as the cap
				// is exceeded. A cap of 0 means no limit.
				for (int i = 0; i <= 2 && !fullHoriz; i++) {
					AbstractGridWindow colband = colBandArray[i];
					for (int j = 0; j < colband.trackCount; j++) {
						int cellSize = colband.getCellSize(j);
						wsize_all += cellSize;
						// Gaps are counted only between tracks, not after the last one.
						if (j < colband.trackCount - 1)
							wsize_all += colband.getGapSize(j);
						if (wcap > 0 && wsize_all > wcap) {
							fullHoriz = true;
							break;
						}
					}

				}

			}
			if (fullHoriz || alwaysShowHSB)
				hsize_all += 17;
			if (borderEnabled)
				hsize_all += 4;
			if (headerSeparator != null) {
				if (firstRowAxis.trackCount > 0)
					hsize_all += headerSeparator.getThickness();
				if (bottomRowBand.trackCount > 0)
					hsize_all += headerSeparator.getThickness();
			}
			if (hcap > 0 && hsize_all > hcap)
				fullVert = true;
			if (!fullVert) {
				// colBands is indexed by row band here and in getSpanBounds, so it supplies the
				// heights.
				AbstractGridWindow rowBandArray[] = colBands;
				for (int i = 0; i <= 2 && !fullVert; i++) {
					AbstractGridWindow rowband = rowBandArray[i];
					for (int j = 0; j < rowband.trackCount; j++) {
						int cellSize = rowband.getCellSize(j);
						hsize_all += cellSize;
						if (j < rowband.trackCount - 1)
							hsize_all += rowband.getGapSize(j);
						if (hcap > 0 && hsize_all > hcap) {
							fullVert = true;
							break;
						}
					}

				}

			}
			// Adding the vertical bar can push the width over the cap, which then needs a
			// horizontal bar too; its 17 rows of height are added only if the horizontal bar was
			// not already counted.
			if (!alwaysShowVSB && fullVert) {
				wsize_all += 17;
				if (!fullHoriz) {
					if (!alwaysShowHSB) {
						if (wcap > 0 && wsize_all > wcap) {
							fullHoriz = true;
							hsize_all += 17;
						}
					} else if (wcap > 0 && wsize_all > wcap)
						fullHoriz = true;
				}
			}
			wsize_all += 4;
			hsize_all += 4;
			full = new Dimension(wsize_all, hsize_all);
			// An overflowing axis reports exactly its cap, which the scroll bar then covers.
			if (fullHoriz)
				full.width = wcap;
			if (fullVert)
				full.height = hcap;
    	}
        return full;
    }

    /*
     * Returns the full size without any size limit.
     */
    public Dimension getFullSize() {
        return getFullSize(new Dimension (0, 0));
    }
    

	@Override
	public Dimension minimumSize() {
        return new Dimension (10, 10);
    }
    
    @Override
    public Dimension preferredSize() {
        return new Dimension (100, 100);
    }

    /*
     * Returns the bounds of the given row and column bands; -1 stands for the whole client area.
     */
    Rectangle getSpanBounds(int row, int col){
    	Rectangle br = null;
		// br is built only when one side covers the whole client area; the border takes 2 pixels
		// per side and each visible scroll bar 17.
		if (row == -1 || col == -1) {
			br = new Rectangle(this.getSize());
			if (borderEnabled)
				br.grow(-2, -2);
			// Scroll bars are not consulted in a headless environment.
			if (!GraphicsEnvironment.isHeadless()) {
				if (vertScrollBar.isVisible())
					br.width -= 17;
				if (horizScrollBar.isVisible())
					br.height -= 17;
			}
		}
		Rectangle innerbr = new Rectangle();
		if (col == -1) {
			innerbr.x = br.x;
			innerbr.width = br.width;
		} else {
			innerbr.x = colAxes[col].gridPos;
			innerbr.width = colAxes[col].extent;
		}
		if (row == -1) {
			innerbr.y = br.y;
			innerbr.height = br.height;
		} else {
			innerbr.y = colBands[row].gridPos;
			innerbr.height = colBands[row].extent;
		}
		return innerbr;
    }

    
    @Override
    public void layout() {
    	Rectangle br;
		boolean needHoriz;
		boolean needVert;    	
    	synchronized (getTreeLock()) {
            br = new Rectangle(this.getSize());
            // A zero-sized grid is left untouched, so axes keep their previous layout.
            if (br.width == 0 || br.height == 0)
            	return; 
            if (borderEnabled)
            	br.grow(-2, -2);
            Rectangle workArea = new Rectangle(br);
            // Leading and trailing bands take their space first; workArea keeps only what is left
            // for the scrolling axes.
            distributeSpace(workArea);
	        needHoriz = alwaysShowHSB;
	        needVert = alwaysShowVSB;
    		colAxis.extent = workArea.width - (needVert ? 17 : 0);
	        boolean vTemp = needVert;
	        rowAxis.extent = workArea.height - (needHoriz ? 17 : 0);
	        boolean wasNeedHoriz = needHoriz;
	        if(colAxis.extent < 0)
	        	colAxis.extent = 0;
	        if(rowAxis.extent < 0) 
	            rowAxis.extent = 0;
	        boolean success;
	        // Rows are laid out first. A vertical bar then narrows the columns, and a horizontal
	        // bar found while laying out columns shortens the rows, which are laid out again.
	        // vTemp and wasNeedHoriz record whether 17 has already been taken from each extent, so
	        // it is never taken twice.
	        if(useScrollRow)
	        	success = rowAxis.layoutFromIndex(rowAxis.firstVis);
	        else
	        	success = rowAxis.scrollToPosition(rowAxis.windowPos);
	        if(!success) 
            {
            	needVert = true;
            }
            if(needVert && !vTemp) 
            {
                vTemp = true;
                colAxis.extent -= 17;
                if(colAxis.extent < 0)
                	colAxis.extent = 0;
            }
            if(useScrollCol)
            	success = colAxis.layoutFromIndex(colAxis.firstVis);
	        else
	        	success = colAxis.scrollToPosition(colAxis.windowPos);
            if(!success) 
            {
	        	needHoriz = true;
            }
            if(needHoriz && !wasNeedHoriz) 
            {
            	wasNeedHoriz = true;
                rowAxis.extent -= 17;
                if(rowAxis.extent < 0)
                	rowAxis.extent = 0;
                if(useScrollRow)
                	success = rowAxis.layoutFromIndex(rowAxis.firstVis);
        	        else
        	        	success = rowAxis.scrollToPosition(rowAxis.windowPos);
                if(!success) 
                {
                	needVert = true;
                }
            }
            // keep a partly hidden focused last row fully in view
            if(NdDotNETLib.isDotNETSupportEnabled() && !rowAxis.lastFullyVis && useScrollRow && needVert && focusRow == rowAxis.trackCount - 1){
            	// lastFullyVis is set without measuring again; one row fewer is shown so the last
            	// row fits.
            	rowAxis.firstVis++;
            	rowAxis.visCount--;
            	rowAxis.lastFullyVis = true;
            }
            // The second row pass may only now need a vertical bar, so the columns are narrowed
            // and laid out once more.
            if(needVert && !vTemp) 
            {
                colAxis.extent -= 17;
                if(colAxis.extent < 0)
                	colAxis.extent = 0;
	            if(useScrollCol)
	            	success = colAxis.layoutFromIndex(colAxis.firstVis);
		        else
		        	success = colAxis.scrollToPosition(colAxis.windowPos);
                if(!success) 
                {
                	needHoriz = true;
                }
            }
    	}
        // The steps below run outside the tree lock and use the extents fixed above; scroll bars
        // are placed before bands are positioned.
        updateGridBandForCol();
        updateGridBandForRow();
        layoutScrollbars(needHoriz, needVert, br);
        positionBands();
        refreshIntersections();
        for (int j = 0; j <= 2; j++)
        {
            refreshIntersection(colAxes[j], rowAxis);
            refreshIntersection(colAxis, colBands[j]);
        }
        updateCurrentCellComponent();
    }
    

    private void resizeColBand(int firstVisible, boolean autoAdjust) {
        synchronized (getTreeLock()) {
			if (useScrollCol)
				colAxis.layoutFromIndex(firstVisible);
			else
				colAxis.scrollToPosition(firstVisible);
		}
		// The scroll bar is synced only when it exists and is visible.
		if (!GraphicsEnvironment.isHeadless() && this.horizScrollBar.isVisible())
			colAxis.syncScrollBar(horizScrollBar, useScrollCol, autoAdjust);
        // Only the intersections that involve the scrolled column axis are refreshed.
        refreshIntersection(colAxis, firstRowAxis);
        refreshIntersection(colAxis, bottomRowBand);
        refreshIntersection(colAxis, rowAxis);
        updateCurrentCellComponent();
    }

    private void resizeRowBand(int firstVisible, boolean autoAdjust) 
    {
        synchronized (getTreeLock()) {
			if (useScrollRow)
				rowAxis.layoutFromIndex(firstVisible);
			else
				rowAxis.scrollToPosition(firstVisible);
		}
		if (!GraphicsEnvironment.isHeadless() && this.vertScrollBar.isVisible())
			rowAxis.syncScrollBar(vertScrollBar, useScrollRow, autoAdjust);
        refreshIntersection(firstColAxis, rowAxis);
        refreshIntersection(footerColBand, rowAxis);
        refreshIntersection(colAxis, rowAxis);
        updateCurrentCellComponent();
    }


    private void distributeSpace(Rectangle rectangle) 
    {
        int headerDim = colSeparator == null ? 0 : colSeparator.getThickness();
        rectangle.width = fitBands(colAxes, headerDim, rectangle.width);
        headerDim = headerSeparator == null ? 0 : headerSeparator.getThickness();
        rectangle.height = fitBands(colBands, headerDim, rectangle.height);
    }


    /*
     * Fits the leading and trailing bands into the given space and returns the space left for the middle band.
     */
    private int fitBands(AbstractGridWindow bands[], int headerDim, int sizePot) 
    {
        AbstractGridWindow leftBand = bands[0];
        int leftExtent = 0;
        int visLeft = 0;
        for(int i = 0; sizePot > 0 && i < leftBand.trackCount; i++) {
            visLeft++;
            int sizeLeft = leftBand.getCellSize(i);
            if(i < leftBand.trackCount - 1)
                sizeLeft += leftBand.getGapSize(i);
            sizePot -= sizeLeft;
            leftExtent += sizeLeft;
        }
        leftBand.visCount = visLeft;
        leftBand.lastFullyVis = sizePot >= 0;
        if(sizePot < 0) {
            leftExtent += sizePot;
            sizePot = 0;
        }
        leftBand.totalSize = leftExtent;
        leftBand.extent = leftExtent;
        leftBand.firstVis = 0;
        leftBand.overflow = 0;
        // The separator is reserved only when space is left and the band has tracks; the remainder
        // never drops below 0.
        if(sizePot > 0 && bands[0].trackCount > 0) {
            sizePot -= headerDim;
           	if(sizePot < 0)	sizePot =  0;
        }
        AbstractGridWindow rightBand = bands[2];
        int rightExtent = 0;
        int visRight = 0;
        int firstVis = rightBand.trackCount - 1;
        for(int firstI = rightBand.trackCount - 1; sizePot > 0 && firstI >= 0; firstI--) {
            firstVis = firstI;
            visRight++;
            int sizeRight = rightBand.getCellSize(firstI);
            // The gap before a trailing track is counted with it, so the last track never adds a
            // trailing gap.
            if(firstI > 0)
                sizeRight += rightBand.getGapSize(firstI - 1);
            sizePot -= sizeRight;
            rightExtent += sizeRight;
        }
        rightBand.firstVis = firstVis;
        rightBand.visCount = visRight;
        rightBand.lastFullyVis = sizePot >= 0;
        rightBand.overflow = 0;
        if(sizePot < 0)
        {
            // A negative overflow is the number of pixels of the first visible trailing track cut
            // off at its leading edge.
            rightBand.overflow = sizePot;
            rightExtent += sizePot;
            sizePot = 0;
        }
        rightBand.totalSize = rightExtent;
        rightBand.extent = rightExtent;
        if(sizePot > 0 && bands[2].trackCount > 0) {
            sizePot -= headerDim;
            if(sizePot < 0)
                sizePot = 0;
        }
        return sizePot;
    }


    private void positionBands() {
        firstColAxis.gridPos = borderEnabled ? 2 : 0;
        colAxis.gridPos = firstColAxis.gridPos + firstColAxis.extent;
        if(colSeparator != null && firstColAxis.trackCount > 0)
            colAxis.gridPos += colSeparator.getThickness();
        footerColBand.gridPos = colAxis.gridPos + colAxis.extent;
        // The separator before the footer band is added only when all its tracks are shown and the
        // last one fully.
        if(colSeparator != null && footerColBand.trackCount > 0 && footerColBand.visCount == footerColBand.trackCount &&footerColBand.lastFullyVis)
            footerColBand.gridPos += colSeparator.getThickness();
        firstRowAxis.gridPos = borderEnabled ? 2 : 0;
        rowAxis.gridPos = firstRowAxis.gridPos + firstRowAxis.extent;
        if(headerSeparator != null && firstRowAxis.trackCount > 0)
            rowAxis.gridPos += headerSeparator.getThickness();
        bottomRowBand.gridPos = rowAxis.gridPos + rowAxis.extent;
        if(headerSeparator != null && bottomRowBand.trackCount > 0 && bottomRowBand.visCount == bottomRowBand.trackCount && bottomRowBand.lastFullyVis)
            bottomRowBand.gridPos += headerSeparator.getThickness();
    }

   
    private transient NdGridCellPos cellPosScratch;

}
