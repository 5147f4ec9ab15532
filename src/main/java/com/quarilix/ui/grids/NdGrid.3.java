package com.quarilix.ui.grids;
import com.quarilix.ui.base.NdComponent;
import com.quarilix.ui.controls.NdVirtualGridContainer;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A component that arranges cells in rows and columns.  Rows and columns
 * are each split into three bands: a header band, the scrollable interior
 * and a footer band.
 */
public class NdGrid extends NdComponent implements NdVirtualGridContainer
{

  // Divisor used to derive the smooth scrolling step sizes from the scrolled area.
  private static final int MAX_SCROLL_PIXELS = 35000;

  // The cell that currently has the input focus.
  private transient NdGridCellPos currentCell =
  new NdGridCellPos(1, -1, 1, -1);

  private int focusCol = -1;
  private int focusRow = -1;

  /**
   * The color used to erase the unused space
   * within the interior bands of the grid.
   */
  private Color blankColor = Color.white;

  // If true, column scrolling lays out from the scroll column, else from the scroll position.
  boolean autoColSize = true;
  // If true, row scrolling lays out from the scroll row, else from the scroll position.
  boolean autoRowSize = true;

  /**
   * The separator drawn below the top row band and below the interior row band.
   */
  private NdGridSeparator headerSeparator = null;

  /**
   * The separator drawn right of the first column band and right of the interior column band.
   */
  private NdGridSeparator colSeparator = null;

  // The three row bands, indexed by band type
  GridTrack rowBands[];
  // The three column bands, indexed by band type
  GridTrack colBands[];
  // The first (header) column band
  GridTrack firstColAxis;
  // The interior column band
  GridTrack colAxis;
  // The footer column band
  GridTrack footerColBand;
  // The first (header) row band
  GridTrack firstRowAxis;
  // The interior row band
  GridTrack rowAxis;
  // The bottom row band
  GridTrack bottomRowBand;

  /**
   * Translates row and column positions before they are passed
   * to <code>callSetRowHeight</code> and <code>callSetColWidth</code>.
   */
  NdGridOffsetAdjuster cellMapper = null;

  private void paintBackground(Graphics g, Rectangle clipR)
  {
    g.setColor(getBackground());

    // Fill the area to the right of the footer column band.
    int scrollPix;
    scrollPix = footerColBand.gridPos + footerColBand.size;
    int l = (clipR.x + clipR.width) - scrollPix;
    // l is not positive when the footer column band reaches the right edge of the clip, and then
    // nothing is filled.
    if (l > 0) {
      g.fillRect(scrollPix, clipR.y, l, clipR.height);
    }

    // Fill the area below the bottom row band.
    scrollPix = bottomRowBand.gridPos + bottomRowBand.size;
    l = (clipR.y + clipR.height) - scrollPix;
    if (l > 0) {
      g.fillRect(clipR.x, scrollPix, clipR.width, l);
    }

    // Fill the unused part of the interior bands with blankColor.
    g.setColor(blankColor);

    GridTrack band;
    band = rowAxis;
    // The band's laid-out cells take less room than its extent, so the rest of the band is erased
    // with blankColor.
    if (band.size < band.extent) {
      g.setColor(blankColor);
      g.fillRect(clipR.x, band.gridPos + band.size,
        clipR.width, band.extent - band.size);
    }

    band = colAxis;
    if (band.size < band.extent) {
      g.setColor(blankColor);
      g.fillRect(band.gridPos + band.size, clipR.y,
        band.extent - band.size, clipR.height);
    }
  }

  private void paintHeaderSeparators(Graphics g, Rectangle clipR)
  {
    // Draw the horizontal separators below the first row band
    // and below the interior row band.
    Rectangle separatorR;
    // Graphics.getClipBounds returns null when no clip is set. In that case no separator is
    // painted.
    Rectangle paintR = g.getClipBounds();

    separatorR = new Rectangle(
      clipR.x, -1, clipR.width, headerSeparator.getThickness());

    if (firstRowAxis.count > 0) {
      separatorR.y =
      (firstRowAxis.gridPos + firstRowAxis.extent);
      // Valid paint rect?
      if (paintR != null && separatorR.intersects(paintR)) {
        headerSeparator.paintLine(g, separatorR.x, separatorR.y, separatorR.width);
      }
    }

    // The separator below the interior row band is drawn only when the bottom row band has rows.
    if (bottomRowBand.count > 0) {
      separatorR.y =
      (rowAxis.gridPos + rowAxis.extent);
      // Valid paint rect?
      if (paintR != null && separatorR.intersects(paintR)) {
        headerSeparator.paintLine(g, separatorR.x, separatorR.y, separatorR.width);
      }
    }
  }

