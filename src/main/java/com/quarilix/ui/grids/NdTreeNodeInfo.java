package com.quarilix.ui.grids;

/**
 * Display state of a tree node, passed when its component is requested.
 */
public class NdTreeNodeInfo {

    /**
     * Public flags describing the node's state when its component is requested.
     */
    public boolean isSelected;
    public boolean isInFocus;
    public boolean isInEdit;

}
