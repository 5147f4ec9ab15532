/*
 * Lays out a container's visible components in lines along one axis: rows for X_AXIS, columns for
 * Y_AXIS. A new line starts when the next component would exceed the available length.
 * layoutContainer sets each component to its preferred size, groups them into lines, and passes
 * each line with its leftover space to layoutLine. layoutLine shifts the line by the alignment and
 * places or stretches each component across the line's thickness. The preferred and minimum sizes
 * assume all components sit on a single line, and nothing per component is stored; everything is
 * read from the parent under its tree lock.
 */
package com.quarilix.devtools.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class NdFlowLayout implements LayoutManager {
    public static final int X_AXIS = 0;
    public static final int Y_AXIS = 1;
    /**
     * Values are shared across axes: TOP equals LEFT and BOTTOM equals RIGHT, so in Y_AXIS, LEFT
     * aligns to the top and RIGHT to the bottom.
     */
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 0;
    public static final int BOTTOM = 2;
    public static final int LEADING = 3;
    public static final int TRAILING = 4;

    int alignment;
    /**
     * Set by setAlignment, which maps LEADING to LEFT and TRAILING to RIGHT for either
     * orientation; layoutLine itself switches on alignment.
     */
    int effectiveAlignment;
    int hgap;
    int vgap;
    private boolean stretchLastLine;
    private int orientation;
    private boolean fillComponents;

    /**
     * orientation is assigned before setAlignment because that method branches on it.
     */
    public NdFlowLayout(int orientation, int alignment, int hgap, int vgap, boolean fillComponents, boolean stretchLastLine) {
        this.orientation = orientation;
        this.hgap = hgap;
        this.vgap = vgap;

        setAlignment(alignment);

        this.fillComponents = fillComponents;
        this.stretchLastLine = stretchLastLine;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;

        switch (alignment) {
            case LEADING:
                if (orientation == X_AXIS) {
                    effectiveAlignment = LEFT;
                } else {
                    effectiveAlignment = LEFT;
                }
                break;

            case TRAILING:
                if (orientation == X_AXIS) {
                    effectiveAlignment = RIGHT;
                } else {
                    effectiveAlignment = RIGHT;
                }
                break;

            default:
                effectiveAlignment = alignment;
                break;
        }
    }

    public int getHgap() {
        return hgap;
    }

    public void setHgap(int hgap) {
        this.hgap = hgap;
    }

    public int getVgap() {
        return vgap;
    }

    public void setVgap(int vgap) {
        this.vgap = vgap;
    }

    /**
     * No-ops, because components are read from the parent on every call.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * Sums the visible preferred lengths along the axis with one gap between neighbours, takes the
     * largest size across the axis, then adds the insets and a gap-sized margin on each side.
     * Example for X_AXIS with hgap 5, vgap 5, zero insets, widths 50 and 30 and heights 20 and 25:
     * width is 50+5+30+10 = 95 and height is 25+10 = 35. With no visible components only the
     * insets and margins remain.
     */
    public Dimension preferredLayoutSize(Container parent) {
        Dimension dim = new Dimension(0, 0);

        synchronized (parent.getTreeLock()) {
            int ncomponents = parent.getComponentCount();

            boolean first = true;

            for (int i = 0; i < ncomponents; i++) {
                Component m = parent.getComponent(i);
                if (m.isVisible()) {
                    Dimension d = m.getPreferredSize();

                    if (orientation == X_AXIS) {
                        dim.setSize(new Dimension(dim.width, Math.max(dim.height, d.height)));
                        if (first)
                            first = false;
                        else
                            dim.setSize(new Dimension(dim.width + hgap, dim.height));
                        dim.setSize(new Dimension(dim.width + d.width, dim.height));
                    } else {
                        dim.setSize(new Dimension(Math.max(dim.width, d.width), dim.height));
                        if (first)
                            first = false;
                        else
                            dim.setSize(new Dimension(dim.width, dim.height + vgap));
                        dim.setSize(new Dimension(dim.width, dim.height + d.height));
                    }
                }
            }

            Insets insets = parent.getInsets();

            dim.setSize(new Dimension(dim.width + insets.left + insets.right + hgap * 2, dim.height + insets.top + insets.bottom + vgap * 2));
        }

        return dim;
    }

    /**
     * Same computation as preferredLayoutSize, using each component's minimum size.
     */
    public Dimension minimumLayoutSize(Container parent) {
        Dimension dim = new Dimension(0, 0);

        synchronized (parent.getTreeLock()) {
            int ncomponents = parent.getComponentCount();

            boolean first = true;

            for (int i = 0; i < ncomponents; i++) {
                Component m = parent.getComponent(i);
                if (m.isVisible()) {
                    Dimension d = m.getMinimumSize();

                    if (orientation == X_AXIS) {
                        dim.setSize(new Dimension(dim.width, Math.max(dim.height, d.height)));
                        if (first)
                            first = false;
                        else
                            dim.setSize(new Dimension(dim.width + hgap, dim.height));
                        dim.setSize(new Dimension(dim.width + d.width, dim.height));
                    } else {
                        dim.setSize(new Dimension(Math.max(dim.width, d.width), dim.height));
                        if (first)
                            first = false;
                        else
                            dim.setSize(new Dimension(dim.width, dim.height + vgap));
                        dim.setSize(new Dimension(dim.width, dim.height + d.height));
                    }
                }
            }

            Insets insets = parent.getInsets();

            dim.setSize(new Dimension(dim.width + insets.left + insets.right + hgap * 2, dim.height + insets.top + insets.bottom + vgap * 2));
        }

        return dim;
    }

    // Positions the components of one line according to the alignment.
    private void layoutLine(Container parent, int off, int lineOff, int space, int lineThickness, int sidx, int eidx, boolean rtl) {
        // For X_AXIS, off and lineOff are the row's start x and top y, space is its unused width
        // and lineThickness its height. For Y_AXIS, off is the column's x, space its width,
        // lineOff its top y and lineThickness its unused height.
        synchronized (parent.getTreeLock()) {
            if (orientation == X_AXIS) {
                // With rtl true, LEFT adds nothing, RIGHT and TRAILING add all the leftover space,
                // and CENTER adds half rounded down, so 15 spare pixels shift the row by 7.
                // LEADING matches no case and leaves the row at its start.
                switch (alignment) {
                    case LEFT:
                        off += rtl ? 0 : space;
                        break;
                    case CENTER:
                        off += space / 2;
                        break;
                    case RIGHT:
                        off += rtl ? space : 0;
                        break;
                    case TRAILING:
                        off += space;
                        break;
                }

                for (int idx = sidx; idx < eidx; idx++) {
                    Component c = parent.getComponent(idx);
                    if (c.isVisible()) {
                        // When rtl is true, components run left to right from off; when false, off
                        // is measured back from the parent's right edge.
                        if (rtl) {
                            // fillComponents stretches each component to the row height; otherwise
                            // the component is centred, so one 20 tall in a 30-tall row sits 5
                            // below lineOff.
                            if (fillComponents) {
                                c.setLocation(off, lineOff);
                                c.setSize(c.getBounds().width, lineThickness);
                            } else {
                                c.setLocation(off, lineOff + (lineThickness - c.getBounds().height) / 2);
                            }
                        } else {
                            if (fillComponents) {
                                c.setLocation(parent.getBounds().width - off - c.getBounds().width, lineOff);
                                c.setSize(c.getBounds().width, lineThickness);
                            } else {
                                c.setLocation(parent.getBounds().width - off - c.getBounds().width, lineOff + (lineThickness - c.getBounds().height) / 2);
                            }
                        }
                        // Advances past the component and one gap; invisible components take no
                        // space.
                        off += c.getBounds().width + hgap;
                    }
                }
            } else {
                // Same shifts applied to the column's unused height, using TOP and BOTTOM, which
                // share LEFT's and RIGHT's values.
                switch (alignment) {
                    case TOP:
                        lineOff += rtl ? 0 : lineThickness;
                        break;
                    case CENTER:
                        lineOff += lineThickness / 2;
                        break;
                    case BOTTOM:
                        lineOff += rtl ? lineThickness : 0;
                        break;
                    case TRAILING:
                        lineOff += lineThickness;
                        break;
                }

                for (int idx = sidx; idx < eidx; idx++) {
                    Component c = parent.getComponent(idx);
                    if (c.isVisible()) {
                        // rtl true places components from the top down; false measures lineOff up
                        // from the parent's bottom edge. fillComponents widens each component to
                        // the column width; otherwise it is centred in the column.
                        if (rtl) {
                            if (fillComponents) {
                                c.setLocation(off, lineOff);
                                c.setSize(space, c.getBounds().height);
                            } else {
                                c.setLocation(off + (space - c.getBounds().width) / 2, lineOff);
                            }
                        } else {
                            if (fillComponents) {
                                c.setLocation(off, parent.getBounds().height - lineOff - c.getBounds().height);
                                c.setSize(space, c.getBounds().height);
                            } else {
                                c.setLocation(off + (space - c.getBounds().width) / 2, parent.getBounds().height - lineOff - c.getBounds().height);
                            }
                        }
                        lineOff += c.getBounds().height + vgap;
                    }
                }
            }
        }
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            if (orientation == X_AXIS) {
                // Space available to a row: the parent width minus the insets and a gap-sized
                // margin on each side.
                int maxwidth = parent.getBounds().width - (insets.left + insets.right + hgap * 2);
                int nmembers = parent.getComponentCount();

                int x = 0, y = insets.top + vgap;
                int nStart = 0, rowh = 0;

                // Always true here, so layoutLine places rows left to right and columns top down.
                boolean rtl = true;

                for (int i = 0; i < nmembers; i++) {
                    Component m = parent.getComponent(i);
                    if (m.isVisible()) {
                        Dimension d = m.getPreferredSize();
                        // Sizing each component here lets layoutLine read widths and heights from
                        // getBounds.
                        m.setSize(d.width, d.height);

                        // The first component of a row is always accepted, even if wider than
                        // maxwidth. Example with maxwidth 100 and hgap 5: widths 40 and 40 give x
                        // = 85, and a third of width 30 would need 120, so the first two are laid
                        // out with 15 spare and the third starts a new row.
                        if ((x == 0) || ((x + hgap + d.width) <= maxwidth)) {
                            if (x > 0) {
                                x += hgap;
                            }
                            x += d.width;
                            rowh = Math.max(rowh, d.height);
                        } else {
                            // Lays out components from nStart up to but excluding i, then starts
                            // the next row one gap below the tallest of them.
                            layoutLine(parent, insets.left + hgap, y, maxwidth - x, rowh, nStart, i, rtl);
                            x = d.width;
                            y += vgap + rowh;
                            rowh = d.height;
                            nStart = i;
                        }
                    }
                }
                // Stretching extends the last row down to the bottom margin, which changes the
                // height given to filled components and the space used for centring.
                if (stretchLastLine) {
                    rowh = parent.getBounds().height - (insets.bottom + vgap) - y;
                    layoutLine(parent, insets.left + hgap, y, maxwidth - x, rowh, nStart, nmembers, rtl);
                } else {
                    layoutLine(parent, insets.left + hgap, y, maxwidth - x, rowh, nStart, nmembers, rtl);
                }
            } else {
                // Mirror of the row case: each column fills down to maxheight, the next steps
                // right by the widest component plus hgap, and stretching widens the last column
                // to the right margin.
                int maxheight = parent.getBounds().height - (insets.top + insets.bottom + vgap * 2);
                int nmembers = parent.getComponentCount();

                int x = insets.left + hgap, y = 0;
                int nStart = 0, colw = 0;

                boolean rtl = true;

                for (int i = 0; i < nmembers; i++) {
                    Component m = parent.getComponent(i);
                    if (m.isVisible()) {
                        Dimension d = m.getPreferredSize();
                        m.setSize(d.width, d.height);

                        if ((y == 0) || ((y + vgap + d.height) <= maxheight)) {
                            if (y > 0) {
                                y += vgap;
                            }
                            y += d.height;
                            colw = Math.max(colw, d.width);
                        } else {
                            layoutLine(parent, x, insets.top + vgap, colw, maxheight - y, nStart, i, rtl);
                            y = d.height;
                            x += hgap + colw;
                            colw = d.width;
                            nStart = i;
                        }
                    }
                }
                if (stretchLastLine) {
                    colw = parent.getBounds().width - (insets.right + hgap) - x;
                    layoutLine(parent, x, insets.top + vgap, colw, maxheight - y, nStart, nmembers, rtl);
                } else {
                    layoutLine(parent, x, insets.top + vgap, colw, maxheight - y, nStart, nmembers, rtl);
                }
            }
        }
    }
}