  private void paintColSeparators(Graphics g, Rectangle clipR)
  {
    // Draw the vertical separators right of the first column band
    // and right of the interior column band.
    Rectangle separatorR;
    Rectangle paintR = g.getClipBounds();

    separatorR = new Rectangle(
      -1, clipR.y, colSeparator.getThickness(), clipR.height);

    if (firstColAxis.count > 0) {
      separatorR.x =
      (firstColAxis.gridPos + firstColAxis.extent);
      // Valid paint rect?
      if (paintR != null && separatorR.intersects(paintR)) {
        colSeparator.paintLineAlt(g, separatorR.x, separatorR.y, separatorR.height);
      }
    }

    // The separator right of the interior column band is drawn only when the footer column band
    // has columns.
    if (footerColBand.count > 0) {
      separatorR.x =
      (colAxis.gridPos + colAxis.extent);
      // Valid paint rect?
      if (paintR != null && separatorR.intersects(paintR)) {
        colSeparator.paintLineAlt(g, separatorR.x, separatorR.y, separatorR.height);
      }
    }
  }

  /**
   * Scrolls the contents of <code>scrollR</code> by <code>delta</code>:
   * the part that stays visible is copied, the uncovered strip is redrawn.
   */
  private void scrollBackingStore(Graphics missingPaintG, Rectangle scrollR,
                                  Point delta)
  {
    // The part of scrollR that is copied.
    Rectangle missingPaintR = new Rectangle(scrollR);
    // The vertical delta is tested before the horizontal one. The copied region shrinks by the
    // size of the delta along that axis.
    if (delta.y < 0) {
      missingPaintR.y += delta.y;
      missingPaintR.height += delta.y;
    } else if (delta.y > 0) {
      missingPaintR.height += -delta.y;
    } else if (delta.x < 0) {
      missingPaintR.x += delta.x;
      missingPaintR.width += delta.x;
    } else if (delta.x > 0) {
      missingPaintR.width += -delta.x;
    }

    // The part of scrollR that is redrawn.
    Rectangle actualPaintR = new Rectangle(scrollR);
    // In this block the horizontal delta is tested before the vertical one.
    if (delta.x < 0) {
      actualPaintR.x = (actualPaintR.x - missingPaintR.width + delta.x);
      actualPaintR.width = (scrollR.x + scrollR.width) - actualPaintR.x;
    } else if (delta.x > 0) {
      actualPaintR.width = (missingPaintR.x + delta.x);
    } else if (delta.y < 0) {
      actualPaintR.y = (actualPaintR.y - missingPaintR.height + delta.y);
      actualPaintR.height = (scrollR.y + scrollR.height) - actualPaintR.y;
    } else if (delta.y > 0) {
      actualPaintR.height = (missingPaintR.y + delta.y);
    }

    // The backing store lock is held while the image is both copied and redrawn. The graphics are
    // cloned so that setClip does not change the caller's context, and the clone is disposed
    // afterwards.
    synchronized (getBackingStoreLock()) {
      missingPaintG = NdUtil.cloneGraphics(missingPaintG);

      // Move the section of the image that stays visible.
      if (missingPaintR.width > 0 && missingPaintR.height > 0) {
        // On Java 1.1 and 1.2, copyArea is used only when neither delta is positive.
        if ((NdSystemProperties.getJavaVersionType() != NdSystemProperties.JAVA_VERSION_12
        && NdSystemProperties.getJavaVersionType() != NdSystemProperties.JAVA_VERSION_11)
        || (delta.x <= 0 && delta.y <= 0)) {
          missingPaintG.setClip(scrollR);
          missingPaintG.copyArea(
          missingPaintR.x, missingPaintR.y,
          missingPaintR.width, missingPaintR.height, delta.x, delta.y);
        } else {
          // On Java 1.1 and 1.2, scrolling right or down copies
          // through a temporary image instead of copyArea.
          Image backStoreImage = getBackStoreImage();
          // The buffer holds just missingPaintR, because the backing store is drawn into it at the
          // negated origin of missingPaintR.
          Image bufferImg = createImage(missingPaintR.width, missingPaintR.height);
          bufferImg.getGraphics().drawImage(
          backStoreImage,-missingPaintR.x,-missingPaintR.y, this);
          missingPaintG.setClip(
            missingPaintR.x + delta.x, missingPaintR.y + delta.y,
            missingPaintR.width, missingPaintR.height);
          missingPaintG.drawImage(
          bufferImg, delta.x + missingPaintR.x, delta.y + missingPaintR.y, this);
        }
      }

      // Redraw the uncovered strip.
      missingPaintG.setClip(
        actualPaintR.x, actualPaintR.y,
        actualPaintR.width, actualPaintR.height);
      // The uncovered strip is drawn only after the copy, so the copy cannot overwrite it.
      this.draw(missingPaintG, actualPaintR);

      missingPaintG.dispose();
    }

    // Redraw the widget.
    repaint(scrollR.x, scrollR.y, scrollR.width, scrollR.height);
  }

