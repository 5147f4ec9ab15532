/*
 * Supplies the builder's window commands: dock or undock, close, next and previous tab, and tiling
 * or cascading of floating editor windows. Each getter creates its command once, registers it with
 * registerCommand and returns the same object afterwards. The commands find their target through
 * the command manager, either from the active frame or from the dockable bound to the command. Tab
 * and close operations go through the editor manager returned by getDocking. In each command
 * updateState sets the enabled or selected state and executeCommand acts.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class NdDevWindowCommands extends NdDevCommands {

  private DockWindowCommand dockCommand;
  private CloseWindowCommand closeCommand;
  private HiddenCloseWindowCommand hiddenCloseCommand;
  private SelectNextTabCommand selectNextTabCommand;
  private SelectPreviousTabCommand selectPreviousTabCommand;
  
  NdDevWindowCommands(NdAdvisorBuilderContext builderContext) {
    super(builderContext);
  }
  
  /**
   * Created and registered on the first call only; later calls return the same instance.
   */
  public AbstractCommandAction getDockCommand() {
    if (dockCommand == null) {
      dockCommand = this.new DockWindowCommand();
      registerCommand(dockCommand);
    }
    return dockCommand;
  }

  /**
   * Labels and images come in Dock and Undock pairs.
   */
  public class DockWindowCommand extends AbstractCommandAction {
    DockWindowCommand() {
      super("DockWindow");
      setOnOff(false);
      setLabelPair(NdStrings.get("Dock"), NdStrings.get("Undock"));
      setImagePair(NdDevImage.getImage("Dock"), NdDevImage.getImage("Undock"));
    }

    /**
     * The active window is the target when it is a frame, otherwise the active dockable. With no
     * target the command is disabled and shown selected; a target without a dock leaves the state
     * unchanged; otherwise it is selected when the dock mode is 0.
     */
    public void updateState() {
      Dockable dockable = null;
      Window activeWindow = getCommandManager2().getBuilderContext().getTreeModel().getActiveWindow();
      if (activeWindow instanceof Frame) {
        dockable = getCommandManager2().getDockableForFrame((Frame) activeWindow);
      } else {
        dockable = getCommandManager2().getActiveDockable();
      }
      if (dockable != null) {
        DockManager dock = dockable.getDock();
        if (dock != null) {
          setEnabled(true);
          setSelected(dock.getMode() == 0);
        }
      } else {
        setEnabled(false);
        setSelected(true);
      }
    }
    
    /**
     * Unlike updateState, the fallback target is the dockable bound to this command. An editor is
     * activated before its dock is toggled, and the dock command's state is refreshed afterwards
     * through invokeLater rather than at once.
     */
    public void executeCommand() {
      Dockable dockable = null;
      Window activeWindow = getCommandManager2().getBuilderContext().getTreeModel().getActiveWindow();
      if (activeWindow instanceof Frame) {
        dockable = getCommandManager2().getDockableForFrame((Frame) activeWindow);
      } else {
        dockable = getCommandManager2().getDockableForCommand(this);
      }
      if (dockable instanceof NdDevResourceEditor) {
        getDocking().activateEditor((NdDevResourceEditor) dockable);
      }
      if (dockable != null && dockable.getDock() != null) {
        dockable.getDock().toggleDock();
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            getBuilderContext().getCommandManager().getWindowCommands().getDockCommand().updateState();
          }
        });
      }
    }

  }

  public AbstractCommandAction getCloseCommand() {
    if (closeCommand == null) {
      closeCommand = this.new CloseWindowCommand();
      registerCommand(closeCommand);
    }
    return closeCommand;
  }
  
  /**
   * Disabled when no window is bound to the command. Executing closes the dockable in the editor
   * manager first and then disposes its dock, if it has one.
   */
  public class CloseWindowCommand extends AbstractCommandAction {
    CloseWindowCommand() {
      super("CloseWindow");
      setLabel(NdStrings.get("Close"));
      setShortcut(KeyEvent.VK_F4);
    }
    public void updateState() {
      setEnabled(getCommandManager2().getDockableForCommand(this) != null);
    }
    public void executeCommand() {
      Dockable dockable = getCommandManager2().getDockableForCommand(this);
      if (dockable == null) return;
      getDockContainer().closeDockable(dockable);
      DockManager dock = dockable.getDock();
      if (dock != null) {
        dock.dispose();
      }
    }
  }
  
  public AbstractCommandAction getHiddenCloseCommand() {
    if (hiddenCloseCommand == null) {
      hiddenCloseCommand = this.new HiddenCloseWindowCommand();
      registerCommand(hiddenCloseCommand);
    }
    return hiddenCloseCommand;
  }
  
  /**
   * The inherited constructor sets the CloseWindow id, label and F4 shortcut first; this
   * constructor then replaces the shortcut with W, so the same window closes under another key.
   */
  public class HiddenCloseWindowCommand extends CloseWindowCommand {
    HiddenCloseWindowCommand() {
      setShortcut(KeyEvent.VK_W);
    }
  }
  
  public AbstractCommandAction getSelectNextTabCommand() {
    if (selectNextTabCommand == null) {
      selectNextTabCommand = this.new SelectNextTabCommand();
      registerCommand(selectNextTabCommand);
    }
    return selectNextTabCommand;
  }

  /**
   * Enabled only with more than one tab; bound to Alt+Right.
   */
  public class SelectNextTabCommand extends AbstractCommandAction {

    SelectNextTabCommand() {
      super("SelectNextTab");
      setLabel(NdStrings.get("SelectNextTab"));
      setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.ALT_MASK));
    }
  
    public void updateState() {
      setEnabled(getDocking().getDockingArea().getTabs().getTabCount() > 1);
    }
    
    public void executeCommand() {
      getDocking().getDockingArea().getTabs().selectNextTab();
    }
  
  }

  
  public AbstractCommandAction getSelectPreviousTabCommand() {
    if (selectPreviousTabCommand == null) {
      selectPreviousTabCommand = this.new SelectPreviousTabCommand();
      registerCommand(selectPreviousTabCommand);
    }
    return selectPreviousTabCommand;
  }

  /**
   * Enabled only with more than one tab; bound to Alt+Left.
   */
  public class SelectPreviousTabCommand extends AbstractCommandAction {

    SelectPreviousTabCommand() {
      super("SelectPreviousTab");
      setLabel(NdStrings.get("SelectPreviousTab"));
      setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.ALT_MASK));
    }
  
    public void updateState() {
      setEnabled(getDocking().getDockingArea().getTabs().getTabCount() > 1);
    }
    
    public void executeCommand() {
      getDocking().getDockingArea().getTabs().selectPreviousTab();
    }
  
  }

  

  private TileWindowsCommand tileCommand;
  private CascadeWindowsCommand cascadeCommand;

  /**
   * The tile and cascade getters follow the same create-once-and-register pattern as the getters
   * above.
   */
  public AbstractCommandAction getTileCommand() {
    if (tileCommand == null) {
      tileCommand = this.new TileWindowsCommand();
      registerCommand(tileCommand);
    }
    return tileCommand;
  }

  public AbstractCommandAction getCascadeCommand() {
    if (cascadeCommand == null) {
      cascadeCommand = this.new CascadeWindowsCommand();
      registerCommand(cascadeCommand);
    }
    return cascadeCommand;
  }

  /**
   * The editor windows that float in frames of their own; docked editors are left out.
   */
  java.util.Vector getFloatingDocks() {
    // A new vector on each call, in the order getDocks returns, so every updateState and
    // executeCommand sees the current floating windows.
    java.util.Vector floating = new java.util.Vector();
    DockManager[] docks = getBuilderContext().getDockingManager().getDocks();
    for (int i = 0; i < docks.length; i++) {
      if (docks[i].getMode() == DockManager.FLOATING) {
        floating.addElement(docks[i]);
      }
    }
    return floating;
  }

  /**
   * Arranges the floating editor windows side by side over the screen, in a grid of as many
   * columns as the square root of their count, rounded up.
   */
  public class TileWindowsCommand extends AbstractCommandAction {
    TileWindowsCommand() {
      super("TileWindows");
      setLabel(NdStrings.get("TileWindows"));
    }

    public void updateState() {
      setEnabled(!getFloatingDocks().isEmpty());
    }

    /**
     * Rows are just enough to hold every window, and each window takes an equal cell of the
     * maximum window bounds. Example: 5 windows give 3 columns and 2 rows, each cell a third of
     * the width and half of the height; window 4 sits at column 1, row 1, and the last cell stays
     * empty.
     */
    public void executeCommand() {
      java.util.Vector docks = getFloatingDocks();
      int count = docks.size();
      if (count == 0) {
        return;
      }
      java.awt.Rectangle screen = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
      int columns = (int) Math.ceil(Math.sqrt(count));
      int rows = (count + columns - 1) / columns;
      int width = screen.width / columns;
      int height = screen.height / rows;
      for (int i = 0; i < count; i++) {
        ((DockManager) docks.elementAt(i)).getFrame().setBounds(screen.x + (i % columns) * width,
            screen.y + (i / columns) * height, width, height);
      }
    }
  }

  /**
   * Stacks the floating editor windows from the top left corner of the screen, each one a title
   * bar lower and further right than the one before, all two thirds of the screen in size.
   */
  public class CascadeWindowsCommand extends AbstractCommandAction {
    /**
     * Pixel shift between successive windows, applied both across and down.
     */
    private static final int STEP = 24;

    CascadeWindowsCommand() {
      super("CascadeWindows");
      setLabel(NdStrings.get("CascadeWindows"));
    }

    public void updateState() {
      setEnabled(!getFloatingDocks().isEmpty());
    }

    /**
     * Every window is two thirds of the maximum bounds, and room is the smaller free margin.
     * Example: on 1200 by 900 bounds the windows are 800 by 600 and room is 300, so offsets run 0,
     * 24, up to 288, and the 14th window wraps to 312 mod 300 = 12. With no room every window sits
     * at the corner. Each frame is brought to the front in turn, so the last one ends on top.
     */
    public void executeCommand() {
      java.util.Vector docks = getFloatingDocks();
      int count = docks.size();
      if (count == 0) {
        return;
      }
      java.awt.Rectangle screen = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
      int width = screen.width * 2 / 3;
      int height = screen.height * 2 / 3;
      // The stack starts again at the corner once the next step would push a window off screen.
      int room = Math.min(screen.width - width, screen.height - height);
      for (int i = 0; i < count; i++) {
        int offset = room > 0 ? (i * STEP) % room : 0;
        DockManager dock = (DockManager) docks.elementAt(i);
        dock.getFrame().setBounds(screen.x + offset, screen.y + offset, width, height);
        dock.getFrame().toFront();
      }
    }
  }

  /* The window menu's names for the tab and hidden close commands above. */
  public AbstractCommandAction getWindowListCommand() {
    return getSelectPreviousTabCommand();
  }

  public AbstractCommandAction getWindowListMenuCommand() {
    return getHiddenCloseCommand();
  }

  /** The commands an editor's toolbar offers for its own window: dock and close. */
  public CommandItem[] getCommands() {
    return new CommandItem[] { getDockCommand(), getCloseCommand() };
  }

  /** The COBOL commands on the edited resource, for a function editor's toolbar. */
  public CommandItem[] getResourceCommands() {
    return getCommandManager2().getCobolCommands().getCommands();
  }

  /** The editor manager that activates, closes and tabs the editor windows. */
  private EditorManager getDocking() {
    return getBuilderContext().getDockManager();
  }

  /**
   * The same editor manager as getDocking; closeDockable is called through it.
   */
  private EditorManager getDockContainer() {
    return getDocking();
  }
}
