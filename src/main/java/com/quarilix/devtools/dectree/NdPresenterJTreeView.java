/*
 * Swing panel that shows a decision tree as a graph, with an overview pane above it in a vertical
 * split. The graph's content provider doubles as the view model, and graph SELECT and ACTIVATE
 * events are turned into decision tree view events for the registered listeners. Hovering over a
 * node shows a tooltip with action or condition information. setOptions passes colors and spacing
 * to the graph, the overview, the current model and the tooltip, and also keeps them for models
 * later built by getViewModel.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.ui.containers.NdBorderPanel;
import com.quarilix.ui.containers.NdSplitPanel;
import com.quarilix.ui.controls.NdTooltipProvider;
import com.quarilix.ui.graphs.NdTreeGraph;
import com.quarilix.ui.graphs.NdTreeGraphContentProvider;
import com.quarilix.ui.graphs.NdTreeGraphEvent;
import com.quarilix.ui.graphs.NdTreeGraphListener;
import com.quarilix.ui.graphs.NdTreeGraphOverview;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class NdPresenterJTreeView extends JPanel implements NdDecTreeView {
  /**
   * Listener list in registration order; addViewListener keeps duplicates out.
   */
  Vector listeners;

  private PresenterTreeGraph treeGraph;
  private NdTreeGraphOverview overview;
  private NdDevSimpleOptionsItem options = null;
  private TreeGraphEventHandler graphListener;
  private DecTreeNodeTooltip tooltip = null;
  /**
   * Set to false only while ACTIVATE events are dispatched; getTipText checks it.
   */
  private boolean tooltipEnabled = true;

  private boolean readOnly = false;

  public NdPresenterJTreeView() {
    listeners = new Vector();

    treeGraph = new PresenterTreeGraph();
    graphListener = new TreeGraphEventHandler();
    treeGraph.addNdTreeGraphListener(graphListener);

    // The graph serves as both the watched component and the tip provider, because
    // PresenterTreeGraph implements NdTooltipProvider.
    tooltip = new DecTreeNodeTooltip(treeGraph, treeGraph);

    JPanel treePanel = new JPanel(new BorderLayout());
    treePanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    treePanel.add(treeGraph, BorderLayout.CENTER);

    JPanel overviewPanel = new JPanel(new BorderLayout());
    overviewPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    overview = new NdTreeGraphOverview(treeGraph);
    overviewPanel.add(overview, BorderLayout.CENTER);

    NdSplitPanel splitPanel = new NdSplitPanel();
    splitPanel.setOrientation(NdSplitPanel.ORIENT_VERTICAL);
    splitPanel.addPane(overviewPanel);
    splitPanel.addPane(treePanel);
    // Pane 0 is the overview, since it was added first, so it gets 0.3 of the weight.
    splitPanel.setPaneWeight(0, 0.3f);

    setLayout(new BorderLayout());
    add(splitPanel, BorderLayout.CENTER);
  }

  private NdBorderPanel createBorderPanel() {
    NdBorderPanel panel = new NdBorderPanel(0);
    panel.setInnerMargin(new Insets(1, 1, 1, 1));
    panel.setLayout(new BorderLayout());
    panel.setBorderThickness(0);
    return panel;
  }

  @Override
  public void setViewModel(NdDecTreeViewModel model) {
    // The model must also be an NdTreeGraphContentProvider for this cast.
    treeGraph.setTreeGraphContentProvider((NdTreeGraphContentProvider)model);

    // isEditable reads the model back through getAlternateViewModel, so the provider must be set
    // before this line.
    boolean updating = isEditable();
    updateTreeState(updating);
  }

  @Override
  public NdDecTreeViewModel getAlternateViewModel() {
    // Returns whatever provider the graph holds, which is null before setViewModel.
    return (NdDecTreeViewModel)treeGraph.getTreeGraphContentProvider();
  }

  @Override
  public NdDecTreeViewModel getViewModel() {
    // Builds a new model on each call rather than returning the one attached to the graph; it
    // takes the current readOnly flag and options.
    NdPresenterJTreeModel model = new NdPresenterJTreeModel();
    model.setUpdating(readOnly);
    model.applyOptions(options);
    return model;
  }

  @Override
  public NdDecTreeViewNode getSelectedNode() {
    return (NdDecTreeViewNode)treeGraph.getFocusNode();
  }

  @Override
  public void setSelectedNode(NdDecTreeViewNode node) {
    treeGraph.setFocusNode(node);
  }

  @Override
  public void setOptions(NdDevSimpleOptionsItem options) {
    this.options = options;
    // options is dereferenced in the graph's applyOptions, so it must not be null.
    treeGraph.applyOptions(options);
    overview.setBackground(options.getColorOption("dectree.color.presenter.overview.background"));
    overview.setOutlineColor(options.getColorOption("dectree.color.presenter.overview.box"));

    NdPresenterJTreeModel model = (NdPresenterJTreeModel)getAlternateViewModel();
    // Before setViewModel there is no model, and this step is skipped.
    if (model != null)
      model.applyOptions(options);

    if (tooltip != null)
      tooltip.setOptions(options);
  }

  @Override
  public void refresh() {
    revalidate2();
  }

  @Override
  public void revalidate2() {
    // The graph is rebound before layout and repaint, so both see current content.
    treeGraph.bind();
    revalidate();
    repaint();
  }

  @Override
  public NdDecTreeViewNode getNodeAt2(Point where) {
    return (NdDecTreeViewNode)treeGraph.getNodeAt(where.x, where.y);
  }

  public boolean isEditable() {
    return !getAlternateViewModel().getTreeModel().isReadOnly();
  }

  @Override
  public void addViewListener(NdDecTreeViewListener listener) {
    // contains compares with equals, so a listener equal to one already held is not added again.
    if (listeners.contains(listener))
      return;
    listeners.addElement(listener);
  }

  @Override
  public void removeViewListener(NdDecTreeViewListener listener) {
    if (listeners.contains(listener)) {
      listeners.removeElement(listener);
    }
  }

  @Override
  public void addKeyListener(KeyListener listener) {
    // Key listeners are attached to the graph instead of this panel.
    treeGraph.addKeyListener(listener);
  }

  private void fireEvent(NdDecTreeViewEvent event) {
    // Listeners are called in registration order.
    int n = listeners.size();
    for (int i = 0; i < n; i++) {
      NdDecTreeViewListener l = (NdDecTreeViewListener)listeners.elementAt(i);
      l.onViewEvent(event);
    }
  }

  @Override
  public void updateLayout() {
    // Releases the view: it clears the listener list, detaches the graph handler and drops the
    // graph, after which getTreeGraph returns null and updateTreeState returns at once.
    listeners = null;
    if (treeGraph != null)
      treeGraph.removeNdTreeGraphListener(graphListener);
    treeGraph = null;
  }

  @Override
  public void setEditingEnabled(boolean enabled) {
    readOnly = enabled;
  }

  public com.quarilix.ui.graphs.NdTreeGraph getTreeGraph() {
    return treeGraph;
  }

  public void updateTreeState(boolean updating) {
    if (treeGraph == null)
      return;
  }

  private class TreeGraphEventHandler implements NdTreeGraphListener {
    @Override
    public void onTreeGraphEvent(NdTreeGraphEvent event) {
      // Event ids other than SELECT and ACTIVATE are ignored.
      NdDecTreeViewNode node = (NdDecTreeViewNode)event.getNode();
      switch (event.getId()) {
        // A SELECT graph event is forwarded as view event 1.
        case NdTreeGraphEvent.SELECT:
          fireEvent(new NdDecTreeViewEvent(NdPresenterJTreeView.this, 1, node));
          break;

        case NdTreeGraphEvent.ACTIVATE:
          // suppress tooltips while listeners handle the click
          tooltipEnabled = false;
          // ACTIVATE is forwarded as view event 2.
          fireEvent(new NdDecTreeViewEvent(NdPresenterJTreeView.this, 2, node));
          tooltipEnabled = true;
          break;
      }
    }
  }

  /**
   * Graph that also acts as its own tooltip provider, using the node under a point as the tip
   * region.
   */
  private class PresenterTreeGraph extends NdTreeGraph implements NdTooltipProvider {
    public void applyOptions(NdDevSimpleOptionsItem options) {
      setBackground(options.getColorOption("dectree.color.background"));

      // The integer option sets the gap between nodes across the tree's direction.
      int colGap = options.getIntegerOption("hidden.dectree.view.node.separation");
        setTransverseNodeSeparation(colGap);

      // The orientation is fixed to left to right whatever the options say.
      setOrientation(ORIENT_LEFT_TO_RIGHT);
    }

    @Override
    public Object getTipRegionId(Point loc) {
      return getNodeAt(loc.x, loc.y);
    }

    @Override
    public Object getTipText(Object regionId) {
      // No node under the mouse, or an ACTIVATE dispatch in progress, gives no tip.
      if (regionId == null)
        return null;
      if (!tooltipEnabled)
        return null;
      // Action nodes get action info; every other node gets condition info.
      if (((NdDecTreeViewNode)regionId).getRenderingInfo().isActionNode())
        return DecisionTreeNodeInfo.createActionInfo((NdDecTreeViewNode)regionId);
      else
        return DecisionTreeNodeInfo.createConditionInfo((NdDecTreeViewNode)regionId);
    }

  }

  /**
   * Tooltip that is placed relative to the hovered node rather than the mouse.
   */
  private class DecTreeNodeTooltip extends DecTreeTooltipBase {
    public DecTreeNodeTooltip(Component tp_comp, NdTooltipProvider tp_tipProvider) {
      super(tp_comp, tp_tipProvider);
    }

    @Override
    protected Point getCompScreenLocation() {
      // Reads the region from the outer tooltip field; with no region it falls back to the
      // component's own screen location.
      Object regionId = tooltip.getRegionId();
      if (regionId == null)
        return _tpComp.getLocationOnScreen();

      // Example: node at (100,40) with scroll translation (20,10) gives (80,30), then (85,40)
      // after the offset; with the component at (300,200) on screen this becomes (385,240), and a
      // mouse location of (15,25) gives (370,215).
      Point translate = treeGraph.getScrollTranslation();
      Point loc = treeGraph.getNodeRect(regionId).getLocation();
      Point p = new Point(loc.x - translate.x, loc.y - translate.y);
      p.translate(5, 10);

      Point compLoc = _tpComp.getLocationOnScreen();
      p.translate(compLoc.x, compLoc.y);

      p.translate(-tooltip.getMouseLocation().x, -tooltip.getMouseLocation().y);
      return p;
    }
  }
}
