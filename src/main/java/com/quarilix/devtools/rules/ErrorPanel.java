package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevErrorManagerBase;
import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.PopupCommandProvider;
import com.quarilix.devtools.ui.NdEditableContainer;
import com.quarilix.ui.controls.NdTooltip;
import com.quarilix.ui.controls.NdTooltipProvider;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panel that shows the errors of the resources in a tree.
 */
public class ErrorPanel extends NdDevJPanel implements
    PopupCommandProvider, ItemSelectable, CommandMarker, NdEditableContainer
{

  private JPanel treePanel;

  private ResourceNode rootNode;

  private _ErrorTree errorTree;
  
  private JLabel headerLabel;

  private FontAwareCommand viewDetailsCommand;

  private FontAwareCommand clearCommand;
  
  private ClearAllErrorsAction clearAllCommand;

  /**
   * Transient, so registered listeners are not kept when the panel is serialized.
   */
  private transient ItemListener itemListener;

  /**
   * ErrorPanel constructor.
   */
  public ErrorPanel(NdAdvisorBuilderContext context)
  {
    super(context);
    setLayout(new BorderLayout(1, 0));

    headerLabel = new JLabel();
    headerLabel.setText("");
    headerLabel.setBorder(new EmptyBorder(2, 4, 2, 1));
    this.add(headerLabel, BorderLayout.NORTH);

    treePanel = new JPanel();
    treePanel.setLayout(new BorderLayout(1, 0));

    errorTree = new _ErrorTree(getContext(), this);
    errorTree.setRootVisible(false);
    errorTree.addTreeSelectionListener(new ErrorSelectionListener(this));
    // Single selection means getSelectionPath always gives the one selected node.
    errorTree.getSelectionModel().setSelectionMode(
        TreeSelectionModel.SINGLE_TREE_SELECTION);
    
    // Set tool tip.
    NdTooltip toolTip = new NdTooltip(errorTree, new ErrorTooltipProvider(), true);

    JPanel errorPanel = new JPanel();
    errorPanel.setLayout(new BorderLayout(0, 0));
    JLabel errorLabel = new JLabel(NdStrings.get("Errors"));
    errorLabel.setBorder(new EmptyBorder(0, 4, 0, 1));
    JScrollPane scrollPane = new JScrollPane(errorTree);
    errorPanel.add(errorLabel, BorderLayout.NORTH);
    errorPanel.add(scrollPane, BorderLayout.CENTER);

    this.add(errorPanel, BorderLayout.CENTER);

    rebuildTree();
  }

  /**
   * Determine whether there is something selected to make into a Transferable object.
   */
  public synchronized boolean canCopyToTransferable()
  {
    return (getSelectedNode() != null);
  }

  /**
   * Make something selected into a Transferable object.
   */
  public synchronized Transferable copyToTransferable()
  {
    Transferable createdObject = null;
    Object selectedObject = getSelectedNode();
    if (selectedObject instanceof ResourceNode)
    {
      // Only a node whose user object is a StyledText yields a copy. For any other selection the
      // result is null, even though canCopyToTransferable returned true.
      Object selectedUserObject =
          ((ResourceNode) selectedObject).getUserObject();
      if (selectedUserObject instanceof StyledText)
      {
        StyledText selectedError = (StyledText) selectedUserObject;
        createdObject = new StringSelection(selectedError.getText());
      }
    }
    return createdObject;
  }

  /**
   * Cutting is not supported.
   */
  public synchronized boolean canCutToTransferable()
  {
    return false;
  }

  /**
   * Cutting is not supported.
   */
  public Transferable cutToTransferable()
  {
    return null;
  }

  /**
   * Pasting is not supported.
   */
  public synchronized boolean canPasteFromTransferable(Transferable currentContents)
  {
    return false;
  }

  /**
   * Pasting is not supported.
   */
  public boolean pasteFromTransferable(Transferable source)
  {
    return false;
  }

  /**
   * Deleting is not supported.
   */
  public boolean canDelete()
  {
    return false;
  }

  /**
   * Deleting is not supported.
   */
  public synchronized void delete()
  {

  }

  /**
   * Selecting all is not supported.
   */
  public boolean canSelectAll()
  {
    return false;
  }

  /**
   * Selecting all is not supported.
   */
  public synchronized void selectAll()
  {

  }

  /**
   * Does nothing.
   */
  public void reset()
  {
  }

  /**
   * Rebuild the tree content.
   */
  public void rebuildTree()
  {
    // Without builder arguments the tree gets an empty model and rootNode is not set. The constructor
    // therefore shows an empty tree until a later rebuild.
    if (getContext().getBuilderArgs().isEmpty())
    {
      errorTree.setModel(new DefaultTreeModel(new ResourceNode(NdStrings.get("Errors"))));
      return;
    }

    rootNode = new ResourceNode(NdStrings.get("Errors"));

    NdDevErrorManagerBase errors = getContext().getErrors();
    Enumeration resources = errors.getResources();
    while (resources.hasMoreElements())
    {
      NdDevResource resource = (NdDevResource) resources.nextElement();

      // Every resource gets a node, even one whose problems are all unreportable. Such a node has
      // no children and is drawn without a count.
      ResourceNode resourceNode = new ResourceNode(resource, resource);
      rootNode.add(resourceNode);

      Vector problems = errors.getProblems(resource);
      for (int j = 0; j < problems.size(); j++)
      {
        ResourceProblem problem = (ResourceProblem) problems.elementAt(j);
        if (problem.isReportable())
        {
          resourceNode.add(new ErrorNode(problem, resource));
        }
      }
    }

    DefaultTreeModel errorModel = new DefaultTreeModel(rootNode);
    errorTree.setModel(errorModel);

    // After each rebuild the hidden root is selected, so any earlier selection is lost. No item
    // event fires for this, because the root is not an ErrorNode.
    errorTree.setSelectionPath(new TreePath(rootNode));
    // With the root hidden, row 0 is the first resource, so it opens expanded. Expanding the root
    // path makes all resource nodes visible.
    errorTree.expandRow(0);
    errorTree.expandPath(new TreePath(rootNode.getPath()));

    updateRootHandles();
  }

  /**
   * Determine whether the root nodes need handles.
   */
  private void updateRootHandles()
  {
    // Root handles are turned on only when at least one resource node has children. With no
    // resources the setting is left as it was (the tree constructor sets it to true).
    if (rootNode.getChildCount() > 0)
    {
      ResourceNode childInLoop = (ResourceNode) rootNode.getFirstChild();
      int numChildren = childInLoop.getChildCount();
      boolean hasChildren = false;
      // The scan stops at the first resource that has children.
      while ((childInLoop != null) && !hasChildren)
      {
        if ((childInLoop != null) && (childInLoop.getChildCount() > 0))
        {
          hasChildren = true;
        }
        childInLoop = (ResourceNode) childInLoop.getNextSibling();
      }
      if (hasChildren == false)
      {
        errorTree.setShowsRootHandles(false);
      }
      else
      {
        errorTree.setShowsRootHandles(true);
      }
    }
  }

  /**
   * Find the direct child node whose user object is the given object.
   *
   * @param resourceNode
   *            - the parent node to search.
   * @param clientData
   *            - user object to find.
   *
   * @return ResourceNode if found, null otherwise.
   */
  private ResourceNode findChildByObject(ResourceNode resourceNode,
      Object clientData)
  {
    ResourceNode foundResourceNode = null;
    if (resourceNode.getChildCount() > 0)
    {
      TreeNode childInLoop = resourceNode.getFirstChild();
      while ((childInLoop != null) && (foundResourceNode == null))
      {
        // The match is by identity (==), not equals(), so only the exact same object is found. The
        // first match among the direct children wins.
        if (clientData == ((ResourceNode) childInLoop).getUserObject())
        {
          foundResourceNode = (ResourceNode) childInLoop;
        }
        childInLoop = ((ResourceNode) childInLoop).getNextSibling();
      }
    }
    return foundResourceNode;
  }

  /**
   * Get the selected node from the tree. Preferable the last selected node.
   *
   * @return Object that is the selected node.
   */
  private Object getSelectedNode()
  {
    Object  selectedNode = null;
    // Null when nothing is selected. The result may be the hidden root, whose user object is the
    // "Errors" string.
    TreePath selectedPath = errorTree.getSelectionPath();
    if (selectedPath != null)
    {
      selectedNode = selectedPath.getLastPathComponent();
    }
    return selectedNode;  
  }

  /**
   * Get the selected objects from the tree.
   *
   * @return array holding the user object of the selected node, or null
   *         when no resource node is selected.
   */
  public Object[] getSelectedObjects()
  {
    Object selectedNode = getSelectedNode();
    if (selectedNode instanceof ResourceNode)
    {
      ResourceNode selectedResourceNode = (ResourceNode)selectedNode;
      
      Object[] selections = new Object[1];
      
      // The last element will be the one we want for now.
      Object[] pathToNode = selectedResourceNode.getUserObjectPath();
      Object lastUserObject = pathToNode[pathToNode.length - 1];

      if (lastUserObject instanceof ResourceProblem)
      {
        selections[0] = lastUserObject;
      }
      else
      {
        if (lastUserObject instanceof NdDevResource)
        {
          selections[0] = lastUserObject;
        }
        else
        {
          selections[0] = lastUserObject;
        }
      }
      return selections;
    }
    return null;
  }

  /**
   * Register a listener for item events.
   */
  public synchronized void addItemListener(ItemListener l)
  {
      // The multicaster returns l itself for the first listener and null after the last one is
      // removed. That is why fireItemEvent checks for null.
      itemListener = AWTEventMulticaster.add(itemListener, l);
  }

  /**
   * Remove an item event listener.
   */
  public synchronized void removeItemListener(ItemListener l)
  {
      itemListener = AWTEventMulticaster.remove(itemListener, l);
  }

  /**
   * Fire an item event to listeners.
   */
  protected void fireItemEvent(ItemEvent itemEvent)
  {
      if (itemListener != null)
      {
        itemListener.itemStateChanged(itemEvent);
      }
  }

  /**
   * Fire a selection event to listeners.
   */
  protected void fireSelection(Object selectedObject)
  {
    fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
      selectedObject, ItemEvent.SELECTED));
  }

  /**
   * This panel does not use custom edit commands.
   */
  public boolean usingCustomEditCommands()
  {
    return false;
  }

  /**
   * Add the commands for the popup menu along with
   * the base commands defined in CommandContext stored in the CommandPopupMenu.
   */
  public void addPopupCommands(CommandPopupMenu popup, Point p)
  {
    // A separator is added only when the popup already has entries, so the menu never starts with
    // a divider.
    if (popup.getComponentCount() > 0)
    {
      popup.addSeparator();
    }
    
    String selectedErrorText = getSelectedErrorText();
    // View details is offered only when the selected StyledText has a non-null hint. Clear and
    // clear-all are always added.
    if (selectedErrorText != null)
    {
      popup.addCommand(getViewDetailsCommand());
    }
    popup.addCommand(getClearCommand());
    popup.addCommand(getClearAllCommand());
  }

  /**
   * Get the current selected error's text
   *
   * @return String containing the selected error's text.
   */
  private String getSelectedErrorText()
  {
    String selectedText = null;
    Object selectedObject = getSelectedNode();
    if (selectedObject instanceof ResourceNode)
    {
      Object selectedUserObject =
          ((ResourceNode) selectedObject).getUserObject();
      if (selectedUserObject instanceof StyledText)
      {
        StyledText selectedError = (StyledText) selectedUserObject;
        selectedText = selectedError.getHint();
      }
    }
    return selectedText;
  }
  
  /**
   *  Lazy instantiator for the viewDetailsCommand command action.
   *
   *  @return Reference to the ViewErrorDetails command.
   */
  public FontAwareCommand getViewDetailsCommand()
  {
    // One command instance per panel, reused by every popup.
    if (viewDetailsCommand == null)
    {
      viewDetailsCommand = new ViewDetailsAction();
    }

    return viewDetailsCommand;
  }

  /**
   * Command to view the selected error's details.
   */
  class ViewDetailsAction extends FontAwareCommand
  {
    /**
     * ViewDetailsAction constructor.
     */
    ViewDetailsAction()
    {
      super("ViewErrorDetails");
      setLabel(NdStrings.get("ViewErrorDetails") + "...");
    }

    /**
     * Execute the command by displaying the details of the selected error
     * in a resizable information dialog.
     */
    public void execute()
    {
      String errorText = getSelectedErrorText();
      if (errorText != null)
      {
        // We should be seeing blanks instead of tabs.
        int tabPosition = 0;
        // Each tab becomes two spaces, so "a\tb" turns into "a  b". The loop ends because the
        // replacement holds no tab.
        while ((tabPosition = errorText.indexOf('\t')) != -1)
        {
          errorText =
              errorText.substring(0, tabPosition) + "  "
                  + errorText.substring(tabPosition + 1);
        }
        ErrorPanel.this.getContext().getDialogs().showResizableInformationDialog(ErrorPanel.this.getFrame(), errorText);
      }
    }
  }

  /**
   *  Lazy instantiator for the clearCommand command action.
   *
   *  @return Reference to the ClearError command.
   */
  public FontAwareCommand getClearCommand()
  {
    if (clearCommand == null)
    {
      clearCommand = new ClearErrorAction();
    }

    return clearCommand;
  }

  /**
   * Command to clear the selected error.
   */
  class ClearErrorAction extends FontAwareCommand
  {
    /**
     * ClearErrorAction constructor.
     */
    ClearErrorAction()
    {
      super("ClearError");
      setLabel(NdStrings.get("ClearError"));
    }

    /**
     * Execute the command by clearing the selected error.
     */
    public void execute()
    {
      Object selectedObject = getSelectedNode();
      // Only error rows (and their detail rows, which are ErrorNodes too) act here. Resource and
      // root rows are ignored.
      if (selectedObject instanceof ErrorNode)
      {
        ErrorNode selectedError = (ErrorNode) selectedObject;
        NdDevResource resource = selectedError.getResource();
        ResourceProblem problem = selectedError.getError();
        ErrorPanel.this.getContext().getErrors().addResourceError(resource, problem);
      }
    }
  }
  

  /**
   *  Lazy instantiator for the clearAllCommand command action.
   *
   *  @return Reference to the clearAllErrors command.
   */
  public FontAwareCommand getClearAllCommand()
  {
    if (clearAllCommand == null)
    {
      clearAllCommand = new ClearAllErrorsAction();
    }

    return clearAllCommand;
  }

  /**
   * Command to clear all errors.
   */
  class ClearAllErrorsAction extends FontAwareCommand
  {
    /**
     * ClearAllErrorsAction constructor.
     */
    ClearAllErrorsAction()
    {
      super("ClearAllErrors");
      setLabel(NdStrings.get("ClearAllErrors"));
    }

    /**
     * Execute the command by clearing all errors.
     */
    public void execute()
    {
      ErrorPanel.this.getContext().getErrors().clearAllErrors();
    }
  }
  
  // --------------------
  // ErrorTooltipProvider Class
  // --------------------

  private class ErrorTooltipProvider implements NdTooltipProvider
  {
    ErrorTooltipProvider()
    {
      super();
    }
    public Object getTipText(Object regionId)
    {
      String compositeTipText = null;
      
      if (regionId instanceof ResourceNode)
      {
        Object regionObject = ((ResourceNode)regionId).getUserObject();
        if (regionObject instanceof StyledText)
        {
          StyledText styledText = (StyledText)regionObject;
          Date creationDate = styledText.getCreationDate();
          // Without a creation date no tip text is produced.
          if (creationDate != null)
          {
            compositeTipText = NdStrings.format("ErrorLoggedOn", creationDate.toString());
          }
        }
      }
      return compositeTipText;  
    }

    public Object getTipRegionId(Point p)
    {
      // The tip is for the row under the pointer, not the selected row. Null is returned when no
      // row is there.
      TreePath selectionPath = errorTree.getPathForLocation(p.x, p.y);
      if (selectionPath != null)
      {
        return selectionPath.getLastPathComponent();
      }
      return null;
    }  
  }
  

  // --------------------
  // _ErrorTree Class
  // --------------------

  /**
   * Subclass of JTree to handle selection changes and pass metadata for the current
   * selected node. The selected objects are those of the panel.
   */
  public class _ErrorTree extends JTree implements ItemSelectable
  {
    private NdAdvisorBuilderContext builderContext;
    private ErrorPanel errorPanel;

    /**
     * _ErrorTree constructor.
     */
    _ErrorTree(NdAdvisorBuilderContext context, ErrorPanel errorPanel)
    {
      super();
      this.builderContext = context;
      this.errorPanel = errorPanel;

      // put a tree icon in the row
      this.setShowsRootHandles(true);

      ErrorCellRenderer errorCellRenderer = new ErrorCellRenderer(context);
      this.setCellRenderer(errorCellRenderer);
      
      this.setFont(NdDevFont.getFonts().getDefaultFont());
      
      // Setting the row height to zero in order for tree 
      // to use the maximum row height
      this.setRowHeight(0);
    }

    protected NdAdvisorBuilderContext getBuilderContext()
    {
      return builderContext;
    }
    
    /**
     * Handle a tree selection change.
     */
    public void valueChanged(TreeSelectionEvent e)
    {
      // Get the current selected object, an error node
      Object lastSelectedObject = e.getPath().getLastPathComponent();
      if (lastSelectedObject instanceof ErrorNode)
      {
        ResourceProblem resourceProblem =
            ((ErrorNode) lastSelectedObject).getError();

        ErrorPanel.this.fireItemEvent(new ItemEvent(errorPanel,
            ItemEvent.ITEM_STATE_CHANGED, resourceProblem,
            ItemEvent.SELECTED));
      }
    }

    public Object[] getSelectedObjects()
    {
      return ErrorPanel.this.getSelectedObjects();
    }

    /**
     * Register a listener for item events.
     */
    public synchronized void addItemListener(ItemListener l)
    {
      ErrorPanel.this.addItemListener(l);
    }

    /**
     * Remove an item event listener.
     */
    public synchronized void removeItemListener(ItemListener l)
    {
      ErrorPanel.this.removeItemListener(l);
    }
  }

  // ------------------------
  // ErrorSelectionListener Class
  // ------------------------

  /**
   * Listens for changes to tree path selection. This class is the object executed
   * when the selection event occurs.
   */
  private class ErrorSelectionListener implements TreeSelectionListener
  {
    ErrorPanel errorPanel;

    ErrorSelectionListener(ErrorPanel errorPanel)
    {
      super();
      this.errorPanel = errorPanel;
    }

    /**
     * Called whenever the value of the selection changes.
     * @param e the event that characterizes the change.
     */
    public void valueChanged(TreeSelectionEvent e)
    {
      // Get the current selected object, an error node
      Object lastPathComponent = e.getPath().getLastPathComponent();
      if (lastPathComponent instanceof ErrorNode)
      {
        ResourceProblem resourceProblem = ((ErrorNode) lastPathComponent).getError();
        ErrorPanel.this.fireItemEvent(new ItemEvent(errorPanel, ItemEvent.ITEM_STATE_CHANGED, resourceProblem,
            ItemEvent.SELECTED));
      }
    }

  }

  // --------------------
  // ResourceNode Class
  // --------------------

  private static class ResourceNode extends DefaultMutableTreeNode
  {
    private final NdDevResource resource;

    /**
     * ResourceNode constructor.
     */
    protected ResourceNode(Object namedObject, NdDevResource resource)
    {
      super(namedObject);
      this.resource = resource;
    }

    /**
     * ResourceNode constructor which constructs the resource node from the
     * resource.
     */
    ResourceNode(NdDevResource resource)
    {
      this(resource, resource);
    }

    /**
     * ResourceNode constructor which just takes a singe string name as the
     * root node.
     *
     * @param resourceName - name of the root node.
     */
    ResourceNode(String resourceName)
    {
      super(resourceName);
      // The root node carries no resource, so getResourceIcon returns null for it.
      resource = null;
    }

    /**
     * Returns the resource object that this node represents.
     *
     * @return Object the resource represented by this node.
     */
    public NdDevResource getResource()
    {
      return resource;
    }
    
    
    /**
     * Return the icon of the resource of this node.
     *
     * @return the resource's icon, or null when there is no resource
     */
    public Icon getResourceIcon()
    {
        Icon nodeIcon = null;
        NdDevResource sourceResource = getResource();
        if (sourceResource != null)
        {
          nodeIcon = sourceResource.getItemIcon();
        }
        
        return nodeIcon;
    }

    /**
     * Return the display name to render for this resource node.
     *
     * @return the String for this resource node display
     */
    public String getDisplayText()
    {
        return ConsoleErrorManager.displayName(getUserObject());
    }
  }

  // --------------------
  // ErrorNode Class
  // --------------------

  /**
   * Subclass of ResourceNode to handle errors. The first line of the problem
   * text is shown on this node, the rest on a detail child node.
   */
  private static class ErrorNode extends ResourceNode
  {
    private final String displayText;
    
    /**
     * ErrorNode constructor.
     */
    protected ErrorNode(ResourceProblem problem, String displayText, NdDevResource resource)
    {
      super(problem, resource);
      this.displayText = displayText;
    }

    /**
     * ErrorNode constructor.
     */
    ErrorNode(ResourceProblem problem, NdDevResource resource)
    {
      super(problem, resource);
      String problemText = ConsoleErrorManager.displayName(problem);
      // The first "\n" splits the text, and "\r" is tried only when there is no "\n". For example,
      // "Bad rule\nline 3 col 7" gives index 8, so the row shows "Bad rule" and a detail child
      // holds "line 3 col 7". For "a\r\nb" the "\n" at index 2 wins, so the row keeps "a\r". A
      // null text gives -1 and a null display text.
      int newLineIndex = problemText != null ? problemText.indexOf("\n") : -1;
      if (newLineIndex < 0)
      {
          newLineIndex = problemText != null ? problemText.indexOf("\r") : -1;
      }
      // Index 0 (text starting with a line break) is not treated as a split, so the whole text
      // stays on the row. A break as the last character ("abc\n") gives "abc" and no detail child,
      // because nothing follows it.
      if (newLineIndex > 0)
      {
        this.displayText = problemText.substring(0, newLineIndex);
        if (problemText.length() > newLineIndex + 1)
        {
          add(new ErrorDetailNode(problem, problemText.substring(newLineIndex + 1), resource));
        }
      }
      else
      {
        this.displayText = problemText;
      }
    }

    /**
     * Returns the problem that this node represents.
     *
     * @return ResourceProblem the problem represented by this node.
     */
    public ResourceProblem getError()
    {
      return (ResourceProblem) getUserObject();
    }
    
    /**
     * Overridden to display the truncated problem message.
     *
     * @return String the String to display for this node
     */
    public String getDisplayText()
    {
        return displayText;
    }

  }

  // --------------------
  // ErrorDetailNode Class
  // --------------------

  /**
   * Subclass of ErrorNode to handle a tree line for error details.
   */
  private static class ErrorDetailNode extends ErrorNode
  {
    /**
     * ErrorDetailNode constructor.
     */
    ErrorDetailNode(ResourceProblem problem, String problemText, NdDevResource resource)
    {
      super(problem, problemText, resource);
    }
  }

  // -----------------------
  // ErrorCellRenderer Class
  // -----------------------

  /**
   * A subclass of the DefaultTreeCellRenderer which handles rendering the error nodes.
   */
  private static class ErrorCellRenderer extends DefaultTreeCellRenderer
  {
    private NdAdvisorBuilderContext context;

    /**
     * ErrorCellRenderer constructor.
     */
    ErrorCellRenderer(NdAdvisorBuilderContext context)
    {
      super();
      this.context = context;
    }

    protected NdAdvisorBuilderContext getBuilderContext9()
    {
      return context;
    }

    /**
     * Return the component that renders the error information part of the
     * tree line. Handles the differences when it is an error detail, or normal
     * tree line nodes.
     *
     * @param tree - the tree being rendered
     * @param error - object being rendered
     * @param selected - is this selected in the tree.
     * @param expanded - is this expanded in the tree.
     * @param leaf - is this a leaf.
     * @param row - row of this node.
     * @param hasFocus - does the tree have the focus
     *
     * @return Component that renders the error information. Never should be null.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object error,
        boolean selected, boolean expanded, boolean leaf, int row,
        boolean hasFocus)
    {
      JComponent treeCellDisplayComponent = null;
      // view must be a component, so we construct an empty
      // label to ensure nulls don't cause any havoc.
      if (!(error instanceof ResourceNode))
      {
        return new JLabel("");
      }
      
      // This check must come before the ResourceNode branch, because ErrorDetailNode is also an
      // ErrorNode and a ResourceNode. A JTextArea is used so that multi-line detail text keeps its
      // line breaks, and a new one is built for every call.
      if (error instanceof ErrorDetailNode)
      {
        String sourceText = ((ErrorDetailNode)error).getDisplayText();
        JTextArea textArea = new JTextArea(sourceText);
        textArea.setEditable(false);
        this.setEnabled(tree.isEnabled());
        textArea.setFont(tree.getFont());
        textArea.setForeground(RuleResourceBase.blueColor);
        textArea.setBackground(RuleResourceBase.textBackground);
        treeCellDisplayComponent = textArea;
      }
      else
      {
        ResourceNode resourceNode = (ResourceNode) error;
        // The superclass returns this same label for every row. So every path below must set icon,
        // font and text again, or values from the previously rendered row carry over.
        JLabel nodeNameLabel = (JLabel)super.getTreeCellRendererComponent(
              tree, error, selected, expanded, leaf, row, hasFocus);
        int childCount = resourceNode.getChildCount();
        Object individualUserObject = resourceNode.getUserObject();
        boolean topLevelNode = false;  // assume false
        // Only nodes holding a resource count as top level and show the resource's icon. Other
        // nodes have their icon cleared.
        if (individualUserObject instanceof NdDevResource)
        {
            topLevelNode = true;
        }
        
        String errorString;
        if (individualUserObject != null)
        {
          this.setEnabled(tree.isEnabled());
          errorString = resourceNode.getDisplayText();
          if (topLevelNode == true)
          {
            nodeNameLabel.setIcon(resourceNode.getResourceIcon());
          }
          else
          {
            nodeNameLabel.setIcon(null);
          }
          if (individualUserObject instanceof ResourceProblem)
          {
            // The superclass has already set the selection or normal text colour. The blue is
            // applied only to unselected rows so that a selected problem keeps the selection
            // colour.
            if (!selected)
            {
              nodeNameLabel.setForeground(RuleResourceBase.blueColor);
            }
            nodeNameLabel.setBackground(RuleResourceBase.textBackground);
          }
          nodeNameLabel.setFont(tree.getFont());
        }
        else
        {
          errorString = "";
          nodeNameLabel.setIcon(null);
          nodeNameLabel.setFont(tree.getFont());
        }
        if (childCount > 0)
        {
          // An error node with a detail child gets " ..." appended only while it is collapsed. A
          // resource node instead shows its child count, for example "MyRules (3 errors)" when the
          // text comes from "MoreThanOneError". Nodes without children show the bare text.
          if (resourceNode instanceof ErrorNode)
          {
            if (!expanded)
            {
              nodeNameLabel.setText(errorString + " ...");
            }
            else
            {
              nodeNameLabel.setText(errorString);
            }
          }
          else
          {
            String errorCount;
            switch (childCount)
            {
            case (0):
            {
              errorCount = NdStrings.get("ZeroErrors");
              break;
            }
            case (1):
            {
              errorCount = NdStrings.get("OneError");
              break;
            }
            default:
            {
              errorCount =
                  NdStrings.format("MoreThanOneError",
                      new Integer(childCount));
              break;
            }
            }
            nodeNameLabel.setText(errorString + " (" + errorCount + ")");
          }
        }
        else
        {
          nodeNameLabel.setText(errorString);
        }
        treeCellDisplayComponent = nodeNameLabel;
      }
      return treeCellDisplayComponent;
    }

  }
}
