/*
 * Hosts a decision-graph viewer inside a Swing panel and adapts it to the metaphor editor
 * interfaces for clipboard, undo, save, toolbar and popup commands. The constructor builds the
 * view. setEditorModel then wraps the model in a view model and, depending on the context,
 * refreshes it through applyViewSettings, which registers this panel as the view's change, data
 * and node-selection listener. Commands are built once into a lazily created map, and most are
 * inner classes sharing toolMode, currentView and the two highlight fields. View events reach
 * eventRaised, which sets the modified flag that saveChanges tests before converting the graph
 * back into the model.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandMarker;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.CommandButton2;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.dialogs.WorkspaceFileChooser;
import com.quarilix.devtools.dialogs.ExtensionFileFilter;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorChangeListener;
import com.quarilix.devtools.metaphor.NdMetaphorChoiceCommand;
import com.quarilix.devtools.metaphor.NdMetaphorCommand;
import com.quarilix.devtools.metaphor.NdMetaphorCommandMap;
import com.quarilix.devtools.metaphor.NdMetaphorCommands;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.devtools.metaphor.NdMetaphorUICommand;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.ui.NdEditableContainer;
import com.quarilix.devtools.ui.DropDownButton;
import com.quarilix.devtools.ui.PopupMenuShower;
import com.quarilix.devtools.ui.RecordingMenu;
import com.quarilix.template.metaphor.NdMetaphorInstanceLinkInfo;
import com.quarilix.template.metaphor.NdMetaphorModel;
import com.quarilix.template.metaphor.NdMetaphorModelException;
import com.quarilix.template.metaphor.decgraph.NdDecGraphModel;
import com.quarilix.template.metaphor.decgraph.DecGraphChoices;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdSystemProperties;
import com.fairisaac.ruleviz.demo.Application;
import com.fairisaac.ruleviz.demo.ui.Switcher;
import com.fairisaac.ruleviz.demo.ui.dialog.SelectAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.AddLevelAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.CompareStrategyAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.DecisionKeysAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.ExportStrategyAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.GenerateVerificationDatasetAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.LabeledDatasetAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.LoadDataAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.PlanetPageSetupAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.PlanetPrintTreeAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.PrecomputeActionGraphsAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.PrintAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.PrintAllActionGraphsAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.ProfileAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.RemoveLevelAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.ReorderLevelsAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.SaveStrategyAsAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.SearchAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.SimplifyAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.UndoAction;
import com.fairisaac.ruleviz.demo.ui.menu.action.ValidateStrategyAction;
import com.fairisaac.strategy.api.graph.DecisionGraph;
import com.fairisaac.strategy.impl.graph.DefaultDecisionResult;
import com.fairisaac.strategy.impl.utils.GraphUtils;
import com.fairisaac.strategy.impl.utils.event.StrategyEventType;
import com.fairisaac.utils.event.Event;
import com.fairisaac.utils.event.EventBroadCaster;
import com.fairisaac.utils.event.EventListener;
import com.fairisaac.utils.event.EventType;
import com.fairisaac.visualization.customprefuse.GraphControls;
import com.fairisaac.visualization.impl.DisplayToolbarState;
import com.fairisaac.visualization.impl.NodeSelectionChangedListener;
import com.fairisaac.visualization.impl.ViewPanel;
import com.fairisaac.visualization.utils.ImageCaptureUtils;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Menu;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Panel whose only child is the graph view, placed in the center of a BorderLayout. Through
 * ItemSelectable it reports the view as its single selected object, and it ignores item listeners.
 */
