package com.quarilix.ui.containers;

import com.quarilix.ui.base.NdSeparator;
import com.quarilix.util.IntList;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;

public class NdRowColumnLayout implements LayoutManager
{
    public static final String VERSION_ID = "$Revision$";

    /**
     * This value (0) indicates that the rows will be laid out horizontally.
     */
    public static final int LAYOUT_ROW = 0;
    /**
     * This value (1) indicates that the rows will be laid out vertically.
     */
    public static final int LAYOUT_COLUMN = 1;
    /**
     * This value (2) indicates that the rows will be laid out vertically
     * if the container is taller than it is wide, otherwise horizontally.
     */
    public static final int LAYOUT_AUTO = 2;

    private int gap;
    private int alignment;
    private int style;
    private boolean autoWrap = false;

    private static final int SIZE_CURRENT = 0;
    private static final int SIZE_PREFERRED = 1;
    private static final int SIZE_MINIMUM = 2;
    private static final int SIZE_MAXIMUM = 3;

    /**
     * Only an NdSeparator whose isBreaker() is true forces a new line; other separators are laid
     * out like any component.
     */
    private boolean isLineBreak(Component component) {
        return ((component instanceof NdSeparator) && ((NdSeparator)component).isBreaker());
    }

    /**
     * Creates a NdRowColumnLayout with a gap of 4 pixels between each item,
     * horizontal (row format) layout and top left alignment (4).
     */
    public NdRowColumnLayout() {
        this( LAYOUT_ROW, 4, 4 );
    }

    /**
     * Creates a NdRowColumnLayout with a gap of 4 pixels between each item,
     * and top left alignment (4).
     * @param style Indicates in which format the rows should be laid out.  A
     * value of LAYOUT_ROW causes the rows to be laid out horizontally.
     * LAYOUT_COLUMN causes them to be laid out vertically.  LAYOUT_AUTO causes
     * them to be laid out vertically if the layout pane is taller than it is wide;
     * otherwise they are laid out horizontally.
     */
    public NdRowColumnLayout( int style ) {
        this( style, 4, 4 );
    }

    /**
     * Creates a NdRowColumnLayout.
     * @param style Indicates in which format the rows should be laid out.  A
     * value of LAYOUT_ROW causes the rows to be laid out horizontally.
     * LAYOUT_COLUMN causes them to be laid out vertically.  LAYOUT_AUTO causes
     * them to be laid out vertically if the layout pane is taller than it is wide;
     * otherwise they are laid out horizontally.
     * @param alignment Indicates where within the container the laid out items
     * are placed.  Values 1 to 9: 1, 4 and 7 align left, 2, 5 and 8 center
     * horizontally, 3, 6 and 9 align right; 1 to 3 center vertically,
     * 4 to 6 align top, 7 to 9 align bottom.
     * @param gap Indicates the number of pixels of separation
     * between each item.
     */
    public NdRowColumnLayout( int style, int alignment, int gap )
    {
        this.alignment = alignment;
        this.gap = gap;
        this.style = style;
        this.autoWrap = false;
    }

    @Override
    public void addLayoutComponent( String name, Component comp ) {}
    @Override
    public void removeLayoutComponent( Component comp ) {}

    @Override
    public Dimension preferredLayoutSize( Container target )
    {
        return computeSize( target, SIZE_PREFERRED );
    }

    @Override
    public Dimension minimumLayoutSize( Container target )
    {
        return computeSize( target, SIZE_MINIMUM );
    }

    private Dimension computeSize( Container target, int size )
    {
        int _gap;
        int _style;
        int _alignment;

        // Copy the settings under the lock so that one measuring pass uses one consistent set of
        // values.
        synchronized (this) {
            _gap = gap;
            _style = style;
            _alignment = alignment;
        }

        // No area is passed, so nothing is moved, autoWrap never wraps, and only explicit breakers
        // split lines. LAYOUT_AUTO is measured as a row here.
        Dimension dim = (_style == LAYOUT_COLUMN) ?
            layoutColumn( target, null, _gap, _alignment, size ) :
            layoutRow( target, null, _gap, _alignment, size );

        // The insets are added around the measured block of components.
        Insets insets = target.getInsets();
        dim.width += (insets.left + insets.right);
        dim.height += (insets.top + insets.bottom);
        return dim;
    }

