/*
 * Builds a horizontal row with an optional label, a 5-pixel gap, and then a two-pixel etched line
 * that fills the rest of the width.
 */
package com.quarilix.devtools.ui;

import com.quarilix.devtools.rules.NdDevFont;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
    This separator places a string/label to the leftmost
    margin of a separator line.
*/
public class LabeledSeparator extends JPanel
{
    /**
     * Used as both the preferred and maximum size, this very large width lets the line take the
     * leftover space, and the height of 2 fits its two drawn rows.
     */
    private static final Dimension LINE_SIZE = new Dimension(Integer.MAX_VALUE, 2);
    
    /**
        Constructor
    */
    public LabeledSeparator()
    {
        this(null);
    }
    
    /**
        Constructor
        @param text the text string to dispay as a 'label' for the line
    */
    public LabeledSeparator(String text)
    {
        // horizontal layout
        this.setLayout(new NdBoxLayout(this, BoxLayout.X_AXIS));
        
        JPanel line = new JPanel() {
            protected void paintComponent(Graphics g)
            {
                // A shadow-coloured row at y=0 over a highlight row at y=1 makes the line look
                // etched.
                g.setColor(SystemColor.controlShadow);
                g.drawLine(0, 0, getSize().width, 0);
                g.setColor(SystemColor.controlLtHighlight);
                g.drawLine(0, 1, getSize().width, 1);
            }
            
            public Dimension getPreferredSize()
            {
                return LINE_SIZE;
            }
            
            public Dimension getMaximumSize()
            {
                return LINE_SIZE;
            }
        };
        
        // With null text, as from the no-argument constructor, only the line is added.
        if (text != null) {
            JLabel textLabel = new JLabel(text);
            textLabel.setFont(NdDevFont.getFonts().getDefaultFont());
            add(textLabel);
            add(Box.createHorizontalStrut(5));
        }
        
        add(line);
    }
    
}
