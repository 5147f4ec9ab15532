/*
 * Paints a 21-pixel left gutter on a JTextArea with a pale gray fill, a light gray divider and a
 * 16 by 16 image beside each line that has a marker. Markers live in a Hashtable from Integer
 * zero-based line number to image, and setting a null image removes the entry. Other components
 * get zero insets and are not painted.
 */
package com.quarilix.devtools.ui;

import com.quarilix.ui.base.ColorPalette;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

import javax.swing.JTextArea;
import javax.swing.border.AbstractBorder;
import javax.swing.text.BadLocationException;

public class MarkerBorder extends AbstractBorder
{
  /**
   * Public and also returned by getMarkers, so outside code can change the entries directly.
   */
  public Hashtable markers;

  public MarkerBorder()
  {
    this( new Hashtable() );
  }

  public MarkerBorder( Hashtable markers )
  {
    this.markers = markers;
  }

  public Image getMarkerForLine( int line )
  {
    return( ( Image ) markers.get( new Integer( line ) ) );
  }

  public void setMarkerForLine( int line, Image image )
  {
    Integer lineObj = new Integer( line );

    // Null removes the entry instead, since Hashtable does not accept null values.
    if( image == null ) {
      if( markers.containsKey( lineObj ) ) {
        markers.remove( lineObj );
      }
    }
    else {
      markers.put( lineObj, image );
    }
  }

  public Hashtable getMarkers()
  {
    return( markers );
  }

  public void paintBorder( Component component, Graphics g, int x, int y,
                           int width, int height )
  {
    if( !( component instanceof JTextArea ) ) {
      return;
    }

    Insets insets = getBorderInsets( component );

    g.translate( x, y );

    JTextArea textArea = ( JTextArea ) component;
    // Painting is limited to the visible rect while the area is showing, otherwise its whole size.
    Rectangle clip = ( textArea.isShowing() ) ? textArea.getVisibleRect() :
      new Rectangle( textArea.getSize() );

    Graphics g2d = g.create();
    // Keeps the gutter at the left edge of the visible area when scrolled: the strip starts at
    // clip.x, is insets.left wide and begins below insets.top.
    Rectangle clipRect = clip.intersection(new Rectangle( clip.x, insets.top, insets.left, height - insets.top));

    g2d.setClip( clipRect );

    g2d.setColor( ColorPalette.paleGrayColor );
    // With a 21 wide strip at clip.x 0 the fill covers 18 pixels and the divider is drawn at x 17.
    g2d.fillRect( clipRect.x, clipRect.y, clipRect.width  - 3, clipRect.height );

    g2d.setColor( Color.lightGray );
    g2d.drawRect( clipRect.x + clipRect.width - 4, clipRect.y, 0, clipRect.height );

    FontMetrics fontMetrics = g2d.getFontMetrics( textArea.getFont() );
    int lines = textArea.getLineCount();
    int maxy = clip.y + clip.height;

    int visibleLine = 0;
    try {
      visibleLine = textArea.getLineOfOffset( textArea.viewToModel( new Point( clip.x, clip.y ) ) );
    } catch (BadLocationException e) {
      System.out.println( e );
    }

    // Only lines with markers check the bottom limit, so the loop ends at the first marker whose
    // line starts below the visible area.
    for( int line = visibleLine; line < lines; line++ ) {
      Image marker = getMarkerForLine( line );

      if( marker != null ) {
        try {
          Rectangle r = textArea.modelToView( textArea.getLineStartOffset( line ) );
          // Places the icon left of the text; a font height of 15 puts it at clip.x + 4, and it is
          // drawn at 16 by 16 whatever the image size.
          int markerx = clip.x + insets.left - fontMetrics.getHeight() - 2;
          int markery = r.y;

          if( r.y > maxy ) {
            break;
          }

          g2d.drawImage( marker, markerx, markery, 16, 16, null );
        }
        catch( BadLocationException e ) {
          System.out.println( e );
        }
      }
    }

    g2d.dispose();
  }

  public Insets getBorderInsets( Component c )
  {
    if( !( c instanceof JTextArea ) ) {
      return( new Insets( 0, 0, 0, 0 ) );
    }

    return( new Insets( 0, 21, 0, 0 ) );
  }

  public boolean isBorderOpaque() { return( true ); }
}
