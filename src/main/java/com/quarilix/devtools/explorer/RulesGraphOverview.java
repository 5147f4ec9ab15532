/*
 * Overview view of the explorer's tree graph that paints while holding the tree model's lock and
 * takes its colors from the explorer's general graphic options.
 */
package com.quarilix.devtools.explorer;

import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.ui.graphs.NdTreeGraphOverview;

import java.awt.Graphics;
import java.awt.Rectangle;

public class RulesGraphOverview extends NdTreeGraphOverview
{
    private ExplorerPanel owner;
    private Object lock;

	public RulesGraphOverview(ExplorerPanel owner)
	{
        super(owner.getTreeModel());
        this.owner = owner;
        // The owner's tree model must be an ExplorerView, or construction fails with
        // ClassCastException.
        this.lock = ((ExplorerView)this.owner.getTreeModel()).getLock();
	}

	@Override
	public void draw(Graphics g, Rectangle destination)
	{
        // Holding the model's lock keeps painting from overlapping other code that locks the same
        // object.
        synchronized (lock) {
            super.draw(g, destination);
        }
	}

    void updateColors()
    {
        NdDevProperties properties = owner.getContext().getProperties();
        setBackground(NdDevRulesExplorerGeneralGraphicOptions.getBackgroundColor(
            properties));
        setOutlineColor(NdDevRulesExplorerGeneralGraphicOptions.
            getOverviewOutlineColor(properties));
    }
}
