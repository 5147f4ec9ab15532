package com.quarilix.devtools.ui;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.SizeRequirements;

/**
 * Box layout that keeps its own axis, target and cached size requirements. Every public method
 * checks the container and refreshes the cache first. Invisible children take no space.
 */
public class NdBoxLayout extends BoxLayout {

    /**
     * Holds the axis of the box.
     *
     * @serial
     */
    private int axis;

    /**
     * Holds the container being laid out.
     *
     * @serial
     */
    private Container target;

    /**
     * Holds the size requirements for the children along
     * the X axis.
     */
    private transient SizeRequirements[] childRequirementsX;

    /**
     * Holds the size requirements for the children along
     * the Y axis.
     */
    private transient SizeRequirements[] childRequirementsY;

    /**
     * Holds the size requirements for the entire container
     * along the X axis.
     */
    private transient SizeRequirements totalRequirementsX;

    /**
     * Holds the size requirements for the entire container
     * along the Y axis.
     */
    private transient SizeRequirements totalRequirementsY;


    /**
     * Creates a layout manager that will lay out components along
     * the given axis.
     *
     * @param target  the container that needs to be laid out
     * @param axis    the axis to lay out components along. Can be one of:<br>
     *                <code>BoxLayout.X_AXIS</code> or
     *                <code>BoxLayout.Y_AXIS</code>.
     *
     * @exception AWTError if the value of <code>axis</code> is invalid
     */
    public NdBoxLayout(Container target, int axis) {
        // The super constructor also accepts LINE_AXIS and PAGE_AXIS. This class allows only
        // X_AXIS and Y_AXIS, because the layout code checks only for X_AXIS.
        super(target, axis);
        if (axis != X_AXIS && axis != Y_AXIS) {
            throw new AWTError("Invalid axis");
        }
        this.axis = axis;
        this.target = target;
    }


    /**
     * Indicates that the layout manager has cached information
     * it now needs to recalculate.
     *
     * @param target  the container that needs to be laid out
     */
    @Override
    public void invalidateLayout(Container target) {
        // Checking comes first, so a shared layout fails before the cache is touched.
        checkContainer(target);
        // Null out fields that depend on the child components.
        // These will be calculated when they are needed.
        childRequirementsX = null;
        childRequirementsY = null;
        totalRequirementsX = null;
        totalRequirementsY = null;
    }

    /**
     * Returns the preferred dimensions for this layout given the components
     * in the specified target container.  For a description of the
     * preferred layout size, see the class documentation
     * for <code>BoxLayout</code>.
     * @param target  the component which needs to be laid out
     *
     * @see Container
     * @see #minimumLayoutSize
     * @see #maximumLayoutSize
     */
    @Override
    public Dimension preferredLayoutSize(Container target) {
        checkContainer(target);

        updateRequirements();

        Dimension size = new Dimension(totalRequirementsX.preferred,
                                       totalRequirementsY.preferred);
        Insets insets = target.getInsets();
        // Sums are done in long and clamped. A total near Integer.MAX_VALUE plus insets would
        // otherwise wrap negative; MAX_VALUE plus 4 px of insets stays at MAX_VALUE.
        size.width = (int)Math.min((long)size.width + (long)insets.left + (long)insets.right, Integer.MAX_VALUE);
        size.height = (int)Math.min((long)size.height + (long)insets.top + (long)insets.bottom, Integer.MAX_VALUE);
        return size;
    }


    /**
     * Returns the minimum dimensions needed to lay out the components
     * contained in the specified target container. For a description
     * of the minimum layout size, see the class documentation
     * for <code>BoxLayout</code>.
     * @param target  the component which needs to be laid out
     * @see Container
     * @see #preferredLayoutSize
     * @see #maximumLayoutSize
     */
    @Override
    public Dimension minimumLayoutSize(Container target) {
        checkContainer(target);

        updateRequirements();

        Dimension size = new Dimension(totalRequirementsX.minimum,
                                       totalRequirementsY.minimum);
        Insets insets = target.getInsets();
        size.width = (int)Math.min((long)size.width + (long)insets.left + (long)insets.right, Integer.MAX_VALUE);
        size.height = (int)Math.min((long)size.height + (long)insets.top + (long)insets.bottom, Integer.MAX_VALUE);
        return size;
    }


    /**
     * Returns the maximum dimensions the target container can use
     * to lay out the components it contains.  For a description
     * of the maximum layout size, see the class documentation
     * for <code>BoxLayout</code>.
     * @param target  the component which needs to be laid out
     * @see #preferredLayoutSize
     * @see #minimumLayoutSize
     */
    @Override
    public Dimension maximumLayoutSize(Container target) {
        checkContainer(target);

        updateRequirements();

        Dimension size = new Dimension(totalRequirementsX.maximum,
                                       totalRequirementsY.maximum);
        Insets insets = target.getInsets();
        size.width = (int)Math.min((long)size.width + (long)insets.left + (long)insets.right, Integer.MAX_VALUE);
        size.height = (int)Math.min((long)size.height + (long)insets.top + (long)insets.bottom, Integer.MAX_VALUE);
        return size;
    }