public class NdDecGraphInstanceEditorView
      extends JPanel
      implements NdMetaphorInstanceEditorView,
                 DecGraphChoices,
                 NdDecGraphCommandNames,
                 NdDecGraphOptionsListener,
                 EventListener,
                 NodeSelectionChangedListener,
                 NdEditableContainer,
                 CommandMarker,
                 ItemSelectable {


   /**
    * Order matters: options must be stored before setupView, because setupView and createView2
    * read this.options. The two command fonts must exist before any command is built. The model is
    * still null here, so the bindModelToView call inside setupView does nothing until
    * setEditorModel supplies one.
    */
   public NdDecGraphInstanceEditorView(
         NdEditorContext context,
         NdDevSimpleOptionsItem options) {
      editorContext = context;
      this.options = options;
      // null means the model has not yet been asked whether it is read-only; canEditMetaphor fills
      // this cache on first use.
      readOnly = null;
      populating = false;
      setLayout(new BorderLayout());
      // Starts with room for two listeners; the Vector grows if more register.
      changeListeners = new Vector(2);
      commandFont = options.getFontOption("decgraph.font.command");
      // The plain and bold command fonts are both handed to every EditorCommand when it is
      // constructed.
      boldFont = NdUtil.getBoldFont(commandFont);
      messageHandler = new NdDecGraphMessageHandler(context);
      setupView(options);
      // The popup list is the static popupCommandNames array itself; setPopupCommands later swaps
      // the reference and does not edit that array.
      setPopupCommands(popupCommandNames);
      
      // A fresh array is returned on each call, so this editor's toolbar list can be replaced
      // through setToolbarCommands without affecting other editors.
      String[] tbCmds = getDefaultToolbarCommands();
      setToolbarCommands(tbCmds);
   }

   /**
    * Passed on to the view only in applyViewSettings, so a change made afterwards does not reach
    * the view until the next refresh.
    */
   boolean isPopulating() {
      return populating;
   }

   void setPopulating(boolean b) {
      populating = b;
   }
   
   /** Returns the component that shows the graph, or null before a view is set up. */
   public Component getEditorComponent() {
      return (Component) view;
   }

   /**
    * Returns a new array of command ids in display order. Each "separator" entry becomes a toolbar
    * separator in addToolbarCommands, and each other id must be registered in registerCommands.
    */
   public static String[] getDefaultToolbarCommands() {
      String[] baseCmds = new String[] { 
                            "Tree", "OODG", "EDAG", "ActionGraph", "separator",
                            "SelectGraph", "PreviousGraph", "NextGraph",
                            "separator", "ShowBirdsEyeView", "ZoomIn", "ZoomOut",
                            "ZoomToFit", "separator", "RecomputeLayout",
                            "HorizontalLayout", "VerticalLayout", "separator",
                            "HandTool", "SelectTool", "QuickEdit", "Highlight",
                            "SplineLayout", "separator", "Levels", "SimplifyStrategy", 
                            "ValidateStrategy", "separator", "GraphTools", 
                            "Datasources", "separator", "TakeSnapshot", 
                            "GraphPrint", "GraphInfo" };
      // With the verify property on, the base list is copied into an array two entries longer and
      // "separator", "Verify" are appended; the 34 base entries become 36, with Verify last.
      if (NdSystemProperties.isMetaphorVerifyCommandEnabled()) {
         String[] cmds = new String[baseCmds.length + 2];
         System.arraycopy(baseCmds, 0, cmds, 0, baseCmds.length);
         String[] verifyCommands = new String[] {
            "separator", "Verify"
         };
         System.arraycopy(verifyCommands, 0, cmds, baseCmds.length, verifyCommands.length);
         
         return cmds;
      }
      
      return baseCmds;
   }

   /**
    * Replaces any existing view: the old one is removed from the panel before a new one is created
    * and bound to the current model, which may still be null. The new view is built from
    * this.options, and the parameter is used only for setOptionsItem.
    */
   private void setupView(NdDevSimpleOptionsItem options) {
      NdDecGraphView oldView = view;
      if (oldView != null) {
         remove((Component) view);
         oldView.layoutGraph();
      }
      view = createView2(this.options);
      if (view != null) {
         bindModelToView(view, model);
         view.setOptionsItem(options);
         // The new view becomes the single object returned by getSelectedObjects.
         selectedObjects = new Object[] { view };
         add((Component) view, BorderLayout.CENTER);
      }
      // Revalidating and repainting make the swap visible even when the panel is already on
      // screen.
      revalidate();
      repaint();
   }

   /**
    * Subclasses may override this to supply another view type. The view is made read-only whenever
    * editorContext.isInStandaloneRMA() is true.
    */
   protected NdDecGraphView createView2(NdDevSimpleOptionsItem options) {
     
      NdDecGraphView view = new NdPrefuseAnalyzerView(editorContext);
      view.setReadOnly(editorContext.isInStandaloneRMA());
      return view;
   }

   /**
    * Handles the clipboard, undo and delete shortcuts for the editor.
    */
   @Override
   protected boolean processKeyBinding(
         KeyStroke ks, 
         KeyEvent e, 
         int condition, 
         boolean pressed) {
      // Shortcuts act only on key presses while this panel or one of its descendants has focus.
      // Key releases and WHEN_IN_FOCUSED_WINDOW bindings go straight to the superclass.
      if (pressed && (condition == WHEN_FOCUSED
            || condition == WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)) {
         // With Ctrl held, C, V and X go through the same can/do pairs the edit commands use, each
         // guarded so that an unavailable action does nothing. Ctrl+Z undoes only in standalone
         // mode, and it runs performUndo on the calling thread, not on a new thread as
         // undoLastChange does.
         if (e.isControlDown()) {
            Transferable t;
            switch (e.getKeyCode()) {
               case KeyEvent.VK_C :
                  if (canCopyToTransferable()) {
                     t = copyToTransferable();
                     editorContext.setClipboardContent(t);
                  }
                  break;
               case KeyEvent.VK_V :
                  // The clipboard content is fetched before the check, so canPasteFromTransferable
                  // receives whatever is there, possibly null.
                  t = editorContext.getClipboardContent();
                  if (canPasteFromTransferable(t)) {
                     pasteFromTransferable(t);
                  }
                  break;
               case KeyEvent.VK_X :
                  if (canCutToTransferable()) {
                     t = cutToTransferable();
                     editorContext.setClipboardContent(t);
                  }
                  break;
               case KeyEvent.VK_Z :
                  if (editorContext.isInStandaloneRMA()) {
                     performUndo();
                  }
                  break;
               default:
                  break;
            }
         } else {
            // Delete without Ctrl calls delete, which checks canEditMetaphor and canDelete itself.
            if (e.getKeyCode() == KeyEvent.VK_DELETE) {
               delete();
            }
         }
      }
      // The superclass runs for every key, so other key bindings on this panel still fire after
      // the shortcut handling above.
      return super.processKeyBinding(ks, e, condition, pressed);
   }

   public String getMetaphorInstancePath() {
      // Throws NullPointerException until setEditorModel has supplied a model.
      return model.getMetaphorInstancePath();
   }

   public NdMetaphorCommands getMetaphorCommands() {
      return metaphorCommands;
   }

   public NdDecGraphViewModel getViewModel() {
      // Delegates to the view, so this throws once releaseResources has cleared the view field.
      return view.getViewModel();
   }
   

   protected NdDecGraphView getView() {
      return view;
   }


   public NdEditorContext getEditorContext() {
      return editorContext;
   }

   @Override
   public boolean canEditMetaphor() {
      // With no model, or in diff mode, the editor is never editable. The read-only answer is cached until
      // clearReadOnlyState sets it back to null.
      if (model == null || diffMode) {
         return false;
      }
      if (readOnly == null) {
         // Caches the model's answer. setEditorModel clears the cache through clearReadOnlyState,
         // so a newly set model is asked again.
         readOnly = new Boolean(model.isReadOnly());
      }
      return !readOnly.booleanValue();
   }

   /**
    * A graph shown with the differences of a diff query is not edited.
    */
   public void setDiffMode(boolean diffMode) {
      this.diffMode = diffMode;
   }

   /**
    * Marks the view to refresh when its model is set, also where setEditorModel leaves the
    * refresh to other callers.
    */
   public void setInitialRefresh(boolean initialRefresh) {
      this.initialRefresh = initialRefresh;
   }

   @Override
   public void clearReadOnlyState() {
      readOnly = null;
   }

   @Override
   public void setEditorModel(NdMetaphorModel aModel) {
      // The cast throws ClassCastException for any model that is not an NdDecGraphModel.
      NdDecGraphModel decGraphModel = (NdDecGraphModel) aModel;
      clearReadOnlyState();
      // A null model only detaches listeners; the model field keeps its previous value, so
      // getEditorModel still returns it.
      if (decGraphModel == null) {
         detachListeners();
      } else {
         // currentView is reset from the options each time a model arrives, and applyViewSettings
         // later overwrites it with the view's own name.
         currentView = options.getTextOption("decgraph.view.class");
         model = decGraphModel;
         bindModelToView(view, model);
         // In the ordinary editor context the refresh happens right away. In the lightweight
         // applet and standalone contexts it happens only after setInitialRefresh(true), and the
         // flag is cleared here so it triggers just once.
         if (initialRefresh || (!editorContext.isLightweightApplet() && !editorContext.isInStandaloneRMA())) {
            initialRefresh = false;
            refreshView();
         }
      }
   }

   boolean refreshPending = false;
   Object lock = new Object();

   public void refreshView() {
      // On the event thread, and always in the applet or standalone contexts, the work is queued
      // with invokeLater so it runs after the current event finishes. Off the event thread in the
      // ordinary context, it runs directly on the calling thread.
      boolean isEventThread = SwingUtilities.isEventDispatchThread();
      if (editorContext.isLightweightApplet() || isEventThread || editorContext.isInStandaloneRMA()) {
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               applyViewSettings();
            }
         });
      } else {
         applyViewSettings();
      }
   }

   private void bindModelToView(NdDecGraphView localView, NdDecGraphModel theModel) {
      // Does nothing unless both a view and a model exist, which makes the call from setupView
      // before any model is set harmless. The view model receives the message handler as its UI
      // context and is loaded from the model and options before the view gets it.
      if (localView != null && theModel != null) {
         NdDecGraphViewModel viewModel = view.createViewModel(theModel);
         viewModel.setUiContext(messageHandler);
         viewModel.load(theModel, options);
         localView.setViewModel(viewModel);
      }
   }
   
   private void loadStandaloneView() {
      // In standalone mode this asks the host page, through a JavaScript call, which graph view
      // was last saved. Any answer other than Tree, OODG or EDAG forces currentView to
      // ActionGraph, and a null answer leaves it as it was. Outside standalone mode standaloneView
      // stays null.
      standaloneView = null;
      if (editorContext.isInStandaloneRMA()) {
         String command = "FICO.rma.module.editor.MetaphorSupport.getInstance().getGraphView();" ;
         // The command helper is created on demand because this can run before getCommandMap has
         // built the command map.
         if (metaphorCommands == null) {
            metaphorCommands = new NdMetaphorCommands(getEditorContext(), this);
         }
         standaloneView = (String)metaphorCommands._runJavaScriptCommand(command);
         if (standaloneView != null && !(standaloneView.equals("Tree") || standaloneView.equals("OODG") || standaloneView.equals("EDAG"))) {
            currentView = "ActionGraph";
         }
      }
   }

   /**
    * Applies the current settings to the view and registers this editor as its listener.
    */
   final void applyViewSettings() {
      try {
         // This must run before the view is configured, because currentView and standaloneView
         // feed setFilePath and setLabel below.
         loadStandaloneView();
         if (view != null) {
            view.setFilePath(currentView);
            view.setLabel(standaloneView);
            view.setPopulating(isPopulating());
            // Only views that are JPanels take this panel's preferred size.
            if (view instanceof JPanel) {
               ((JPanel)view).setPreferredSize(getPreferredSize());
            }
            view.setOptionsItem(options);
            // From here on currentView mirrors the view's own name, which DisplayViewCommand,
            // SplineCommand and the viewToolModes map rely on.
            currentView = view.getViewName();
            // These three registrations route the view's events to eventRaised and
            // nodeSelectionChanged; detachListeners removes the same three.
            view.addChangeListener(this);
            view.addDataListener(this);
            view.addNodeSelectionListener(this);
            
            // default mode is selection mode
            applyToolMode(SELECT_MODE);
            
            // All four view names are reset to select mode on each refresh, so a later switchView
            // restores select mode rather than the tool used before the refresh.
            viewToolModes.put("Tree", new Integer(SELECT_MODE));
            viewToolModes.put("EDAG", new Integer(SELECT_MODE));
            viewToolModes.put("OODG", new Integer(SELECT_MODE));
            viewToolModes.put("ActionGraph", new Integer(SELECT_MODE));
            
            // Pushes the two highlight fields into the active view panel. They hold whatever the
            // Highlight command last set and start as null.
            view.getApplication().getActiveViewPanel().setHighlightMode(highlightType, true);
            view.getApplication().getActiveViewPanel().setHighlightType(highlightMode, true);
            
            // Shows the messages gathered by the handler, which bindModelToView gave the view
            // model as its UI context.
            messageHandler.displayMessages();
            
            warnMixedOperators();
            
            // Deferred startup goes through invokeLater, so it runs after this method and after
            // any events already queued.
            runDeferredStartup();
         }
      } catch (RuntimeException e) {
         // without a view the failure is ignored
         if (view != null) {
            // A failure is rethrown while a view exists. It is dropped only when view is null at
            // the time of the catch.
            throw e;              
         }
      }
   }
   
   /**
    * Called by the Import Graph command after the user confirms. It does nothing here, so import
    * has no effect unless a subclass overrides it.
    */
   protected void loadImportedGraph(String newPath, boolean overwriteExisting) {
   }
   
   /**
    * Set once the warning has been shown, so it appears at most once per editor instance however
    * often the view is refreshed.
    */
   private boolean mixedOperatorWarningShown = false;

   private void warnMixedOperators() {
      // warn user if this strategy has mixed operators
      
      if (!mixedOperatorWarningShown 
      && view.getViewState() == OpenSide.MIXED) {
         // The message takes the metaphor name and two parenthesised operator lists, which are
         // passed as literal text.
         String message = NdStrings.formatThree(
                              "DecGraphInstanceHasMixedOperators", 
                              model.getMetaphorName(),
                              "(<, >=, <=...<)", 
                              "(<=, >, <...<=)");
      
         editorContext.getDialogFactory().showResizableWarningDialog(this, message);
         mixedOperatorWarningShown = true;
      }
   }
   
   private void runDeferredStartup() {
      // Only the NdPrefuseAnalyzerView type has a deferred startup; other view types are left
      // alone. The view field is read again when the task runs.
      SwingUtilities.invokeLater(
         new Runnable() {
            public void run() {
               if(view instanceof NdPrefuseAnalyzerView) {
                  NdPrefuseAnalyzerView analyzer = (NdPrefuseAnalyzerView)view;
                  analyzer.deferredStartup();
               }
               
            }
         }
      );
   }

   @Override
   public NdMetaphorModel getEditorModel() {
      return model;
   }
   
   public NdDecGraphMessageHandler getMessageHandler() {
      return messageHandler;
   }


   @Override
   public int getMetaphorType() {
      return 6;
   }

   public boolean hasChanges() {
      if (view != null) {
         // The answer comes from the view rather than from the modified flag. The cast throws
         // ClassCastException if createView2 produced any view type other than
         // NdPrefuseAnalyzerView.
         return ((NdPrefuseAnalyzerView)view).resetAndCheckInvalid();
      } else {
         return false;
      }
   }
   
   public boolean validateChanges(boolean foregroundMsgDisplay) {
      if (view != null) {
         // The view validates against the model's name, and foregroundMsgDisplay decides whether
         // the outcome is shown in a foreground dialog. With no view, the changes count as valid.
         return ((NdPrefuseAnalyzerView)view).validateStrategy2(model.getMetaphorName(), foregroundMsgDisplay);
      } else {
          return true;
      }
    }

   @Override
   public boolean isChangesValid() {
      return validateChanges(false);
   }

   @Override
   public boolean submitChanges() {
      return saveChanges(false);
   }
   
   /**
    * @return true if the save succeeds or nothing was modified
    * @param foregroundMsgDisplay whether success result is shown in active dialog
    */
   public boolean saveChanges(boolean foregroundMsgDisplay) {
      boolean rc = false;
      // An unmodified editor succeeds without validating. If it is modified but invalid, this
      // returns false and keeps the flag set. If it is modified and valid, the view's graph is
      // converted into the model, and the flag is cleared only when the conversion succeeds.
      if (isModified2()) {
         if (validateChanges(foregroundMsgDisplay)) {
            // getOriginalGraph supplies the graph that the builder writes into model.
            DecisionGraph result = view.getOriginalGraph();
            NdDecGraphBuilder decGraphBuilder = new NdDecGraphBuilder();
            
            try {
               decGraphBuilder.convert(result, model);
               setModified(false);
               rc = true;
            } catch (NdMetaphorModelException ex) {
                // A conversion failure is reported through the editor context's error messages and
                // leaves modified true, so the next save tries the conversion again.
                NdEditorContext cx = getEditorContext();
                cx.addErrorMessage(cx.createErrorMessage(ex.getMessage()));
                cx.notifyErrorMessagesAvailable();
            }
         }
      } else {
         rc = true;
      }
      return rc;
   }

   public void releaseResources() {
      // Returns early while performUndo runs, so the view and listeners stay in place during an
      // undo. Otherwise listeners are detached before the view is dropped, and after that the
      // methods that use view throw NullPointerException.
      if (undoInProgress) {
         return;
      } 
      detachListeners();
      if (view != null) {
         view.layoutGraph();
         view = null;
      }
      // The command helper is disposed and cleared, so a later loadStandaloneView or
      // registerCommands creates a new one.
      if (metaphorCommands != null) {
         metaphorCommands.dispose();
         metaphorCommands = null;
      }
   }


   private void detachListeners() {
      // Removes the three listeners that applyViewSettings registered, then empties this panel's
      // own change listeners, so nobody is notified after the model is cleared or resources are
      // released.
      if (view != null) {
         view.removeNodeSelectionListener(this);
         view.removeDataListener(this);
         view.removeChangeListener(this);
      }
      changeListeners.setSize(0);
   }

   /**
    * @see java.awt.ItemSelectable
    */
   @Override
   public Object[] getSelectedObjects() {
      // This is the array built in setupView, holding the view, or null before any view exists.
      return selectedObjects;
   }

   /**
    * @see java.awt.ItemSelectable
    */
   @Override
   public void addItemListener(ItemListener itemListener) {
      // nothing
   }

   /**
    * @see java.awt.ItemSelectable
    */
   @Override
   public void removeItemListener(ItemListener itemListener) {
      // nothing
   }


   protected void registerCommands(NdMetaphorCommandMap commandMap) {
                  
      
      // The helper created here replaces any instance made earlier by loadStandaloneView.
      metaphorCommands = new NdMetaphorCommands(getEditorContext(), this);
      
      // register edit commands
      commandMap.addCommand("Cut", metaphorCommands.createCutCommand());
      commandMap.addCommand("Copy", metaphorCommands.createCopyCommand());
      commandMap.addCommand("Paste", metaphorCommands.createPasteCommand());
      // Verify is registered only when the property is on, matching the toolbar list from
      // getDefaultToolbarCommands.
      if(NdSystemProperties.isMetaphorVerifyCommandEnabled()) {
         commandMap.addCommand("Verify", metaphorCommands.createVerifyCommand());
      }
      
      commandMap.addCommand("SaveSessionAs", 
         new GraphActionCommand(
            "SaveSessionAs", 
            NdStrings.lookup("SaveSessionAsCommand"), 
            null, 
            new SaveStrategyAsAction(view.getApplication())));
      
      // The four view buttons and the previous and next buttons all use DisplayViewCommand, which
      // branches on its id.
      commandMap.addCommand("Tree", new DisplayViewCommand("Tree", NdStrings.lookup("LeveledTree"),NdDevImage.getImage("LeveledTree")));
      commandMap.addCommand("OODG", new DisplayViewCommand("OODG", NdStrings.lookup("OODag"),NdDevImage.getImage("OODag")));
      commandMap.addCommand("EDAG", new DisplayViewCommand("EDAG", NdStrings.lookup("EDag"),NdDevImage.getImage("EDag")));
      commandMap.addCommand("ActionGraph", new DisplayViewCommand("ActionGraph", NdStrings.lookup("ActionGraph"),NdDevImage.getImage("ActionGraph")));
      commandMap.addCommand("SelectGraph", new SelectActionCommand("SelectGraph", NdStrings.lookup("SelectGraph"),NdDevImage.getImage("SelectGraph")));
      commandMap.addCommand("PreviousGraph", new DisplayViewCommand("PreviousGraph", NdStrings.lookup("PreviousGraph"),NdDevImage.getImage("PreviousGraph")));
      commandMap.addCommand("NextGraph", new DisplayViewCommand("NextGraph", NdStrings.lookup("NextGraph"), NdDevImage.getImage("NextGraph")));
      commandMap.addCommand("HandTool", new HandToolCommand("HandTool", NdStrings.lookup("HandTool"), NdDevImage.getImage("HandTool")));
      commandMap.addCommand("SelectTool", new BoxSelectionToolCommand("SelectTool", NdStrings.lookup("SelectTool"), NdDevImage.getImage("SelectTool")));      
      commandMap.addCommand("QuickEdit", new QuickEditToolCommand("QuickEdit", NdStrings.lookup("QuickEdit"), NdDevImage.getImage("QuickEdit")));
      commandMap.addCommand("Highlight", new HighlightCommand("Highlight", NdStrings.lookup("Highlight"), NdDevImage.getImage("HighlightTool")));
      commandMap.addCommand("ZoomIn", new ZoomCommand("ZoomIn", NdStrings.lookup("ZoomIn"), NdDevImage.getImage("ZoomIn")));
      commandMap.addCommand("ZoomOut", new ZoomCommand("ZoomOut", NdStrings.lookup("ZoomOut"), NdDevImage.getImage("ZoomOut")));
      commandMap.addCommand("ZoomToFit", new ZoomCommand("ZoomToFit", NdStrings.lookup("ZoomToFit"), NdDevImage.getImage("ZoomToFit")));
      commandMap.addCommand("RecomputeLayout", new RecomputeCommand("RecomputeLayout", NdStrings.lookup("Relayout"), NdDevImage.getImage("RefreshLayout")));
      commandMap.addCommand("HorizontalLayout", new LayoutOrientationCommand("HorizontalLayout", NdStrings.lookup("HorizontalLayout"), NdDevImage.getImage("HorizontalLayout"), false));
      commandMap.addCommand("VerticalLayout", new LayoutOrientationCommand("VerticalLayout", NdStrings.lookup("VerticalLayout"), NdDevImage.getImage("VerticalLayout"), true));
      commandMap.addCommand("SplineLayout", new SplineCommand("SplineLayout", NdStrings.lookup("SplineLayout"), NdDevImage.getImage("Splines")));      
      commandMap.addCommand("GraphPrint", new PrintGraphCommand("GraphPrint", NdStrings.lookup("GraphPrintCommand"), NdDevImage.getImage("GraphPrint")));      
      
      // GraphTools, Datasources and Levels are buttons that open popups of further commands, which
      // are registered under the ids in the groups that follow.
      commandMap.addCommand("GraphTools", new ToolsPopupCommand("GraphTools", NdStrings.lookup("GraphToolsCommand"), NdDevImage.getImage("DecisionGraphTools")));      
      
      // to be used in graph tools popup
      commandMap.addCommand("Export Graph", new GraphActionCommand("Export Graph", NdStrings.lookup("ExportDecisionGraphCommand"), null, new ExportStrategyAction(view.getApplication())));      
      commandMap.addCommand("Import Graph", new ImportGraphCommand("Import Graph", NdStrings.lookup("ImportDecisionGraphCommand"), null));      
      commandMap.addCommand("Manage Variables", new GraphActionCommand("Manage Variables", NdStrings.lookup("ManageDecisionVariablesCommand"), null, new DecisionKeysAction(view.getApplication())));      
      commandMap.addCommand("ValidateStrategy", new GraphActionCommand("ValidateStrategy", NdStrings.lookup("ValidateDecisionGraphCommand"), NdDevImage.getImage("ValidateGraph"), new ValidateStrategyAction(view.getApplication())));      
      commandMap.addCommand("Compare Strategy With...", new GraphActionCommand("Compare Strategy With...", NdStrings.lookup("CompareDecisionGraphWithCommand"), null, new CompareStrategyAction(view.getApplication())));      
      commandMap.addCommand("PrecomputeActionGraphs", new GraphActionCommand("PrecomputeActionGraphs", NdStrings.lookup("PrecomputeActionGraphsCommand"), null, new PrecomputeActionGraphsAction(view.getApplication())));      

      commandMap.addCommand("ExportToImage", new GraphActionCommand("ExportToImage", NdStrings.lookup("ExportToImageCommand"), null, new PrintAction(view.getApplication())));      
      commandMap.addCommand("ExportActionGraphsToImage", new ExportActionGraphsToImageCommand("ExportActionGraphsToImage", NdStrings.lookup("ExportActionGraphsToImageCommand"), null, new PrintAllActionGraphsAction(view.getApplication()))); 
      
      commandMap.addCommand("GraphInfo", new InfoCommand("GraphInfo", NdStrings.lookup("GraphInfoCommand"), NdDevImage.getImage("GraphInfo")));      
      commandMap.addCommand("TakeSnapshot", new TakeSnapshotCommand("TakeSnapshot", NdStrings.lookup("TakeSnapshotCommand"), NdDevImage.getImage("TakeGraphSnapshot")));      
      commandMap.addCommand("FindReplace", new GraphActionCommand("FindReplace", NdStrings.lookup("FindReplaceCommand"), null, new SearchAction(view.getApplication())));      
      
      
      // to be used in data sources popup
      commandMap.addCommand("Datasources", new DatasourcesPopupCommand("Datasources", NdStrings.lookup("GraphDatasourcesCommand"), NdDevImage.getImage("DecisionGraphDatasources")));
      commandMap.addCommand("AttachDatasources", new GraphActionCommand("AttachDatasources", NdStrings.lookup("AttachDatasourcesCommand"), null, new LoadDataAction(view.getApplication())));      
      commandMap.addCommand("GenerateLabeledDataset", new GraphActionCommand("GenerateLabeledDataset", NdStrings.lookup("GenerateLabeledDatasetCommand"), null, new LabeledDatasetAction(view.getApplication())));      
      commandMap.addCommand("GenerateVerificationDataset", new GraphActionCommand("GenerateVerificationDataset", NdStrings.lookup("GenerateVerificationDatasetCommand"), null, new GenerateVerificationDatasetAction(view.getApplication())));      
      commandMap.addCommand("GraphProfile", new GraphActionCommand("GraphProfile", NdStrings.lookup("GraphProfileCommand"), null, new ProfileAction(view.getApplication())));      
      
      // to be used in levels popup
      commandMap.addCommand("Levels", new LevelsPopupCommand("Levels", NdStrings.lookup("GraphLevelsCommand"), NdDevImage.getImage("DecisionGraphLevels")));
      // Adding and removing levels also require an editable metaphor, while reordering follows
      // only its action's own enabled state.
      commandMap.addCommand("AddLevels", new EditableGraphActionCommand("AddLevels", NdStrings.lookup("AddLevelsCommand"), null, new AddLevelAction(view.getApplication())));      
      commandMap.addCommand("RemoveLevels", new EditableGraphActionCommand("RemoveLevels", NdStrings.lookup("RemoveLevelsCommand"), null, new RemoveLevelAction(view.getApplication())));      
      commandMap.addCommand("ReorderLevels", new GraphActionCommand("ReorderLevels", NdStrings.lookup("ReorderLevelsCommand"), null, new ReorderLevelsAction(view.getApplication())));      
      commandMap.addCommand("SimplifyStrategy", new GraphActionCommand("SimplifyStrategy", NdStrings.lookup("SimplifyStrategyCommand"), NdDevImage.getImage("SimplifyGraph"), new SimplifyAction(view.getApplication())));      
      
      commandMap.addCommand("ShowBirdsEyeView", new ShowHideBirdsEyeViewCommand("ShowBirdsEyeView", NdStrings.lookup("ShowBirdsEyeViewCommand"), NdDevImage.getImage("ShowBirdsEyeView")));      
      commandMap.addCommand("ShowSliceBar", new ShowSliceBarCommand("ShowSliceBar", NdStrings.lookup("ShowSliceBarCommand"), null));      
      
      
      // commands for popup commands
      commandMap.addCommand("CutSubtree", new DummyCommand("CutSubtree", true));      
  }

   @Override
   public NdMetaphorCommandMap getCommandMap() {
      // The map is built on the first call and reused after that. Every call hands it to the
      // view's application again, so the view must exist whenever this is called.
      if (commandMap == null) {
         commandMap = new NdMetaphorCommandMap();
         registerCommands(commandMap);
      }
      view.getApplication().setCommandMap(commandMap);
      return commandMap;
   }

   @Override
   public void setPopupCommands(String[] commands) {
      popupCommands = commands;
   }
   
   public String[] getPopupCommands() {
      return popupCommands;
   }
   
   @Override
   public void setToolbarCommands(String[] commands) {
      toolbarCommands = commands;
   }
   public String[] getToolbarCommands() {
      return toolbarCommands;
   }
   
   @Override
   public void addToolbarCommands(CommandToolBar toolbar) {
      if (view == null) {
         return;
      }
      // Each command is refreshed before it is added, so its enabled and selected state match the
      // editor at the moment the toolbar is built.
      NdMetaphorUICommand[] cmds = getCommandMap().getCommands(getToolbarCommands());
      
      if (cmds != null) {
         for (int i = 0; i < cmds.length; i++) {
            // Separators are recognised by identity with the shared SEPARATOR_COMMAND constant.
            if (cmds[i] == NdMetaphorCommand.SEPARATOR_COMMAND) {
               toolbar.addSeparator();
            } else {
               cmds[i].updateCommand();
               toolbar.addCommand((CommandItem) cmds[i]);
            }
         }
      }
   }

   @Override
   public boolean usingCustomEditCommands() {
      return true;
   }

   @Override
   public void addPopupCommands(CommandPopupMenu popup, Point location) {
      if (view == null) {
         return;
      }
      
      // Items already in the popup stay below, with a separator inserted between them and this
      // editor's commands.
      if (popup.getComponentCount() > 0) {
         popup.insertSeparator(0);
      }

      NdMetaphorUICommand[] cmds = getCommandMap().getCommands(getPopupCommands());
      
      // Walks the list backwards and inserts each entry at index 0, so the final order matches the
      // list. For [A, separator, B] it inserts B, then the separator, then A, giving A, separator,
      // B above the existing items.
      for (int i = cmds.length-1; i >= 0; i--) {
         if (cmds[i] == NdMetaphorCommand.SEPARATOR_COMMAND) {
            popup.insertSeparator(0);
         } else {
            // Null entries are skipped, so an id with no command leaves no gap and raises no
            // error.
            if (cmds[i] != null) {
               cmds[i].updateCommand();
               popup.insertCommand((CommandItem)cmds[i], 0);
            }
         }
      }
   }

   /**
    *  @see NdDecGraphOptionsListener
    */
   @Override
   public void decGraphGraphicOptionsModified() {
      // Reapplies the shared options object to the view after its graphic settings change; this
      // throws if the view has been released.
      view.setOptionsItem(options);
   }

   public void addChangeListener(NdMetaphorChangeListener aListener) {
      // Duplicates are ignored, so each listener is notified at most once per change.
      if (!changeListeners.contains(aListener)) {
         changeListeners.addElement(aListener);
      }
   }

   public void removeChangeListener(NdMetaphorChangeListener aListener) {
      if (changeListeners.contains(aListener)) {
         changeListeners.removeElement(aListener);
      }
   }

   public void fireMetaphorChanged() {
      // The editor is marked modified before notifying, so a listener that checks the flag already
      // sees true. The size is read once, so a listener added during notification is not called
      // this time.
      setModified(true);
      int size = changeListeners.size();
      for (int i = 0; i < size; i++) {
         NdMetaphorChangeListener l = (NdMetaphorChangeListener) changeListeners.elementAt(i);
         l.metaphorChanged();
      }
   }

   @Override
   public void setVisibleRect(Rectangle visibleRect) {
   }
   
   @Override
   public void updateToolbarCommands() {
      // Re-reads the enabled and selected state of every toolbar command. Most commands call this
      // after changing shared state such as toolMode, currentView or layoutVertical.
      getCommandMap().updateCommands(getToolbarCommands());
   }


   public void addNodeSelectionListener(NodeSelectionChangedListener l) {
      // These listeners are registered on the view directly, so they receive its selection events
      // without going through this panel.
      view.addNodeSelectionListener(l);
   }

   public void removeNodeSelectionListener(NodeSelectionChangedListener l) {
      view.removeNodeSelectionListener(l);
   }

   @Override
   public boolean canCutToTransferable() {
      // Every editing operation first requires canEditMetaphor, so nothing is editable in diff
      // mode, without a model, or with a read-only model. The final answer then comes from the
      // view's own state.
      if (!canEditMetaphor()) {
         return false;
      }
      return view.isCopyEnabled();
   }

   @Override
   public Transferable cutToTransferable() {
      Transferable t = null;
      // After the view operation, the result is read back from the editor context's clipboard
      // rather than built here; it is null when either check fails.
      if (canEditMetaphor() && canCutToTransferable()) {
         view.undo();
         t = editorContext.getClipboardContent();
      }
      return t;
   }

   @Override
   public boolean canCopyToTransferable() {
      // Copying needs only an initialized view, not an editable metaphor, so a read-only graph can
      // still be copied.
      return view.isInitialized();
   }

   @Override
   public Transferable copyToTransferable() {
      Transferable t = null;
      // As with cut, the returned Transferable is whatever the editor context's clipboard holds
      // after the view operation.
      if (canCopyToTransferable()) {
         view.redo();
         t = editorContext.getClipboardContent();
      }
      return t;
   }

   @Override
   public boolean canPasteFromTransferable(Transferable t) {
      if (!canEditMetaphor() ) {
         return false;
      }
      
      // The Transferable argument is not inspected; the answer depends only on editability and on
      // the view's state.
      return view.isDirty();
   }

   @Override
   public boolean pasteFromTransferable(Transferable t) {
      boolean rc = false;
      // Returns true whenever the view operation was attempted; the Transferable is not passed on
      // to the view.
      if (canEditMetaphor() && canPasteFromTransferable(t)) {
         view.cut();
         rc = true;
      }
      return rc;
   }

   @Override
   public boolean canDelete() {
      if (!canEditMetaphor()) {
         return false;
      }
      return view.isDeleteEnabled();
   }

   @Override
   public void delete() {
      // Does nothing unless the metaphor is editable and the view reports that deletion is
      // enabled.
      if (canEditMetaphor() && canDelete()) {
         view.paste();
      }
   }

   @Override
   public boolean canSelectAll() {
      // Select-all is not offered, which is why selectAll below is empty.
      return false;
   }

   @Override
   public void selectAll() {
      //nothing
   }

   @Override
   public NdMetaphorInstanceLinkInfo[] getLinkedInstantiationPaths() {
      return null;
   }

   @Override
   public Applet getParentApplet() {
      return parentApplet;
   }

   @Override
   public void setParentApplet(Applet applet) {
      parentApplet = applet;
   }

   public boolean isModified2() {
      // Within this class the flag is set by fireMetaphorChanged and cleared only by a successful
      // saveChanges.
      return modified;
   }

   public void setModified(boolean b) {
      modified = b;
   }

   @Override
   public boolean canAddLinkCommandOnPopup() {
      return false;
   }

   @Override
   public String[][] getFilterParamsForLinkedMetaphor(int type, int index) {
      return (String[][]) null;
   }
   
   /**
    * Base class for this editor's commands. Each one receives the editor's normal and bold command
    * fonts at construction, so commandFont and boldFont must be set before any command is built.
    */
   protected abstract class EditorCommand extends NdMetaphorCommand {
      EditorCommand(String commandId) {
         super(commandId);
         setNormalFont(commandFont);
         setBoldFont(boldFont);
      }
   
   }
   /**
    * The Horizontal and Vertical buttons are two instances sharing layoutVertical, so selecting
    * one deselects the other once updateToolbarCommands runs.
    */
   public class LayoutOrientationCommand extends EditorCommand {
      private boolean vertical;
      public LayoutOrientationCommand(String cmdName, String label, Image image, boolean newVertical) {
         super(cmdName);
         setLabel(label);
         setImage(image);
         this.vertical = newVertical;
      }

      @Override
      public void execute() {
         // The instance's vertical flag is passed to the view, and the shared field is updated
         // before the toolbar refresh so both buttons read the new value.
         view.setLabelsVisible(vertical);
         layoutVertical = vertical;
         updateToolbarCommands();
      }

      @Override
      public void updateEnabledState() {
         // Selected when the shared orientation equals this instance's. layoutVertical starts
         // false, so the Horizontal button shows as selected first.
         setSelected(layoutVertical == vertical);
      }
   }

   public class SplineCommand extends EditorCommand {
      public SplineCommand(String cmdName, boolean makeOnOff ) {
         super(cmdName);
         setLabel(cmdName);
         setOnOff(true);
      }
      public SplineCommand(String cmdName, String label, Image image) {
         super(cmdName);
         setLabel(label);
         setImage(image);
      }

      @Override
      public void execute() {
         // Acts as a toggle: the new state is the opposite of what the view reports now, and
         // updateEnabledState shows that same view state as the selection.
         view.setSnapToGrid(!view.isEditable());
         updateToolbarCommands();
      }

      @Override
      public void updateEnabledState() {
         // Disabled while the Tree view is current; the button's selected state still follows the
         // view.
         setEnabled(!currentView.equals("Tree"));
         setSelected(view.isEditable());
      }
   }
   
   public class RecomputeCommand extends EditorCommand {
      public RecomputeCommand(String cmdName, boolean makeOnOff ) {
         super(cmdName);
         setLabel(cmdName);
      }
      public RecomputeCommand(String cmdName, String label, Image image) {
         super(cmdName);
         setLabel(label);
         setImage(image);
      }

      @Override
      public void execute() {
         // Has no enabled-state rules of its own; the empty updateEnabledState below leaves the
         // state unchanged.
         view.fitToScreen();
      }

      @Override
      public void updateEnabledState() {
      }
   }
   
   /**
    * Serves the four view buttons and the previous and next buttons, with the command id choosing
    * the branch in execute.
    */
   public class DisplayViewCommand extends EditorCommand {
      private boolean isActionGraph;
      private boolean isPrevious;
      private boolean isNext;
      private boolean isEdag;
      
      public DisplayViewCommand(String cmdName, String label, Image image) {
         super(cmdName);
         setLabel(label);
         setImage(image);
         if ("ActionGraph".equals(cmdName)) {
            isActionGraph = true;
         }
         if ("NextGraph".equals(cmdName)) {
            isNext = true;
         }
         if ("PreviousGraph".equals(cmdName)) {
            isPrevious = true;
         }
         if ("EDAG".equals(cmdName)) {
            isEdag = true;
         }
      }

      private String getCommandId() {
         return getId();
      }

      @Override
      public void execute() {
         final String commandId = getCommandId();
         
         if(commandId == "Tree") {
            // The Tree, OODG and EDAG switches each run on a new thread, not the event thread.
            // switchView runs only after view.isLinkAllowed accepts the complete-graph key with
            // that mode.
            new Thread() {
               public void run() {
                  if (view.isLinkAllowed("@_COMPLETE_GRAPH_@", "Tree")) {
                     switchView("Tree", "Tree");
                  }
               }
            }.start();
         } else if(commandId == "OODG") {
            new Thread() {
               public void run() {
                  if (view.isLinkAllowed("@_COMPLETE_GRAPH_@", "OODG")) {
                     switchView("OODG", "OODG");
                  }
               }
            }.start();
         } else if(commandId == "EDAG") {
            new Thread() {
                       public void run() {
                          if (view.isLinkAllowed("@_COMPLETE_GRAPH_@", "EDAG")) {
                             switchView("EDAG", "EDAG");
                          }
                       }
            }.start();
         } else if(commandId == "ActionGraph") {
            // The ActionGraph switch depends on view.isModified and also runs on its own thread.
            new Thread() {
               public void run() {
                  if (view.isModified()) {
                     switchView("ActionGraph", "ActionGraph");
                  }
               }
            }.start();
         } else if(commandId == "PreviousGraph") {
            
            // find the action graph before the current one, wrapping to the last
            String selectedKey = view.getFilePath();
            if (selectedKey != "@_COMPLETE_GRAPH_@") {
               List nodes = view.getNodes();
               // With no result nodes there is no graph to move to, so the command does nothing.
               if (nodes.size() == 0) {
                  return;
               }
               // Finds the current graph among the view's result nodes and steps back one. With
               // nodes [A, B, C] and current B, the index becomes 0 (A). If the current graph is
               // A, or its name is not in the list, the index becomes -1 and wraps to 2 (C).
               int index = -1;
               for (int i = 0; i < nodes.size(); i++) {
                  DefaultDecisionResult node = (DefaultDecisionResult) nodes.get(i);
                  if (node.getName().equals(selectedKey)) {
                     index = i - 1;
                     break;
                  }
               }
               if (index < 0) {
                  // not found or at the first one: pick the last one
                  index = nodes.size() - 1;
               }
               String actionGraphName = ((DefaultDecisionResult) nodes.get(index)).getName();
               // The chosen name is offered to the view with the OODG mode, and only if it is
               // accepted does the editor record ActionGraph as current. This branch runs on the
               // calling thread.
               if (view.isLinkAllowed(actionGraphName, "OODG")) {
                  switchView("ActionGraph", "ActionGraph");
               }
               
               
            } else {
               // While the complete graph is shown, this behaves like the ActionGraph button, on a
               // background thread.
               new Thread() {
                  public void run() {
                     if (view.isModified()) {
                        switchView("ActionGraph", "ActionGraph");
                     }
                  }
               }.start();
            }
         } else if(commandId == "NextGraph") {
            // find the action graph after the current one, wrapping to the first
            String selectedKey = view.getFilePath();
            if (selectedKey != "@_COMPLETE_GRAPH_@") {
               List nodes = view.getNodes();
               if (nodes.size() == 0) {
                  return;
               }
               // Steps forward one with wraparound. With nodes [A, B, C], current C gives index 3,
               // which wraps to 0 (A), and a name not in the list leaves -1, which also maps to 0.
               int index = -1;
               for (int i = 0; i < nodes.size(); i++) {
                  DefaultDecisionResult node = (DefaultDecisionResult) nodes.get(i);
                  if (selectedKey.equals(node.getName())) {
                     index = i + 1;
                     break;
                  }
               }
               if (index >= nodes.size()) {
                  // we went past end of list so pick first
                  index = 0;
               }
               if (index == -1) {
                  // not found: pick the first one
                  index = 0;
               }
               String actionGraphName = ((DefaultDecisionResult) nodes.get(index)).getName();
               if (view.isLinkAllowed(actionGraphName, "OODG")) {
                  switchView("ActionGraph", "ActionGraph");
               }
            } else {
               new Thread() {
                  public void run() {
                     if (view.isModified()) {
                        switchView("ActionGraph", "ActionGraph");
                     }
                  }
               }.start();
            }
         }
      }

      @Override
      public void updateEnabledState() {
         // Selected when currentView equals this command's id, so the button for the shown view
         // appears pressed after each toolbar refresh.
         setSelected(currentView.equals(getId()));
      }
    }
   
   public void switchView(String viewMode, String parentIdForToolMode) {
      // Records the new current view, saves the choice to the host page in standalone mode,
      // restores the tool mode last used for parentIdForToolMode, and refreshes the toolbar.
      // Callers include background threads started by DisplayViewCommand.
      currentView = viewMode;
      String instancePath = viewMode;
      // For action graphs, the saved path is the view's file path instead of the mode name.
      if (parentIdForToolMode.equals("ActionGraph")) {
         instancePath = view.getFilePath();
      }
      
      
      if (editorContext.isInStandaloneRMA()) {
         // escape the path so it stays inside the JavaScript string literal
         String escapedPath = instancePath == null ? null : instancePath.replace("\\", "\\\\").replace("'", "\\'");
         // A path such as a'b is sent as saveGraphView('a\'b'); a null path becomes the text null
         // inside the quotes.
         String command = "FICO.rma.module.editor.MetaphorSupport.getInstance().saveGraphView('" + escapedPath + "');";
         metaphorCommands._runJavaScriptCommand(command);
      }
      // The lookup result is unboxed to int, so an id never stored in viewToolModes gives null and
      // a NullPointerException. Both ids passed here must be among those seeded in
      // applyViewSettings or stored by applyToolMode.
      applyToolMode((Integer)viewToolModes.get(parentIdForToolMode));
      updateToolbarCommands();
   }
   
   
   public class ZoomCommand extends EditorCommand {
      public ZoomCommand(String cmdName, boolean makeOnOff ) {
         super(cmdName);
         setLabel(cmdName);
      }
      public ZoomCommand(String cmdName, String label, Image image) {
         super(cmdName);
         setLabel(label);
         setImage(image);
      }

      @Override
      public void execute() {
         // One class serves the three zoom buttons, choosing its behaviour by id; setZoom receives
         // a factor of 2.0 or 0.5.
         if ("ZoomToFit".equals(getId())) {
            view.zoomIn();
         } else if ("ZoomIn".equals(getId())) {
            view.setZoom(2.0);
         } else if ("ZoomOut".equals(getId())) {
            view.setZoom(0.5);
         }
      }

      @Override
      public void updateEnabledState() {
      }
   }
   
   public class SelectActionCommand extends EditorCommand {
      public SelectActionCommand(String cmdName, boolean makeOnOff ) {
         super(cmdName);
         setLabel(cmdName);
      }
      public SelectActionCommand(String cmdName, String label, Image image) {
         super(cmdName);
         setLabel(label);
         setImage(image);
      }

      @Override
      public void execute() {
         // Opens the selection dialog on the active switcher, with the switcher's last action
         // graph name preselected.
         Switcher switcher = view.getApplication().getActiveSwitcher();
         SelectAction selectAction = new SelectAction(switcher, switcher.getLastActionGraphName());
         selectAction.setVisible(true);
         if (selectAction.isOKClicked()) {
            String actionGraphName = selectAction.getSelectedAction();
            // Nothing changes if the user picks nothing, picks the graph already shown, or the
            // view refuses the link. Otherwise the editor switches to ActionGraph and restores
            // that view's stored tool mode.
            if (actionGraphName != null && !actionGraphName.equals(view.getFilePath()) && view.isLinkAllowed(actionGraphName, "OODG")) {
               currentView = "ActionGraph";
               applyToolMode((Integer)viewToolModes.get("ActionGraph"));
               updateToolbarCommands();
            }
         }
         // The dialog is disposed whether or not OK was clicked.
         selectAction.dispose();
      }

      @Override
      public void updateEnabledState() {
      }
   }
   
   
   
   private void applyToolMode(
       int toolMode) { 
      // The single place where tool modes change. It writes the mode into the display toolbar
      // state, maps it onto the graph controls, and stores it for currentView in viewToolModes.
      // The local variable named view shadows the field and refers to the active view panel.
      boolean isSelected = false;
      
      Application app = view.getApplication();
      ViewPanel view = app.getActiveViewPanel();
      DisplayToolbarState displayState = view.getDisplayToolbar().getToolbarState();
      
      displayState.setToolMode(toolMode);
      if (toolMode == HIGHLIGHT_MODE) {
         isSelected = true;
      }
      // HIGHLIGHT_MODE sets isSelected to true, so selection preference becomes false; the other
      // three modes leave it true.
      displayState.setSelectionPreference(!isSelected);
      view.setSelectionPreference(!isSelected);
      
      // Highlighting is switched off only in quick-edit mode and switched on for every other mode.
      app.setHighlightEnabled(toolMode != QUICK_EDIT_MODE);
      
      // SELECT_MODE and any unknown value fall through to SELECTION.
      GraphControls.MODE mode = GraphControls.MODE.SELECTION;
      if (toolMode == PAN_MODE) {
         mode = GraphControls.MODE.PANNING;
      } else if (toolMode == QUICK_EDIT_MODE) {
         mode = GraphControls.MODE.QUICKEDIT;
      } else if (toolMode == HIGHLIGHT_MODE) {
         mode = GraphControls.MODE.HIGHLIGHT;
      }
      view.setControlsEnabled(true, mode);
      
      // The mode is stored in the field before the toolbar refresh, because the radio-style tool
      // buttons read toolMode in updateEnabledState.
      this.toolMode = toolMode;
      
      // The mode is stored under currentView, so a caller that changes currentView must do it
      // before calling this, as switchView and SelectActionCommand do.
      viewToolModes.put(currentView, new Integer(this.toolMode));
      updateToolbarCommands();
    
      // restore the focus to the view
      view.requestFocus();
   }
   
   public class HandToolCommand extends EditorCommand {
      public HandToolCommand(String cmdName, String label, Image image) {
         super(cmdName);
         setLabel(label);
         setImage(image);
      }

      @Override
      public void execute() {
         applyToolMode(PAN_MODE);
      }

      @Override
      public void updateEnabledState() {
         // The selected state follows the shared toolMode, so the hand, select, quick-edit and
         // highlight buttons behave as one radio group.
         setSelected(toolMode == PAN_MODE);
      }
   }
   
   public class BoxSelectionToolCommand extends EditorCommand {
      public BoxSelectionToolCommand(String cmdName, String label, Image image) {
         super(cmdName);
         setLabel(label);
         setImage(image);
      }

      @Override
      public void execute() {
         applyToolMode(SELECT_MODE);
      }

      @Override
      public void updateEnabledState() {
         setSelected(toolMode == SELECT_MODE);
      }
   }
   
   public class QuickEditToolCommand extends EditorCommand {
      public QuickEditToolCommand(String cmdName, String label, Image image) {
         super(cmdName);
         setLabel(label);
         setImage(image);
      }

      @Override
      public void execute() {
         // The mode switch comes first. The current highlight mode is then saved in the toolbar
         // state before highlighting is turned off and the panel's highlight-how control is set to
         // None.
         applyToolMode(QUICK_EDIT_MODE);
         // store current highlighting state then turn off
         ViewPanel view = NdDecGraphInstanceEditorView.this.view.getApplication().getActiveViewPanel();
         view.getDisplayToolbar().getToolbarState().setOldHighlightMode(highlightMode);
         view.setHighlightOn(false, true); 
         view.clearHighlighting();
         view.getControlSettings().getHighlightHow().setValue("None");
      }

      @Override
      public void updateEnabledState() {
         // Enabled only with an active switcher, an editable metaphor and a selected key other
         // than Tree. The selected state follows toolMode either way.
         if (view.getApplication().getActiveSwitcher() != null) {
            String mode = view.getSelectedKey();
            boolean isTree = mode.equals("Tree");
            setEnabled(canEditMetaphor() && !isTree);
         } else {
            setEnabled(false);
         }
         setSelected(toolMode == QUICK_EDIT_MODE);
      }
   }

   /**
    * Tool mode values held in toolMode and viewToolModes and passed to applyToolMode.
    */
   private static final int SELECT_MODE = 0;
   private static final int PAN_MODE = 1;
   private static final int QUICK_EDIT_MODE = 2;
   private static final int HIGHLIGHT_MODE = 3;
   
   
   
   /**
    * A drop-down with two radio-style menus, what to highlight and how, backed by highlightMode
    * and highlightType. Picking an item updates the matching field and reapplies highlighting.
    */
   public class HighlightCommand extends NdMetaphorChoiceCommand {
      CheckboxMenuItem selectionItem = new CheckboxMenuItem(NdStrings.lookup("HighlightSelectedNodesCommand"));
      CheckboxMenuItem throughSelectionItem = new CheckboxMenuItem(NdStrings.lookup("HighlightAncestorsDescendantsCommand"));
      CheckboxMenuItem belowSelectionItem = new CheckboxMenuItem(NdStrings.lookup("HighlightDescendantsCommand"));
      CheckboxMenuItem aboveSelectionItem = new CheckboxMenuItem(NdStrings.lookup("HighlightAncestorsCommand"));
      
      CheckboxMenuItem parentsItem = new CheckboxMenuItem(NdStrings.lookup("HighlightParentsCommand"));
      CheckboxMenuItem childrenItem = new CheckboxMenuItem(NdStrings.lookup("HighlightChildrenCommand"));
      CheckboxMenuItem siblingsItem = new CheckboxMenuItem(NdStrings.lookup("HighlightSiblingsCommand"));
      CheckboxMenuItem sameVariableItem = new CheckboxMenuItem(NdStrings.lookup("HighlightSameVariableCommand"));
      
      CheckboxMenuItem frequencyItem = new CheckboxMenuItem(NdStrings.lookup("HighlightByFrequencyCommand"));
      
      CheckboxMenuItem colorItem = new CheckboxMenuItem(NdStrings.lookup("HighlightByColorCommand"));
      CheckboxMenuItem fadeItem = new CheckboxMenuItem(NdStrings.lookup("HighlightByFadingCommand"));
      CheckboxMenuItem invisibleItem = new CheckboxMenuItem(NdStrings.lookup("HighlightByVisibilityCommand"));
      CheckboxMenuItem noneItem = new CheckboxMenuItem(NdStrings.lookup("NoHighlightCommand"));
      
      
      
      public HighlightCommand(String cmdName, String label, Image image) {
         super(cmdName);
         setLabel(label);
         setImage(image);
         buildMenus();
      }

      private void buildMenus() {
         // RecordingMenu holds the what items in order; the nine items map one to one onto the
         // mode strings in the what listener.
         Menu whatMenu = new RecordingMenu(NdStrings.lookup("HighlightWhatMenu"));
         whatMenu.add(selectionItem);
         whatMenu.add(throughSelectionItem);
         whatMenu.add(belowSelectionItem);
         whatMenu.add(aboveSelectionItem);
         whatMenu.add(parentsItem);
         whatMenu.add(childrenItem);
         whatMenu.add(siblingsItem);
         whatMenu.add(sameVariableItem);
         whatMenu.add(frequencyItem);
         
         Menu howMenu = new RecordingMenu(NdStrings.lookup("HighlightHowMenu"));
         howMenu.add(colorItem);
         howMenu.add(fadeItem);
         howMenu.add(invisibleItem);
         howMenu.add(noneItem);
         
         addItemListeners();
         
         // Options load after the listeners are attached. setState on an AWT CheckboxMenuItem
         // raises no ItemEvent, so loading the options does not call applyHighlighting.
         loadOptions();
         
         // The how menu comes first in the choices array and the what menu second.
         setChoices(new Object[] { howMenu, whatMenu } );
      }

      private void addItemListeners() {
         ItemListener whatListener = 
            new ItemListener() {
               public void itemStateChanged(ItemEvent e) {
                  // Each listener acts as a radio group: it clears every item in its menu, checks
                  // the source again, then maps that item to the mode string.
                  if (e.getID() == ItemEvent.ITEM_STATE_CHANGED) {
                     clearWhatStates();
                     ((CheckboxMenuItem)e.getSource()).setState(true);
                     if (e.getSource() == selectionItem) {
                        highlightMode = "Selection";
                     } else if (e.getSource() == throughSelectionItem) {
                        highlightMode = "ThroughSelection";
                     } else if (e.getSource() == belowSelectionItem) {
                        highlightMode = "BelowSelection";
                     } else if (e.getSource() == aboveSelectionItem) {
                        highlightMode = "AboveSelection";
                     } else if (e.getSource() == parentsItem) {
                        highlightMode = "Parents";
                     } else if (e.getSource() == childrenItem) {
                        highlightMode = "Children";
                     } else if (e.getSource() == siblingsItem) {
                        highlightMode = "Siblings";
                     } else if (e.getSource() == sameVariableItem) {
                        highlightMode = "SameVariable";
                     } else if (e.getSource() == frequencyItem) {
                        highlightMode = "ExecutionFrequency";
                     }
                     // Reapplies highlighting with the new mode; if the command is not selected
                     // this clears highlighting and returns to select mode.
                     applyHighlighting();
                  }
               }
            };
         
         ItemListener howListener = 
            new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
               if (e.getID() == ItemEvent.ITEM_STATE_CHANGED) {
                  clearHowStates();
                  ((CheckboxMenuItem)e.getSource()).setState(true);
                  if (e.getSource() == colorItem) {
                     highlightType = "Color";
                  } else if (e.getSource() == fadeItem) {
                     highlightType = "Fade Away";
                  } else if (e.getSource() == invisibleItem) {
                     highlightType = "Invisible";
                  } else if (e.getSource() == noneItem) {
                     highlightType = "None";
                  }
                  // The same reapply step as the what listener, driven by the new highlight type.
                  applyHighlighting();
               }
            }
         };
         selectionItem.addItemListener(whatListener);
         throughSelectionItem.addItemListener(whatListener);
         belowSelectionItem.addItemListener(whatListener);
         aboveSelectionItem.addItemListener(whatListener);
         parentsItem.addItemListener(whatListener);
         childrenItem.addItemListener(whatListener);
         siblingsItem.addItemListener(whatListener);
         sameVariableItem.addItemListener(whatListener);
         frequencyItem.addItemListener(whatListener);
         
         colorItem.addItemListener(howListener);
         fadeItem.addItemListener(howListener);
         invisibleItem.addItemListener(howListener);
         noneItem.addItemListener(howListener);
      }

      private void loadOptions() {
         // The how menu shows None until execute checks the item matching highlightType again,
         // while highlightType itself takes the option value.
         selectHowState("None");
         String itemOptionId = options.getTextOption("decgraph.highlight.type");
         highlightType = itemOptionId;
         itemOptionId = options.getTextOption("decgraph.highlight.mode");
         // The what menu is checked to match the option. A value that matches no item leaves every
         // item in that menu unchecked, and a null value checks nothing.
         selectWhatState(itemOptionId);
         highlightMode = itemOptionId;
      }
      

      private void selectHowState(String mode) {
         if (mode != null) {
            if (mode.equals("Color")) {
               colorItem.setState(true);
            } else if (mode.equals("Fade Away")) {
               fadeItem.setState(true);
            } else if (mode.equals("Invisible")) {
               invisibleItem.setState(true);
            } else if (mode.equals("None")) {
               noneItem.setState(true);
            }
         }
      }

      private void selectWhatState(String type) {
         if (type != null) {
            if (type.equals("Selection")) {
               selectionItem.setState(true);
            } else if (type.equals("ThroughSelection")) {
               throughSelectionItem.setState(true);
            } else if (type.equals("BelowSelection")) {
               belowSelectionItem.setState(true);
            } else if (type.equals("AboveSelection")) {
               aboveSelectionItem.setState(true);
            } else if (type.equals("Parents")) {
               parentsItem.setState(true);
            } else if (type.equals("Children")) {
               childrenItem.setState(true);
            } else if (type.equals("Siblings")) {
               siblingsItem.setState(true);
            } else if (type.equals("SameVariable")) {
               sameVariableItem.setState(true);
            } else if (type.equals("ExecutionFrequency")) {
               frequencyItem.setState(true);
            }
         }
      }
      
      
      /**
       * Unchecks all nine what items; the listener then checks the chosen one again.
       */
      final void clearWhatStates() {
         selectionItem.setState(false);
         throughSelectionItem.setState(false);
         belowSelectionItem.setState(false);
         aboveSelectionItem.setState(false);
         parentsItem.setState(false);
         childrenItem.setState(false);
         siblingsItem.setState(false);
         sameVariableItem.setState(false);
         frequencyItem.setState(false);
      }
      final void clearHowStates() {
         colorItem.setState(false);
         fadeItem.setState(false);
         invisibleItem.setState(false);
         noneItem.setState(false);
      }
      
      @Override
      public void execute() {
         // only when not invoked from a drop-down button
         if (!(getExecutionContext() instanceof DropDownButton)) {
            // A plain click turns highlighting on, then unchecks every how item and checks the one
            // matching highlightType.
            setSelected(true);
            applyHighlighting();
            clearHowStates();
            selectHowState(highlightType);
         }
      }
      
      final void applyHighlighting() {
         // Follows the command's selected state. When on, it sets highlight mode, pushes both
         // choices to the panel controls and highlights; when off, it clears highlighting and
         // returns to select mode. Either path calls applyToolMode, which refreshes the toolbar.
         ViewPanel view = NdDecGraphInstanceEditorView.this.view.getApplication().getActiveViewPanel();
         view.getDisplayToolbar().getToolbarState().setHighlightingOn(isSelected());
         view.setHighlightOn(isSelected(), true); 
         
         if (isSelected()) {
            applyToolMode(HIGHLIGHT_MODE);
            view.getControlSettings().getHighlightHow().setValue(highlightType);
            view.getControlSettings().getHighlightWhat().setValue(highlightMode);
            
            view.highlight(null, null);
         } else {
            view.clearHighlighting();
            applyToolMode(SELECT_MODE);
         }
      }
      
      @Override
      protected void updateEnabledState() {
         // Selected exactly when the shared toolMode is highlight, so picking another tool
         // deselects this button.
         setSelected(toolMode == HIGHLIGHT_MODE);
      }
   }
   
   public class PrintGraphCommand extends NdMetaphorChoiceCommand {
      public PrintGraphCommand(String cmdName, String label, Image image) {
         super(cmdName);
         setLabel(label);
         setImage(image);
         setOnOff(false);
         setChoices(new Object[] { NdStrings.lookup("GraphPrintCommand"), NdStrings.lookup("GraphPageSetupCommand")});
      }

      @Override
      public void execute() {
         // From the drop-down, choice 0 prints and any other index opens page setup; a plain click
         // always prints.
         if (getExecutionContext() instanceof DropDownButton) {
            if (getSelectedItemIndex() == 0) {
               runPrintTree();
            } else {
               runPageSetup();
            }
         } else {
            runPrintTree();
         }
      }
      
      private void runPrintTree() {
         super.execute();
         PlanetPrintTreeAction printTreeAction = new PlanetPrintTreeAction(view.getApplication());
         // The print action is created anew on every run and called with a null event.
         printTreeAction.actionPerformed(null);
      }

      private void runPageSetup() {
         PlanetPageSetupAction setupAction = new PlanetPageSetupAction(view.getApplication());
         setupAction.actionPerformed(null);
      }
      @Override
      protected void updateEnabledState() {
      }
   }
   
   public class TakeSnapshotCommand extends EditorCommand {
      private static final String JPG_EXTENSION = ".jpg";

      public TakeSnapshotCommand(String cmdName, String label, Image image) {
         super(cmdName);
         setLabel(label);
         setImage(image);
      }

      @Override
      public void execute() {
         // A null file name means the dialog was cancelled, and nothing is captured.
         String filename = chooseSnapshotFile();
         if (filename != null) {
            try {
               ViewPanel displayRoot = view.getApplication().getActiveViewPanel();
               ImageCaptureUtils.captureImage(displayRoot, filename);
               String message = NdStrings.formatOne("SaveSnapshotSuccessful", filename);
               editorContext.getDialogFactory().showInformationDialog(NdDecGraphInstanceEditorView.this, message);
            } catch (Exception e) {
               String message = NdStrings.formatTwo("SaveSnapshotFailed", filename, e.getMessage());
               editorContext.getDialogFactory().showResizableErrorDialog(NdDecGraphInstanceEditorView.this, message);
            }
         }
      }

      
      
      private String chooseSnapshotFile() {
         String selectedFilePath = null;
         WorkspaceFileChooser fc = new WorkspaceFileChooser();
         ExtensionFileFilter xf = new ExtensionFileFilter();
         xf.addExtension("jpg");
         fc.setFileFilter(xf);
         fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
         fc.setDialogType(JFileChooser.SAVE_DIALOG);
         fc.setDialogTitle(NdStrings.lookup("SaveSnapshotToFileDialogTitle"));
         // Only files are selectable, and the filter shows jpg files.
         if (fc.showSaveDialog(NdDecGraphInstanceEditorView.this) == JFileChooser.APPROVE_OPTION) {
            File dest = fc.getSelectedFile();
            selectedFilePath = dest.getAbsolutePath();
            // Appends .jpg when the name lacks it, so shot becomes shot.jpg. The check is
            // case-sensitive, so shot.JPG becomes shot.JPG.jpg.
            if (!selectedFilePath.endsWith(JPG_EXTENSION)) {
               selectedFilePath += JPG_EXTENSION;
            }
         }
         return selectedFilePath;
      }
      @Override
      public void updateEnabledState() {
      }
   }

   public class ImportGraphCommand extends EditorCommand {
      public ImportGraphCommand(String cmdName, String params, Image image) {
         super(cmdName);
         setLabel(params);
         setImage(image);
      }

      @Override
      public void execute() {
         try {
            NdDecGraphImportPanel importPanel = new NdDecGraphImportPanel(view.getApplication());
            importPanel.setTargetPath(lastImportPath);
            boolean confirmed = importPanel.showOptionsDialog(editorContext.getParentFrame());
            // The path the user typed is kept even after a cancel, so the next dialog opens with
            // it.
            lastImportPath = importPanel.getTargetPath();
            if (confirmed) {
               lastImportPath = importPanel.getTargetPath();
               boolean overwrite = importPanel.isOverwrite();
               loadImportedGraph(lastImportPath, overwrite);
            }
         } catch (Exception e) {
            String message = NdStrings.formatOne("ImportFailed", e.getMessage());
            editorContext.getDialogFactory().showResizableErrorDialog(NdDecGraphInstanceEditorView.this,  message);
         }
      }
      @Override
      public void updateEnabledState() {
      }
   }

   /**
    * Remembered between imports within this editor instance; it starts empty.
    */
   private String lastImportPath = "";
   
   public class InfoCommand extends EditorCommand {
      public InfoCommand(String cmdName, String label, Image image) {
         super(cmdName);
         setLabel(label);
         setImage(image);
      }

      @Override
      public void execute() {
         // Index 1 and index 0 of the returned array are passed, in that order, as the dialog's
         // two text arguments, so the array needs at least two entries.
         String[] info = GraphUtils.getGraphInfo(view.getApplication().getActiveViewPanel().getDisplay());
         editorContext.getDialogFactory().showInformationDialog(NdDecGraphInstanceEditorView.this, info[1], info[0]);
      }
      @Override
      public void updateEnabledState() {
      }
   }
   
   public class LevelsPopupCommand extends EditorCommand {
      private PopupMenuShower popupHelper;
      public LevelsPopupCommand(String commandId, String label, Image image) {
         super(commandId);
         setLabel(label);
         setImage(image);
         // create popup helper only once and re-use it multiple times
         popupHelper = new PopupMenuShower();
      }
      @Override
      public void updateEnabledState() {
         // The Levels button is enabled only while the metaphor can be edited.
         if (!canEditMetaphor()) {
            setEnabled(false);
         } else {
            setEnabled(true);
         }
      }
      @Override
      public void execute() {
         // Assumes it runs from a CommandButton2. The popup opens just below the button at its
         // left edge, in the parent's coordinates.
         CommandButton2 button = (CommandButton2)getExecutionContext();
         Rectangle buttonBounds = button.getBounds();   
         Container parent = button.getParent();
         Point corner = new Point(buttonBounds.x, buttonBounds.y + buttonBounds.height);
         // Uses the commandMap field directly, which getCommandMap built before the toolbar
         // holding this button was filled.
         NdMetaphorUICommand[] cmds = commandMap.getCommands(new String[] 
            { "AddLevels", "RemoveLevels", "ReorderLevels"  });
         if (cmds != null) {
            CommandPopupMenu popup = new CommandPopupMenu();
            popup.setLightWeightPopupEnabled(true);
            for (int i = 0; i < cmds.length; i++) {
               popup.addCommand((NdMetaphorCommand) cmds[i]);
            }
            // The same PopupMenuShower is reused for every popup this button opens.
            popupHelper.showPopup(popup, parent, corner);
         }
      }
   }
   public class DatasourcesPopupCommand extends EditorCommand {
      private PopupMenuShower popupHelper;
      public DatasourcesPopupCommand(String commandId, String label, Image image) {
         super(commandId);
         setLabel(label);
         setImage(image);
         // create popup helper only once and re-use it multiple times
         popupHelper = new PopupMenuShower();
      }
      @Override
      public void updateEnabledState() {
         setEnabled(true);
      }
      @Override
      public void execute() {
         CommandButton2 button = (CommandButton2)getExecutionContext();
         Rectangle buttonBounds = button.getBounds();   
         Container parent = button.getParent();
         Point corner = new Point(buttonBounds.x, buttonBounds.y + buttonBounds.height);
         // The four data commands appear in the order given and are not refreshed before showing,
         // so each keeps its last computed state.
         NdMetaphorUICommand[] cmds = commandMap.getCommands(new String[] { "AttachDatasources", "GenerateLabeledDataset", "GenerateVerificationDataset",  "GraphProfile" });
         if (cmds != null) {
            CommandPopupMenu popup = new CommandPopupMenu();
            popup.setLightWeightPopupEnabled(true);
            for (int i = 0; i < cmds.length; i++) {
               popup.addCommand((NdMetaphorCommand) cmds[i]);
            }
            popupHelper.showPopup(popup, parent, corner);
         }
      }
   }
   
   public class ToolsPopupCommand extends EditorCommand {
      private PopupMenuShower popupHelper;
      public ToolsPopupCommand(String commandId, String label, Image image) {
         super(commandId);
         setLabel(label);
         setImage(image);
         // create popup helper only once and re-use it multiple times
         popupHelper = new PopupMenuShower();
      }
      @Override
      public void updateEnabledState() {
         setEnabled(true);
      }
      @Override
      public void execute() {
         CommandButton2 button = (CommandButton2)getExecutionContext();
         Rectangle buttonBounds = button.getBounds();   
         Container parent = button.getParent();
         Point corner = new Point(buttonBounds.x, buttonBounds.y + buttonBounds.height);
         NdMetaphorUICommand[] cmds = getToolsMenuCommands();
         if (cmds != null) {
            CommandPopupMenu popup = new CommandPopupMenu();
            popup.setLightWeightPopupEnabled(true);
            for (int i = 0; i < cmds.length; i++) {
               // Unlike the other two popups, this one honours separators and refreshes each
               // command's state before showing it.
               if (cmds[i] == SEPARATOR_COMMAND) {
                  popup.addSeparator();
               } else {
                  cmds[i].updateCommand();
                  popup.addCommand((NdMetaphorCommand) cmds[i]);
               }
            }
            popupHelper.showPopup(popup, parent, corner);
         }
      }
   }

   private NdMetaphorUICommand[] getToolsMenuCommands() {
      NdMetaphorUICommand[] cmds;
      // The standalone list leaves out compare, save-session, import and export graph. Both lists
      // otherwise share their entries and order.
      if (editorContext.isInStandaloneRMA()) {
         cmds = commandMap.getCommands(
               new String[] { "ShowSliceBar",
                              "FindReplace",
                              "separator",
                              "Manage Variables", 
                              "PrecomputeActionGraphs",
                              "separator",
                              "ExportToImage",
                              "ExportActionGraphsToImage" });
      } else {
         cmds = commandMap.getCommands(
               new String[] { "ShowSliceBar",
                              "FindReplace",
                              "Compare Strategy With...",
                              "separator",
                              "Manage Variables", 
                              "PrecomputeActionGraphs",
                              "separator",
                              "SaveSessionAs",
                              "Import Graph", 
                              "Export Graph",
                              "ExportToImage",
                              "ExportActionGraphsToImage" });
      }
      return cmds;
   }
   
   /**
    * Wraps a Swing Action built on the view's application; execute calls it with a null event.
    */
   public class GraphActionCommand extends EditorCommand {
      protected Action _action;
      
      public GraphActionCommand(String cmdName, String label, Image image, Action action) {
         super(cmdName);
         setLabel(label);
         setImage(image);
         _action = action;
      }

      @Override
      public void execute() {
         _action.actionPerformed(null);
         // Simplify is the only wrapped action that marks the metaphor changed here, and only when
         // the user did not cancel it.
         if (_action instanceof SimplifyAction) {
            if (!((SimplifyAction)_action).isSimplifyCanceled()) {
               fireMetaphorChanged();
            }
         }
      }
      @Override
      public void updateEnabledState() {
         // Simplify is disabled whenever the metaphor cannot be edited, whatever the action's own
         // state.
         if (_action instanceof SimplifyAction) {
            // always disable Simplify command when in read-only mode:
            if (!canEditMetaphor()) {
               setEnabled(false);
               return;
            }
         }
         setEnabled(_action.isEnabled());
      }
   }
   public class EditableGraphActionCommand extends GraphActionCommand {
      public EditableGraphActionCommand(String cmdName, String label, Image image, Action action) {
         super(cmdName, label, image, action);
      }
      @Override
      public void updateEnabledState() {
         // Enabled only when both the action and the editor allow editing.
         setEnabled(_action.isEnabled() && canEditMetaphor());
      }
   }

   public class ExportActionGraphsToImageCommand extends GraphActionCommand {
      public ExportActionGraphsToImageCommand(String cmdName, String label, Image image, Action action) {
         super(cmdName, label, image, action);
      }
      @Override
      public void updateEnabledState() {
         (( PrintAllActionGraphsAction)_action).checkAndSetEnabled();
         setEnabled(_action.isEnabled());
      }
   }

   public class ShowHideBirdsEyeViewCommand extends EditorCommand {
      Action birdsEyeAction;
      public ShowHideBirdsEyeViewCommand(String cmdName, String label, Image image) {
         super(cmdName);
         setLabel(label);
         setImage(image);
      }

      @Override
      public void execute() {
         // The action is fetched from the view's application on first use and kept afterwards.
         if (birdsEyeAction == null) {
            // lazy init
            birdsEyeAction = view.getApplication().getShowBirdsEyeViewAction();
         }
         birdsEyeAction.actionPerformed(null);
         Object name = birdsEyeAction.getValue("Name");
         // The action's Name value after running becomes the new label. The button shows as
         // selected when that name equals the hide text.
         setLabel((String) name);
         setSelected(name != null && name.equals(NdStrings.lookup("HideBirdsEyeViewCommand")));
         
         // Reapplies the current tool mode, which also refreshes the toolbar and returns focus to
         // the view panel.
         applyToolMode(toolMode);
         updateToolbarCommands();
      }
      @Override
      public void updateEnabledState() {
         if (birdsEyeAction == null) {
            // lazy init
            birdsEyeAction = view.getApplication().getShowBirdsEyeViewAction();
         }
         // Only the label is refreshed; the enabled and selected state are left unchanged.
         setLabel((String)birdsEyeAction.getValue("Name"));
      }
   }

   public class ShowSliceBarCommand extends EditorCommand {
      Action sliceBarAction;
      public ShowSliceBarCommand(String cmdName, String label, Image image) {
         super(cmdName);
         setLabel(label);
         setImage(image);
      }

      @Override
      public void execute() {
         if (sliceBarAction == null) {
            // lazy init
            sliceBarAction = view.getApplication().getShowSliceBarAction();
         }
         sliceBarAction.actionPerformed(null);
         Object name = sliceBarAction.getValue("Name");
         setLabel((String) name);
         // Selected when the action's name after running equals the hide-slice-bar text.
         setSelected(name != null && name.equals(NdStrings.lookup("HideSliceBarCommand")));
      }
      @Override
      public void updateEnabledState() {
         if (sliceBarAction == null) {
            // lazy init
            sliceBarAction = view.getApplication().getShowSliceBarAction();
         }
         setLabel((String)sliceBarAction.getValue("Name"));
      }
   }

   /**
    * Does nothing when run and has no state rules; it gives a popup id a registered command.
    */
   public class DummyCommand extends EditorCommand {
      public DummyCommand(String cmdName, boolean makeOnOff) {
         super(cmdName);
         setLabel(cmdName);
      }
      public DummyCommand(String cmdName, String label, Image image) {
         super(cmdName);
         setLabel(label);
         setImage(image);
      }

      @Override
      public void execute() {
      }
      
      @Override
      public void updateEnabledState() {
       
      }
   }
   /**
    * Undo last change in a background thread.
    */
   @Override
   public void undoLastChange() {
      new Thread() {
         public void run() {
            // Runs on a new thread, not the event thread.
            performUndo();
         }
      }.start();
   }
   
   public void performUndo() {
      try {
         // The flag is raised for the whole undo so releaseResources returns early, and the
         // finally block clears it even if the undo throws.
         undoInProgress = true;
         UndoAction undo = new UndoAction(view.getApplication());
         undo.actionPerformed(null);
      } finally {
         undoInProgress = false;
      }
   }

   /**
    * @return true, if multiple edit operations can be reverted
    */
   @Override
   public boolean isMultipleUndosSupported() {
      return false;
   }
   
   public void eventRaised(EventBroadCaster broadcaster, Event event) {
      EventType type = event.getEventType();
      if (type != null) {
         // Content edits, dictionary key changes and boundary value updates mark the metaphor
         // modified and notify listeners.
         if (type.equals(StrategyEventType.GRAPH_CONTENT_MODIFIED) ||
             type.equals(StrategyEventType.DICTIONARY_CHANGE_ADD_KEY) ||
             type.equals(StrategyEventType.DICTIONARY_CHANGE_MODIFY_KEY) ||
             type.equals(StrategyEventType.DICTIONARY_CHANGE_REMOVE_KEY) ||
             type.equals(StrategyEventType.UPDATED_BOUNDARY_VALUE)
             ) {
            fireMetaphorChanged();
         } else if (type.equals(Switcher.ViewEventType.VIEW_CHANGED)) {
            // A VIEW_CHANGED event brings currentView and the tool mode in line with what the view
            // now displays. An OODG display on a specific graph path counts as ActionGraph, and
            // other display names are ignored.
            String actionMode = view.getDisplayName();
            if (actionMode.equals("Tree")) {
               switchView("Tree", "Tree");
            } else if (actionMode.equals("EDAG")) {
               switchView("EDAG", "EDAG");
            } else if (actionMode.equals("OODG")) {
               if ("@_COMPLETE_GRAPH_@".equals(view.getFilePath())) {
                  switchView("OODG", "OODG");
               } else {
                  switchView("ActionGraph", "ActionGraph");
               }
            }
         }
      }
   }
   
   public void broadCasterDeregistered(EventBroadCaster broadcaster) {
   }
   
   public void nodeSelectionChanged() {
      onSelectionChanged();
   }

   /**
    * A hook for subclasses, called on every node selection change of the view; it is empty here.
    */
   protected void onSelectionChanged() {
   }
   
   // instance vars:
   private Vector changeListeners;
   /**
    * Set only by setEditorModel with a non-null model, and null until then, in which case
    * canEditMetaphor returns false.
    */
   private NdDecGraphModel model;
   /**
    * Package-visible and null after releaseResources; most methods here throw once it is cleared.
    */
   NdDecGraphView view;
   private Object[] selectedObjects;
   private NdEditorContext editorContext;
   private NdDevSimpleOptionsItem options;
   private NdMetaphorCommands metaphorCommands;
   private Font commandFont;
   private Font boldFont;
   private Boolean readOnly;
   private Applet parentApplet;
   
   private NdMetaphorCommandMap commandMap;
   private String[] popupCommands;
   private String[] toolbarCommands;
   private boolean layoutVertical;
   private boolean modified = false;
   /**
    * Starts in select mode; the hand, select, quick-edit and highlight buttons compare against it.
    */
   private int toolMode = SELECT_MODE;
   private NdDecGraphMessageHandler messageHandler;
   /**
    * What and how of highlighting as strings. They are set by HighlightCommand and pushed to the
    * view panel in applyViewSettings and applyHighlighting.
    */
   String highlightType;
   String highlightMode;
   
   /**
    * Name of the view shown. DisplayViewCommand and SplineCommand compare it, and it is the key
    * under which applyToolMode stores the tool mode.
    */
   private String currentView = "Tree";
   private String standaloneView = null;
   
   /**
    * Tool mode per view name, keyed Tree, OODG, EDAG and ActionGraph. applyViewSettings and
    * applyToolMode write it, and switchView reads it.
    */
   private HashMap viewToolModes = new HashMap(4);
   
   private boolean populating;
   private boolean diffMode;
   private boolean initialRefresh;
      

   /**
    * Default popup ids, with "separator" marking a divider in addPopupCommands.
    */
   public static final String[] popupCommandNames = { "CutSubtree",
                                               "CopySubtree",
                                               "PasteSubtree",
                                               "PopupDeleteNode",
                                               "PopupDeleteSubtree",
                                               "separator",
                                               "PopupAddNewNode",
                                               "PopupInsertNewNode",
                                               "PopupEditNodeProperties",
                                               "PopupViewNodeError" };

   /**
    * Volatile because undoLastChange runs the undo on its own thread while releaseResources may be
    * called on another.
    */
   private volatile boolean undoInProgress = false;
}
