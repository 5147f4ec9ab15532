package com.quarilix.ui.grids;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Hooks called before drawing, after drawing and when a mouse event is handled.
 */
public interface NdGridDrawHandler {

  /**
   * @param g Graphics
   */
  public void preDraw(Graphics g);

  /**
   * @param g Graphics
   */
  public void postDraw(Graphics g);

  /**
   * Handles a mouse event at the given cell position.
   *
   * @param e MouseEvent
   * @param cellPos NdGridCellPos
   * @param greenLight boolean
   */
  public void handleMouseEvent(MouseEvent e, NdGridCellPos cellPos, boolean greenLight);
}