  void setRowHeight(NdGridRowPos rowPos, int newDepth)
  {
    // The mapped position is passed only to callSetRowHeight. The band cache is refreshed with the
    // grid's own rowPos.
    callSetRowHeight((cellMapper == null) ? rowPos : cellMapper.translateRowPos(rowPos), newDepth);

    // Recompute the grid's cache of the bands' parameters.
    GridTrack band = rowBands[rowPos.rowType];
    // The cache must be refreshed before layout() so that layout uses the new height.
    band.updateCaches(rowPos.rowIndex);

    // Do Layout
    layout();
  }

  /**
   * Scrolls the rows of the row's band that follow the row,
   * from <code>deleteIndex</code> to <code>insertIndex</code> pixels past the row.
   */
  void shiftRowBand(boolean effectImmediately, NdGridRowPos rowPos,
                    int deleteIndex, int insertIndex)
  {
    // Offsets are measured from the end of the given row. For example, an end at 120 with
    // deleteIndex 10 and insertIndex 30 moves content from 130 to 150.
    int gridPos = getRowEnd(rowPos.rowType, rowPos.rowIndex);
    scrollRows(effectImmediately, rowPos.rowType,
      gridPos, gridPos + deleteIndex, gridPos + insertIndex);
  }

  /**
   * Sets a column's width through <code>callSetColWidth</code>,
   * then refreshes the band's cache and lays out the grid.
   */
  void setColWidth(NdGridColPos colPos, int newWidth)
  {
    // Update the setting in the data model.
    callSetColWidth((cellMapper == null) ? colPos : cellMapper.translateColPos(colPos), newWidth);

    // Recompute the grid's cache of the bands' parameters.
    GridTrack band = colBands[colPos.colType];
    // The cache must be refreshed before layout() so that layout uses the new width.
    band.updateCaches(colPos.colIndex);

    // Do Layout
    layout();
  }

  /**
   * Scrolls the columns of the column's band that follow the column,
   * from <code>delIndex</code> to <code>insIndex</code> pixels past the column.
   */
  void shiftColBand(boolean effectImmediately, NdGridColPos colPos,
                    int delIndex, int insIndex)
  {
    // Offsets are measured from the end of the given column, in the same way as shiftRowBand.
    int gridPos = getColEnd(colPos.colType, colPos.colIndex);
    scrollColumns(effectImmediately, colPos.colType,
      gridPos, gridPos + delIndex, gridPos + insIndex);
  }

