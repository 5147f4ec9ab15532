/*
 * Adds a second, AWT vertical scrollbar in the upper right corner of a Swing scroll pane and keeps
 * it in step with the viewport's vertical position both ways: dragging the bar moves the view, and
 * every viewport change recomputes the bar's value and range. The bar and its viewport listener
 * are built in addNotify and taken down in removeNotify, and only when a display is available. The
 * custom viewport replaces the stock scrollRectToVisible with one that shifts the view by the
 * offsets from computeScrollOffset, which subclasses can change per axis through the horizontal
 * and vertical hooks.
 */
package com.quarilix.devtools.ui;

import com.quarilix.ui.util.NdUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CornerScrollPane extends JScrollPane
{
  static {
    // Runs once when the class loads, so the NdUtil look and feel call happens before the first
    // pane is built.
    NdUtil.initializeSwingLookAndFeel();
  }

  /**
   * Created anew on each addNotify; stays null until the pane is first made displayable, and
   * always in a headless environment.
   */
  Scrollbar cornerScrollbar;

  private ChangeListener viewportListener;

  public CornerScrollPane( Component component )
  {
    super( component );
  }

  public void addNotify()
  {
    super.addNotify();

    if( !GraphicsEnvironment.isHeadless() ) {
      // Skipped when headless, where constructing an AWT Scrollbar throws HeadlessException.
      cornerScrollbar = new Scrollbar();
      cornerScrollbar.setUnitIncrement( 20 );

      cornerScrollbar.addAdjustmentListener( new AdjustmentListener() {
        public void adjustmentValueChanged( AdjustmentEvent event )
        {
          JViewport viewport = getViewport();

          if( viewport != null ) {
            Point viewPosition = viewport.getViewPosition();
            // Only the vertical coordinate follows the bar; the horizontal view position is kept
            // as it was.
            viewPosition.y = event.getValue();
            viewport.setViewPosition( viewPosition );
          }
        }
      } );

      viewportListener = new ChangeListener() {
        public void stateChanged( ChangeEvent event )
        {
          JViewport viewport = getViewport();
          Dimension extent = viewport.getExtentSize();
          Dimension view = viewport.getViewSize();
          Point point = viewport.getViewPosition();

          int visible = extent.height;
          int max = view.height;
          // Clamps the position into the bar's legal range 0..max-visible; e.g. extent 100, view
          // 400 and view y 350 give value 300, and a view shorter than the extent gives a negative
          // upper bound and so value 0.
          int value = Math.max( 0, Math.min( point.y, max - visible ) );
          cornerScrollbar.setValues( value, visible, 0, max );
        }
      };
      getViewport().addChangeListener( viewportListener );

      setCorner( "UPPER_RIGHT_CORNER", cornerScrollbar );
    }
  }

  public void removeNotify()
  {
    // Undoes addNotify by taking the bar out of the pane and detaching the viewport listener, so a
    // later addNotify can install fresh ones.
    super.removeNotify();
    if( !GraphicsEnvironment.isHeadless() ) {
      remove( cornerScrollbar );
      getViewport().removeChangeListener( viewportListener );
    }
  }

  protected JViewport createViewport()
  {
    return( new JViewport() {
        public void scrollRectToVisible( Rectangle r ) {

          // With no view there is nothing to scroll.
          if( getView() == null ) {
            return;
          }

          int dx = 0;
          int dy = 0;

          // Make sure rect is visible in viewport 
          Rectangle vis = getBounds();
          // Only the viewport's own width and height are used; r is compared against 0..width and
          // 0..height, so it is taken as relative to the visible area.
          dx = computeHorizontalScrollOffset( vis.width, r.width, r.x );
          dy = computeVerticalScrollOffset( vis.height,  r.height, r.y );

          if (dx != 0 || dy != 0) {
            Point viewPos = getViewPosition();
            // The offset is subtracted, so a positive offset moves the view back toward its origin
            // and a negative one moves it forward.
            setViewPosition( new Point( viewPos.x - dx, viewPos.y - dy ) );
            // Clears JViewport's protected scrollUnderway flag once the view has been moved.
            scrollUnderway = false;
          }
        }
      } );
  }

  /**
   * Computes the horizontal scroll offset.
   */
  protected int computeHorizontalScrollOffset( int visibleWidth,
                                               int requestedWidth,
                                               int requestedX )
  {
    return computeScrollOffset( visibleWidth, requestedWidth, 
                                               requestedX );
  }

  protected int computeVerticalScrollOffset( int visibleHeight,
                                             int requestedHeight,
                                             int requestedY )
  {
    return computeScrollOffset( visibleHeight, requestedHeight, 
                                                requestedY );
  }

  protected int computeScrollOffset( int visibleDimension,
                                     int requestedDimension,
                                     int requestedPosition )
  {
    // Picks the smallest shift that either shows the requested span whole or, when the span is
    // larger than the visible area, fills the visible area from one of its ends; a span already
    // fitting or already covering everything needs no shift.
    int smallestAdjustment    = 0;
    int largestAdjustment1    = -requestedPosition + visibleDimension
      - requestedDimension;
    int largestAdjustment2    = -requestedPosition;
	
    // completely covers or is smaller than the visible area
    if((requestedPosition >= 0) && 
       (requestedPosition + requestedDimension <= visibleDimension)) {
	  
      // in these cases no adjustment is necessary
      return smallestAdjustment;
    } 
    else if( (requestedPosition <= 0) &&
             (requestedPosition + requestedDimension >= visibleDimension ) ) {
	  
      // in these cases no adjustment is necessary
      return smallestAdjustment;
    } 
    else if( (requestedPosition > 0) &&
             (requestedDimension <= visibleDimension) ) {

      // Span fits but sticks out past the far edge, so its end is aligned with the visible end:
      // visible 100, position 80, size 40 give -20, scrolling the view forward by 20.
      return largestAdjustment1;
    } 
    else if( (requestedPosition >= 0) &&
             (requestedDimension >= visibleDimension) ) {

      // Span larger than the visible area and starting inside it, so its start is aligned with 0:
      // position 30, size 150 give -30.
      return largestAdjustment2;
    } 
    else if( (requestedPosition <= 0) &&
             (requestedDimension <= visibleDimension) ) {

      // Span fits but starts before the visible area, so its start is aligned with 0: position
      // -20, size 50 give 20.
      return largestAdjustment2;
    } 
    else if( (requestedPosition < 0) &&
             (requestedDimension >= visibleDimension) ) {

      // Larger span that starts before and ends inside the visible area, so the ends are aligned:
      // visible 100, position -50, size 120 give 30, leaving the span at -20..100.
      return largestAdjustment1;
    }

    return 0;
  }
}
