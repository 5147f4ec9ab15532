/*
 * Hosts a metaphor editor view in a BorderLayout panel, with an optional command toolbar and an
 * optional type label and name field above it, and shows popup menus built from named commands.
 * The constructor runs initView, which has the subclass create the view and attach listeners, then
 * builds the toolbar and name row. The command map comes from the view on first use and gains cut,
 * copy, paste and delete commands. Toolbar and popup contents are both looked up by name in that
 * map, and registered listeners hear when commands need refreshing.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.commands.CommandButton;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.dectable.NdDecTableHmiClientModel;
import com.quarilix.devtools.rules.NdDevImage;
import com.quarilix.devtools.rules.NdDevSimpleOptionsItem;
import com.quarilix.devtools.ui.ButtonHolder;
import com.quarilix.devtools.ui.NdLightTextField;
import com.quarilix.devtools.ui.PopupMenuShower;
import com.quarilix.devtools.ui.ValueAccessor;
import com.quarilix.template.metaphor.NdMetaphorModel;
import com.quarilix.template.metaphor.NdMetaphorOptionNames;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.ui.util.RecursiveContainerListener;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdLocalizedConstants;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public abstract class NdMetaphorHostingPanel extends JPanel implements NdMetaphorOptionNames, NdMetaphorCommandNames {

   private Applet parentApplet = null;

   public Applet getParentApplet() {
      return parentApplet;
   }

   /**
    * @see com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView#setParentApplet(java.applet.Applet)
    */
   public void setParentApplet(Applet parentApplet) {
      this.parentApplet = parentApplet;
      // The applet is kept here and also passed on to the view, so both return the same value;
      // after dispose getView returns null.
      getView().setParentApplet(parentApplet);
   }

   /**
    * The view hosted by this panel.
    */
   private NdMetaphorInstanceEditorView view;

   /**
    * Listens to component add/removals recursively
    */
   private RecursiveContainerListener componentTracker;

   /**
    * Class to handle mouse popups
    */
   private class PopupMouseHandler extends MouseAdapter {
      private PopupMenuShower popupHelper;
      private CommandPopupMenu popupMenu;

      public PopupMouseHandler() {
         popupHelper = new PopupMenuShower();
      }

      /**
       * Shows a popup menu containing the popup commands at the given location
       */
      private void showPopupAt(Component component, int x, int y) {
         Point loc = new Point(x, y);
         // A new menu is built for every popup, so command state and location-based entries are
         // read fresh each time it opens.
         popupMenu = new CommandPopupMenu();
         addPopupCommands(popupMenu, loc);
         popupHelper.showPopup(popupMenu, component, loc);
      }

      private void handlePopupTrigger(MouseEvent e) {
         if (e.isPopupTrigger()) {
            showPopupAt(e.getComponent(), e.getX(), e.getY());
            // Consuming the trigger event keeps other listeners from acting on the same click.
            e.consume();
         }
      }

      @Override
      public void mousePressed(MouseEvent e) {
         handlePopupTrigger(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
         handlePopupTrigger(e);
      }
   }

   /**
    * Adds the mouse listener to children when they are added and removes it when they are removed
    */
   private class ChildMouseListener implements ContainerListener {
      private MouseListener listener;

      public ChildMouseListener(MouseListener aListener) {
         listener = aListener;
      }

      @Override
      public void componentAdded(ContainerEvent e) {
         e.getChild().addMouseListener(listener);
      }

      @Override
      public void componentRemoved(ContainerEvent e) {
         e.getChild().removeMouseListener(listener);
      }
   }

   private PopupMouseHandler mouseListener;
   private ChildMouseListener childMouseListener;

   private JPanel topPanel; // Commands + name field
   private CommandToolBar metaphorToolBar;
   private NdLightTextField nameField;
   private NdDevSimpleOptionsItem options;
   private NdMetaphorCommandMap commandMap;
   /**
    * Holds NdMetaphorChangeListener instances and is used from the add, remove and fire methods
    * below.
    */
   private Vector commandUpdateListeners;
   /**
    * Set from the constructor's addToolbar flag; when false the toolbar is still filled but never
    * placed in topPanel.
    */
   private boolean toolbarInPanel;
   private NdEditorContext editorContext;
   private JComponent containerComponent;

   protected boolean needsHeavyweightTooltipsInToolbar() {
      return false;
   }

   abstract protected Font getMetaphorNormalFont();

   abstract protected String getMetaphorTypeName();

   private class MetaphorToolBar extends CommandToolBar {

      public MetaphorToolBar(ButtonHolder aButtonHolder) {
         super("MetaphorToolbar", aButtonHolder);
      }

      @Override
      protected CommandButton createButton(CommandItem aCommand) {
         return new ToolBarButton(aCommand, needsHeavyweightTooltipsInToolbar());
      }
   }

   private class ToolBarButton extends CommandButton {

      public ToolBarButton(CommandItem aMetaCmd, boolean useHeavyTooltip) {
         super(aMetaCmd, useHeavyTooltip);
         // If not using heavyweight tooltip,
         // set toolTipText explicitly. This will be
         // used as a lightweight tooltip
         if (!useHeavyTooltip) {
            setToolTipText(aMetaCmd.getLabel());
         }
      }
   }

   /**
    * Overridden methods such as createView, attachListeners, getShowNameFieldOption and
    * createMetaphorCommands are called from this constructor through initView, so by Java rules
    * they run before any subclass field initialisers.
    */
   protected NdMetaphorHostingPanel(NdMetaphorModel editorModel, NdEditorContext editorContext, NdDevSimpleOptionsItem options, int width, int height, boolean addToolbar, boolean isDiffMetaphor) {
      this.editorContext = editorContext;
      commandUpdateListeners = new Vector();
      toolbarInPanel = addToolbar;
      setLayout(new BorderLayout());
      this.options = options;
      mouseListener = new PopupMouseHandler();
      childMouseListener = new ChildMouseListener(mouseListener);
      componentTracker = new RecursiveContainerListener();
      // The listeners must exist before initView, because the subclass's attachListeners may use
      // getMouseListener or getComponentTracker.
      componentTracker.addListener(childMouseListener);
      initView(editorModel, editorContext, options, width, height, isDiffMetaphor);
   }

   public NdDevSimpleOptionsItem getOptions() {
      return options;
   }

   protected NdEditorContext getEditorContext() {
      return editorContext;
   }

   public void setEditorModel(NdMetaphorModel editorModel) {
      view.setEditorModel(editorModel);
   }

   public void stopEditing() {
      if (nameField != null)
         nameField.isActive();
   }

   /**
    * When this is called, no further usage of this object is allowed.
    */
   public void dispose() {
      disposeView(view);
      view = null;

      if (metaphorCommands != null)
         metaphorCommands.dispose();

      editorContext = null;
      // Unhooks the child listener so the tracker stops adding the popup handler to components.
      componentTracker.removeListener(childMouseListener);
   }

   public void clearReadOnlyState() {
      getView().clearReadOnlyState();
   }

   protected abstract NdMetaphorInstanceEditorView createView(NdEditorContext editorContext, NdDevSimpleOptionsItem po, boolean isDiffMetaphor);

   protected abstract void attachListeners(NdMetaphorInstanceEditorView view);

   protected abstract void disposeView(NdMetaphorInstanceEditorView view);

   protected abstract String getShowNameFieldOption();

   /**
    * Connects the name text field to the model's metaphor name; every method ignores the target
    * argument and uses the model given at construction.
    */
   private class NameFieldAdapter implements ValueAccessor {
      /**
       * Model whose name is edited here
       */
      private NdMetaphorModel model;

      NameFieldAdapter(NdMetaphorModel editModel) {
         model = editModel;
      }

      @Override
      public String getDescription(Object target) {
         return model.getMetaphorName();
      }

      @Override
      public String getValue(Object target) {
         return model.getMetaphorName();
      }

      @Override
      public String[] getOptions2(Object target) {
         return null;
      }

      @Override
      public boolean acceptsValue(Object target, String s) {
         // Every string is accepted, including an empty one, so validation is left to
         // setMetaphorName.
         return true;
      }

      @Override
      public void setValue(Object target, String name) {
         model.setMetaphorName(name);
      }
   }

   protected NdLightTextField createNameField(NdMetaphorModel editorModel, NdEditorContext editorContext) {

      NdLightTextField aNameField = new NdLightTextField(new NameFieldAdapter(editorModel), null, editorContext.getDialogFactory());
      aNameField.setCommitListenerEnabled(true);
      aNameField.setColumns(5);  // So that name field isn't stretched to the client area.
      return aNameField;
   }

   public abstract void addMetaphorChangeListener(NdMetaphorChangeListener listener);

   public abstract void removeMetaphorChangeListener(NdMetaphorChangeListener listener);

   public void addCommandUpdateListener(NdMetaphorChangeListener listener) {
      // contains uses equals, so a listener equal to one already registered is not added a second
      // time.
      if (!commandUpdateListeners.contains(listener))
         commandUpdateListeners.addElement(listener);
   }

   public void removeCommandUpdateListener(NdMetaphorChangeListener listener) {
      if (commandUpdateListeners.contains(listener))
         commandUpdateListeners.removeElement(listener);
   }

   public void fireCommandUpdateNeeded() {
      // Listeners are called in registration order, each through metaphorChanged.
      int len = commandUpdateListeners.size();
      for (int i = 0; i < len; i++) {
         NdMetaphorChangeListener l = (NdMetaphorChangeListener) commandUpdateListeners.elementAt(i);
         l.metaphorChanged();
      }
   }

   /**
    * The editorModel could be null, in which case, the view gets created empty.
    */
   private void initView(NdMetaphorModel editorModel, NdEditorContext editorContext, NdDevSimpleOptionsItem options, int width, int height, boolean isDiffMetaphor) {

      // The visible rectangle is set before the model, so the view knows its size when the model
      // arrives.
      view = createView(editorContext, options, isDiffMetaphor);
      view.setVisibleRect(new Rectangle(0, 0, width, height));
      if (editorModel != null)
         view.setEditorModel(editorModel);
      attachListeners(view);

      metaphorToolBar = new MetaphorToolBar(new ButtonHolder());
      topPanel = new JPanel(new BorderLayout(10, 0));
      JPanel viewPanel = new JPanel();
      viewPanel.setLayout(new BorderLayout());
      this.add(viewPanel, BorderLayout.CENTER);

      // Fills the toolbar and adds it to the top panel if enabled
      refreshToolbar();

      // The toolbar has a parent only if refreshToolbar placed it in topPanel, so the etched
      // border appears only with a visible toolbar; this check runs only during initView.
      if (metaphorToolBar.getParent() != null) {
         viewPanel.setBorder(BorderFactory.createEtchedBorder());
      }

      String nameFieldOption = getShowNameFieldOption();
      if (nameFieldOption != null) {
         // The name row appears only when the subclass names an option and that boolean option is
         // true in the options item.
         if ((options.getBooleanOption(nameFieldOption))) {
            Insets insets = new Insets(4, 4, 4, 4);
            NdBaseObject.use(insets);
            JPanel namePanel = new JPanel(new BorderLayout(10, 0)) {
               @Override
               public Insets getInsets() {
                  return insets;
               }
            };

            JLabel metaphorTypeLabel = new JLabel(getMetaphorTypeName() + NdLocalizedConstants.getColon());
            Font font = getMetaphorNormalFont();
            metaphorTypeLabel.setFont(font);
            nameField = createNameField(editorModel, editorContext);
            if (editorModel != null) {
               if (editorModel.isReadOnly()) {
                  nameField.setEditable(false);
                  if (isDiffMetaphor) {
                     // Diff colouring applies only when the model is read-only, this is a diff
                     // metaphor, the model is a decision-table client model and it reports a
                     // non-null diff type.
                     if (editorModel instanceof NdDecTableHmiClientModel) {
                        String diffType = ((NdDecTableHmiClientModel) editorModel).getDecTableNameDiffType();
                        if (diffType != null) {
                           // Set the background color
                           if (diffType.equals("0")) {
                              Color bgColor = options.getColorOption("diffquery.color.add.background");
                              nameField.setBackground(bgColor);
                           }
                           else if (diffType.equals("1")) {
                              Color bgColor = options.getColorOption("diffquery.color.delete.background");
                              nameField.setBackground(bgColor);
                           }
                           else if (diffType.equals("2") || diffType.equals("3")) {
                              Color bgColor = options.getColorOption("diffquery.color.change.background");
                              nameField.setBackground(bgColor);
                           }
                           // Integer.parseInt throws NumberFormatException if diffType is not a
                           // decimal integer string.
                           nameField.setForeground(NdMetaphorUtil.getVisualDiffFgColor(options, Integer.parseInt(diffType), nameField.getForeground()));
                           nameField.setFont(NdMetaphorUtil.getVisualDiffFont(nameField.getFont(), Integer.parseInt(diffType)));
                        }
                     }
                  }
               }
            }
            namePanel.add(metaphorTypeLabel, BorderLayout.WEST);
            namePanel.add(nameField, BorderLayout.CENTER);

            topPanel.add(namePanel, BorderLayout.CENTER);
         }
      }
      viewPanel.add(topPanel, BorderLayout.NORTH);
      viewPanel.add(getHostedComponent(view), BorderLayout.CENTER);
   }

   /**
    * Returns the nearest enclosing NdMetaphorAppletPanel, or null if there is none.
    */
   protected NdMetaphorAppletPanel getContainerAppletPanel() {
      Container parent = getParent();
      NdMetaphorAppletPanel appletPanel = null;
      // Walks up the ancestor chain and stops at the first match, so the nearest enclosing applet
      // panel wins.
      while (parent != null) {
         if (parent instanceof NdMetaphorAppletPanel) {
            appletPanel = (NdMetaphorAppletPanel) parent;
            break;
         }
         parent = parent.getParent();
      }
      return appletPanel;
   }

   /**
    * This one returns the component that is going to be the center component in the viewPanel.
    * This is added to the center of the viewPanel.
    */
   protected Component getHostedComponent(NdMetaphorInstanceEditorView view) {
      return (Component) this.view;
   }

   private void refreshToolbar() {
      // Clears the toolbar before refilling, so calling this repeatedly rebuilds the buttons
      // rather than adding them twice.
      metaphorToolBar.removeAll();
      addToolbarCommands(metaphorToolBar);

      if (toolbarInPanel) {
         // The parent check keeps the toolbar from being added to topPanel twice across refreshes.
         if ((metaphorToolBar.getComponentCount() > 0) && (metaphorToolBar.getParent() == null)) {
            topPanel.add(metaphorToolBar, BorderLayout.NORTH);
         }
      }
   }

   protected final MouseListener getMouseListener() {
      return mouseListener;
   }

   protected final RecursiveContainerListener getComponentTracker() {
      return componentTracker;
   }

   public final NdMetaphorInstanceEditorView getView() {
      return view;
   }

   public final JToolBar getMetaphorToolBar() {
      return metaphorToolBar;
   }

   protected NdMetaphorCommands metaphorCommands;

   protected void initializeCommandMap(NdMetaphorCommandMap commandMap) {
      // Replaces any earlier metaphorCommands; getCommandMap caches its map, so this runs once
      // unless a subclass calls it again.
      metaphorCommands = createMetaphorCommands(getEditorContext(), view);

      NdMetaphorCommand cutCommand = metaphorCommands.createCutCommand();
      NdMetaphorCommand copyCommand = metaphorCommands.createCopyCommand();
      NdMetaphorCommand pasteCommand = metaphorCommands.createPasteCommand();
      NdMetaphorCommand deleteCommand = metaphorCommands.createDeleteCommand();

      // In component server mode the four edit commands get the "_eclipse" images instead of their
      // default ones.
      if (getEditorContext().isComponentServerMode()) {
         cutCommand.setImage(NdDevImage.getImage("Cut_eclipse"));
         copyCommand.setImage(NdDevImage.getImage("Copy_eclipse"));
         pasteCommand.setImage(NdDevImage.getImage("Paste_eclipse"));
         deleteCommand.setImage(NdDevImage.getImage("Delete_eclipse"));
      }

      // These names are the keys that toolbar and popup command arrays use to find the edit
      // commands.
      commandMap.addCommand("Cut", cutCommand);
      commandMap.addCommand("Copy", copyCommand);
      commandMap.addCommand("Paste", pasteCommand);
      commandMap.addCommand("Delete", deleteCommand);
   }

   protected NdMetaphorCommands createMetaphorCommands(NdEditorContext editorContext, NdMetaphorInstanceEditorView view) {
      return new NdMetaphorCommands(editorContext, view);
   }

   public NdMetaphorCommandMap getCommandMap() {
      // Built on first call and cached, so the view's getCommandMap and the seeding in
      // initializeCommandMap happen only once per panel.
      if (commandMap == null) {
         commandMap = getView().getCommandMap();
         initializeCommandMap(commandMap);
      }

      return commandMap;
   }

   private abstract class BaseCommand extends NdMetaphorCommand {
      /**
       * The same strings key supplies both the label from NdStrings and the image from NdDevImage;
       * the bold font comes from the subclass's normal font.
       */
      BaseCommand(String commandName, String stringsKey) {
         super(commandName);
         setLabel(NdStrings.getString(stringsKey));
         setImage(NdDevImage.getImage(stringsKey));
         Font normalFont = getMetaphorNormalFont();
         setNormalFont(normalFont);
         setBoldFont(NdUtil.getBoldFont(normalFont));
      }

      /**
       * Enables the command, according
       * to whether it makes sense to run it
       * in the current context.
       */
      @Override
      public abstract void updateEnabledState();
   }

   public void updateAllCommands() {
      // Refreshes only the commands named in the current toolbar array, then tells the
      // command-update listeners.
      getCommandMap().updateCommands(getToolbarCommands());
      fireCommandUpdateNeeded();
   }

   private String[] popupCommands;
   private String[] toolbarCommands;

   /**
    * Sets out the commands that will show up on the popup object.
    */
   public void setPopupCommands(String[] commands) {
      popupCommands = commands;
   }

   public String[] getPopupCommands() {
      return popupCommands;
   }

   /**
    * @see com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView#addPopupCommands(com.quarilix.devtools.commands.CommandPopupMenu, java.awt.Point)
    */
   protected void addPopupCommands(CommandPopupMenu commandPopupMenu, Point location) {
      // The current popup names go to the view each time a popup opens, so a later
      // setPopupCommands call takes effect on the next popup.
      getView().setPopupCommands(popupCommands);
      getView().addPopupCommands(commandPopupMenu, location);
   }

   /**
    * Adds additional commands to a popup menu, without removing existing commands.
    */
   public void addPopupCommands(CommandPopupMenu commandPopupMenu, String[] commands) {
      NdMetaphorUICommand[] cmds = getCommandMap().getCommands(commands);
      // A null result from the map means nothing is added; the menu's existing items stay.
      if (cmds == null)
         return;

      for (int i = 0; i < cmds.length; i++) {
         // The separator is matched by identity against the shared SEPARATOR_COMMAND instance.
         if (cmds[i] == NdMetaphorCommand.SEPARATOR_COMMAND) {
            commandPopupMenu.addSeparator();
         }
         else {
            cmds[i].updateCommand();
            // updateCommand runs first so the item shows the command's current state; each command
            // that is not a separator must be a CommandItem or the cast throws ClassCastException.
            commandPopupMenu.addCommand((CommandItem) cmds[i]);
         }
      }
   }

   /**
    * Sets out the commands that will show up on the toolbar.
    */
   public void setToolbarCommands(String[] commands) {
      toolbarCommands = commands;
      // Rebuilds the toolbar at once, so new names show without another call.
      refreshToolbar();
   }

   public String[] getToolbarCommands() {
      return toolbarCommands;
   }

   /**
    * @see com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView#addToolbarCommands(com.quarilix.devtools.commands.CommandToolBar)
    */
   public void addToolbarCommands(CommandToolBar commandToolBar) {
      // Uses the same map lookup and separator handling as the popup variant, but always reads the
      // panel's own toolbarCommands array.
      NdMetaphorUICommand[] cmds = getCommandMap().getCommands(getToolbarCommands());
      if (cmds == null)
         return;

      for (int i = 0; i < cmds.length; i++) {
         if (cmds[i] == NdMetaphorCommand.SEPARATOR_COMMAND) {
            commandToolBar.addSeparator();
         }
         else {
            cmds[i].updateCommand();
            commandToolBar.addCommand((CommandItem) cmds[i]);
         }
      }
   }
}
