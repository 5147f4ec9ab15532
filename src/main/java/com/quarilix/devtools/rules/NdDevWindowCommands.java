package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Window commands. Each is created and registered once, on its first getter call, and the same
 * instance is returned afterwards.
 */
public class NdDevWindowCommands extends NdDevCommands {

  private DockWindowCommand dockCommand;
  private CloseWindowCommand closeCommand;
  private HiddenCloseWindowCommand hiddenCloseCommand;
  private SelectNextTabCommand selectNextTabCommand;
  private SelectPreviousTabCommand selectPreviousTabCommand;
  
  NdDevWindowCommands(NdAdvisorBuilderContext builderContext) {
    super(builderContext);
  }
  
  public AbstractCommandAction getDockCommand() {
    if (dockCommand == null) {
      dockCommand = this.new DockWindowCommand();
      registerCommand(dockCommand);
    }
    return dockCommand;
  }

  public class DockWindowCommand extends AbstractCommandAction {
    DockWindowCommand() {
      super("DockWindow");
      setOnOff(false);
      setLabelPair(NdStrings.get("Dock"), NdStrings.get("Undock"));
      setImagePair(NdDevImage.getImage("Dock"), NdDevImage.getImage("Undock"));
    }

    /**
     * If the active window is a frame, its own dockable is used; otherwise the active dockable is
     * used. With a dockable but no dock, the state is left unchanged.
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
          // Selected exactly when the dock mode is 0.
          setSelected(dock.getMode() == 0);
        }
      } else {
        setEnabled(false);
        setSelected(true);
      }
    }
    
    public void executeCommand() {
      Dockable dockable = null;
      Window activeWindow = getCommandManager2().getBuilderContext().getTreeModel().getActiveWindow();
      if (activeWindow instanceof Frame) {
        dockable = getCommandManager2().getDockableForFrame((Frame) activeWindow);
      } else {
        dockable = getCommandManager2().getDockableForCommand(this);
      }
      // Activates an editor before toggling it so the toggle applies to the window the user is on.
      if (dockable instanceof NdDevResourceEditor) {
        getDocking().activateEditor((NdDevResourceEditor) dockable);
      }
      if (dockable != null) {
        dockable.getDock().toggleDock();
        // Updates the state after the toggle has been processed, through the registered command
        // instance.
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
      // Closes the dockable first, then disposes its dock if it has one.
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
   * Same close behaviour under another key. The inherited constructor runs first, so VK_W is set
   * after F4.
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

  public class SelectNextTabCommand extends AbstractCommandAction {

    SelectNextTabCommand() {
      super("SelectNextTab");
      setLabel(NdStrings.get("SelectNextTab"));
      setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.ALT_MASK));
    }
  
    public void updateState() {
      // Enabled only when there is another tab to move to.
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

  
}
