/*
 * Shows a tree of development resources in an explorer view, using the single-root grid tree it
 * extends and taking nodes, expansion state, labels and selection from an attached resource
 * handler model. Model callbacks, refills and expansion restores do not redraw at once; they go
 * through scheduleBind, which queues at most one bind on the event thread at a time. Every visible
 * row is drawn with one shared label, filled in per node by NodeContentProvider, which also
 * records the node's resource for the label's icon painting. Selection changes from mouse, keys
 * and code pass through setSelectedResource, which fires an item event and then pushes the
 * resource to the model. A refill requested while the window is hidden is only flagged and is done
 * later in setVisible or addNotify.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.DevResourceHandlerBase;
import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.controls.NdTooltip;
import com.quarilix.ui.controls.NdTooltipProvider;
import com.quarilix.ui.grids.NdGridRowPos;
import com.quarilix.ui.grids.NdTreeContentProvider;
import com.quarilix.ui.grids.NdTreeNodeInfo;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.datatransfer.Transferable;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public abstract class ExplorerTree extends NdDevTree implements SelectableView, ProjectModelListener, ItemSelectable, CommandMarker {

  /**
   * Shared by all rows and all instances; computed once from the default font's metrics.
   */
  private static int rowHeight;

  static {
    // Example: ascent 12 and descent 3 give 12 + 3 + 2 = 17; ascent 10 and descent 2 give 14,
    // which the next line raises to the 17-pixel minimum.
    FontMetrics fm =
        NdDevFont.getFonts().getFontMetrics(NdDevFont.getFonts().getDefaultFont());
    rowHeight = fm.getMaxAscent() + fm.getMaxDescent() + 2;
    rowHeight = Math.max(rowHeight, 17);
  }

  DevResourceHandlerBase explorerModel;
  /**
   * Checked in setVisible and addNotify; when true, the model's content is refreshed before
   * binding and the flag is cleared.
   */
  private boolean pendingReload;
  private NdTooltip tooltip;
  private boolean alwaysShowSelection;
  /**
   * Resource of the node most recently handed out by getNodeComponent; the shared label reads it
   * in getPreferredSize and draw, so it only holds while that node is being laid out or painted.
   */
  private NdDevResource currentResource;
  NdDevResource selectedResource;
  /**
   * Set when a refill arrives while the window is not showing; cleared by refreshExplorer.
   */
  private boolean refillPending;
  boolean restoringExpansion;
  private boolean disposed;
  /**
   * Non-null while a bind is queued on the event thread; scheduleBind uses it to merge repeated
   * requests into one.
   */
  private BindRunnable bindTask;
  /**
   * AWTEventMulticaster chain of every registered listener, or null when there are none.
   */
  private transient ItemListener itemListener;

  protected ExplorerTree(NdAdvisorBuilderContext builderContext) {
    super(builderContext);
    if (NdDotNETLib.isDotNETSupportEnabled()) {
      setUseBackingStore(false);
    }
    setSingleRoot(true);
    setType(4);
    setCirculateOnEnter(false);
    setForeground(RuleResourceBase.textForeground);
    setBlankColor(RuleResourceBase.textBackground);
    tooltip = new NdTooltip(this, new ExplorerTooltipProvider(), false);
    setTreeContentProvider(new NodeContentProvider());
  }

  /**
   * After this, bind does nothing because of the disposed flag, and the model no longer sends tree
   * events here.
   */
  public void dispose() {
    disposed = true;
    currentResource = null;
    selectedResource = null;
    tooltip = null;
    bindTask = null;
    if (explorerModel != null) {
      explorerModel.unregisterTreeListener(this);
      explorerModel.refreshView();
      explorerModel = null;
    }
  }

  /**
   * The argument must not be null, because this tree registers itself as a listener on it right
   * away.
   */
  public final void setExplorerModel(DevResourceHandlerBase explorerModel) {
    this.explorerModel = explorerModel;
    this.explorerModel.registerTreeListener(this);
  }

  public final DevResourceHandlerBase getExplorerModel() {
    return explorerModel;
  }

  public final void setAlwaysShowSelection(boolean alwaysShowSelection) {
    this.alwaysShowSelection = alwaysShowSelection;
  }

  protected int callGetRowHeight(final NdGridRowPos pos) {
    return rowHeight;
  }

  public boolean isFocusTraversable() {
    return true;
  }

  /**
   * Deferred so it runs after the current bind or refresh has rebuilt the nodes; it looks up the
   * node again by resource, because nodes may have been replaced.
   */
  private void selectResourceNodeLater() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (selectedResource != null && !selectedResource.isDisposed()) {
          DevResourceNode node = explorerModel.findNodeFor(selectedResource);
          if (node != null) {
            selectNode(node);
          }
        }
      }
    });

  }

  /**
   * The tooltip is turned off while the tree is rebuilt so that it cannot ask for nodes in the
   * middle of the rebuild.
   */
  public void bind() {
    if (!disposed) {
      tooltip.setEnabled(false);
      super.bind();
      tooltip.setEnabled(true);
      selectResourceNodeLater();
    }
  }

  /**
   * Clears bindTask before binding, so a model change made during the bind can queue a fresh one;
   * if bindTask is already null when it runs (for example after dispose), it does nothing.
   */
  private class BindRunnable implements Runnable {
    public void run() {
      if (bindTask != null) {
        bindTask = null;
        try {
          bind();
        } catch (Exception e) {
          getBuilderContext().getQueryManager().reportException(e);
        }
      }
    }
  }


  /**
   * The one label that paints every row; it adds the model's resource icons, right-aligned, after
   * the text.
   */
  private class ExplorerLabel extends NdLabel {
    private boolean validating;

    public Dimension getPreferredSize() {
      Dimension d = super.getPreferredSize();
      // Adds the width of every resource icon so the row is wide enough. Example: two 16-pixel
      // icons add 32 pixels.
      Icon[] icons = getExplorerModel().getResourceIcons(currentResource);
      for (int i = 0; i < icons.length; i++) {
        d.width += icons[i].getIconWidth();
      }
      return d;
    }

    protected void requestStartEdit() {
      if (canStartEdit()) {
        super.requestStartEdit();
      }
    }

    public void draw(Graphics g, Rectangle tableRect) {
      super.draw(g, tableRect);
      Icon[] icons = getExplorerModel().getResourceIcons(currentResource);
      int curOffset = getSize().width;
      // Icons are laid out from the right edge leftwards, so the last icon in the array ends up
      // rightmost.
      for (int i = icons.length - 1; i >= 0; i--) {
        curOffset -= icons[i].getIconWidth();
        icons[i].paintIcon(this, g, curOffset, 0);
      }
    }

    protected Color getDefaultBackground() {
      return getParent() != null ? getParent().getBackground() : SystemColor.text;
    }

    private void resetSiteFocus() {
      super.setSiteFocus(false);
    }

    /**
     * On a Java 1.4 runtime, losing focus while editing is put off until later on the event thread
     * instead of being applied at once.
     */
    public void setSiteFocus(boolean hasFocus) {
      if (!hasFocus && isInEditMode()
          && NdSystemProperties.getJavaVersionType() == NdSystemProperties.JAVA_VERSION_14) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            resetSiteFocus();
          }
        });
      } else {
        super.setSiteFocus(hasFocus);
      }
    }

    /**
     * The validating flag stops reentrant calls, for example when setText or the name check
     * triggers another validation on the same edit.
     */
    public void validateEdit() {
      if (validating) {
        return;
      }
      validating = true;
      try {
        NdDevResource old = selectedResource;
        if (old == null) {
          return;
        }
        TextField field = (TextField) getEditorComponent();
        NdTextContent oldContent = old.getNameContent();
        NdTextContent newContent = new NdTextContent(field.getText());
        // An unchanged name returns before super.validateEdit, so no check and no event take
        // place.
        if (oldContent.equals(newContent)) {
          return;
        }

        super.validateEdit();
        // The name manager may return a replacement value; it then becomes the new name and is
        // shown in the editor.
        NdTextContent checkedValue = getBuilderContext().getNameManager().checkField(
            ExplorerTree.this, old, NdDevResource.FIELD_NAME, oldContent, newContent);
        if (checkedValue != null) {
          newContent = checkedValue;
          setText(checkedValue.toString());
        }
        // Checked again because the replacement may equal the old name, in which case nothing is
        // stored or fired.
        if (!oldContent.equals(newContent)) {
          old.setName(newContent);
          getBuilderContext().getResourceEvents().fireFieldEvent(ExplorerTree.this, old,
              NdDevResource.FIELD_NAME, oldContent, newContent);
        }
      } finally {
        validating = false;
      }
    }
  }

  /**
   * Turns model nodes into row components and hands every tree navigation question to the model's
   * content provider; without a model the tree shows no nodes.
   */
  private class NodeContentProvider implements NdTreeContentProvider {
    private NdLabel label;
    /**
     * Tracks whether the tree itself has focus; it decides whether the selection highlight is
     * drawn.
     */
    private boolean focused;
    private FocusHandler focusHandler = new FocusHandler();

    private class FocusHandler extends FocusAdapter {
      public void focusLost(FocusEvent e) {
        // Temporary losses, such as a popup taking focus for a moment, keep the selection
        // highlight.
        if (NdUtil.isFocusEventTemporary(e)) {
          return;
        }
        focused = false;
        redrawCurrentControl();
      }

      public void focusGained(FocusEvent e) {
        focused = true;
        redrawCurrentControl();
      }
    }

    public NodeContentProvider() {
      label = new ExplorerLabel();
      label.setEditMode(2);
      label.setInternalGap(5);
      addFocusListener(focusHandler);
    }

    /**
     * Returns null for a missing or disposed resource or when no model is set, so no component is
     * drawn for that row.
     */
    public Component getNodeComponent(final Object object, final NdTreeNodeInfo nodeInfo) {
      if (object == null) {
        return null;
      }
      DevResourceNode node = (DevResourceNode) object;
      NdDevResource resource = node.getResource();
      if (resource == null || resource.isDisposed()) {
        return null;
      }
      if (explorerModel == null) {
        return null;
      }
      label.setImage(resource.getEnabledImage());
      label.setText(explorerModel.getNodeText(node, nodeInfo.isInEdit));
      label.setEditable(explorerModel.isNodeExpandable(node));
      getExplorerModel().updateLabel(node, label);
      // Without focus, and unless alwaysShowSelection is set, the selection colours are made equal
      // to the normal ones, so the selected row looks like any other.
      if (!focused && !alwaysShowSelection) {
        label.setSelectForeground(label.getForeground());
        label.setSelectBackground(label.getBackground());
      }
      if (label.isVirtual()) {
        label.resetRealizedState();
      }
      // Must come last, after the label has been filled in, because the label's size and icon
      // painting read this field.
      currentResource = resource;
      return label;
    }

    public Object getFirstRootNode() {
      if (getExplorerModel() == null) {
        return null;
      }
      return getExplorerModel().getTreeContentProvider().getRootNode();
    }

    public Object getFirstChildOfNode(Object parentNode) {
      if (getExplorerModel() == null) {
        return null;
      }
      return getExplorerModel().getTreeContentProvider().getFirstChild(parentNode);
    }

    public Object getNextSiblingOfNode(Object node) {
      if (getExplorerModel() == null) {
        return null;
      }
      return getExplorerModel().getTreeContentProvider().getNextSibling(node);
    }

    public boolean isNodeLeaf(Object node) {
      if (getExplorerModel() == null) {
        return false;
      }
      return getExplorerModel().getTreeContentProvider().isLeaf(node);
    }

    public boolean isNodeExpanded(Object node) {
      if (getExplorerModel() == null) {
        return false;
      }
      return getExplorerModel().getTreeContentProvider().isExpanded(node);
    }

    public void setNodeExpanded(Object node, boolean expanded) {
      if (getExplorerModel() == null) {
        return;
      }
      getExplorerModel().getTreeContentProvider().setExpanded(node, expanded);
    }

    public FocusAdapter getFocusListener() {
      return focusHandler;
    }
  }

  public void modelChanged() {
    scheduleBind();
  }

  /**
   * Only one BindRunnable waits at a time and none is queued while the tree is hidden; setVisible
   * and addNotify bind directly when it shows again.
   */
  final synchronized void scheduleBind() {
    if (bindTask == null && isVisible()) {
      bindTask = new BindRunnable();
      SwingUtilities.invokeLater(bindTask);
    }
  }

  /**
   * The selection is dropped before clearing the content so that the following bind does not try
   * to select a resource that is gone.
   */
  public void modelCleared() {
    currentResource = null;
    selectedResource = null;

    if (explorerModel != null) {
      explorerModel.getTreeContentProvider().clear();
      bind();
    }
  }

  /**
   * True only if this tree and its enclosing frame are both visible; a missing frame counts as not
   * visible.
   */
  private boolean isFrameVisible() {
    if (isVisible()) {
      Frame frame = NdUtil.getFrame(this, false);
      return frame != null && frame.isVisible();
    }
    return false;
  }

  /**
   * Expanded paths are read before the refresh and applied after it, so the user's open folders
   * survive; the reselection runs later, once the nodes exist again.
   */
  public void refill() {
    if (isFrameVisible()) {
      Vector expandedPaths = explorerModel.getTreeContentProvider().getExpandedPaths();
      refreshExplorer();
      scheduleBind();
      restoreExpandedPaths(expandedPaths);
      selectResourceNodeLater();
    } else {
      refillPending = true;
    }
  }

  public void reloadModel() {
    explorerModel.getTreeContentProvider().reload();
    scheduleBind();
  }

  /**
   * Keeps selectedResource and the model in step with the tree's own selection; nodes of other
   * types change only the tree.
   */
  public void selectNode(Object object) {
    super.selectNode(object);
    if (object instanceof DevResourceNode) {
      setSelectedResource(((DevResourceNode) object).getResource());
    }
  }

  /**
   * Selects the node at once, then scrolls to the focus cell later on the event thread, after the
   * selection has taken effect.
   */
  public void registerListener(final DevResourceNode node) {
    if (isVisible() && node != null) {
      selectNode(node);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          makeCellVisible(getFocusCell());
        }
      });
    }
  }

  public NdDevResource getResource() {
    return selectedResource;
  }

  /**
   * Nothing happens for an empty path list, a tree with no root, or while an earlier restore is
   * still waiting; the flag is reset only when the queued task completes.
   */
  public void restoreExpandedPaths(final Vector expandedPaths) {
    if (expandedPaths.size() == 0) {
      return;
    }
    if (getTreeContentProvider().getFirstRootNode() == null) {
      return;
    }

    if (restoringExpansion) {
      return;
    }

    restoringExpansion = true;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        DevResourceHandlerBase explorerModel = getExplorerModel();
        if (explorerModel == null) {
          return;
        }
        if (expandedPaths.size() > 0) {
          explorerModel.getTreeContentProvider().restoreExpandedPaths(expandedPaths);
          scheduleBind();
        }
        restoringExpansion = false;
      }
    });
  }

  /**
   * Also marks a refill as pending, so a caller that is told no will have the refill done once the
   * view is shown.
   */
  public boolean isReadyForRefill() {
    boolean isFrameVisible = isFrameVisible();
    if(isFrameVisible) {
      return true;
    }
    refillPending = true;
    return false;
  }

  /**
   * clearSelection on the model always runs on the event thread, directly if already there and
   * queued otherwise.
   */
  private void refreshExplorer() {
    currentResource = null;
    if (SwingUtilities.isEventDispatchThread()) {
      DevResourceHandlerBase explorerModel = getExplorerModel();
      if (explorerModel != null) {
        explorerModel.clearSelection();
      }
    } else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          DevResourceHandlerBase explorerModel = getExplorerModel();
          if (explorerModel != null) {
            explorerModel.clearSelection();
          }
        }
      });
    }
    refillPending = false;
  }

  /**
   * Catches up on work postponed while hidden, then binds; when hiding, nothing else happens.
   */
  public void setVisible(boolean visible) {
    super.setVisible(visible);
    if (visible) {
      if (refillPending) {
        refreshExplorer();
      }
      if (pendingReload) {
        explorerModel.getTreeContentProvider().refresh();
        pendingReload = false;
      }
      bind();
    }
  }

  /**
   * Only a press is wrapped between the log manager's beginUpdate and endUpdate calls, and the
   * selection is read after the grid has handled the click so that it reflects the new row.
   */
  protected void processMouseEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_PRESSED) {
      try {
        getBuilderContext().getLogManager().beginUpdate();
        super.processMouseEvent(e);
        Object object = getSelectedNode();
        if (object instanceof DevResourceNode) {
          setSelectedResource(((DevResourceNode) object).getResource());
        }
      } finally {
        getBuilderContext().getLogManager().endUpdate();
      }
    } else {
      super.processMouseEvent(e);
    }
  }

  /**
   * A leaf can never be expanded, and a bind is scheduled only when the state really changes.
   * Example: asking to expand a leaf turns expand into false; if the leaf is already collapsed,
   * nothing happens.
   */
  private void setNodeExpandedState(DevResourceNode node, boolean expand) {
    expand = !explorerModel.getTreeContentProvider().isLeaf(node) && expand;
    if (expand != node.isExpanded()) {
      node.setExpanded(expand);
      scheduleBind();
    }
  }

  private void toggleNodeExpanded(DevResourceNode node) {
    setNodeExpandedState(node, !node.isExpanded());
  }

  /**
   * In single-root mode nothing happens if the selected node is the model's selected item.
   */
  private void toggleSelectedNode() {
    DevResourceNode node = (DevResourceNode) getSelectedNode();
    if (node != null) {
      if (isSingleRoot() && node == explorerModel.getSelectedItem()) {
        return;
      }
      toggleNodeExpanded(node);
      explorerModel.openResource(node.getResource());
    }
  }

  protected void processKeyEvent(KeyEvent e) {
    switch (e.getID()) {
      case KeyEvent.KEY_PRESSED:
        switch (e.getKeyCode()) {
          // Left collapses an expanded node that has children; otherwise it opens the parent. In
          // both cases the move goes through the model's openResource, not through the tree
          // selection.
          case KeyEvent.VK_LEFT:
            DevResourceNode node = (DevResourceNode) getSelectedNode();
            if (node == null) {
              break;
            }
            if (node.hasChildren() && node.isExpanded()) {
              setNodeExpandedState(node, false);
              explorerModel.openResource(node.getResource());
            } else {
              DevResourceNode parent = (DevResourceNode) node.parent();
              if (parent != null) {
                explorerModel.openResource(parent.getResource());
              }
            }
            break;
          // Right expands a collapsed node that has children, or opens the first child of one that
          // is already expanded; a node without children is left alone.
          case KeyEvent.VK_RIGHT:
            node = (DevResourceNode) getSelectedNode();
            if (node != null && node.hasChildren()) {
              if (node.isExpanded()) {
                DevResourceNode child = (DevResourceNode) node.firstChild();
                if (child != null) {
                  explorerModel.openResource(child.getResource());
                }
              } else {
                setNodeExpandedState(node, true);
                explorerModel.openResource(node.getResource());
              }
            }
            break;
          case KeyEvent.VK_UP:
          // Default up and down handling moves the selection first; it is then copied into
          // selectedResource and the model.
          case KeyEvent.VK_DOWN:
            super.processKeyEvent(e);
            Object object = getSelectedNode();
            if (object instanceof DevResourceNode) {
              setSelectedResource(((DevResourceNode) object).getResource());
            }
            break;
          // Enter on a folder resource toggles its expansion; for any other resource it is handled
          // by the grid.
          case KeyEvent.VK_ENTER:
            if (selectedResource instanceof NdDevFolderResource || selectedResource instanceof
                NdDevRepositoryFolderResource) {
              toggleSelectedNode();
            } else {
              super.processKeyEvent(e);
            }
            break;
          case KeyEvent.VK_DELETE:
            if (canDelete()) {
              delete();
            }
            break;
          default:
            super.processKeyEvent(e);
        }
        break;
      default:
        super.processKeyEvent(e);
    }
  }

  /**
   * While the builder's sessions are blocked, every event is dropped; runtime exceptions from
   * handling are shown rather than passed on.
   */
  protected void processEvent(AWTEvent e) {
    try {
      if (getBuilderContext().getSessions().isBlocked()) {
        return;
      }
      super.processEvent(e);
    } catch (RuntimeException ex) {
      getBuilderContext().getQueryManager().showException(ex);
    }
  }

  public void addNotify() {
    super.addNotify();
    Component parent = getParent();
    // Walks up through lightweight ancestors only and stops at the first heavyweight one.
    while (parent != null && JComponent.isLightweightComponent(parent)) {
      if (!parent.isVisible() && isVisible()) {
        // notify the first hidden lightweight ancestor
        parent.dispatchEvent(new ComponentEvent(this, ComponentEvent.COMPONENT_HIDDEN));
        break;
      }
      parent = parent.getParent();
    }

    // Same catch-up as in setVisible, because the tree may be visible already when it is added to
    // its parent.
    if (refillPending) {
      refreshExplorer();
    }
    if (pendingReload) {
      explorerModel.getTreeContentProvider().refresh();
      pendingReload = false;
    }
    bind();
  }

  /**
   * Returns a one-element array with the selected node's resource, or null when nothing is
   * selected.
   */
  public Object[] getSelectedObjects() {
    DevResourceNode node = (DevResourceNode) getSelectedNode();
    if (node != null) {
      return new Object[]{node.getResource()};
    }
    return null;
  }

  protected void fireItemEvent(ItemEvent e) {
    if (itemListener != null) {
      itemListener.itemStateChanged(e);
    }
  }

  /**
   * Listeners are told before the field changes, so a call to getResource during the event still
   * returns the previous resource. A null resource is reported as DESELECTED with a null item.
   */
  private void setSelectedResource(NdDevResource newResource) {
    if (newResource == null) {
      fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_FIRST,
          newResource, ItemEvent.DESELECTED));
    } else {
      fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_FIRST,
          newResource, ItemEvent.SELECTED));
    }

    selectedResource = newResource;
    explorerModel.selectResource(newResource);
  }

  public synchronized void addItemListener(ItemListener listener) {
    itemListener = AWTEventMulticaster.add(itemListener, listener);
  }

  public synchronized void removeItemListener(ItemListener listener) {
    itemListener = AWTEventMulticaster.remove(itemListener, listener);
  }

  protected NdDevResource getRootResource() {
    return explorerModel.getSelectedResource();
  }

  public synchronized boolean canCopyToTransferable() {
    if (explorerModel == null) {
      return false;
    }
    return explorerModel.isEditable();
  }

  public synchronized Transferable copyToTransferable() {
    return explorerModel.createTransferable();
  }

  public synchronized boolean canCutToTransferable() {
    if (explorerModel == null) {
      return false;
    }
    return explorerModel.isPasteAllowed();
  }

  public Transferable cutToTransferable() {
    return explorerModel.getClipboardContent();
  }

  public synchronized boolean canPasteFromTransferable(Transferable transferable) {
    if (explorerModel == null || explorerModel.getCurrentResource() == null ||
        explorerModel.getCurrentResource().isDisposed()) {
      return false;
    }

    return explorerModel.canAcceptDrop(transferable);
  }

  public boolean pasteFromTransferable(Transferable transferable) {
    return explorerModel.importTransferable(transferable);
  }

  public boolean canStartEdit() {
    if (explorerModel == null) {
      return false;
    }
    return explorerModel.isDirty();
  }

  public boolean canDelete() {
    if (explorerModel == null) {
      return false;
    }
    return explorerModel.hasSelection();
  }

  public void delete() {
    explorerModel.collapseAll();
  }

  public boolean canSelectAll() {
    if (explorerModel == null) {
      return false;
    }
    return explorerModel.isReadOnly();
  }

  public void selectAll() {
    explorerModel.reloadAll();
  }

  /**
   * Gives tooltips for tree rows; the region id is either a marker's tooltip string or the node
   * under the pointer.
   */
  private class ExplorerTooltipProvider implements NdTooltipProvider {
    public Object getTipText(Object regionId) {
      String text = null;

      if (regionId instanceof String) {
        text = (String) regionId;
      } else if (regionId instanceof DevResourceNode
          && ((DevResourceNode) regionId).getResource() != null) {
        DevResourceNode node = (DevResourceNode) regionId;
        text = node.getResource().getExplorerTooltipText();
        // An empty tooltip text counts as none.
        if (text != null && text.length() == 0) {
          text = null;
        }
      }
      if (text != null) {
        text = truncate(text, 40);
      }
      return text;
    }

    /**
     * Cuts the text just before the numLines-th line break and appends "...". Example: with
     * numLines 40, a text of 45 lines keeps its first 40 lines; text with fewer than 40 line
     * breaks comes back unchanged.
     */
    private String truncate(String text, int numLines) {
      char[] chars = text.toCharArray();
      int cnt = 0;
      for (int i = 0; i < chars.length; i++) {
        if (chars[i] == '\n') {
          cnt++;
          if (cnt >= numLines) {
            return text.substring(0, i) + "...";
          }
        }
      }
      return text;
    }

    /**
     * Marker icons are assumed to fill the right end of the row, last marker rightmost, as in the
     * label's draw. Example: bounds x 10 and width 100 give a right edge of 110; if the last
     * marker has a 16-pixel icon and the pointer is at x 100, 100 is at least 94, so that marker's
     * tooltip is returned.
     */
    public Object getTipRegionId(Point containerPos) {
      DevResourceNode node = (DevResourceNode) nodeAtXY(containerPos.x, containerPos.y);
      if (node != null) {
        NdDevResource resource = node.getResource();
        Rectangle bounds = rectForNode(node, false);
        if (resource != null && bounds != null && bounds.contains(containerPos)) {
          int xOfs = bounds.x + bounds.width;
          ResourceMarker[] markers = getBuilderContext().getOutlineManager().getRuleMarkers()
              .getAllMarkers();
          for (int i = markers.length - 1; i >= 0; i--) {
            try {
              Icon icon = markers[i].getMarkerIcon(resource);
              // Markers with no icon for this resource take up no space and are skipped.
              if (icon == null) {
                continue;
              }
              xOfs -= icon.getIconWidth();
              if (containerPos.x >= xOfs) {
                return markers[i].getToolTipText(resource);
              }
            } catch (NdWrappedRuntimeException e) {
              // A wrapped exception here gives no tooltip if the pointer is right of the current
              // offset; otherwise the scan moves on without taking up any width for this marker.
              if (containerPos.x >= xOfs) {
                return null;
              }
            } catch (RuntimeException ex) {
              // Other runtime exceptions are reported, and the scan moves on to the next marker.
              getBuilderContext().getQueryManager().reportException(ex);
            }
          }
        }
      }
      // The node itself, or null when no node is under the pointer, becomes the region id;
      // getTipText then shows the node's resource tooltip text.
      return node;
    }
  }

}
