/*
 * Provides the Swing panel that edits a decision tree metaphor. It hosts a pluggable NdDecTreeView
 * loaded by class name and binds it to an NdDecTreeModel through the view's view model. Node
 * edits, subtree cut/copy/paste and link navigation all run through command objects. Those
 * commands are built lazily in one command map and resolved by name for the toolbar and the
 * right-click popup; each node command acts on a node handed over from the popup or, failing that,
 * on the view's current selection. Edits refresh or rebuild the view, some restore the selection
 * by path, and then call fireMetaphorChanged; setEditorModel must supply a model before editing,
 * and the parent applet must be set before link commands run.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandMenu;
import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.commands.PopupCommandProvider;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorAbstractHmiClientModel;
import com.quarilix.devtools.metaphor.NdMetaphorChangeListener;
import com.quarilix.devtools.metaphor.NdMetaphorCommand;
import com.quarilix.devtools.metaphor.NdMetaphorCommandMap;
import com.quarilix.devtools.metaphor.NdMetaphorCommands;
import com.quarilix.devtools.metaphor.NdMetaphorCommandsUtil;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.devtools.metaphor.NdMetaphorUICommand;
import com.quarilix.devtools.metaphor.print.NdMetaphorPrintFactory;
import com.quarilix.devtools.metaphor.print.NdMetaphorPrintSupportImplementationNotFoundException;
import com.quarilix.devtools.rules.DevFocusEvent;
import com.quarilix.devtools.rules.DevFocusListener;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.ui.NdEditableContainer;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.objects.java2.Java2Environment;
import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;
import com.quarilix.template.metaphor.NdMetaphorModel;
import com.quarilix.template.metaphor.dectree.NdDecTreeInstanceLinkInfo;
import com.quarilix.template.metaphor.dectree.NdDecTreeModel;
import com.quarilix.template.metaphor.dectree.NdDecTreePath;
import com.quarilix.template.metaphor.dectree.NdDecTreePathNode;
import com.quarilix.template.metaphor.dectree.DecTreeRenderingSource;
import com.quarilix.ui.util.NdPrintable;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdItemSelection;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedRuntimeException;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The decision tree view component.
 */