  /**
   * Moves the columns right of <code>oldEnd</code> so that they start at
   * <code>newEnd</code>, redrawing the uncovered area.  Only the interior
   * band is scrolled; other bands are laid out and redrawn.
   */
  void scrollColumns(boolean effectImmediately, int type,
                     int oldEndcol, int oldEnd, int newEnd)
  {
    if (newEnd == oldEnd)
      return;

    // Only the interior band (type 1) is scrolled by copying pixels. Header and footer bands are
    // laid out again and fully redrawn.
    if (type != 1) {
      layout();
      justRedraw();
      return;
    }

    Rectangle origBounds;
    int top, bottom, left;

    // Delay the repaint until the image is fully updated.
    synchronized (getTreeLock()) {
      // The tree lock is taken before the backing store lock. The same order is used in
      // scrollRows.
      synchronized (getBackingStoreLock()) {
        // Pending drawing is flushed so the pixels copied below are current.
        flushDrawing();

        // Update the scroller's apparent range.
        if (autoColSize)
          colBands[type].layoutFromIndex(getScrollCol());
        else
          colBands[type].scrollToPosition(getHorizontalScrollPos());

        // Get the bounds of the area to be redrawn.
        origBounds = getSpanBounds(-1, type);
        top = origBounds.y;
        bottom = top + origBounds.height;
        left = origBounds.x + origBounds.width;

        // Get a graphics context for painting in the Offscreen buffer.
        Graphics g = getBackingStoreGraphics();

        // Without a backing store there is nothing to copy, so the affected area is redrawn from
        // scratch.
        if (g == null) {
          // Redraw the widget from scratch.
          redraw(new Rectangle(oldEndcol, top, left - oldEndcol, bottom - top));
          return;
        }

        Graphics copyG = NdUtil.cloneGraphics(g);

        // Shift the section of the image that won't be redrawn.
        copyG.setClip(origBounds.x, top, origBounds.width, bottom - top);
        // The part right of oldEnd is moved by newEnd - oldEnd. The clip keeps the copy inside the
        // interior band.
        copyG.copyArea(oldEnd, top, left - oldEnd, bottom - top, newEnd - oldEnd, 0);

        // Redraw the section of the image that must be redrawn.
        copyG.setClip(oldEndcol, top, newEnd - oldEndcol, bottom - top);
        draw(copyG);

        // Moving left uncovers a strip of width oldEnd - newEnd at the right edge, which must also
        // be drawn.
        if (newEnd < oldEnd) {
          // Scrolling negative
          copyG.setClip(left + newEnd - oldEnd, top, oldEnd - newEnd, bottom - top);
          draw(copyG);
        }

        copyG.dispose();

        // If necessary, scroll smoothly on the screen.
        g = null;
        // Animating on screen happens only when effectImmediately is set. Component.getGraphics
        // returns null when the component is not displayable, and then the screen is only
        // repainted.
        if (type == 1 && effectImmediately)
          g = getGraphics();

        if (g != null) {
          Image bufferedImage = getBackStoreImage();

          // The area between oldEndcol and oldEnd is already final in the backing store, so it is
          // shown before the animation starts.
          if (newEnd > oldEnd) {
            // Scrolling right
            g.setClip(oldEndcol, top, oldEnd - oldEndcol, bottom - top);
            g.drawImage(bufferedImage, 0, 0, this);
          }

          // Four step sizes; smaller steps are used near the end of the scroll.
          int steps[] = makeStepSizes(left - (oldEnd + newEnd) / 2, bottom - top);
          int maxStep = steps[3];

          // Copy the buffered image to the screen step by step.
          if (newEnd > oldEnd) {
            for (int scrolled = oldEnd; scrolled < newEnd;) {
              // Calculate step.
              int step = stepFor(newEnd - scrolled, steps);
              // The last step is clipped to the remaining distance so the loop ends exactly on
              // newEnd and never passes it.
              if (scrolled + step >= newEnd)
                step = newEnd - scrolled;

              // Each pass moves the on-screen columns right by one step, then fills the uncovered
              // strip from the backing store, which is aligned with the component at 0,0.
              g.setClip(scrolled, top, left - scrolled, bottom - top);
              g.copyArea(scrolled, top, left - scrolled - step, bottom - top, step, 0);
              g.setClip(scrolled, top, step, bottom - top);
              g.drawImage(bufferedImage, 0, 0, this);
              scrolled += step;
            }
          } else {
            for (int scrolled = oldEnd; scrolled > newEnd;) {
              // Calculate step.
              int step = stepFor(scrolled - newEnd, steps);
              // The last step is clipped so the loop stops exactly at newEnd.
              if (scrolled - step < newEnd)
                step = scrolled - newEnd;

              // The copy never starts left of the interior band, so the header column band is not
              // dragged along.
              int scrollL = Math.max(origBounds.x, scrolled - step);
              g.setClip(scrollL, top, left - scrollL, bottom - top);
              g.copyArea(scrollL, top, left - scrollL, bottom - top, -step, 0);
              g.setClip(left - step, top, step, bottom - top);
              // The strip at the right edge is drawn from the backing store offset by the distance
              // still left to scroll. This shows what belongs there at this intermediate position
              // rather than at the final one.
              g.drawImage(bufferedImage, scrolled - step - newEnd, 0, this);
              scrolled -= step;
            }

            // After the steps finish, the region from oldEndcol to newEnd is shown from the
            // backing store.
            if (newEnd < oldEnd) {
              // Scrolling left
              g.setClip(oldEndcol, top, newEnd - oldEndcol, bottom - top);
              g.drawImage(bufferedImage, 0, 0, this);
            }
          }

          // Clean up.
          g.dispose();
        }
      }
    }

    // Update the screen
    repaint(oldEndcol, top, left - oldEndcol, bottom - top);
  }

