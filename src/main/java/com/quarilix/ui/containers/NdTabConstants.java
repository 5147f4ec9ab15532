package com.quarilix.ui.containers;

/**
 * These values are matched exactly in switches in NdTab and NdTabPage, for both orientation and
 * alignment. Changing them changes how tabs and pages are drawn.
 */
public interface NdTabConstants 
{
    //
    // TabPanel positions
    //
    
    /**
     * position the tabs on the top
     */
    public static final int POS_TOP = 0;
    
    /**
     * position the tabs on the bottom
     */
    public static final int POS_BOTTOM = 1;
        
    /**
     * position the tabs on the left
     */
    public static final int POS_LEFT = 2;
        
    /**
     * position the tabs on the right
     */
    public static final int POS_RIGHT = 3;


    //
    // TabSet component size policy
    //

    /**
     * stretch to the maximum size available
     */
    public static final int STRETCH_MAXIMUM = 0;
    
    /**
     * stretch to the minimum size possible
     */
    public static final int STRETCH_MINIMUM = 1;

    /**
     * give same sized components
     */
    public static final int STRETCH_EVEN = 2;
    

    //
    // TabStyle constants
    //

    public static final int STYLE_SQUARE = 0;
    public static final int STYLE_TRAPEZOID = 1;
    /**
     * The default tab style is the square one.
     */
    public static final int STYLE_DEFAULT = STYLE_SQUARE;
}
