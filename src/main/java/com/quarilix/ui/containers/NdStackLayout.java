package com.quarilix.ui.containers;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * A layout that considers components to be one compact stack in which 
 * component preferred width is ignored and all components are resized
 * to visible space.
 */
public class NdStackLayout implements LayoutManager
{
    public static final String VERSION_ID = "$Revision$";
    
    private int spacing;
    private int leftMargin;
    private int rightMargin;

    
    /**
     * Shared by all constructors so the three metrics are set in one place.
     */
    private void setMetrics( int spacing, int leftMargin, int rightMargin )
    {
        this.spacing = spacing;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }


	/**
	 * Creates a new instance of NdStackLayout
	 * @param spacing gap above the first component and between components
	 * @param leftMargin left margin size
	 * @param rightMargin right margin size
	 */
    public NdStackLayout( int spacing, int leftMargin, int rightMargin )
    {
        setMetrics( spacing, leftMargin, rightMargin );
    }

 
    /**
     * Creates a new instance of NdStackLayout with both margins set to zero.
     * @param spacing gap above the first component and between components
     */
    public NdStackLayout( int spacing )
    {
        setMetrics( spacing, 0, 0 );
    }


    /**
     * Creates a new instance of NdStackLayout with the following defaults:
     * <ul>
     * <li>no component spacing
     * <li>no left margin
     * <li>no right margin
     * </ul>
     */
    public NdStackLayout()
    {
        setMetrics( 0, 0, 0 );
    }


    /**
     * No per-component constraints are kept; layout reads the children straight from the parent,
     * so adding and removing need no bookkeeping.
     */
    public void addLayoutComponent( String name , Component comp )
    {
    }


    public void removeLayoutComponent( Component comp )
    {
    }
    

    /**
     * Height is the spacing above the first component, plus each visible preferred height, plus
     * one spacing between each pair. Hidden components add no height but still add their gap. For
     * example, spacing 4 and three visible components 20 tall give 4+60+8 = 72, before insets.
     */
    public Dimension preferredLayoutSize(Container parent)
    {
        Insets insets = parent.getInsets();
        int count = parent.getComponentCount();
        int maxWidth = 0;
        int height = spacing;


        for ( int n = 0 ; n < count ; n++ ) {
            Component c = parent.getComponent(n);
            Dimension d = c.getPreferredSize();

            height += c.isVisible() ? d.height : 0;

            if ( n != 0 )
                 height += spacing;

            // Width comes from the widest preferred width, hidden components included. Layout
            // itself ignores preferred widths.
            if ( d.width > maxWidth )
                maxWidth = d.width;
        }

        return new Dimension( maxWidth+leftMargin+rightMargin+insets.left+insets.right,
                              height+insets.top+insets.bottom );
    }


    /**
     * Every component gets the full width between the insets and margins. Hidden ones get height
     * zero but still take a spacing gap below them.
     */
    public void layoutContainer(Container parent)
    {
        Insets insets = parent.getInsets();
        int count = parent.getComponentCount();
        int xpos = insets.left+leftMargin;
        int ypos = insets.top+spacing;
        // For example, a parent 200 wide with insets 2 and 2 and margins 5 and 5 gives 186. A
        // narrower parent can make this negative.
        int availableWidth = parent.getBounds().width-(insets.left+insets.right+leftMargin+rightMargin);


        for ( int n = 0 ; n < count ; n++ ) {
            Component c = parent.getComponent(n);
            Dimension d = c.getPreferredSize();
            int height = c.isVisible() ? d.height : 0;

            c.setBounds( xpos, ypos, availableWidth, height );
            ypos += (height+spacing);
        }

    }


    /**
     * Minimum equals preferred, so the stack never reports that it can shrink.
     */
    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize( parent );
    }
}