  /**
   * Moves the rows below <code>oldEnd</code> so that they start at
   * <code>newEnd</code>, redrawing the uncovered area.  Only the interior
   * band is scrolled; other bands are laid out and redrawn.
   */
  void scrollRows(boolean effectImmediately, int type,
                  int oldEndRow, int oldEnd, int newEnd)
  {
    if (newEnd == oldEnd)
      return;

    // Same rule as scrollColumns: only the interior band (type 1) scrolls by copying pixels.
    if (type != 1) {
      layout();
      justRedraw();
      return;
    }

    Rectangle origBounds;
    int left, width, bottom;

    // Delay the repaint until the image is fully updated.
    synchronized (getTreeLock()) {
      synchronized (getBackingStoreLock()) {
        flushDrawing();

        // Update the scroller's apparent range.
        if (autoRowSize)
          rowBands[type].layoutFromIndex(getScrollRow());
        else
          rowBands[type].scrollToPosition(getVerticalScrollPos());

        // Get the bounds of the area to be redrawn.
        origBounds = getSpanBounds(type, -1);
        left = origBounds.x;
        width = origBounds.width;
        bottom = origBounds.y + origBounds.height;

        // Get a graphics context for painting in the Offscreen buffer.
        Graphics g = getBackingStoreGraphics();

        if (g == null) {
          // Redraw the widget from scratch.
          redraw(new Rectangle(left, oldEndRow, width, bottom - oldEndRow));
          return;
        }

        Graphics copyG = NdUtil.cloneGraphics(g);

        // Shift the section of the image that won't be redrawn.
        copyG.setClip(left, origBounds.y, width, origBounds.height);
        // The rows below oldEnd are moved by newEnd - oldEnd, clipped to the interior band.
        copyG.copyArea(left, oldEnd, width, bottom - oldEnd, 0, newEnd - oldEnd);

        // Redraw the section of the image that must be redrawn.
        copyG.setClip(left, oldEndRow, width, newEnd - oldEndRow);
        draw(copyG);

        // Moving up uncovers a strip of height oldEnd - newEnd at the bottom, which must also be
        // drawn.
        if (newEnd < oldEnd) {
          // Scrolling negative
          copyG.setClip(left, bottom + newEnd - oldEnd, width, oldEnd - newEnd);
          draw(copyG);
        }

        copyG.dispose();

        // If necessary, scroll smoothly on the screen.
        g = null;
        if (type == 1 && effectImmediately)
          g = getGraphics();

        if (g != null) {
          Image bufferedImage = getBackStoreImage();

          if (newEnd > oldEnd) {
            // Scrolling down
            g.setClip(left, oldEndRow, width, oldEnd - oldEndRow);
            g.drawImage(bufferedImage, 0, 0, this);
          }

          // Four step sizes; smaller steps are used near the end of the scroll.
          int steps[] = makeStepSizes(width, bottom - (oldEnd + newEnd) / 2);
          int maxStep = steps[3];

          // Copy the buffered image to the screen step by step.
          if (newEnd > oldEnd) {
            for (int scrolled = oldEnd; scrolled < newEnd;) {
              // Calculate step.
              int step = stepFor(newEnd - scrolled, steps);
              if (scrolled + step >= newEnd)
                step = newEnd - scrolled;

              g.setClip(left, scrolled, width, bottom - scrolled);
              g.copyArea(left, scrolled, width, bottom - scrolled - step, 0, step);
              g.setClip(left, scrolled, width, step);
              g.drawImage(bufferedImage, 0, 0, this);
              scrolled += step;
            }
          } else {
            for (int scrolled = oldEnd; scrolled > newEnd;) {
              // Calculate step.
              int step = stepFor(scrolled - newEnd, steps);
              if (scrolled - step < newEnd)
                step = scrolled - newEnd;

              // This mirrors the leftward column loop. Rows move up by one step, and the bottom
              // strip is filled from the backing store offset by the distance still left.
              g.setClip(left, scrolled - step, width, bottom - scrolled + step);
              g.copyArea(left, scrolled, width, bottom - scrolled, 0, -step);
              g.setClip(left, bottom - step, width, step);
              g.drawImage(bufferedImage, 0, scrolled - step - newEnd, this);
              scrolled -= step;
            }

            if (newEnd < oldEnd) {
              // Scrolling up
              g.setClip(left, oldEndRow, width, newEnd - oldEndRow);
              g.drawImage(bufferedImage, 0, 0, this);
            }
          }

          // Clean up.
          g.dispose();
        }
      }
    }

    // Update the screen
    repaint(left, oldEndRow, width, bottom - oldEndRow);
  }