    /**
     * Get the Dimension of a component, based on the indicated size type
     */
    private Dimension getComponentSize( Component component, int type )
    {
        switch (type) {
            case SIZE_CURRENT:
                return component.getSize();
            case SIZE_PREFERRED:
                return component.getPreferredSize();
            case SIZE_MINIMUM:
                return component.getMinimumSize();
            case SIZE_MAXIMUM:
                return component.getMaximumSize();
            default:
                // An unknown size type gives the component a zero size.
                return new Dimension(0,0);
        }
    }

    /**
     * Lays out the specified container using this layout.
     * @param    target   the component which needs to be laid out
     */
    @Override
    public void layoutContainer( Container target )
    {
        int _gap;
        int _style;
        int _alignment;

        synchronized (this) {
            _gap = gap;
            _style = style;
            _alignment = alignment;
        }

        // initialize the layout area
        Rectangle area = new Rectangle( target.getSize() );

        // The LAYOUT_AUTO choice compares the full size, before the insets are taken off.
        boolean horizontal = ((style == LAYOUT_ROW) ||
            (style == LAYOUT_AUTO && (area.width >= area.height)));

        Insets insets = target.getInsets();
        area.x += insets.left;
        area.y += insets.top;
        area.width -= (insets.left + insets.right);
        area.height -= (insets.top + insets.bottom);

        // layout each component within the target
        if (horizontal)
            layoutRow( target, area, _gap, _alignment, SIZE_PREFERRED );
        else
            layoutColumn( target, area, _gap, _alignment, SIZE_PREFERRED );
    }

    /**
     * Lays out the specified container using the ROW layout style.
     * If absolutePosition is null, only the size is calculated.  If absolutePosition
     * is not null, components will be repositioned.
     * @param    target                      the container whose components are to be laid out
     * @param    absolutePosition    the rectangle within which the components will be placed
     */
    private Dimension layoutRow ( Container target, Rectangle absolutePosition, int gap, int alignment, int size )
    {
        Component[] components = target.getComponents();
        Rectangle[] rects = new Rectangle[ components.length ];

        // determine the arrangement of the components
        int x = 0;
        int y = 0;
        int h = 0;
        int tw = 0;
        IntList heights = new IntList();

        for (int i = 0; i < components.length; i++)
        {
            // Hidden components keep a null entry in rects and are skipped again in the placing
            // loop, so the indices stay aligned.
            if (!components[i].isVisible()) continue;

            // based on the layout styles, determine the relative position
            // for each component
            rects[i] = new Rectangle( getComponentSize( components[i], size ) );

            // The gap goes only between items on a line. For example, widths 30 and 40 with a gap
            // of 4 put the second item at x=34 and make the line 74 wide.
            if (x > 0)
                x += gap;

            // check for a user-specified line break
            if (isLineBreak( components[i] ) ||
                // check to see if there has been at least one item on the
                // line, if this item will not fit on the line, and if a line
                // break will prevent it from overflowing
                (autoWrap && x > 0 && absolutePosition != null && (absolutePosition.width - x) < rects[i].width))
            {
                // The component that triggers the break starts the next line at x=0, and the gap
                // added above is dropped with the reset.
                if (x > 0) x -= gap;
                if (x > tw) tw = x;
                x = 0;
                // heights gets one entry per line, in order; the last line is added after the
                // loop, so the list is never empty.
                heights.add(h);
                y += (h + gap);
                h = 0;
            }

            if (rects[i].height > h) h = rects[i].height;
            rects[i].setLocation( x, y );
            x += rects[i].width;
        }
        heights.add( h );

        // The width is the widest line. The height is y plus the last line, e.g. lines of 20 and
        // 30 with a gap of 4 give 54.
        Dimension result = new Dimension( ((x > tw) ? x : tw), (y + h) );

        // if no absolute position information was provided, break here
        if (absolutePosition == null) return result;

        // The whole block moves by one offset. Alignments outside 1 to 9 leave that axis at 0,
        // ignoring the insets.
        Point offset = getAlignedOffset( result, absolutePosition, alignment );

        int lastY;
        int nextY = -1;
        int count = -1;
        int minHeight = -1;

        // assign the coordinates to each component
        for (int i = 0; i < components.length; i++)
        {
            if (!components[i].isVisible()) continue;

            lastY = nextY;
            nextY = rects[i].y;

            // A change in y marks the next line, so count walks heights in the order they were
            // added.
            if (lastY != nextY)
            {
                count++;
                minHeight = heights.get(count);
            }

            rects[i].translate( offset.x, offset.y );
            // Each component takes its line's tallest height but keeps its own width.
            rects[i].height = minHeight;
            components[i].setBounds( rects[i] );
        }
        return result;
    }