public class NdDecTreeInstanceEditorView
  extends JPanel
  implements NdMetaphorInstanceEditorView, DecTreeRenderingSource, NdDecTreeCommandNames, NdDecTreeOptionsListener, DevFocusListener, PopupCommandProvider, NdEditableContainer, CommandMarker, ItemSelectable, NdPrintable
{
  //Constant strings
  private static final String NULL_ROOT_ERROR = "Internal Error: An attempt has been made to set a tree view model with a null root";

  private static final String MESSAGE_KEY = "DecTableMesssageKey";

  /**
   * Command labels are looked up once through NdStrings when the class loads; the edit-properties
   * label gets three dots appended.
   */
  private static final String INSERT_PARENT_NODE_LABEL = NdStrings.getString("InsertParentNode");
  private static final String ADD_NODE_LABEL = NdStrings.getString("AddNode");
  private static final String DELETE_NODE_LABEL = NdStrings.getString("DeleteNode");
  private static final String DELETE_SUBTREE_LABEL = NdStrings.getString("DeleteSubtree");
  private static final String MOVE_UP_LABEL = NdStrings.getString("MoveNodeUp");
  private static final String MOVE_DOWN_LABEL = NdStrings.getString("MoveNodeDown");
  private static final String VIEW_ERROR_LABEL = NdStrings.getString("ViewNodeError");
  private static final String EDIT_PROPERTIES_LABEL = NdStrings.getString("EditNodeProperties") + "...";
  private static final String CUT_LABEL = NdStrings.getString("CutCommand");
  private static final String COPY_LABEL = NdStrings.getString("CopyCommand");
  private static final String PASTE_LABEL = NdStrings.getString("PasteCommand");
  private static final String FOLLOW_LINK_LABEL = NdStrings.getString("FollowLink");
  private static final String PREVIEW_LABEL = NdStrings.getString("Preview");

  //Command icons
  private static final Image INSERT_ICON = null;
  /**
   * This and the next two icons are null, like INSERT_ICON, so those commands show no image; the
   * remaining icons are loaded from NdDevImage when the class loads.
   */
  private static final Image ADD_ICON = null;
  private static final Image DELETE_ICON = null;
  private static final Image DELETE_SUBTREE_ICON = null;
  private static final Image MOVE_UP_ICON = NdDevImage.getImage("MoveUp");
  private static final Image MOVE_DOWN_ICON = NdDevImage.getImage("MoveDown");
  private static final Image ELLIPSIS_ICON = NdDevImage.getImage("Ellipsis");
  private static final Image CUT_ICON = NdDevImage.getImage("Cut");
  private static final Image COPY_ICON = NdDevImage.getImage("Copy");
  private static final Image PASTE_ICON = NdDevImage.getImage("Paste");

  //Commands that appear on the node popup menu
  public static final String[] POPUP_COMMAND_NAMES = new String[]
  {
    "CutSubtree",
    "CopySubtree",
    "PasteSubtree",
    "PopupDeleteNode",
    "PopupDeleteSubtree",
    "separator",
    "PopupAddNewNode",            
    "PopupInsertNewNode",
    "PopupEditNodeProperties",
    "PopupViewNodeError"
  };

  /**
   * Names placed ahead of Print in the toolbar; the array is empty, so the constructor's toolbar
   * starts with Print alone.
   */
  private static String[] EXTRA_TOOLBAR_COMMANDS = new String[] {};

  //State
  private NdDecTreeModel treeModel;
  /**
   * Current view component; rebuildView replaces it and releaseView sets it to null, after which
   * the methods that check it return early.
   */
  private NdDecTreeView treeView;
  /**
   * What getSelectedObjects reports: a one-element array holding the view, reset each time a view
   * is built.
   */
  private Object[] selectedObjects;
  
  private NdEditorContext editorContext;
  private NdDevSimpleOptionsItem options;
  /**
   * Listeners called by fireMetaphorChanged; addChangeListener keeps out duplicates and
   * releaseView empties the vector.
   */
  private Vector changeListeners;
  
  /**
   * Fonts applied by StyledCommand and LinkSubmenu; the constructor sets them before the command
   * map can be built, because getCommandMap builds it lazily.
   */
  private Font commandFont;
  private Font boldCommandFont;

  /**
   * Created per model in setEditorModel and disposed in releaseView; while it is null,
   * editNodeProperties does nothing.
   */
  private NdDecTreeNodePropertiesDialog propertiesDialog;
  private NdDecTreeViewListener viewListener;
  private NdDecTreeMessageHandler messageHandler;
  /**
   * True while a properties dialog session is open, so editNodeProperties ignores another request
   * until the first one ends.
   */
  private boolean nodeEditing;
  /**
   * Built on first use by getCommandMap; registerCommands fills commands at the same time, and
   * that helper supplies the Print and Verify commands.
   */
  private NdMetaphorCommandMap commandMap;
  private NdMetaphorCommands commands;

  /**
   * Command names, resolved through the command map when the popup menu and the toolbar are
   * filled.
   */
  private String[] popupCommands;
  private String[] toolbarCommands;
  /**
   * Cached read-only flag of the model: null means not yet read; canEditMetaphor fills it and
   * clearReadOnlyState resets it.
   */
  private Boolean readOnly;

  //RMA
  private Applet parentApplet;

  //Printing
  private Rectangle printArea;
  /**
   * These print fields are set by getPageCount from the page area and this panel's size.
   */
  private Rectangle printBounds;
  private int pagesDown;
  private int pagesAcross;

  /**
   * Creates a new instance.
   *
   * @param editor parent editor.
   * @param theOptions graphic options for decision tree.
   */
  public NdDecTreeInstanceEditorView(NdEditorContext editor,
                                     NdDevSimpleOptionsItem theOptions)
  {
    // Options are stored before rebuildView runs, because the view is built from this field.
    this.editorContext = editor;
    this.options = theOptions;

    propertiesDialog = null;
    readOnly = null;
    setLayout(new BorderLayout());
    // The listener and the vector must exist before rebuildView registers the listener on the new
    // view.
    viewListener = new ViewActivationListener();
    changeListeners = new Vector(2);

    // Fonts are set before rebuildView, and any command built later reads them in the
    // StyledCommand constructor.
    commandFont = theOptions.getFontOption("dectree.font.command");
    boldCommandFont = NdUtil.getBoldFont(commandFont);

    messageHandler = new NdDecTreeMessageHandler(editor);
    // No model is bound yet, so bindModel returns early here; setEditorModel binds the model
    // later.
    rebuildView(theOptions);

    setPopupCommands(POPUP_COMMAND_NAMES);

    // Toolbar names are the extra commands followed by Print, then Verify when the system property
    // enables it; with no extras this yields {Print} or {Print, Verify}.
    String[] cmds = null;
    String[] toolbar = new String[EXTRA_TOOLBAR_COMMANDS.length + 1];    //Extra toolbar buttons
    System.arraycopy(EXTRA_TOOLBAR_COMMANDS, 0, toolbar, 0, EXTRA_TOOLBAR_COMMANDS.length);
    System.arraycopy(new String[] { "Print" }, 0, toolbar, EXTRA_TOOLBAR_COMMANDS.length, 1);
    cmds = toolbar;

    if (NdSystemProperties.isMetaphorVerifyCommandEnabled())
    {
      toolbar = new String[cmds.length + 1];    //Extra button for verify command
      System.arraycopy(cmds, 0, toolbar, 0, cmds.length);
      System.arraycopy(new String[] { "Verify" }, 0, toolbar, cmds.length, 1);

      cmds = toolbar;
    }
    setToolbarCommands(cmds);

  }

  /**
   * Replaces the current view with a fresh one built from the options. It then rebinds the current
   * model, the activation listener and the keyboard shortcuts to the new view and lays the panel
   * out again. Called from the constructor and whenever the graphic options change.
   */
  private void rebuildView(NdDevSimpleOptionsItem theOptions)
  {
    NdDecTreeView oldView = treeView;
    // The old view is detached from the listener and from this panel before the new one is added
    // in the center, so the layout holds only one view.
    if (oldView != null)
    {
      oldView.removeViewListener(viewListener);
      remove((Component) oldView);
      oldView.updateLayout();
    }
 
    // Both callers pass the object held in options, so reading the field gives the same options as
    // the parameter.
    treeView = createView3(options);
    
    if (treeView != null)
    {
      // Does nothing while treeModel is still null.
      bindModel(treeView, treeModel);
      treeView.addViewListener(viewListener);

      // Keyboard shortcuts go through the same can-checks as the menu commands. Ctrl+C and Ctrl+X
      // put the transferable on the editor clipboard, Ctrl+V pastes the clipboard onto the
      // selected node, and Delete runs delete(), which asks for confirmation first.
      treeView.addKeyListener(new KeyAdapter()
      {
        public void keyPressed(KeyEvent evt)
        {
          if (evt.isControlDown())
          {
            switch (evt.getKeyCode())
            {
              case KeyEvent.VK_C:
              {
                if (canCopyToTransferable())
                {
                  getEditorContext2().setClipboardContent(copyToTransferable());
                }
                break;
              }
              case KeyEvent.VK_V:
              {
                Transferable clip = getEditorContext2().getClipboardContent();
                if (canPasteFromTransferable(clip))
                {
                  pasteFromTransferable(clip);
                }
                break;
              }
              case KeyEvent.VK_X:
              {
                if (canCutToTransferable())
                {
                  getEditorContext2().setClipboardContent(cutToTransferable());
                }
                break;
              }
            }
          }
          else if (evt.getKeyCode() == KeyEvent.VK_DELETE)
          {
            delete();
          }
        }
      });

      selectedObjects = new Object[] { treeView };
      add((Component) treeView, BorderLayout.CENTER);
    }

    // revalidate and repaint make Swing lay out and draw the newly added child.
    revalidate();
    repaint();
  }

  /**
   * Instantiates the view class named in the options through its no-argument constructor; outside
   * a Java 2 environment it uses the JTree-based class instead. If loading, construction or
   * setEditingEnabled fails, an error dialog is shown and the loop retries with the JTree-based
   * class. If that class fails too, a second dialog is shown and NdWrappedRuntimeException ends
   * the loop, so the loop runs at most twice.
   */
  protected NdDecTreeView createView3(NdDevSimpleOptionsItem theOptions)
  {
    NdDecTreeView newView = null;
    String newViewClassName = null;
 
    if (!Java2Environment.isActive())
    {
      newViewClassName = "com.quarilix.devtools.dectree.NdPresenterJTreeView";         //Always use JTree on Java 1 systems
    }
    else
    {
      newViewClassName = theOptions.getTextOption("dectree.view.class");
    }

    while (newView == null)
    {
      try
      {
        newView = (NdDecTreeView) Class.forName(newViewClassName).newInstance();
        // Editing inside the view is enabled only when the editor context reports standalone mode;
        // an exception here also triggers the fallback.
        newView.setEditingEnabled(getEditorContext2().isInStandaloneRMA());
      }
      catch (Exception ex)
      {
        String msg = null;
        // The fallback class itself failed, so there is no other class left to try.
        if (newViewClassName.equals("com.quarilix.devtools.dectree.NdPresenterJTreeView"))
        {
          msg = NdStrings.formatTwo("CantLoadViewClassGivingUp", newViewClassName, ex.toString());
          editorContext.getDialogFactory().showResizableErrorDialog(this, msg);
          throw new NdWrappedRuntimeException(msg, ex);
        }

        msg = NdStrings.formatThree("CantLoadViewClassFallingBack", newViewClassName, ex.getClass().getName(), "com.quarilix.devtools.dectree.NdPresenterJTreeView");
        editorContext.getDialogFactory().showResizableErrorDialog(this, msg);
        newViewClassName = "com.quarilix.devtools.dectree.NdPresenterJTreeView";
      }
    }
    // Options are applied only after construction succeeds, outside the retry loop.
    newView.setOptions(theOptions);
    return newView;
  }

  /**
   * Selects the given node.
   */
  public void selectNode(NdDecTreeViewNode node)
  {
    // Passes the node straight to the view, so a view must exist.
    treeView.setSelectedNode(node);
  }

  /**
   * Returns the active view model used by the view of this instance
   * editor.
   */
  public NdDecTreeViewModel getTreeViewModel()
  {
    // The edit methods also work on this alternate view model; after revalidate2 they fetch it
    // again because the view may hold a new one.
    return treeView.getAlternateViewModel();
  }

  /** Returns the view that shows the tree, or null before one is built. */
  public NdDecTreeView getTreeView()
  {
    return treeView;
  }

  /**
   * @return interface to editor services.
   */
  public NdEditorContext getEditorContext2()
  {
    return editorContext;
  }

  /**
   * Returns false with no model; otherwise returns the negation of the model's read-only flag,
   * read once and cached until clearReadOnlyState. Edit commands, paste and subtree deletion all
   * check this.
   */
  public boolean canEditMetaphor()
  {
    if (treeModel == null)
    {
      return false;
    }
    if (readOnly == null)
    {
      readOnly = new Boolean(treeModel.isReadOnly());
    }
    return !readOnly.booleanValue();
  }

  public void clearReadOnlyState()
  {
    readOnly = null;
  }

  /**
   * A null model releases the view. A non-null model is bound to the current view, gets a new
   * properties dialog and has its messages displayed. The read-only cache is cleared first so the
   * next canEditMetaphor reads the new model.
   */
  public void setEditorModel(NdMetaphorModel model)
  {
    // A model that is not an NdDecTreeModel fails here with ClassCastException.
    NdDecTreeModel newModel = (NdDecTreeModel) model;

    //Clear current model state
    clearReadOnlyState();

    if (newModel == null)
    {
      //Release the tree view
      releaseView();
    }
    else
    {
      treeModel = newModel;
      bindModel(treeView, treeModel);

      propertiesDialog = new NdDecTreeNodePropertiesDialog(editorContext, options, newModel);
      messageHandler.displayMessages();
    }
  }

  /**
   * Installs the message handler as the renderer, loads the model into the view's view model with
   * the options, and sets that view model back on the view. Returns silently when either argument
   * is null, and throws IllegalArgumentException when the loaded model yields no root node.
   */
  private void bindModel(NdDecTreeView view, NdDecTreeModel model)
  {
    if ((view == null) || (model == null))
    {
      return;
    }

    NdDecTreeViewModel viewModel = view.getViewModel();
    viewModel.setRenderer(messageHandler);
    viewModel.setTreeModel(model, options);
    if (viewModel.getTreeRootNode() == null)
    {
      throw new IllegalArgumentException(NULL_ROOT_ERROR);
    }
    view.setViewModel(viewModel);
  }

  public NdMetaphorModel getEditorModel()
  {
    return treeModel;
  }

  public NdDecTreeMessageHandler getMessageHandler()
  {
    return messageHandler;
  }

  public int getMetaphorType()
  {
    return 5;
  }

  /**
   * Commands change the model directly when they run, so these methods accept every change, submit
   * nothing and offer no undo.
   */
  public boolean isChangesValid()
  {
    return true;
  }

  public boolean submitChanges()
  {
    return true;
  }

  public void undoLastChange()
  {
    //No undo support
  }

  public boolean isMultipleUndosSupported()
  {
    return false;
  }

  /**
   * Drops the view reference and disposes the properties dialog; methods that check treeView then
   * return early until a view is built again.
   */
  public void releaseView()
  {
    if (treeView != null)
    {
      treeView.updateLayout();
      treeView = null;
    }

    if (propertiesDialog != null)
    {
      propertiesDialog.dispose();
      propertiesDialog = null;
    }

    // setSize(0) discards every registered change listener.
    changeListeners.setSize(0);
  }

  /*
   * (non-Javadoc)
   *
   * @see java.awt.ItemSelectable#getSelectedObjects()
   */
  public Object[] getSelectedObjects()
  {
    return selectedObjects;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.awt.ItemSelectable#addItemListener(java.awt.event.ItemListener)
   */
  public void addItemListener(ItemListener l)
  {
  }

  /*
   * (non-Javadoc)
   *
   * @see java.awt.ItemSelectable#removeItemListener(java.awt.event.ItemListener)
   */
  public void removeItemListener(ItemListener l)
  {
  }

  /**
   * Registers most node commands twice. One form is built with popup false and used on the toolbar
   * or menu; a Popup-prefixed form is built with popup true and accepts a node through setNode.
   * Cut, copy and paste exist only in popup form. Print, and Verify when enabled, come from the
   * NdMetaphorCommands helper created here.
   */
  protected void registerCommands(NdMetaphorCommandMap cmdMap)
  {
    commands = new NdMetaphorCommands(getEditorContext2(), this);

    cmdMap.addCommand("AddNewNode", new AddNewNodeCommand("AddNewNode",false));
    cmdMap.addCommand("PopupAddNewNode", new AddNewNodeCommand("PopupAddNewNode",true));
    cmdMap.addCommand("InsertNewNode", new InsertNewNodeCommand("InsertNewNode",false));
    cmdMap.addCommand("PopupInsertNewNode", new InsertNewNodeCommand("PopupInsertNewNode",true));
    cmdMap.addCommand("DeleteNode", new DeleteNodeCommand("DeleteNode",false));
    cmdMap.addCommand("PopupDeleteNode", new DeleteNodeCommand("PopupDeleteNode",true));
    cmdMap.addCommand("DeleteSubtree", new DeleteSubtreeCommand("DeleteSubtree",false));
    cmdMap.addCommand("PopupDeleteSubtree", new DeleteSubtreeCommand("PopupDeleteSubtree",true));
    cmdMap.addCommand("EditNodeProperties", new EditNodePropertiesCommand("EditNodeProperties",false));
    NdMetaphorCommand command = new EditNodePropertiesCommand("PopupEditNodeProperties",true);
    // Marks the popup properties command as the menu's default item.
    command.setDefaultItem(true);
    cmdMap.addCommand("PopupEditNodeProperties",command);
    cmdMap.addCommand("MoveNodeDown", new MoveNodeDownCommand("MoveNodeDown",false));
    cmdMap.addCommand("PopupMoveNodeDown", new MoveNodeDownCommand("PopupMoveNodeDown",true));
    cmdMap.addCommand("MoveNodeUp", new MoveNodeUpCommand("MoveNodeUp",false));
    cmdMap.addCommand("PopupMoveNodeUp", new MoveNodeUpCommand("PopupMoveNodeUp",true));
    cmdMap.addCommand("ViewNodeError", new ViewNodeErrorCommand("ViewNodeError",false));
    cmdMap.addCommand("PopupViewNodeError", new ViewNodeErrorCommand("PopupViewNodeError",true));

    cmdMap.addCommand("CutSubtree", new CutSubtreeCommand("CutSubtree", true));
    cmdMap.addCommand("CopySubtree", new CopySubtreeCommand("CopySubtree", true));
    cmdMap.addCommand("PasteSubtree", new PasteSubtreeCommand("PasteSubtree", true));

    cmdMap.addCommand("Print", commands.createPrintCommand());

    if (NdSystemProperties.isMetaphorVerifyCommandEnabled())
    {
      cmdMap.addCommand("Verify", commands.createVerifyCommand());
    }
  }

  /**
   * Builds and registers the map on the first call; later calls return the same map, so the
   * command objects and the nodes stored in them persist between menus.
   */
  public NdMetaphorCommandMap getCommandMap()
  {
    if (commandMap == null)
    {
      commandMap = new NdMetaphorCommandMap();
      registerCommands(commandMap);
    }
    return commandMap;
  }

  public void setPopupCommands(String[] cmds)
  {
    popupCommands = cmds;
  }

  public String[] getPopupCommandNames()
  {
    return popupCommands;
  }

  public void setToolbarCommands(String[] cmds)
  {
    toolbarCommands = cmds;
  }

  public String[] getToolbarCommandNames()
  {
    return toolbarCommands;
  }

  /**
   * Resolves the toolbar names, points each node command at the current selection, refreshes its
   * state and adds it to the tool bar, turning separator entries into tool bar separators. Nothing
   * is added before a view exists.
   */
  public void addToolbarCommands(CommandToolBar toolBar)
  {
    //Commands lazily added on commandMap
    if (treeView == null)
    {
      return;
    }
    NdDecTreeViewNode selectedNode = treeView.getSelectedNode();

    NdMetaphorUICommand[] cmds = getCommandMap().getCommands(getToolbarCommandNames());
    if (cmds != null)
    {
      for (int i = 0; i < cmds.length; i++)
      {
        if (cmds[i] == NdMetaphorCommand.SEPARATOR_COMMAND)
        {
          toolBar.addSeparator();
        }
        else 
        {
          // setNode throws IllegalStateException for a node command built with popup false, so the
          // toolbar names may refer only to popup-form node commands or to other command types.
          if (cmds[i] instanceof NodeCommand)
          {
            ((NodeCommand)cmds[i]).setNode(selectedNode);
          }
          cmds[i].updateCommand();
          toolBar.addCommand((CommandItem) cmds[i]);
        }
      }
    }
  }

  public boolean usingCustomEditCommands()
  {
    return true;
  }

  //Adds commands to the popup menu that is displayed when the user clicks
  //the right mouse button while the cursor is over the given point
  public void addPopupCommands(CommandPopupMenu menu, Point location)
  {
    if (treeView == null)
    {
      return;
    }

    // The popup is built only when the point is over a node, and that clicked node, not the
    // selection, is handed to each node command.
    NdDecTreeViewNode clickedNode = treeView.getNodeAt2(location);
    //No popup menu unless the point is over a node
    if (clickedNode != null)
    {
      // Items already in the menu stay below the new ones, with a separator between them.
      if (menu.getComponentCount() > 0)
      {
        menu.insertSeparator(0);
      }

      // Because every item goes in at index 0, the final order matches the name list; for example,
      // names A then B end up shown as A above B.
      NdMetaphorUICommand[] cmds = getCommandMap().getCommands(getPopupCommandNames());
      //Add the commands backward because they are inserted at the top of the menu
      for (int i = cmds.length - 1; i >= 0; i--)
      {
        // Null entries in the resolved array are skipped.
        if (cmds[i] == NdMetaphorCommand.SEPARATOR_COMMAND)
        {
          menu.insertSeparator(0);
        }
        else if (cmds[i] != null)
        {
          if (cmds[i] instanceof NodeCommand)
          {
            NodeCommand nodeCmd = (NodeCommand) cmds[i];
            nodeCmd.setNode(clickedNode);
            nodeCmd.updateCommand();
            // The error command is left out entirely, rather than shown disabled, when the clicked
            // node has no exception.
            if ((nodeCmd instanceof ViewNodeErrorCommand) && !nodeCmd.isEnabled())
            {
              continue;
            }
          }
          else
          {
            cmds[i].updateCommand();
          }
          menu.insertCommand((CommandItem) cmds[i], 0);
        }
      }

      // Link items are appended after the command items and use the links of the selected node.
      // canAddLinkCommandOnPopup requires that node to be a link and the editor to be standalone,
      // with neither a preview nor a visual diff showing.
      if (canAddLinkCommandOnPopup())
      {
        NdDecTreeInstanceLinkInfo[] paths = (NdDecTreeInstanceLinkInfo[])getLinkedInstantiationPaths();
        if (paths != null && paths.length > 0)
        {
          // A single link gives two direct items with the fixed Follow Link and Preview labels.
          // Several links give two submenus whose items carry each link's own label. Every item
          // records the link path plus the node and content indexes later used to fetch filter
          // parameters.
          if (paths.length == 1)
          {
            NodeCommand linkCommand = new NodeFollowLinkCommand(FOLLOW_LINK_LABEL, paths[0].getLinkPath(), paths[0].getIndexOfNodeElement(), paths[0].getIndexOfContentElement());
            NodeCommand previewCommand = new NodePreviewCommand(PREVIEW_LABEL, paths[0].getLinkPath(), paths[0].getIndexOfNodeElement(), paths[0].getIndexOfContentElement());
            menu.addSeparator();
            menu.addCommand(linkCommand);
            menu.addCommand(previewCommand);
          }
          else
          {
            LinkSubmenu linkMenu = new LinkSubmenu(FOLLOW_LINK_LABEL, FOLLOW_LINK_LABEL + "...");
            LinkSubmenu previewMenu = new LinkSubmenu(PREVIEW_LABEL, PREVIEW_LABEL + "...");
            menu.addSeparator();
            menu.add(linkMenu);
            menu.add(previewMenu);
            for (int i = 0; i < paths.length; i++)
            {
              linkMenu.addCommand(new NodeFollowLinkCommand(paths[i].getLinkLabel(), paths[i].getLinkPath(), paths[i].getIndexOfNodeElement(), paths[i].getIndexOfContentElement()));
              previewMenu.addCommand(new NodePreviewCommand(paths[i].getLinkLabel(), paths[i].getLinkPath(), paths[i].getIndexOfNodeElement(), paths[i].getIndexOfContentElement()));
            }
          }
        }
      }
    }
  }

  /**
   * Rebuilds the view so the changed graphic options take effect; the current model is rebound to
   * the new view.
   */
  public void decTreeGraphicOptionsModified()
  {
    rebuildView(options);
  }

  /**
   * Duplicates are ignored, so a listener is called once per change.
   */
  public void addChangeListener(NdMetaphorChangeListener listener)
  {
    if (!changeListeners.contains(listener))
    {
      changeListeners.addElement(listener);
    }
  }

  public void removeChangeListener(NdMetaphorChangeListener listener)
  {
    if (changeListeners.contains(listener))
    {
      changeListeners.removeElement(listener);
    }
  }

  /**
   * The size is read once before the loop, and listeners are called in registration order.
   */
  public void fireMetaphorChanged()
  {
    int size = changeListeners.size();
    for (int i = 0; i < size; i++)
    {
      NdMetaphorChangeListener l = (NdMetaphorChangeListener)changeListeners.elementAt(i);
      l.metaphorChanged();
    }
  }

  public void setVisibleRect(Rectangle r)
  {
  }

  /**
   * Re-evaluates the enabled state of the toolbar commands through the command map.
   */
  public void updateToolbarCommands()
  {
    getCommandMap().updateCommands(getToolbarCommandNames());
  }

  /**
   * Registers on the current view only: rebuildView builds a new view and re-adds just
   * viewListener, so a listener added here is not carried over.
   */
  public void addViewListener(NdDecTreeViewListener listen)
  {
    this.treeView.addViewListener(listen);
  }

  public void removeViewListener(NdDecTreeViewListener listen)
  {
    this.treeView.removeViewListener(listen);
  }

  /**
   * The methods ending in ToTransferable apply the node operations to the view's current
   * selection, so a view must exist.
   */
  public boolean canCutToTransferable()
  {
    return canCutNode(treeView.getSelectedNode());
  }

  /**
   * Cutting needs both permission to delete the subtree and a node to copy.
   */
  public boolean canCutNode(NdDecTreeViewNode node)
  {
    return canDeleteSubtree(node) && canCopyNode(node);
  }

  public Transferable cutToTransferable()
  {
    return cutNode(treeView.getSelectedNode());
  }

  /**
   * Copies before removing, so the transferable still holds the subtree; unlike the Delete key,
   * cutting asks for no confirmation.
   */
  public Transferable cutNode(NdDecTreeViewNode node)
  {
    Transferable t = copyNode(node);
    removeSubtree(node);
    return t;
  }

  public boolean canCopyToTransferable()
  {
    return canCopyNode(treeView.getSelectedNode());
  }

  /**
   * Copying is allowed even when the metaphor is read-only; only a null node blocks it.
   */
  public boolean canCopyNode(NdDecTreeViewNode node)
  {
    return node != null;
  }

  public Transferable copyToTransferable()
  {
    return copyNode(treeView.getSelectedNode());
  }

  /**
   * Builds the node's path and lets the tree model produce the transferable.
   */
  public Transferable copyNode(NdDecTreeViewNode node)
  {
    NdDecTreePath path = new NdDecTreePath(node);
    return treeModel.copySubtreeToTransferable(path);
  }

  public boolean canPasteFromTransferable(Transferable t)
  {
    return canPasteNode(t, treeView.getSelectedNode());
  }

  /**
   * Requires a target node and an editable metaphor. Beyond that, it accepts only two kinds of
   * clipboard content: an NdItemSelection whose item is an NdDecTreePathNode, or the very
   * DUMMY_TRANSFERABLE object, compared by identity.
   */
  public boolean canPasteNode(Transferable t, NdDecTreeViewNode node)
  {
    //Cannot paste without a target node
    if (node == null)
    {
      return false;
    }
    if (!canEditMetaphor())
    {
      return false;
    }

    if ((t instanceof NdItemSelection) && (((NdItemSelection) t).getItem() instanceof NdDecTreePathNode))
    {
      return true;
    }

    if (t == (NdMetaphorAbstractHmiClientModel.DUMMY_TRANSFERABLE))
    {
      return true;
    }
    return false;
  }

  public boolean pasteFromTransferable(Transferable t)
  {
    return pasteNode(t, treeView.getSelectedNode());
  }

  /**
   * Returns true only when the view model produced a target path; the view is refreshed and
   * listeners are notified in either case.
   */
  public boolean pasteNode(Transferable t, NdDecTreeViewNode target)
  {
    if (!canPasteNode(t, target))
    {
      return false;
    }

    //Pasting onto an action node needs the user's approval
    if ((target.getRenderingInfo().isActionNode()) && (!confirm(target, NdStrings.getString("ConfirmPasteToActionNode"))))
    {
      return false;
    }

    NdDecTreePath targetPath = getTreeViewModel().pathFromTransfer(t, target);
    treeView.refresh();
    fireMetaphorChanged();
    return targetPath != null;
  }

  /**
   * Uses the same rule as cutting, minus the copy check.
   */
  public boolean canDelete()
  {
    return canDeleteSubtree(treeView.getSelectedNode());
  }

  public boolean canSelectAll()
  {
    return false;
  }

  public void selectAll()
  {
  }

  /**
   * Deletes the selected subtree through deleteSubtree, which asks for confirmation; does nothing
   * without a view or when deletion is not allowed.
   */
  public void delete()
  {
    if (treeView == null)
    {
      return;
    }
    NdDecTreeViewNode node = this.treeView.getSelectedNode();
    if (!canDeleteSubtree(node))
    {
      return;
    }
    deleteSubtree(node);
  }

  /**
   * Shows an OK/Cancel dialog over the parent frame; only the results -1 and 2 count as a refusal,
   * so any other return value counts as approval.
   */
  private boolean confirm(NdDecTreeViewNode node, String msg)
  {
    switch (editorContext.getDialogFactory().showOkCancelDialog(editorContext.getParentFrame(),msg))
    {
      case -1:  // escape
      case 2:   // cancel
        return false;
      default:
        return true;
    }
  }

  /**
   * The switch has only a default branch, so every focus event is ignored.
   */
  public void onNdDevFocusEvent(DevFocusEvent evt)
  {
    switch (evt.getId())
    {
      default:
        break;
    }
  }

  /**
   * Uses the selected node, not a popup node, and casts the editor model to NdDecTreeModel.
   */
  public NdMetaphorInstanceLinkInfo[] getLinkedInstantiationPaths()
  {
    return (NdMetaphorInstanceLinkInfo[]) ((NdDecTreeModel) getEditorModel()).getInstantiationPathsFromNode(new NdDecTreePath(treeView
        .getSelectedNode()));
  }
  
  public Applet getParentApplet()
  {
    return this.parentApplet;
  }
  
  public void setParentApplet(Applet applet)
  {
    this.parentApplet = applet;
  }

  /**
   * Returns the text after the last colon of the applet's appletId parameter, or the empty string
   * when that parameter has no colon; for example, a:b:xyz gives xyz. The parent applet must
   * already be set.
   */
  private String getAppletId()
  {
    String appletId = "";
    Applet parentApplet = getParentApplet();
    String appletParam = parentApplet.getParameter("appletId");
    int semiColonIndex = appletParam.lastIndexOf(":");
    if(semiColonIndex >= 0)
    {
      appletId = appletParam.substring(semiColonIndex+1);
    }
    
    return appletId;
  }

  /**
   * Reads the selected node's rendering info, so a node must be selected when this runs.
   */
  public boolean canAddLinkCommandOnPopup()
  {
    return treeView.getSelectedNode().getRenderingInfo().isLink() && getEditorContext2().isInStandaloneRMA() && !this.isPreviewShowing() && !this.isVisualDiffShowing() ;
  }
  
  /**
   * Filter parameters come from the selected node's path plus the link's node and content indexes.
   */
  public String[][] getFilterParamsForLinkedMetaphor(int nodeIndex , int index)
  {
    return ((NdDecTreeModel)getEditorModel()).getFilterParamsForLinkedMetaphor(new NdDecTreePath(treeView.getSelectedNode()), nodeIndex, index);
  }
  
  /**
   * Changes the model only when the view model's canAddNode allows it, then refreshes the view and
   * notifies listeners.
   */
  private void addNode(NdDecTreeViewNode node)
  {
    if (treeView == null)
    {
      return;
    }
    NdDecTreeViewModel model = treeView.getAlternateViewModel();
    if (model.canAddNode(node))
    {
      model.insertNode(node);
      treeView.refresh();
      fireMetaphorChanged();
    }
  }

  /**
   * Works out which path to select after the view model changes: the empty path for the root, the
   * node's own path when it is the selection or does not extend from it, and the current selection
   * otherwise. A root change rebuilds the view through revalidate2, so the view model is fetched
   * again before the path is located.
   */
  private void insertNode(NdDecTreeViewNode node)
  {
    if (treeView == null)
    {
      return;
    }
    NdDecTreeViewModel model = treeView.getAlternateViewModel();
    if (model.canDeleteNode(node))
    {
      boolean rootNode = node.isRootNode();
      NdDecTreeViewNode selectedNode = treeView.getSelectedNode();
      NdDecTreePath selectedPath = new NdDecTreePath(selectedNode);
      NdDecTreePath insertPath = new NdDecTreePath(node);
      if (insertPath.isRoot())
      {
        //Inserting above the root: select the new root
        selectedPath = new NdDecTreePath();
      }
      else if (insertPath.equals(selectedPath) || !insertPath.extendsFrom(selectedPath))
      {
        //Select the node now at the insert position
        selectedPath = insertPath;
      }
      model.deleteNode(node);
      if (rootNode)
      {
        treeView.revalidate2();
        //Get the new model after the view rebuild
        model = treeView.getAlternateViewModel();
      }
      else
      {
        treeView.refresh();
      }
      // Selection is restored by path rather than by node object, so it survives a rebuild of the
      // view.
      NdDecTreeViewNode selection = selectedPath.locateNode(model);
      treeView.setSelectedNode(selection);
      fireMetaphorChanged();
    }
  }

  private boolean canDeleteNode(NdDecTreeViewNode node)
  {
    if ((treeView != null) && (node != null))
    {
      return treeView.getAlternateViewModel().canPasteNode(node);
    }
    else
    {
      return false;
    }
  }

  /**
   * Requires a view, a node and an editable metaphor before asking the view model.
   */
  private boolean canDeleteSubtree(NdDecTreeViewNode node)
  {
    if ((treeView != null) && (node != null))
    {
      if (!canEditMetaphor())
      {
        return false;
      }
      return treeView.getAlternateViewModel().canCutNode(node);
    }
    else
    {
      return false;
    }
  }

  /**
   * Removes the subtree only after the user confirms.
   */
  private void deleteSubtree(NdDecTreeViewNode node)
  {
    if (treeView == null)
    {
      return;
    }
    if (confirm(node,NdStrings.getString("ConfirmDeleteTreeBranch")))
    {
      removeSubtree(node);
    }
  }
 
  /**
   * Clearing the nodes stored in the commands keeps them from acting on the removed node later.
   */
  private void removeSubtree(NdDecTreeViewNode node)
  {
    if (treeView == null)
    {
      return;
    }
    treeView.getAlternateViewModel().deleteSubtree(node);
    treeView.refresh();
    clearPopupNodes();
    fireMetaphorChanged();
  }

  /**
   * Runs only after the user confirms. It computes the selection path before the change, rebuilds
   * the view, clears every popup command's stored node, and then restores the selection by path.
   */
  private void deleteNode(NdDecTreeViewNode node)
  {
    if (treeView == null)
    {
      return;
    }
    if (confirm(node,NdStrings.getString("ConfirmDeleteTreeNode")))
    {
      NdDecTreeViewModel model = treeView.getAlternateViewModel();
      NdDecTreeViewNode selectedNode = treeView.getSelectedNode();
      NdDecTreePath selectedPath = new NdDecTreePath(selectedNode);
      NdDecTreePath deletePath = new NdDecTreePath(node);
      if (deletePath.isRoot())
      {
        //Deleting the root: select the new root
        selectedPath = new NdDecTreePath();
      }
      else if (deletePath.equals(selectedPath) || !deletePath.extendsFrom(selectedPath))
      {
        //Select the deleted node's parent
        selectedPath = deletePath.getParentPath();
      }
      model.copyNode(node);
      clearPopupNodes();
      // The view is rebuilt here, which is why the selection below is located in a freshly fetched
      // view model.
      treeView.revalidate2();

      NdMetaphorUICommand[] cmds = getCommandMap().getCommands(getPopupCommandNames());
      for (int i = 0; i < cmds.length; i++)
      {
        if (cmds[i] instanceof NodeCommand)
        {
          ((NodeCommand)cmds[i]).setNode(null);
        }
      }

      NdDecTreeViewNode selection = selectedPath.locateNode(treeView.getAlternateViewModel());
      treeView.setSelectedNode(selection);
      fireMetaphorChanged();
    }
  }

  /**
   * Clears the stored nodes in both popup and toolbar commands; because setNode throws on node
   * commands built with popup false, neither list may name one.
   */
  private void clearPopupNodes()
  {
    clearNodeReferences(getCommandMap().getCommands(getPopupCommandNames()));
    clearNodeReferences(getCommandMap().getCommands(getToolbarCommandNames()));
  }
  
  private void clearNodeReferences(NdMetaphorUICommand[] cmds)
  {
    if (cmds != null)
    {
      for (int i = 0; i < cmds.length; i++)
      {
        if (cmds[i] instanceof NodeCommand)
        {
          ((NodeCommand)cmds[i]).setNode(null);
        }
      }
    }
  }

  private void moveNodeUp(NdDecTreeViewNode node)
  {
  }

  private void moveNodeDown(NdDecTreeViewNode node)
  {
  }

  /**
   * Opens the properties dialog for the node. If the user accepts, it applies the changes, ends
   * the model's edit session, updates the view and restores the selection. Otherwise, or on any
   * exception, the finally block cancels both the dialog and the model's edit session.
   * synchronized together with nodeEditing keeps a second session from starting while one is open.
   */
  synchronized private void editNodeProperties(NdDecTreeViewNode node)
  {
    if ((treeView == null) || (nodeEditing))
    {
      return;
    }
    NdDecTreePath nodePath = new NdDecTreePath(node);

    if (propertiesDialog != null)
    {
      boolean changesCommitted = false;
      try
      {
        //Start editing a node to prevent starting other node edit sessions
        nodeEditing = true;

        // The model's edit session starts before the dialog loads the node.
        treeModel.startNodeEditing(nodePath);
        
        //The view is rebuilt when the root node changes
        boolean rootNode = node.isRootNode();

        propertiesDialog.loadNode(nodePath);
        if (propertiesDialog.showDialog(this))
        {
          //Apply the dialog's changes before committing them
          propertiesDialog.applyChanges();
          treeModel.stopNodeEditing();
          // Recording the commit here keeps the finally block from cancelling a session that
          // already finished.
          changesCommitted = true;

          NdDecTreeViewModel model = treeView.getAlternateViewModel();
          NdDecTreeViewNode selectedNode = treeView.getSelectedNode();
          NdDecTreePath selectedPath = new NdDecTreePath(selectedNode);

          // The selection moves to the edited node only when the selected path extends from it; an
          // identical or unrelated selection stays where it is.
          if (selectedPath.equals(nodePath))
          {
            //Selection not affected by changing this node
          }
          else if (!selectedPath.extendsFrom(nodePath))
          {
            //Selection does not affect this node
          }
          else
          {
            //Selection projected to this node
            selectedPath = nodePath;
          }

          model.updateNode(node);
          if (rootNode)
          {
            treeView.revalidate2();
            //Get the new model after the root changed
            model = treeView.getAlternateViewModel();
          }
          else
          {
            treeView.refresh();
          } 
          NdDecTreeViewNode selection = selectedPath.locateNode(model);
          treeView.setSelectedNode(selection);
          fireMetaphorChanged();
        }
      }
      finally
      {
        if (!changesCommitted)
        {
          propertiesDialog.cancelEditing();
          treeModel.cancelNodeEditing();
        }
        nodeEditing = false;
      }
    }
  }

  /**
   * Shows the node's exception message as a warning over the parent frame.
   */
  private void showNodeError(NdDecTreeViewNode node)
  {
    String msg = node.getExceptionMessage();
    editorContext.getDialogFactory().showWarningDialog(editorContext.getParentFrame(),msg);
  }

  //Escapes a value so that it stays inside a single-quoted script string
  private static String escapeScriptString(String value)
  {
    if (value == null)
    {
      return null;
    }
    // Backslashes are doubled first so the backslashes added for quotes and line breaks are not
    // doubled again; for example, it's becomes it\'s and a\b becomes a\\b. Null is returned
    // unchanged, and string concatenation in the callers then writes it as the text null.
    return value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
  }

  /**
   * Runs a script in the browser window holding the parent applet. It finds getWindow and eval on
   * netscape.javascript.JSObject by name, calls getWindow with the applet, then calls eval with
   * the script on the returned window, both through the method reflector from NdDotNETLib. When
   * several methods share a name, the last one found is used. The four caught exception types are
   * ignored, so such a failure has no visible effect.
   */
  private void evalScript(String script){
    try
    {
      Class objClass = Class.forName("netscape.javascript.JSObject");
      Method[] mths = objClass.getMethods();
      Method parentMthd = null;
      Method openMthd = null;
      Method linkMethod = null;
      for (int j = 0; j < mths.length; j++)
      {
        if (mths[j].getName().compareTo("getWindow") == 0)
        {
          parentMthd = mths[j];
        }
        else if (mths[j].getName().compareTo("eval") == 0)
        {
          openMthd = mths[j];
        }
      }
      
      Object[] openParms = new Object[1];
      Object[] parms = new Object[1];
      parms[0] = this.getParentApplet();
      openParms[0] = script;
      Object parent = NdDotNETLib.getJavaReflectionSupport().getMethodReflector(parentMthd).invoke(objClass, parms);
      parms[0] = script;
      NdDotNETLib.getJavaReflectionSupport().getMethodReflector(openMthd).invoke(parent,openParms);
    }
    catch (InvocationTargetException ite)
    {
    }
    catch (ClassNotFoundException e)
    {
    }
    catch (IllegalArgumentException e)
    {
    }
    catch (IllegalAccessException e)
    {
    }
  }

  /**
   * Both checks ask NdMetaphorCommandsUtil about the parent applet.
   */
  private boolean isPreviewShowing()
  {
    return NdMetaphorCommandsUtil.isShowingPreview(getParentApplet());
  }
  
  private boolean isVisualDiffShowing()
  {
    return NdMetaphorCommandsUtil.isShowingVisualDiff(getParentApplet());
  }
  
  /**
   * Enabled only when a view exists, a node is given and the view model's canAddNode allows adding
   * there.
   */
  public class AddNewNodeCommand extends NodeCommand
  {
    public AddNewNodeCommand(String name, boolean popup)
    {
      super(name,popup);
      setLabel(ADD_NODE_LABEL);
      setImage(ADD_ICON);
    }

    protected void updateForNode(NdDecTreeViewNode node)
    {
      setEnabled((treeView != null) && (node != null) && treeView.getAlternateViewModel().canAddNode(node));
    }

    protected void executeForNode(NdDecTreeViewNode node)
    {
      addNode(node);
    }
  }

  public class InsertNewNodeCommand extends NodeCommand
  {
    public InsertNewNodeCommand(String name, boolean popup)
    {
      super(name,popup);
      setLabel(INSERT_PARENT_NODE_LABEL);
      setImage(INSERT_ICON);
    }

    protected void updateForNode(NdDecTreeViewNode node)
    {
      setEnabled((treeView != null) && (node != null) && treeView.getAlternateViewModel().canDeleteNode(node));
    }

    protected void executeForNode(NdDecTreeViewNode node)
    {
      insertNode(node);
    }
  }

  public class DeleteNodeCommand extends NodeCommand
  {
    public DeleteNodeCommand(String name, boolean popup)
    {
      super(name,popup);
      setLabel(DELETE_NODE_LABEL);
      setImage(DELETE_ICON);
    }

    protected void updateForNode(NdDecTreeViewNode node)
    {
      setEnabled(canDeleteNode(node));
    }

    protected void executeForNode(NdDecTreeViewNode node)
    {
      deleteNode(node);
    }
  }

  public class DeleteSubtreeCommand extends NodeCommand
  {
    public DeleteSubtreeCommand(String name, boolean popup)
    {
      super(name,popup);
      setLabel(DELETE_SUBTREE_LABEL);
      setImage(DELETE_SUBTREE_ICON);
    }

    protected void updateForNode(NdDecTreeViewNode node)
    {
      setEnabled(canDeleteSubtree(node));
    }

    protected void executeForNode(NdDecTreeViewNode node)
    {
      deleteSubtree(node);
    }
  }

  /**
   * Registered only in popup form; running it puts the cut subtree on the editor clipboard. The
   * shortcut set here matches the Ctrl+X handling in the view's key listener.
   */
  public class CutSubtreeCommand extends NodeCommand
  {
    public CutSubtreeCommand(String name, boolean popup)
    {
      super(name, popup);
      setLabel(CUT_LABEL);
      setImage(CUT_ICON);
      setShortcut(KeyEvent.VK_X);
    }
    protected void updateForNode(NdDecTreeViewNode node)
    {
      setEnabled(canCutNode(node));
    }
    
    protected void executeForNode(NdDecTreeViewNode node)
    {
      Transferable t = cutNode(node);
      getEditorContext2().setClipboardContent(t);
    }
  }

  public class CopySubtreeCommand extends NodeCommand
  {
    public CopySubtreeCommand(String name, boolean popup)
    {
      super(name, popup);
      setLabel(COPY_LABEL);
      setImage(COPY_ICON);
      setShortcut(KeyEvent.VK_C);
    }
    protected void updateForNode(NdDecTreeViewNode node)
    {
      setEnabled(canCopyNode(node));
    }
    protected void executeForNode(NdDecTreeViewNode node)
    {
      Transferable t = copyNode(node);
      getEditorContext2().setClipboardContent(t);
    }
  }

  /**
   * Reads the clipboard both when updating and when executing, and pasteNode repeats the paste
   * checks before changing anything.
   */
  public class PasteSubtreeCommand extends NodeCommand
  {
    public PasteSubtreeCommand(String name,boolean popup)
    {
      super(name, popup);
      setLabel(PASTE_LABEL);
      setImage(PASTE_ICON);
      setShortcut(KeyEvent.VK_V);
    }
    protected void updateForNode(NdDecTreeViewNode node)
    {
      Transferable clip = getEditorContext2().getClipboardContent();
      setEnabled(canPasteNode(clip, node));
    }
    protected void executeForNode(NdDecTreeViewNode node)
    {
      Transferable clip = getEditorContext2().getClipboardContent();
      pasteNode(clip,node);
    }
  }

  /**
   * Has no icon; addPopupCommands leaves it out of the popup whenever it is disabled.
   */
  public class ViewNodeErrorCommand extends NodeCommand
  {
    public ViewNodeErrorCommand(String name, boolean popup)
    {
      super(name,popup );
      setLabel(VIEW_ERROR_LABEL);
    }

    protected void updateForNode(NdDecTreeViewNode node)
    {
      //Node must have an error message for this command to execute
      setEnabled((node != null) && node.hasException());
    }

    protected void executeForNode(NdDecTreeViewNode node)
    {
      showNodeError(node);
    }
  }

  public class EditNodePropertiesCommand extends NodeCommand
  {
    public EditNodePropertiesCommand(String name, boolean popup)
    {
      super(name,popup);
      setLabel(EDIT_PROPERTIES_LABEL);
    }

    protected void updateForNode(NdDecTreeViewNode node)
    {
      setEnabled(node != null);
    }

    protected void executeForNode(NdDecTreeViewNode node)
    {
      editNodeProperties(node);
    }
  }
  
  /**
   * Enabled for any node other than the first child of its parent, that is, at index 1 or higher.
   */
  public class MoveNodeUpCommand extends NodeCommand
  {
    public MoveNodeUpCommand(String name, boolean popup)
    {
      super(name,popup);
      setLabel(MOVE_UP_LABEL);
      setImage(MOVE_UP_ICON);
    }

    protected void updateForNode(NdDecTreeViewNode node)
    {
      setEnabled((node != null) && (node.getIndexInParentNode() > 0));
    }

    protected void executeForNode(NdDecTreeViewNode node)
    {
      moveNodeUp(node);
    }
  }

  public class MoveNodeDownCommand extends NodeCommand
  {
    public MoveNodeDownCommand(String name,boolean popup)
    {
      super(name,popup);
      setLabel(MOVE_DOWN_LABEL);
      setImage(MOVE_DOWN_ICON);
    }

    protected void updateForNode(NdDecTreeViewNode node)
    {
      if (node != null)
      {
        NdDecTreeViewNode parent = node.getParentNode();
        if (parent != null)
        {
          int numberChildren = parent.getChildCount();

          setEnabled(node.getIndexInParentNode() < (numberChildren - 1));
        }
      }
      //Moving nodes is not supported: always disabled
      setEnabled(false);
    }

    protected void executeForNode(NdDecTreeViewNode node)
    {
      moveNodeDown(node);
    }
  }

  /**
   * Base for commands that act on a single tree node: the node set through setNode when there is
   * one, otherwise the view's selection at the time of the update or execution. Only instances
   * built with popup true accept setNode; the others throw IllegalStateException. Subclasses
   * supply updateForNode and executeForNode.
   */
  private abstract class NodeCommand extends StyledCommand
  {
    final private boolean popup;
    private NdDecTreeViewNode node;

    public NodeCommand(String name,boolean popup)
    {
      super(name);
      this.popup = popup;
      node = null;
      // Commands start enabled until their first update.
      setEnabled(true);
    }

    public void setNode(NdDecTreeViewNode node)
    {
      if (!popup)
      {
        throw new IllegalStateException("Attempted to setNode on a non-popup command");
      }
      this.node = node;
    }

    /**
     * Read-only metaphors disable every command except navigation commands, which override
     * isNavigationCommand to return true.
     */
    protected void updateEnabledState()
    {
      //No commands are allowed for read only metaphor except navigating to the node's link metaphors
      if (!canEditMetaphor() && !isNavigationCommand())
      {
        setEnabled(false);
      }
      else
      {
        // Falling back to the selection needs a view, so with no stored node a view must exist.
        updateForNode(node != null ? node : treeView.getSelectedNode());
      }
    }

    /**
     * The read-only rule is checked again here, so a command enabled at its last update still does
     * nothing if the metaphor has become read-only since.
     */
    public void execute()
    {
      //No commands are allowed for read only metaphor except navigating to the node's link metaphors
      if (!canEditMetaphor() && !isNavigationCommand())
      {
        return;
      }
      executeForNode(node != null ? node : treeView.getSelectedNode());
    }

    protected boolean isNavigationCommand()
    {
      return false;
    }

    protected void updateForNode(NdDecTreeViewNode node)
    {
    }

    protected abstract void executeForNode(NdDecTreeViewNode node);
  }

  /**
   * Navigation command built fresh for each popup, one per link. It ignores the node passed to
   * executeForNode and works from the stored link path and indexes. It needs the parent applet,
   * whose NG_RMA parameter selects which script form is produced.
   */
  public class NodeFollowLinkCommand extends NodeCommand
  {
    private String linkPath;
    private int nodeIndex;
    private int contentIndex;

    public NodeFollowLinkCommand(String label, String linkPath, int nodeIndex, int contentIndex)
    {
      super(label, true);
      setLabel(label);
      setImage(null);
      this.linkPath = linkPath;
      this.nodeIndex = nodeIndex;
      this.contentIndex = contentIndex;
    }

    protected void updateForNode(NdDecTreeViewNode node)
    {
      setEnabled(true);
    }
    
    protected boolean isNavigationCommand()
    {
      return true;
    }

    protected void executeForNode(NdDecTreeViewNode node)
    {
      String path = this.linkPath;

      String locationCode = "";
      String fileId = "";
      String showTree = "";
      String pageName = "";
      String selectedLabel = "";
      String Code = "";
      String NG_RMA_Code = getParentApplet().getParameter("NG_RMA");
      // A null or blank link path only produces a script that asks the page to show a filter
      // error.
      if ((path == null) || (path.trim().equals("")))
      {
        if (NG_RMA_Code != null && NG_RMA_Code.equals("true"))
        {
          Code = "FICO.rma.module.editor.MetaphorSupport.getInstance().showFilterError();";
        }
        else
        {
          Code = "parent.showFilterError();";          
        }
        evalScript(Code);
      }
      else
      {
        // filterParams holds keys in row 0 and values in row 1 at matching indexes; each entry
        // becomes a quoted array element with a trailing comma, so keys {region} and values {EU}
        // give ['region',] and ['EU',].
        String[][] filterParams = getFilterParamsForLinkedMetaphor(nodeIndex, contentIndex);
        String keyParams = "[";
        String valueParams = "[";

        if ( filterParams != null )
        {
          for (int i = 0; i < filterParams[0].length; i++)
          {
            keyParams += "'" + escapeScriptString(filterParams[0][i]) + "',";
            valueParams += "'" + escapeScriptString(filterParams[1][i]) + "',";
          }
        }
        keyParams += "]";
        valueParams += "]";

        String filterObject = "";
        // When NG_RMA is true, the script passes the escaped link path and applet id and leaves
        // out the filter arrays. Otherwise jumpToLocation receives the path, the empty location,
        // file, page, tree and label arguments, and a filter object built from both arrays.
        if (NG_RMA_Code != null && NG_RMA_Code.equals("true"))
        {
          Code = "FICO.rma.module.editor.EditorUtil.getInstance().viewMetaphorInstanceFromRmaLink('" + escapeScriptString(path) + "', '" + escapeScriptString(getAppletId()) + "');";
        }
        else
        {
          filterObject = "new Util_FilterObject(" +  keyParams + "," + valueParams + ")";
          Code = "parent.jumpToLocation('" + escapeScriptString(path) + "', '" + locationCode + "', '" + fileId + "', '" + pageName + "', '" + showTree + "', '" + selectedLabel + "', " + filterObject +");";
        }
        evalScript(Code);
      }
    }
  }
  
  /**
   * Follows the same flow as NodeFollowLinkCommand, including the filter arrays and the NG_RMA
   * choice, but produces the preview scripts previewMetaphorInstanceFromRmaLink or
   * Util_showModalPreview.
   */
  public class NodePreviewCommand extends NodeCommand
  {
    private String linkPath;
    private int nodeIndex;
    private int contentIndex;

    public NodePreviewCommand(String label, String linkPath, int nodeIndex, int contentIndex)
    {
      super(label, true);
      setLabel(label);
      setImage(null);
      this.linkPath = linkPath;
      this.nodeIndex = nodeIndex;
      this.contentIndex = contentIndex;
    }

    protected void updateForNode(NdDecTreeViewNode node)
    {
      setEnabled(true);
    }
    
    protected boolean isNavigationCommand()
    {
      return true;
    }

    protected void executeForNode(NdDecTreeViewNode node)
    {
      String path = this.linkPath;
      String Code = "";
      String selectedLabel = "";
      String pageName = "";
      String pageType = "";
      String NG_RMA_Code = getParentApplet().getParameter("NG_RMA");
      if ((path == null) || (path.trim().equals("")))
      {
        if (NG_RMA_Code != null && NG_RMA_Code.equals("true"))
        {
          Code = "FICO.rma.module.editor.MetaphorSupport.getInstance().showFilterError();";
        }
        else
        {
          Code = "parent.showFilterError();";          
        }
        evalScript(Code);
      }
      else
      {
        String filterObject = "";
        String[][] filterParams = getFilterParamsForLinkedMetaphor(nodeIndex, contentIndex);
        String keyParams = "[";
        String valueParams = "[";

        if ( filterParams != null )
        {
          for (int i = 0; i < filterParams[0].length; i++)
          {
            keyParams += "'" + escapeScriptString(filterParams[0][i]) + "',";
            valueParams += "'" + escapeScriptString(filterParams[1][i]) + "',";
          }
        }
        keyParams += "]";
        valueParams += "]";

        if (NG_RMA_Code != null && NG_RMA_Code.equals("true"))
        {
          Code = "FICO.rma.module.editor.EditorUtil.getInstance().previewMetaphorInstanceFromRmaLink('" + escapeScriptString(path) + "', '" + escapeScriptString(getAppletId()) + "');";
        }
        else
        {
          filterObject = "new Util_FilterObject(" +  keyParams + "," + valueParams + ")";
          Code = "Util_showModalPreview('" + escapeScriptString(path) + "', '" + selectedLabel + "', '" + pageName + "', '" + pageType + "', " + filterObject +");";
        }
        evalScript(Code);
      }
    }
  }


  /**
   * Gives every command the normal and bold command fonts read from the options, so commandFont
   * must be set before any command is built.
   */
  protected abstract class StyledCommand extends NdMetaphorCommand
  {
    StyledCommand(String name)
    {
      super(name);
      setNormalFont(commandFont);
      setBoldFont(boldCommandFont);
    }
  }

  /**
   * Registered on each view by rebuildView; only activation events open the properties dialog, and
   * only while the metaphor is editable.
   */
  private class ViewActivationListener implements NdDecTreeViewListener
  {
    public void onViewEvent(NdDecTreeViewEvent evt)
    {
      //Event id 2: node activated
      if (evt.getId() == 2)
      {
        if (canEditMetaphor())
        {
          editNodeProperties(evt.getNode());
        }
      }
    }
  }

  /**
   * Submenu used when a node has several links, drawn in the command font.
   */
  private class LinkSubmenu extends CommandMenu
  {
    LinkSubmenu(String name, String label)
    {
      super(name, label);
      setFont(commandFont);
    }
  }

  /**
   * Takes the name from the tree model held by the view's alternate view model.
   */
  public String getPrintName()
  {
    return getTreeViewModel().getTreeModel().getMetaphorName();
  }

  /**
   * Splits this panel's current size into page-sized tiles. For example, a 1100 by 1500 panel with
   * a 500 by 700 page area gives 1500/700+1 = 3 pages down and 1100/500+1 = 3 across, so 9 pages.
   * A page area of zero width or height throws ArithmeticException.
   */
  public int getPageCount(Rectangle pArea)
  {
    printArea = pArea;
    Dimension d = getSize();

    printBounds = new Rectangle(d);
    pagesDown = (printBounds.height / printArea.height) + 1;
    pagesAcross = (printBounds.width / printArea.width) + 1;

    return pagesDown * pagesAcross;
  }

  /**
   * The printing itself is done by the tree printer that NdMetaphorPrintFactory creates for this
   * view, and the Graphics and page arguments are not used. When no print support is found, its
   * message is shown in an error dialog.
   */
  public void printPage(Graphics g, int page)
  {
    try
    {
      NdMetaphorPrintFactory.createTreePrinter(this).print();
    }
    catch (NdMetaphorPrintSupportImplementationNotFoundException e)
    {
      this.getEditorContext2().getDialogFactory().showErrorDialog(this.getEditorContext2().getParentFrame(), e.getMessage());
    }
  }
}