  private int[] makeStepSizes(int maxDelta, int y)
  {
    int[] steps = new int[4];
    // The largest step scales with the area still to scroll, divided by MAX_SCROLL_PIXELS and
    // never below 1. Each smaller step is half the one above it, also never below 1. For example,
    // 700 by 200 pixels gives 140000 / 35000 = 4, so the steps are {1, 1, 2, 4}.
    steps[3] = maxDelta * y / MAX_SCROLL_PIXELS;
    if (steps[3] < 1) steps[3] = 1;
    steps[2] = (steps[3] / 2 >= 1) ? steps[3] / 2 : 1;
    steps[1] = (steps[2] / 2 >= 1) ? steps[2] / 2 : 1;
    steps[0] = (steps[1] / 2 >= 1) ? steps[1] / 2 : 1;

    return steps;
  }

  private int stepFor(int y, int[] steps)
  {
    // y is the distance still to scroll. Under 10 pixels uses steps[0], under 20 uses steps[1],
    // under 30 uses steps[2], and anything more uses steps[3], so the motion slows as it nears the
    // target.
    if (y < 10)
      return steps[0];

    else if (y < 20)
      return steps[1];

    else if (y < 30)
      return steps[2];

    else
      return steps[3];
  }

  /**
   * Redraw a single column band from the first row band to the bottom row band.
   */
  private void redrawColumnBand(GridTrack band)
  {
    synchronized (getTreeLock()) {
      Rectangle bounadries = new Rectangle();
      bounadries.x = band.gridPos;
      bounadries.width = band.extent;
      bounadries.y = firstRowAxis.gridPos;
      // The height spans from the top of the first row band to the end of the bottom row band.
      bounadries.height =
      (bottomRowBand.gridPos +
      bottomRowBand.extent) - firstRowAxis.gridPos;
      justRedraw(bounadries);
    }
  }

  /**
   * Redraw a single row band from the first column band to the footer column band.
   */
  private void redrawRowBand(GridTrack band)
  {
    synchronized (getTreeLock()) {
      Rectangle bounadries = new Rectangle();
      bounadries.x = firstColAxis.gridPos;
      bounadries.width =
      (footerColBand.gridPos +
      footerColBand.extent) - firstColAxis.gridPos;
      bounadries.y = band.gridPos;
      bounadries.height = band.extent;
      justRedraw(bounadries);
    }
  }

  // ==============================================================================================
  // Redraw convenience methods
  // ==============================================================================================

  public void redrawRow(int bandType, int rowIndex)
  {
    redrawRow(new NdGridRowPos(bandType, rowIndex));
  }

  /** Refresh the cached size of a row, then redraw it.
   */
  public void redrawRow(NdGridRowPos rowPos)
  {
    rowBands[rowPos.rowType].updateCaches(rowPos.rowIndex);

    // Reset the current control, if necessary.
    if (currentCell.isInRow(rowPos)) resetCurrentControl();
    justRedrawRow(rowPos);
  }

  protected void justRedrawRow(int bandType, int rowIndex)
  {
    justRedrawRow(new NdGridRowPos(bandType, rowIndex));
  }

