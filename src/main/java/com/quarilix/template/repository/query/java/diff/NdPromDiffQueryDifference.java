package com.quarilix.template.repository.query.java.diff;

import java.util.ArrayList;
import java.util.List;

/**
 * A difference between two versions of a part of a project: the element on each side (null on
 * the side that lacks it), the kind of difference, and the differences of its parts.
 */
public class NdPromDiffQueryDifference {
    public static final int ADDED = 1;
    public static final int DELETED = 2;
    public static final int CHANGED = 3;
    public static final int ORDER_CHANGED = 4;

    private final int differenceType;
    private final String name;
    private final Object target1;
    private final Object target2;
    private final List<NdPromDiffQueryDifference> children = new ArrayList<>();
    private NdPromDiffQueryDifference parent;

    public NdPromDiffQueryDifference(int differenceType, String name, Object target1, Object target2) {
        this.differenceType = differenceType;
        this.name = name;
        this.target1 = target1;
        this.target2 = target2;
    }

    /** {@link #ADDED} (only on side 2), {@link #DELETED} (only on side 1), {@link #CHANGED} or {@link #ORDER_CHANGED}. */
    public int getDifferenceType() {
        return differenceType;
    }

    public String getName() {
        return name;
    }

    /** The element on side 1 ({@code "TARGET1"}) or side 2 ({@code "TARGET2"}). */
    public Object getTarget(String side) {
        return NdPromDiffQueryUtil.TARGET2.equals(side) ? target2 : target1;
    }

    public void addChild(NdPromDiffQueryDifference child) {
        child.parent = this;
        children.add(child);
    }

    public NdPromDiffQueryDifference[] getChildren() {
        return children.toArray(new NdPromDiffQueryDifference[0]);
    }

    public NdPromDiffQueryDifference getParent() {
        return parent;
    }

    /** The positions from the outermost difference down to this one, separated by dots ("" for the outermost). */
    public String getId() {
        if (parent == null) {
            return "";
        }
        String parentId = parent.getId();
        String index = Integer.toString(parent.children.indexOf(this));
        return parentId.length() == 0 ? index : parentId + "." + index;
    }

    @Override
    public String toString() {
        return name;
    }
}
