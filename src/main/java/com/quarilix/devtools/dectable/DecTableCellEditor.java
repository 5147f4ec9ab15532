/*
 * Edits one decision-table cell. It places a ValueListPane inside a BorderLayout panel, and an
 * optional popup template-list button can be docked to the pane's left or right. The table calls
 * getTableCellEditorComponent, which caches the row and column, loads the cell's HTML description
 * into the pane and adds or removes the popup panel. Key, mouse and edit events are then forwarded
 * to the pane. Stopping or cancelling notifies the registered CellEditorListeners with a
 * DecTableChangeEvent that carries the cached row and column and a change code.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.CommandButton2;
import com.quarilix.devtools.ui.MouseKeyCellEditor;
import com.quarilix.template.metaphor.NdRangeTableCellEditingInfo;
import com.quarilix.util.NdSystemProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.parser.ParserDelegator;

public class DecTableCellEditor implements MouseKeyCellEditor
{
  /**
   * Number of clicks a mouse event needs before isCellEditable lets editing start; the default of
   * 1 means a single click starts it.
   */
  private int clickCountToStart = 1;
  /**
   * Stores CellEditorListener registrations as class/listener pairs, which fireEditingEvent reads
   * back.
   */
  private EventListenerList listeners = new EventListenerList();
  private ValueListPane textEditor;

  /**
   * Cached editing row passed to getTableCellEditorComponent.
  */
  private int editingRow;

  /**
   * Cached editing column passed to getTableCellEditorComponent.
  */
  private int editingColumn;

  /**
   * The table view this editor is editing.
  */
  private NdMetaphorTableView tableView;

  /**
   * Panel to host the text editor and popup template list.
  */
  private JPanel editorPanel;

  /**
   * The popup template list panel.
  */
  private PopupTemplateListPanel popupPanel;

  /**
   * Indicates whether popup template lists are enabled.
  */
  private boolean popupEnabled;

  public DecTableCellEditor(NdMetaphorTableView table)
  {
    initView(table);
  }

  /**
   * Only clickCountToStart and listeners get values here; initView must run before the editor is
   * used, because most methods dereference textEditor or tableView.
   */
  public DecTableCellEditor()
  {
  }

  protected void initView(NdMetaphorTableView table)
  {
    tableView = table;
    popupEnabled = false;
    if (NdSystemProperties.isJavaVersionAtLeast(NdSystemProperties.JAVA_VERSION_16))
    {
      // Instantiated only for its side effect of initializing the HTML parser
      new ParserDelegator();
    }
    // The text pane fills the center; updatePopupCommand later adds the popup panel to the west or
    // east side when it is shown.
    textEditor = new ValueListPane(table);
    // A 2-pixel horizontal gap separates the text pane from a docked popup panel.
    editorPanel = new JPanel(new BorderLayout(2,0));
    editorPanel.add(textEditor, BorderLayout.CENTER);
  }

  public java.awt.Component getEditorComponent3()
  {
    return textEditor;
  }

  public void setClickCountToStart( int count )
  {
    clickCountToStart = count;
  }

  public int getClickCountToStart()
  {
    return clickCountToStart;
  }

  @Override
  public boolean handleKeyBinding(KeyStroke keyStroke, KeyEvent e, int condition, boolean pressed)
  {
    // The pane's boolean result is returned unchanged to the caller.
    return textEditor.processKeyBinding(keyStroke, e, condition, pressed);
  }

  @Override
  public void handleMouseEvent(MouseEvent event)
  {
    // Only press, click and release events are routed; moves, drags, enter and exit events are
    // ignored.
    if ((event.getID() == MouseEvent.MOUSE_PRESSED) ||
      (event.getID() == MouseEvent.MOUSE_CLICKED) ||
      (event.getID() == MouseEvent.MOUSE_RELEASED))
    {
      // The event's point is in its source's coordinates, so it is mapped into editorPanel space
      // to find the child under it.
      Point point = SwingUtilities.convertPoint((Component)event.getSource(), event.getPoint(), editorPanel);
      Component deepComponent = SwingUtilities.getDeepestComponentAt(editorPanel, point.x, point.y);
      // A button, such as the popup command button, gets a copy of the event retargeted to its own
      // coordinates; anything else goes to the text pane with the original event.
      if (deepComponent instanceof JButton)
      {
        MouseEvent e2 = SwingUtilities.convertMouseEvent((Component)event.getSource(), event, deepComponent);
        deepComponent.dispatchEvent(e2);
      }
      else
      {
        textEditor.dispatchMouseEvent(event);
      }
    }
  }

  @Override
  public void handleEditEvent(EventObject event)
  {
    textEditor.onEditorEvent(event);
  }

  @Override
  public Object getCellEditorValue()
  {throw new IllegalArgumentException("getCellEditorValue should never be called");}

  /**
   * Reads editingRow and editingColumn, so those fields must be set first; editingInfo must be an
   * NdRangeTableCellEditingInfo, or the cast throws ClassCastException.
   */
  public void updateText(Object editingInfo)
  {
    String s = "";
    NdRangeTableCellEditingInfo tableInfo = (NdRangeTableCellEditingInfo)editingInfo;
    String description = tableView.getTableModel().getCellEditingDescription(
      editingRow, editingColumn, tableInfo);
    // A null description yields empty text.
    if (description != null)
    {
      s = description;
    }
    // For a link cell in a standalone context the image tag is prefixed, so a description of Yes
    // becomes the tag followed by Yes.
    if ((tableView.getDecTableModel().getCellInfo(editingRow, editingColumn).isLink()) && tableView.getEditorContext().isInStandaloneRMA())
    {
      s = "<img src=\"file:///rmalink\">" + s;
    }
    // Outside the Swing 1.1.1 setting, each cell's text is loaded into a new HTMLDocument rather
    // than the one used for the previous cell.
    if (!NdSystemProperties.isUsingSwing111())
    {
      HTMLDocument doc = new HTMLDocument();
      textEditor.setDocument(doc);
    }
    textEditor.setText(s);
  }

  /**
  * Returns true if event is not a mouse event, otherwise it returns
  * true if the click count from event is at least clickCountToStart.
  */
  @Override
  public boolean isCellEditable(EventObject event)
  {
    if ( event instanceof MouseEvent )
    {
      return ((MouseEvent)event).getClickCount() >= clickCountToStart;
    }
    return true;
  }

  /**
  * Returns true.
  */
  @Override
  public boolean shouldSelectCell(java.util.EventObject event)
  {
    return true;
  }

  /**
  * Overridden to stop editing.
  */
  @Override
  public boolean stopCellEditing()
  {
    // A changed value produces two notifications, first code 2 and then code 0, and both reach the
    // listeners as editingStopped.
    if (textEditor.hasChanges())
    {
      fireEditingEvent(this.editingRow, this.editingColumn, 2);
    }
    fireEditingEvent(this.editingRow, this.editingColumn, 0);
    return true;
  }

  /**
  * Overridden to cancel editing.
  */
  @Override
  public void cancelCellEditing()
  {
    // Pending edits in the pane are discarded before listeners hear of the cancel.
    textEditor.reset();
    fireEditingEvent(this.editingRow, this.editingColumn, 1);
  }

  @Override
  public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               int row,
                                               int column)
  {
    // Row and column must be cached before updateText runs, because it reads them to fetch the
    // description and the link flag.
    this.editingRow = row;
    this.editingColumn = column;
    if (NdSystemProperties.isUsingSwing111())
    {
      textEditor.prepareForEditing();
    }
    textEditor.removeAll();
    updateText(tableView.getTableModel().getCellEditingInfo(row, column));
    textEditor.setRow(row);
    textEditor.setColumn(column);
    // Shows or hides the popup panel for this cell; it runs before revalidate, so the layout
    // includes the change.
    updatePopupCommand(row, column);
    textEditor.setSize(textEditor.getPreferredSize());
    textEditor.validate();
    editorPanel.revalidate();
    editorPanel.repaint();
    // The whole panel is returned, not just the text pane, so a docked popup button is shown with
    // it.
    return editorPanel;
  }

  @Override
  public void addCellEditorListener(CellEditorListener l)
  {
    listeners.add(CellEditorListener.class, l);
  }

  @Override
  public void removeCellEditorListener(CellEditorListener l)
  {
    listeners.remove(CellEditorListener.class, l);
  }

  /**
   * Updates the popup template list command.
  */
  private void updatePopupCommand(int row, int col)
  {
    // When popups are disabled nothing is changed here; setPopupEnabled(false) has already removed
    // the panel.
    if (popupEnabled)
    {
      PopupTemplateListPanel panel = getPopupPanel();
      NdMetaphorTableView.PopupTemplateListCommand command = panel.getCommand();
      command.updateCommandForCell(row, col);
      if (command.isEnabled())
      {
        // The parent check stops the panel from being added twice when consecutive cells both
        // enable the command.
        if (panel.getParent() == null)
        {
          // Alignment 3 docks the panel on the west and 4 on the east; any other value leaves it
          // out of the editor.
          switch (command.getHorizontalAlignment())
          {
            case 3:
              editorPanel.add(panel, BorderLayout.WEST);
              break;
            case 4:
              editorPanel.add(panel, BorderLayout.EAST);
              break;
            default:
              break;
          }
        }
      }
      else if (panel.getParent() != null)
      {
        // A disabled command hides the panel for this cell if it was showing.
        editorPanel.remove(panel);
      }
    }
  }

  /**
   * Enables popup template lists.
  */
  public void setPopupEnabled(boolean enabled)
  {
    // Disabling removes a showing panel at once; enabling only sets the flag, and the panel is
    // added on the next getTableCellEditorComponent call.
    if ((!enabled) && (popupPanel != null) && (popupPanel.getParent() != null))
    {
      editorPanel.remove(popupPanel);
    }
    popupEnabled = enabled;
  }

  /**
   * Gets the popup template list panel, which is lazily instantiated the first time it's needed.
  */
  private PopupTemplateListPanel getPopupPanel()
  {
    if (popupPanel == null)
    {
      NdMetaphorTableView.PopupTemplateListCommand command = tableView.getPopupTemplateListCommand();
      popupPanel = new PopupTemplateListPanel(command);
      // The background is copied from the text pane once, when the panel is created.
      popupPanel.setBackground(textEditor.getBackground());
    }
    return popupPanel;
  }

  /**
   * The popup template list panel.
  */
  private class PopupTemplateListPanel extends JPanel
  {
    NdMetaphorTableView.PopupTemplateListCommand command;

    PopupTemplateListPanel(NdMetaphorTableView.PopupTemplateListCommand command)
    {
      this.command = command;
      PopupCommandButton cmdButton = new PopupCommandButton(command);
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      // Vertical alignment 1 puts the button at the top with glue below, 2 at the bottom with glue
      // above, and 0 centers it between two glues; any other value leaves the panel without the
      // button.
      switch (command.getVerticalAlignment())
      {
        case 1:
          add(cmdButton);
          add(Box.createVerticalGlue());
          break;
        case 2:
          add(Box.createVerticalGlue());
          add(cmdButton);
          break;
        case 0:
          add(Box.createVerticalGlue());
          add(cmdButton);
          add(Box.createVerticalGlue());
          break;
        default:
          break;
      }
    }

    NdMetaphorTableView.PopupTemplateListCommand getCommand()
    {
      return command;
    }
  }

  private class PopupCommandButton extends CommandButton2
  {
    public PopupCommandButton(CommandItem command)
    {
      super(command, false);
      // The command label doubles as the button's tooltip.
      setToolTipText(command.getLabel());
    }
  }

  /**
   * Notifies the listeners; change is 0 for stopped editing, 1 for canceled editing
   * and 2 for a modified cell.
  */
  private void fireEditingEvent(int row, int col, int change)
  {
    // Guaranteed to return a non-null array
    Object[] listeners = this.listeners.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    DecTableChangeEvent ce = null;
    // The event is built only when at least one listener is registered; with none the loop body
    // never runs.
    if (listeners.length > 0)
    {
      ce = new DecTableChangeEvent(this, row, col, change);
    }
    // Entries are class/listener pairs, so the last pair starts at length-2; with one listener the
    // array has length 2 and only i=0 is visited.
    for (int i = listeners.length-2; i >= 0; i-=2)
    {
      if (listeners[i]==CellEditorListener.class)
      {
        CellEditorListener l = (CellEditorListener)listeners[i+1];
        // Codes 2 and 0 both map to editingStopped; the code is passed to the event's constructor
        // as well.
        switch (change)
        {
          case 2:
          case 0:
            l.editingStopped(ce);
            break;
          case 1:
            l.editingCanceled(ce);
            break;
          default:
            break;
        }
      }
    }
  }
}
