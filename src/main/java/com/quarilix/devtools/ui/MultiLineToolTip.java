/*
 * Tooltip that splits its text at line breaks and draws each line separately. updateUI installs a
 * new instance of the inner UI. Its getPreferredSize splits the tip text into tipLines and
 * computes the size, and its paint draws those stored lines, so nothing is drawn before a size has
 * been computed.
 */
package com.quarilix.devtools.ui;

import com.quarilix.ui.util.NdUtil;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicToolTipUI;

public class MultiLineToolTip extends JToolTip
{
  static
  {
    // Runs once when the class is first loaded, before any tooltip is constructed.
    NdUtil.initializeSwingLookAndFeel();
  }


  @Override
  public void updateUI()
  {
    setUI(new _MultiLineToolTipUI());
  }



  public class _MultiLineToolTipUI extends BasicToolTipUI
  {
    private String[] tipLines;
    private int tipWidth = 0;


    @Override
    public void paint( Graphics g, JComponent c )
    {
      FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(g.getFont());
      Dimension size = c.getSize();
      g.setColor(c.getBackground());
      g.fillRect(0, 0, size.width, size.height);
      g.setColor(c.getForeground());
      if ( tipLines != null ) {
        for ( int i = 0; i < tipLines.length; ++i ) {
          // Each line is drawn 3 pixels from the left edge, with its baseline one font height
          // below the previous one, matching the 6 pixel padding and per-line height in
          // getPreferredSize.
          g.drawString(tipLines[i], 3, (metrics.getHeight()) * (i + 1));
        }
      }
    }


    @Override
    public Dimension getPreferredSize( JComponent c )
    {
      FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics( c.getFont() );
      String longText = ((JToolTip)c).getTipText();
      if ( longText == null )
        longText = "";
      // readLine splits on \n, \r or \r\n, and a null tip text is treated as empty.
      BufferedReader bufferedReader = new BufferedReader(
                                       new StringReader( longText ) );
      String line;
      int maxWidth = 0;
      Vector lineVector = new Vector();
      try {
        while ((line = bufferedReader.readLine()) != null) {
          // find maxWidth
          int width = SwingUtilities.computeStringWidth(metrics, line);
          maxWidth = (maxWidth < width) ? width : maxWidth;
          lineVector.addElement(line);
        }
      } catch ( IOException ex ) {
        ex.printStackTrace();;
      }
      int lineCount = lineVector.size();
      // Empty text yields no lines; one line height is still reserved, and tipLines is cleared so
      // paint draws no text.
      if ( lineCount < 1 ) {
        lineCount = 1;
        tipLines = null;
      }
      else {
        tipLines = new String[ lineCount ];
        int i = 0;
        Enumeration enumeration = lineVector.elements();
        while ( enumeration.hasMoreElements() ) {
          tipLines[i] = (String)enumeration.nextElement();
          i++;
        }
      }

      // For two lines with font height 15 and a widest line of 100, the size is 106 by 34.
      int height = (metrics.getHeight()) * lineCount;
      tipWidth = maxWidth;
      return new Dimension(maxWidth + 6, height + 4);
    }

  }
}