    private Dimension layoutColumn( Container target, Rectangle absolutePosition, int gap, int alignment, int size )
    {
        Component[] components = target.getComponents();
        Rectangle[] rects = new Rectangle[ components.length ];

        // determine the arrangement of the components
        int x = 0;
        int y = 0;
        int w = 0;
        int th = 0;
        IntList widths = new IntList();

        for (int i = 0; i < components.length; i++)
        {
            if (!components[i].isVisible()) continue;

            // based on the layout styles, determine the relative position
            // for each component
            rects[i] = new Rectangle( getComponentSize( components[i], size ) );

            if (y > 0)
                y += gap;

            // check for a user-specified line break
            if (isLineBreak( components[i] ) ||
                // check to see if there has been at least one item on the
                // line, if this item will not fit on the line, and if a line
                // break will prevent it from overflowing
                (autoWrap && y > 0 && absolutePosition != null && (absolutePosition.height - y) < rects[i].height))
            {
                // The column pass mirrors the row pass: y runs down a column, a break starts a new
                // column at x + w + gap, and widths holds one entry per column.
                if (y > 0) y -= gap;
                if (y > th) th = y;
                y = 0;
                widths.add(w);
                x += (w + gap);
                w = 0;
            }

            rects[i].setLocation( x, y );
            if (rects[i].width > w) w = rects[i].width;
            y += rects[i].height;
        }
        widths.add( w );

        // The width is all the columns plus their gaps, and the height is the tallest column.
        Dimension result = new Dimension( (x + w), ((y > th) ? y : th) );

        // if no absolute position information was provided, break here
        if (absolutePosition == null) return result;

        Point offset = getAlignedOffset( result, absolutePosition, alignment );

        int lastX;
        int nextX = -1;
        int count = -1;
        int minWidth = -1;

        // assign the coordinates to each component
        for (int i = 0; i < components.length; i++)
        {
            if (!components[i].isVisible()) continue;

            lastX = nextX;
            nextX = rects[i].x;

            // A change in x marks the next column, indexing widths in order.
            if (lastX != nextX)
            {
                count++;
                minWidth = widths.get(count);
            }

            rects[i].translate( offset.x, offset.y );
            // Each component takes its column's widest width but keeps its own height.
            rects[i].width = minWidth;
            components[i].setBounds( rects[i] );
        }
        return result;
    }

    /**
     * Computes the offset of the laid out block within the area.  Alignment
     * values 1 to 9 select left/center/right horizontally by column and
     * center/top/bottom vertically by row of three.
     */
    private Point getAlignedOffset( Dimension size, Rectangle maxArea, int alignment )
    {
        Point offset = new Point( 0, 0 );
        switch (alignment)
        {
            case 1:
            case 4:
            case 7:
                offset.x = maxArea.x;
                break;
            case 2:
            case 5:
            case 8:
                // Integer halving, e.g. an area of 100 and a block of 60 gives an offset of 20. A
                // block larger than the area gives a negative offset, so it overhangs both sides.
                offset.x = maxArea.x + (maxArea.width - size.width) / 2;
                break;
            case 3:
            case 6:
            case 9:
                // A negative value here lets a block wider than the area overhang the left edge.
                offset.x = maxArea.x + maxArea.width - size.width;
                break;
        }
        switch (alignment)
        {
            case 1:
            case 2:
            case 3:
                offset.y = maxArea.y + (maxArea.height - size.height) / 2;
                break;
            case 4:
            case 5:
            case 6:
                offset.y = maxArea.y;
                break;
            case 7:
            case 8:
            case 9:
                offset.y = maxArea.y + maxArea.height - size.height;
                break;
        }

        return offset;
    }

    public void setGap( int g )
    {
        gap = g;
    }

    public int getGap()
    {
        return gap;
    }

    public void setStyle( int s )
    {
        style = s;
    }

    public int getStyle()
    {
        return style;
    }

    public void setAlignment( int a )
    {
        alignment = a;
    }

    public int getAlignment()
    {
        return alignment;
    }

    /**
     * Only this setter locks; the other setters assign their fields directly.
     */
    public synchronized void setAutoWrap( boolean wrap )
    {
        autoWrap = wrap;
    }

    public boolean getAutoWrap()
    {
        return autoWrap;
    }

    @Override
    public String toString() {
        String theName = this.getClass().getName();
        // The lock lets the three values printed here come from one state.
        synchronized (this) {
            theName += "[style=" + style + ",alignment=" + alignment + ",gap=" + gap + "]";
        }
        return theName;
    }
}
