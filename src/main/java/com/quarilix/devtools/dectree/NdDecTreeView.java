/*
 * Contract for a decision-tree view that also acts as a rendering source. It holds a primary and
 * an alternate view model, tracks the selected node and takes options and key and view listeners.
 * It finds the node under a point, and can refresh, re-lay out and switch editing on or off.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.template.metaphor.dectree.DecTreeRenderingSource;

import java.awt.Point;
import java.awt.event.KeyListener;

/**
 * A view that renders and edits a decision tree.
 */
public interface NdDecTreeView extends DecTreeRenderingSource 
{
    public NdDecTreeViewModel getViewModel();
    public void setViewModel(NdDecTreeViewModel viewModel);
    public NdDecTreeViewModel getAlternateViewModel();

    public NdDecTreeViewNode getSelectedNode();
    public void setSelectedNode(NdDecTreeViewNode node);
    
    public void setOptions(NdDevSimpleOptionsItem options);
    public void addKeyListener(KeyListener l);
    public void refresh();
    public void revalidate2();
    public NdDecTreeViewNode getNodeAt2(Point point);
    public void addViewListener(NdDecTreeViewListener listener);
    public void removeViewListener(NdDecTreeViewListener listener);
    public void updateLayout();
    public void setEditingEnabled(boolean enabled);
}
