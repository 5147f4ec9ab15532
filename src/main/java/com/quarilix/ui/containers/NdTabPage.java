/*
 * Shows one component at a time for a tab panel through a CardLayout, and paints a border whose
 * edge on the tab side is pushed outside the visible area. It picks up its NdTabPanel parent in
 * addNotify and drops it in removeNotify. paintBorder and getInsets both ask that panel for the
 * tab set position, and fall back to a full four-sided border when there is no panel. As a tab set
 * listener, it brings the affected tab's component to the front through showComponent.
 */
package com.quarilix.ui.containers;

import com.quarilix.ui.util.NdUtil;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;

public class NdTabPage extends NdPanel implements NdTabConstants, NdTabSetListener
{
    public static final String VERSION_ID = "$Revision$";


    /**
     * Extra space added inside the border on every side; replaced by setInset.
     */
    private Insets inset = new Insets( 0, 0, 0, 0 );
    private NdTabPanel tabPanel;


    private static final int BORDER_WIDTH = 2;

    /**
     * Numbers the generated card names. clearCards does not reset it, so names keep counting up.
     */
    private int cardCounter;


    public NdTabPage()
    {
        setLayout( new CardLayout() );
    }


    public void addNotify()
    {
        super.addNotify();

        Container parent = getParent();

        // Any other parent leaves tabPanel null, and the page then draws and insets all four
        // border sides.
        if ( parent instanceof NdTabPanel )
            tabPanel = (NdTabPanel)parent;
    }


    public void removeNotify()
    {
        tabPanel = null;
        super.removeNotify();
    }


    /**
     * Show the specified component.
     *
     * @param comp the component to show
     */
    public void showComponent( Component comp )
    {
        // CardLayout shows cards by name, so an unnamed component gets a generated name such as
        // Card#1 before it is added. A component already in this page is not added again, and null
        // is ignored.
        if ( comp != null ) {
            if ( comp.getParent() != this ) {
                String name = comp.getName();

                if ( name == null ) {
                    name = "Card#"+(++cardCounter);
                    comp.setName( name );
                }

                add( name, comp );
            }

            ((CardLayout)getLayout()).show( this, comp.getName() );

            revalidate();
        }
    }


    void clearCards()
    {
        removeAll();
    }


    private void paintBorder( Graphics gfx )
    {
        int x = 0;
        int y = 0;
        int width = getSize().width;
        int height = getSize().height;
        int pos = -1;

    	NdTabPanel panel = tabPanel;
        if ( panel != null ) {
            pos = panel.getTabSetPosition();
        }	

	    // Moving the origin or growing the size by BORDER_WIDTH on the tab side pushes that border
	    // edge past the component's edge. Example: a 100x80 page with top tabs draws its border at
	    // (0,-2) with size 100x82, so its top edge lies above the page.
	    switch ( pos ) {
	        case NdTabConstants.POS_TOP :
	            y -= BORDER_WIDTH;
	            break;
	        case NdTabConstants.POS_BOTTOM :
	            height += BORDER_WIDTH;
	            break;
	        case NdTabConstants.POS_LEFT :
	            x -= BORDER_WIDTH;
	            break;
	        case NdTabConstants.POS_RIGHT :
	            width += BORDER_WIDTH;
	            break;
	        default :
	            break;
	    }

        NdUtil.drawBorder( gfx, x, y, width-x, height-y, 3,
                BORDER_WIDTH, getBackground() );
    }


    /**
     * Paints the container.
     */
    public void paint( Graphics gfx )
    {
        paintBorder( gfx );

        super.paint( gfx );
    }


    /**
     * Sets the extra insets added inside the border.
     */
    public void setInset( Insets value )
    {
       inset = value;
    }


    /**
     * Gets the insets for this container.
     */
    public Insets getInsets()
    {
    	int top = BORDER_WIDTH;
    	int left = BORDER_WIDTH;
    	int bottom = BORDER_WIDTH;
    	int right = BORDER_WIDTH;
    	int pos = -1;

    	NdTabPanel panel = tabPanel;
        if ( panel != null ) {
            pos = panel.getTabSetPosition();
        }	

    	// The side facing the tabs gets no border space; with no panel, pos is -1 and all four
    	// sides keep it. Example: top tabs with an inset of 4 on each side give insets of 4, 6, 6,
    	// 6.
    	switch ( pos ) {
    		case POS_TOP :
    			top = 0;
    			break;
    		case POS_BOTTOM :
    			bottom = 0;
				break;    			
    		case POS_LEFT :
    			left = 0;
				break;    			
    		case POS_RIGHT :
    			right = 0;
				break;    			
    	}

        synchronized ( this ) {
            top += inset.top;
            left += inset.left;
            bottom += inset.bottom;
            right += inset.right;
        }

        return new Insets( top, left, bottom, right );
    }


    /**
     * Handles tab set events by showing the affected tab's component.
     *
     * @param event the source of the notification
     */
    public void onTabSetEvent( NdTabSetEvent event )
    {
        // The cast requires the event to come from an NdTabSet; any other source throws
        // ClassCastException. Event IDs not listed below are ignored.
        NdTabSet source = (NdTabSet)event.getSource();
        NdTab tab = event.getTab();

        // TABSELECTED always shows the tab's component. TABCOMPONENTCHANGED and TABADDED show it
        // only when the tab is the selected one.
        switch ( event.getID() ) {
            case NdTabSetEvent.TABSELECTED:
                showComponent( source.getTabComponent(tab) );
                break;
            case NdTabSetEvent.TABCOMPONENTCHANGED:
                event.getPreviousTabComponent();

                if ( source.getSelectedTab() == tab )
                    showComponent( source.getTabComponent(tab ) );
                break;
            case NdTabSetEvent.TABADDED:
                if ( source.getSelectedTab() == tab )
                    showComponent( source.getTabComponent(tab) );
                break;
        }
    }
}