    /**
     * Returns the alignment along the X axis for the container.
     * If the box is horizontal, a reasonable value is returned.
     * Otherwise the preferred value is returned.
     */
    @Override
    public float getLayoutAlignmentX(Container target) {
        checkContainer(target);
        updateRequirements();
        // The axis decides whether this value comes from the tiled or the aligned total.
        return totalRequirementsX.alignment;
    }

    /**
     * Returns the alignment along the Y axis for the container.
     * If the box is vertical, a reasonable value will be returned.
     * Otherwise the preferred value will be returned.
     */
    @Override
    public float getLayoutAlignmentY(Container target) {
        checkContainer(target);
        updateRequirements();
        return totalRequirementsY.alignment;
    }

    /**
     * Called by the AWT to lay out the components in the target
     * container.  This method will reshape the components according
     * to the alignment of the components, the shape of the target,
     * and the constraints on the components.  How the components
     * are arranged depends on the axis that this
     * <code>BoxLayout</code> was constructed with: if the
     * axis is <code>X_AXIS</code> the components are laid out
     * from left to right, and if the axis is <code>Y_AXIS</code>,
     * the components are laid out from top to bottom.
     *
     * @param target  the component which needs to be laid out
     */
    @Override
    public void layoutContainer(Container target) {
        checkContainer(target);
        updateRequirements();

        int nChildren = target.getComponentCount();
        // The cached requirement arrays match nChildren only if invalidateLayout ran after
        // children were added or removed. Otherwise the position helpers see arrays of different
        // lengths.
        int[] xOffsets = new int[nChildren];
        int[] xSpans = new int[nChildren];
        int[] yOffsets = new int[nChildren];
        int[] ySpans = new int[nChildren];

        // Resize down from preferred size to width and height of target
        Dimension alloc = target.getSize();
        Insets in = target.getInsets();
        alloc.width -= in.left + in.right;
        // If the insets exceed the container size, the allocation can go negative, and that value
        // is passed on unchanged.
        alloc.height -= in.top + in.bottom;

        // Calculate relevant child size offsets and spans
        if (axis == X_AXIS) {
            SizeRequirements.calculateTiledPositions(alloc.width, totalRequirementsX,
                                                     childRequirementsX, xOffsets, xSpans);
            SizeRequirements.calculateAlignedPositions(alloc.height, totalRequirementsY,
                                              childRequirementsY, yOffsets, ySpans);
        } else {
            SizeRequirements.calculateAlignedPositions(alloc.width, totalRequirementsX,
                                                       childRequirementsX, xOffsets, xSpans);
            SizeRequirements.calculateTiledPositions(alloc.height, totalRequirementsY,
                                                     childRequirementsY, yOffsets, ySpans);
        }

        // Reset child component locations and sizes.
        for (int iChild = 0; iChild < nChildren; iChild++) {
            Component c = target.getComponent(iChild);
            // Insets are added in long and clamped, as in the size methods.
            c.setBounds((int)Math.min((long)in.left + xOffsets[iChild], Integer.MAX_VALUE),
                        (int)Math.min((long)in.top + yOffsets[iChild], Integer.MAX_VALUE),
                        xSpans[iChild], ySpans[iChild]);
        }
    }

    /**
     * Throws an <code>AWTError</code> if the specified container is not
     * the same as the <code>target</code> passed to the constructor.
     *
     * @param target  the container that needs to be laid out
     */
    private void checkContainer(Container target) {
        // One layout per container, compared by identity.
        if (this.target != target) {
            throw new AWTError("BoxLayout can't be shared");
        }
    }

    /**
     * Recalculate the size requirements for each component.
     */
    private void updateRequirements() {
        // Rebuilt only after invalidateLayout clears the cache. Both child arrays are always set
        // or cleared together.
        if ((childRequirementsX == null) || (childRequirementsY == null)) {
            int n = target.getComponentCount();
            SizeRequirements[] xChildren = new SizeRequirements[n];
            SizeRequirements[] yChildren = new SizeRequirements[n];
            for (int i = 0; i < n; i++) {
                Component c = target.getComponent(i);
                if (!c.isVisible()) {
                    // Hidden children keep their alignment but need zero space.
                    xChildren[i] = new SizeRequirements(0,0,0, c.getAlignmentX());
                    yChildren[i] = new SizeRequirements(0,0,0, c.getAlignmentY());
                    continue;
                }
                Dimension min = c.getMinimumSize();
                Dimension typ = c.getPreferredSize();
                Dimension max = c.getMaximumSize();
                xChildren[i] = new SizeRequirements(min.width, typ.width, max.width,
                                                    c.getAlignmentX());
                yChildren[i] = new SizeRequirements(min.height, typ.height, max.height,
                                                    c.getAlignmentY());
            }
            SizeRequirements xTotal, yTotal;
            if (axis == X_AXIS) {
                xTotal = SizeRequirements.getTiledSizeRequirements(xChildren);
                yTotal = SizeRequirements.getAlignedSizeRequirements(yChildren);
            } else {
                xTotal = SizeRequirements.getAlignedSizeRequirements(xChildren);
                yTotal = SizeRequirements.getTiledSizeRequirements(yChildren);
            }

            // All four cached values are assigned together in one synchronized block.
            synchronized (this) {
                childRequirementsX = xChildren;
                childRequirementsY = yChildren;
                totalRequirementsX = xTotal;
                totalRequirementsY = yTotal;
            }
        }
    }
}
