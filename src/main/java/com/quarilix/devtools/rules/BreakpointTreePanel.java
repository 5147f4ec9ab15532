/*
 * Shows the breakpoints of a breakpoint manager as a checkbox tree. Each breakpoint gets a
 * top-level node, with one child per available event definition. Ticking a node writes the enabled
 * flag or definition selection back into the breakpoint and queues a change event on the context's
 * breakpoint channel. Breakpoint events from that channel add, remove or reload nodes, so dispose
 * must be called to unregister. Tree selection is republished as ItemEvents to listeners added
 * through ItemSelectable, on either the panel or its tree.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public abstract class BreakpointTreePanel
  extends NdDevJPanel
  implements ItemSelectable, Dockable, CommandMarker, RuleEventListener
{
  private NdDevBreakpointManager breakpointManager;
  private BreakpointTree tree;
  private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Root Node");
  /**
   * This initializer reads rootNode, which is declared, and so initialized, on the line above.
   */
  private DefaultTreeModel treeModel = new DefaultTreeModel(getRootNode());
  private DockManager dock;
  /**
   * A chain built by AWTEventMulticaster. It is null while no listener is registered.
   */
  private transient ItemListener itemListener;

  public BreakpointTreePanel(NdAdvisorBuilderContext context, NdDevBreakpointManager breakpointManager)
  {
    super(context);
    this.tree = new BreakpointTree(getTreeModel());
    getTree().setRootVisible(false);
    getTree().setEditable(false);
    getTree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    getTree().setShowsRootHandles(true);
    getTree().setCellRenderer(new NodeRenderer());

    getTree().setFont(NdDevFont.getFonts().getDefaultFont());
    JScrollPane sp = new JScrollPane(getTree());
    setLayout(new GridLayout(1, 1));
    add(sp);

    // The manager must be set before rebuildTree, which reads it. Listeners are attached only
    // after the initial tree is filled.
    this.breakpointManager = breakpointManager;
    rebuildTree();
    getTree().addTreeSelectionListener(new SelectionHandler(this));
    getTree().addMouseListener(new ClickHandler(getTree()));

    getContext().getBreakpointEvents().addListener(this);
  }

  @Override
  public void dispose()
  {
    getContext().getBreakpointEvents().removeListener(this);
  }

  private void removeNode(DefaultMutableTreeNode node)
  {
    getTreeModel().removeNodeFromParent(node);
  }

  /**
   * Only direct children of the root are searched, by identity, and the first match is removed. An
   * unknown breakpoint leaves the tree unchanged.
   */
  private void removeBreakpoint(BreakpointBase breakpoint)
  {
    int count = getTreeModel().getChildCount(getRootNode());

    BreakpointNode node = null;
    for (int i = 0; i < count; i++)
    {
      BreakpointNode n = (BreakpointNode)getTreeModel().getChild(getRootNode(), i);
      if (n.getBreakpoint() == breakpoint)
      {
        node = n;
        break;
      }

    }

    if (node != null)
      removeNode(node);
  }

  private void reloadNode(DefaultMutableTreeNode node)
  {
    getTreeModel().reload(node);
  }

  /**
   * Uses the same identity search as removeBreakpoint. The matching node's subtree is reloaded so
   * the renderer re-reads its checkbox states and label.
   */
  private void reloadBreakpoint(BreakpointBase breakpoint)
  {
    int count = getTreeModel().getChildCount(getRootNode());

    BreakpointNode node = null;
    for (int i = 0; i < count; i++)
    {
      BreakpointNode n = (BreakpointNode)getTreeModel().getChild(getRootNode(), i);
      if (n.getBreakpoint() == breakpoint)
      {
        node = n;
        break;
      }

    }

    if (node != null)
      reloadNode(node);
  }

  private void insertNode(DefaultMutableTreeNode parent, Object node, boolean expand, NdBreakpointEventDefinition definition, boolean isTopLevel)
  {
    DefaultMutableTreeNode n;
    if ((node instanceof BreakpointBase))
      n = new BreakpointNode(getContext().getBreakpointEvents(), node, definition, isTopLevel);
    else
      n = new DefaultMutableTreeNode(node);
    if (parent == null) parent = getRootNode();
    // Appends at the end of the parent. getLastChild relies on this to fetch the node just
    // inserted, and scrollPathToVisible expands its ancestors when expand is set.
    getTreeModel().insertNodeInto(n, parent, parent.getChildCount());
    if (expand)
      getTree().scrollPathToVisible(new TreePath(n.getPath()));
  }

  private DefaultMutableTreeNode getLastChild(DefaultMutableTreeNode parent)
  {
    // Assumes the parent has at least one child, which holds right after insertNode.
    return (DefaultMutableTreeNode)getTreeModel().getChild(parent, getTreeModel().getChildCount(parent) - 1);
  }

  private void addBreakpointNode(DefaultMutableTreeNode parent, Object node, boolean expand)
  {
    if ((node instanceof BreakpointBase))
    {
      BreakpointBase breakpoint = (BreakpointBase)node;
      // Each child node also carries the breakpoint as its user object, so a selected child
      // reports its parent breakpoint.
      insertNode(getRootNode(), breakpoint, expand, null, true);
      BreakpointNode vj = (BreakpointNode)getLastChild(parent);
      // Each setChecked call here passes the state the breakpoint already has. setChecked returns
      // early for an unchanged value, so building nodes fires no change events.
      vj.setChecked(breakpoint.isEnabled());
      NdBreakpointEventDefinition[] definitions = breakpoint.getAvailableDefinitions();
      // A breakpoint with no definitions stays a leaf and is not collapsed.
      if (definitions.length == 0) return;
      for (int i = 0; i < definitions.length; i++)
      {
        boolean selected = breakpoint.isDefinitionSelected(definitions[i]);
        insertNode(vj, breakpoint, expand, definitions[i], false);
        ((BreakpointNode)getLastChild(vj)).setChecked(selected);
      }
      // Collapsed after insertion, so the definition children start hidden even if expand scrolled
      // to them.
      getTree().collapsePath(new TreePath(vj.getPath()));
    }
  }

  @Override
  public DockManager getDock()
  {
    return this.dock;
  }

  @Override
  public void setDock(DockManager dock)
  {
    if (this.dock != dock)
      this.dock = dock;
  }

  @Override
  public abstract void saveDockState();

  @Override
  public abstract void initDockState();

  private JTree getTree()
  {
    return this.tree;
  }

  private DefaultMutableTreeNode getRootNode()
  {
    return this.rootNode;
  }

  private DefaultTreeModel getTreeModel()
  {
    return this.treeModel;
  }

  public void clearBreakpoints()
  {
    // Nodes are removed directly rather than through the model, so the full reload is what
    // notifies the tree. The manager's breakpoints are not touched.
    getRootNode().removeAllChildren();
    getTreeModel().reload();
  }

  @Override
  public Object[] getSelectedObjects()
  {
    // Returns at most one object: the breakpoint of the selected node, so a child node reports
    // its parent breakpoint.
    if (getTree().getSelectionCount() == 0)
      return null;
    Object[] result = new Object[1];

    int[] indexes = new int[1];
    int[] selectionRows = getTree().getSelectionRows();

    for (int i = 0; i < 1; i++)
    {
      // The cast holds for every node this panel inserts, since all of them are built from
      // breakpoints.
      result[i] = ((BreakpointNode)getTree().getSelectionPath().getLastPathComponent()).getBreakpoint();
    }

    return result;
  }

  protected void fireItemEvent(ItemEvent e)
  {
    if (this.itemListener != null)
      this.itemListener.itemStateChanged(e);
  }

  protected void notifySelection(Object selectedObject)
  {
    fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedObject, ItemEvent.SELECTED));
  }

  @Override
  public synchronized void addItemListener(ItemListener l)
  {
    // The multicaster returns a new chain, so the swap is synchronized with removal.
    this.itemListener = AWTEventMulticaster.add(this.itemListener, l);
  }

  @Override
  public synchronized void removeItemListener(ItemListener l)
  {
    this.itemListener = AWTEventMulticaster.remove(this.itemListener, l);
  }

  private int getBreakpointCount()
  {
    return this.breakpointManager.getBreakpointCount();
  }

  private BreakpointBase getBreakpoint(int index)
  {
    return this.breakpointManager.getBreakpoint(index);
  }

  private void rebuildTree()
  {
    // Removes from the last index down so the remaining indices stay valid. Each removal goes
    // through the model, so the tree is notified.
    for (int i = getTreeModel().getChildCount(getRootNode()) - 1; i >= 0; i--)
    {
      getTreeModel().removeNodeFromParent((MutableTreeNode)getTreeModel().getChild(getRootNode(), i));
    }
    int count = getBreakpointCount();
    for (int i = 0; i < count; i++)
    {
      addBreakpointNode(getRootNode(), this.breakpointManager.getBreakpoint(i), true);
    }
  }

  @Override
  public void onBreakpointEvent(BreakpointEvent e)
  {
    // Events for breakpoints the manager does not accept are dropped. Of the rest, id 0 appends
    // and reveals a node, id 1 removes one, id 2 reloads one, and any other id is ignored.
    if (!this.breakpointManager.accepts(e.getBreakpoint()))
      return;
    switch (e.getId())
    {
    case 0:
      addBreakpointNode(getRootNode(), e.getBreakpoint(), true);
      break;
    case 1:
      removeBreakpoint(e.getBreakpoint());
      break;
    case 2:
      reloadBreakpoint(e.getBreakpoint());
    }
  }

  public void expandSelected()
  {
    int rows = getTree().getSelectionCount();
    int[] indices = getTree().getSelectionRows();
    if (rows == 0)
      return;
    if (indices == null)
      return;
    // The selection mode is single, so this expands at most one row.
    for (int row = 0; row < rows; row++)
      getTree().expandRow(indices[row]);
  }

  private class ClickHandler extends MouseAdapter
  {
    private JTree tree;

    ClickHandler(JTree tree)
    {
      this.tree = tree;
    }

    private JTree getTree()
    {
      return this.tree;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
      int modifiers = e.getModifiers();
      // Clicks without this modifier bit are ignored.
      if ((modifiers & 0x10) == 0) return;
      int x = e.getX();
      int y = e.getY();

      // Off any row, getRowForLocation yields -1 and getPathForRow yields null, so nothing is
      // toggled.
      int row = getTree().getRowForLocation(x, y);
      TreePath path = getTree().getPathForRow(row);
      if (path != null)
      {
        BreakpointTreePanel.BreakpointNode node = (BreakpointTreePanel.BreakpointNode)path.getLastPathComponent();
        // Toggling writes into the breakpoint and queues a change event. nodeChanged then makes
        // the row repaint with its new checkbox state.
        node.setChecked(!node.isChecked());

        ((DefaultTreeModel)getTree().getModel()).nodeChanged(node);
        getTree().revalidate();
        getTree().repaint();
      }
    }
  }

  private class SelectionHandler
    implements TreeSelectionListener
  {
    BreakpointTreePanel panel;

    SelectionHandler(BreakpointTreePanel panel)
    {
      this.panel = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e)
    {
      // Clearing the selection yields null, so no event is sent for deselection.
      BreakpointTreePanel.BreakpointNode node = (BreakpointTreePanel.BreakpointNode)BreakpointTreePanel.this.getTree().getLastSelectedPathComponent();
      if (node != null)
      {
        BreakpointBase n = node.getBreakpoint();
        BreakpointTreePanel.this.fireItemEvent(new ItemEvent(this.panel, ItemEvent.ITEM_STATE_CHANGED, n, ItemEvent.SELECTED));
      }
    }
  }

  private class BreakpointNode extends DefaultMutableTreeNode
  {
    private BreakpointBase breakpoint;
    private NdDevBreakpointEventChannel channel;
    private NdBreakpointEventDefinition definition;
    /**
     * True for the per-breakpoint node; false for per-definition children, whose definition field
     * identifies their event.
     */
    private boolean topLevel;

    BreakpointNode(NdDevBreakpointEventChannel channel, Object userObject, NdBreakpointEventDefinition definition, boolean topLevel)
    {
      super(userObject, true);
      this.channel = channel;
      // For any other user object only the channel is kept.
      if ((userObject instanceof BreakpointBase))
      {
        this.definition = definition;

        this.breakpoint = (BreakpointBase)userObject;

        this.topLevel = topLevel;
      }
    }

    private BreakpointBase getBreakpoint()
    {
      return this.breakpoint;
    }

    private Image getImage()
    {
      // Only top-level nodes show an icon, and only when the breakpoint has a resource.
      if (!this.topLevel) return null;
      if ((this.breakpoint != null) && (this.breakpoint.getResource() != null))
        return this.breakpoint.getResource().getImage();
      return null;
    }

    private boolean isChecked()
    {
      if (this.topLevel) return this.breakpoint.isEnabled();
      return this.breakpoint.isDefinitionSelected(this.definition);
    }

    private void setChecked(boolean newValue)
    {
      // An unchanged value returns here, so no write happens and no event is fired. Otherwise the
      // node itself is passed as the event source.
      if (newValue == isChecked()) return;
      if (this.topLevel)
        this.breakpoint.setEnabled(newValue);
      else
        this.breakpoint.setDefinitionSelected(this.definition, newValue);
      this.channel.fireChangedLater(this, this.breakpoint);
    }

    public String getLabel()
    {
      if (this.topLevel)
        return this.breakpoint.getTargetName();

      return BreakpointBase.describeEvent(this.definition);
    }
  }

  /**
   * One instance paints every row, so each call resets the icon, text and colours left over from
   * the previous row. Non-breakpoint values show "error".
   */
  private class NodeRenderer extends JPanel
    implements TreeCellRenderer
  {
    private JCheckBox checkBox;
    private JLabel label;

    NodeRenderer()
    {
      // With no layout manager, doLayout below positions the checkbox and label by hand.
      setLayout(null);
      add(this.checkBox = new JCheckBox());
      add(this.label = new JLabel());
      setBackground(RuleResourceBase.textBackground);
      this.checkBox.setBackground(RuleResourceBase.textBackground);
      this.label.setForeground(RuleResourceBase.textForeground);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
      String stringValue = "error";
      setEnabled(tree.isEnabled());
      if ((value instanceof BreakpointTreePanel.BreakpointNode))
      {
        BreakpointTreePanel.BreakpointNode vj = (BreakpointTreePanel.BreakpointNode)value;
        this.checkBox.setSelected(vj.isChecked());
        stringValue = vj.getLabel();
        if (vj.getImage() != null)
        {
          ImageIcon icon = new ImageIcon(vj.getImage());
          this.label.setIcon(icon);
        }
        else {
          this.label.setIcon(null);
        }
      }
      else {
        this.label.setIcon(null);
      }
      this.label.setFont(tree.getFont());
      this.label.setText(stringValue);
      if (selected)
      {
        setBackground(RuleResourceBase.selectionBackground);
        this.label.setForeground(RuleResourceBase.selectionForeground);
      }
      else {
        setBackground(RuleResourceBase.textBackground);
        this.label.setForeground(RuleResourceBase.textForeground);
      }
      return this;
    }

    @Override
    public Dimension getPreferredSize()
    {
      Dimension checkBoxSize = this.checkBox.getPreferredSize();
      Dimension labelSize = this.label.getPreferredSize();
      // Width is the sum and height the larger of the two. A 20×20 checkbox and a 60×16 label give
      // 80×20.
      return new Dimension(checkBoxSize.width + labelSize.width, Math.max(checkBoxSize.height, labelSize.height));
    }

    @Override
    public void doLayout()
    {
      Dimension checkBoxSize = this.checkBox.getPreferredSize();
      Dimension labelSize = this.label.getPreferredSize();
      int checkBoxY = 0;
      int labelY = 0;
      // The shorter child is centred vertically. With a 20-high checkbox and a 16-high label,
      // labelY = 2, so the label is placed at y = -2 (4 pixels above centre). Both children get
      // height 20.
      if (checkBoxSize.height < labelSize.height)
        checkBoxY = (labelSize.height - checkBoxSize.height) / 2;
      else {
        labelY = (checkBoxSize.height - labelSize.height) / 2;
      }
      this.checkBox.setLocation(0, checkBoxY);
      this.checkBox.setBounds(0, checkBoxY, checkBoxSize.width, Math.max(checkBoxSize.height, labelSize.height));
      this.label.setLocation(checkBoxSize.width, labelY - 4);
      this.label.setBounds(checkBoxSize.width, labelY - 4, labelSize.width, Math.max(checkBoxSize.height, labelSize.height));
    }
  }

  private class BreakpointTree extends JTree
    implements ItemSelectable
  {
    BreakpointTree(DefaultTreeModel model)
    {
      super(model);
    }

    @Override
    protected void processMouseEvent(MouseEvent event)
    {
      // Any button press selects the row under the pointer, or clears the selection off rows,
      // before the default handling runs.
      if (event.getID() == MouseEvent.MOUSE_PRESSED)
        setSelectionPath(getPathForLocation(event.getX(), event.getY()));
      // A press that is part of a double click changes the selection above but never reaches the
      // tree's mouse listeners. Click events still pass through.
      if ((event.getID() == MouseEvent.MOUSE_PRESSED) && (event.getClickCount() > 1))
        return;
      super.processMouseEvent(event);
    }

    @Override
    public Object[] getSelectedObjects()
    {
      // Both the tree and the panel report the same selection and share one listener chain.
      return BreakpointTreePanel.this.getSelectedObjects();
    }

    @Override
    public void addItemListener(ItemListener l)
    {
      BreakpointTreePanel.this.addItemListener(l);
    }

    @Override
    public void removeItemListener(ItemListener l)
    {
      BreakpointTreePanel.this.removeItemListener(l);
    }
  }
}