  protected void justRedrawRow(NdGridRowPos rowPos)
  {
    synchronized (getTreeLock()) {
      // Redraw the row in each of the column bands.
      GridTrack band = rowBands[rowPos.rowType];

      // Rows that are not visible are skipped without redrawing.
      if (!band.isIndexVisible(rowPos.rowIndex))
        return;

      Rectangle rowR = new Rectangle();
      rowR.y = band.gridPos +
      band.positionOf(rowPos.rowIndex);
      rowR.height = band.getCellSize(rowPos.rowIndex);

      for (int i = 0; i <= 2; i++) {
        GridTrack colBand = colBands[i];
        rowR.x = colBand.gridPos;
        // The width is the band's laid-out size, not its extent, so the unused part of the band is
        // not redrawn.
        rowR.width = colBand.size;
        justRedraw(rowR);
      }
    }
  }


  public void redrawCol(int bandType, int colIndex)
  {
    redrawCol(new NdGridColPos(bandType, colIndex));
  }

  /** Refresh the cached size of a column, then redraw it.
   */
  public void redrawCol(NdGridColPos colPos)
  {
    colBands[colPos.colType].updateCaches(colPos.colIndex);

    // Reset the current control, if necessary.
    if (currentCell.isInCol(colPos)) resetCurrentControl();
    justRedrawCol(colPos);
  }

  protected void justRedrawCol(int bandType, int colIndex)
  {
    justRedrawCol(new NdGridColPos(bandType, colIndex));
  }

  protected void justRedrawCol(NdGridColPos colPos)
  {
    synchronized (getTreeLock()) {
      // Redraw the column in each of the row bands.
      GridTrack band = colBands[colPos.colType];

      if (!band.isIndexVisible(colPos.colIndex))
        return;

      Rectangle colR = new Rectangle();
      colR.x = band.gridPos +
      band.positionOf(colPos.colIndex);
      colR.width = band.getCellSize(colPos.colIndex);

      for (int i = 0; i <= 2; i++) {
        GridTrack rowBand = rowBands[i];
        colR.y = rowBand.gridPos;
        colR.height = rowBand.size;
        justRedraw(colR);
      }
    }
  }

  /** Redraw the current cell, if there is one.
   */
  public void redrawCurrentControl()
  {
    NdGridCellPos cellPos = currentCell;
    if (cellPos.isValid()) redrawCell(cellPos);
  }

  public void redrawCell(int rowType, int rowIndex, int colType, int colIndex)
  {
    redrawCell(new NdGridCellPos(rowType, rowIndex, colType, colIndex));
  }

  /** Refresh the cached sizes of the cell's row and column, then redraw the cell.
   */
  public void redrawCell(NdGridCellPos cellPos)
  {
    rowBands[cellPos.rowType].updateCaches(cellPos.rowIndex);
    colBands[cellPos.colType].updateCaches(cellPos.colIndex);

    if (cellPos.equals(currentCell))
      resetCurrentControl();

    justRedrawCell(cellPos);
  }

  public void justRedrawCell(int rowType, int rowIndex, int colType, int colIndex)
  {
    justRedrawCell(new NdGridCellPos(rowType, rowIndex, colType, colIndex));
  }

  /** Redraw a cell without refreshing cached sizes.
   */
  public void justRedrawCell(NdGridCellPos cellPos)
  {
    Rectangle cellR = rectForCell(cellPos, true);
    // rectForCell may return null, and then nothing is redrawn.
    if (cellR != null) redraw(cellR);
  }

  /** Redraw the entire control
   */
  public void redrawAll()
  {
    resetBands();
    resetCurrentControl();
    justRedraw();
  }

  public void justRedraw(Rectangle r)
  {
    super.redraw(r);
  }

  public void justRedraw()
  {
    super.redraw();
  }

  private void redrawFocus()
  {
    // focusRow == -1 means there is no focus. The focus always refers to the interior bands (type
    // 1).
    if (focusRow == -1)
      return;

    // In row mode the whole focused row is redrawn. Otherwise a focused column is also required.
    if (isRowMode()) {
      redrawRow(new NdGridRowPos(1, focusRow));
    } else if (focusCol != -1) {
      redrawCell(new NdGridCellPos(1, focusRow, 1, focusCol));
    }
  }
}
