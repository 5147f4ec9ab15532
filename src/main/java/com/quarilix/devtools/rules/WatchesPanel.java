/*
 * A dockable panel that lists a watch list's resources in a flat tree on the left and, for a
 * selected class resource, its properties table on the right. The tree is rebuilt from the watch
 * list on creation and on modify events, and single nodes are added or removed on add and remove
 * events. Each change ends in updateDetail, which keeps the table in line with the selection. The
 * constructor registers this panel as a listener with the context's print manager and resource
 * events, and dispose unregisters it. Dock state and split positions are kept under
 * "workspace.watchwin" property keys.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceHandlerBase;
import com.quarilix.ui.containers.NdSplitPanel;
import com.quarilix.ui.grids.NdTreeEvent;
import com.quarilix.ui.grids.NdTreeListener;
import com.quarilix.ui.util.NdNode;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

public class WatchesPanel extends NdDevJPanel implements NdTreeListener, RuleListener, ResourceEventListener, Dockable {
	private ResourceWatchList source;

	private ExplorerTree explorerTree;
	private ClassPropertiesTable detailPanel;
	private NdSplitPanel splitPanel;
	private DockManager dock;

	public WatchesPanel(final NdAdvisorBuilderContext ctx, final ResourceWatchList src) {
		super(ctx);

		source = src;
		setLayout(new BorderLayout());

		splitPanel = new NdSplitPanel();
		splitPanel.setOrientation(NdSplitPanel.ORIENT_HORIZONTAL);
		add(splitPanel, BorderLayout.CENTER);

		explorerTree = new DevFlatProjectExplorer(this.getContext());
		final DevResourceHandlerBase exml = explorerTree.getExplorerModel();
		// With contents and folders hidden, the tree holds only top-level resource nodes, which is
		// why findNode scans root siblings only.
		exml.getOptions().setShowContents(false);
		exml.getOptions().setShowFolders(false);
		splitPanel.add(explorerTree);

		detailPanel = new ClassPropertiesTable(this.getContext());
		splitPanel.add(new JScrollPane(detailPanel));

		// Listeners are attached only after both components exist, since their callbacks reach
		// detailPanel through updateDetail.
		explorerTree.addNdTreeListener(this);
		getContext().getPrintManager().addListener(this);
		getContext().getResourceEvents().addListener(this);
		// Reloading first selects the first root, so updateDetail then fills the table from it.
		reloadNodes();
		updateDetail();
	}

	public @Override void dispose() {
		getContext().getPrintManager().removeListener(this);
		getContext().getResourceEvents().removeListener(this);
		explorerTree.dispose();
		detailPanel.dispose();
	}

	public NdSplitPanel getSplitPanel() { return splitPanel; }

	/**
	 * This is a linear scan over root nodes only and returns the first node whose resource
	 * matches, or null.
	 */
	private DevResourceNode findNode(final NdDevResource res) {
		for (NdNode node = ((NdNode)explorerTree.getTreeContentProvider().getFirstRootNode()); node != null; node = node.nextSibling()) {
			if (NdDevResource.areMatching(((DevResourceNode)node).getResource(), res)) return (DevResourceNode)node;
		}
		return null;
	}

	private void reloadNodes() {
		// Clearing and then signalling modelChanged brackets the bulk add. Holders whose resource
		// is null get no node.
		explorerTree.modelCleared();
		final ResourceAdvisorHolder[] items = source.getItems();
		for (int i = 0; i < items.length; ++i) {
			final NdDevResource res = items[i].getResource();
			if (res != null) explorerTree.getExplorerModel().addNode(new DevResourceNode(res));
		}
		explorerTree.modelChanged();
		final Object root = explorerTree.getTreeContentProvider().getFirstRootNode();
		if (root != null) explorerTree.selectNode(root);
	}

	private void updateDetail() {
		final DevResourceNode node = (DevResourceNode)explorerTree.getSelectedNode();
		if (node != null) {
			final NdDevResource res = node.getResource();
			// A non-class resource and an empty selection both clear the table and refresh it
			// explicitly. The class branch relies on setClassResource alone.
			if (res instanceof NdDevClassResource) detailPanel.setClassResource((NdDevClassResource)res);
			else {
				detailPanel.setClassResource(null);
				detailPanel.refresh();
			}
		}
		else {
			detailPanel.setClassResource(null);
			detailPanel.refresh();
		}
	}

	private void onResourceAdded(final ResourceAdvisorHolder item) {
		final NdDevResource res = item.getResource();
		if (res == null) return;
		final DevResourceNode node = new DevResourceNode(res);
		explorerTree.getExplorerModel().addNode(node);
		explorerTree.selectNode(node);
		updateDetail();
	}

	private void onResourceRemoved(final ResourceAdvisorHolder item) {
		final DevResourceNode node = findNode(item.getResource());
		// If no node holds this resource, only the table is refreshed.
		if (node == null) updateDetail();
		else {
			explorerTree.getExplorerModel().removeNode(node);
			// With the selection cleared, updateDetail finds no node and empties the table.
			explorerTree.deselectAll();
			explorerTree.modelChanged();
			updateDetail();
		}
	}

	private void onRefresh() {
		reloadNodes();
		updateDetail();
	}

	public @Override void onRuleEvent(final WatchEvent evt) {
		final ResourceAdvisorHolder holder = evt.getWatch();
		// Expression watches are not shown in this tree, so their events are skipped.
		if (holder instanceof ExpressionWatch) return;
		// ACTION_ADDED adds, ACTION_REMOVED removes, ACTION_MODIFIED reloads everything; other ids
		// are ignored.
		switch (evt.getId()) {
			case WatchEvent.ACTION_ADDED: onResourceAdded(holder); break;
			case WatchEvent.ACTION_REMOVED: onResourceRemoved(holder); break;
			case WatchEvent.ACTION_MODIFIED: onRefresh(); break;
		}
	}

	public @Override void onNdDevResourceEvent(final ResourceEvent evt) {
		switch (evt.getId()) {
			case ResourceEvent.MODIFIED:
				// Only a modification to the class currently shown in the table reloads it.
				if (NdDevResource.areMatching(evt.getResource(), detailPanel.getClassResource())) updateDetail();
				break;
		}
	}

	public @Override void onTreeEvent(final NdTreeEvent tree) {
		switch (tree.getID()) {
			case NdTreeEvent.FOCUS_CHANGE:
				final DevResourceNode node = (DevResourceNode)explorerTree.getSelectedNode();
				// The table is reloaded only when focus moves to nothing or to a different
				// resource, so refocusing the shown class does not reload it.
				if (node == null || !NdDevResource.areMatching(node.getResource(), detailPanel.getClassResource())) updateDetail();
				break;
		}
	}

	public @Override DockManager getDock() { return dock; }
	public @Override void setDock(final DockManager dock) { this.dock = dock; }

	public @Override void initDockState() {
		// setDock must be called before initDockState, which uses dock directly.
		dock.setTitle(NdStrings.get("Watches"));
		dock.setIcon(NdDevImage.getImage("ShowWatches"));
		final NdDevProperties props = getContext().getProperties();
		DockManager.restoreState(props, getDock(), "workspace.watchwin");
		props.restoreSplitPanelPanes(getSplitPanel(), "workspace.watchwin.Split");
	}

	public @Override void saveDockState() {
		final NdDevProperties props = getContext().getProperties();
		// This writes the same keys that initDockState reads, so a saved layout is restored on the
		// next init.
		DockManager.saveState(props, getDock(), "workspace.watchwin");
		props.setSplitPanelPanes(getSplitPanel(), "workspace.watchwin.Split");
	}
}
