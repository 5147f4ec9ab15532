package com.quarilix.devtools.ui;

import com.quarilix.devtools.rules.NdDevFont;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * GroupToggleButton that shows its choices in a popup.
 */
public class DropDownButton
  extends GroupToggleButton {

  private ActionListener menuItemListener;
  /**
   * The items of the popup: Strings become menu items, RecordingMenus become
   * sub menus.
   */
  private Object[] items;
  /**
   * -1 except while listeners are told of a pick.
   */
  private int selectedIndex = -1;
  private PopupMenu popupMenu;

  public class _StringMenuItem
    extends MenuItem {
    private int index;

    public _StringMenuItem(final String label, final int index) {
      super(label);
      this.index = index;
      setFont(NdDevFont.getFonts().getDefaultFont());
    }

    public int getIndex() {
      return index;
    }
  }


  public class _StringMenu
    extends Menu {
    private int index;

    public _StringMenu(final String label, final int index) {
      super(label);
      this.index = index;
      setFont(NdDevFont.getFonts().getDefaultFont());
    }

    public int getIndex() {
      return index;
    }
  }

  public DropDownButton(ButtonHolder groupHolder, ImageButton images) {
    super(groupHolder, images);
    popupMenu = new PopupMenu();
    // An AWT popup must belong to a component before show is called.
    add(popupMenu);
    menuItemListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        MenuItem item = (MenuItem) e.getSource();
        onMenuItemSelected(item);
      }
    };
  }

  public void setItems(final Object[] items) {
    // Each call replaces all entries; null or empty leaves the popup empty, and select and
    // deselect then do nothing.
    popupMenu.removeAll();
    this.items = items;
    if (items != null && items.length > 0) {
      for (int i = 0; i < items.length; i++) {
        MenuItem item = null;
        if (items[i] instanceof String) {
          // The index is the position in items, not in the popup, because entries of other types
          // add no menu item.
          item = new _StringMenuItem((String) items[i], i);
          item.addActionListener(menuItemListener);
        }
        else if (items[i] instanceof RecordingMenu) {
          RecordingMenu menu = (RecordingMenu) items[i];
          item = new _StringMenu(menu.getLabel(), i);
          // Sub items get no listener here, so picking one does not reach onMenuItemSelected.
          MenuItem[] subitems = menu.getItems();
          for (int j = 0; j < subitems.length; j++) {
            ((Menu) item).add(subitems[j]);
          }
        }
        if (item != null) {
          popupMenu.add(item);
        }
      }
    }
  }

  @Override
  public void select() {
    if (items != null && items.length > 0) {
      super.select();
      // Opens below the button, shifted left by the paired button's width so both line up with the
      // popup.
      popupMenu.show(this, -getPairedButton().getSize().width,
          getSize().height);

      // Release the pressed state once the popup is shown
      getModel().setPressed(false);
    }
  }

  @Override
  public void deselect() {
    if (items != null && items.length > 0) {
      super.deselect();
    }
  }

  protected PopupMenu getPopupMenu() {
    return popupMenu;
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  /** Notify the actionListeners a menu item has been selected. */
  final void onMenuItemSelected(MenuItem selectedMenuItem) {
    // The selected index is only valid while the listeners are notified
    selectedIndex = indexOfItem(selectedMenuItem);
    fireActionPerformed(new ActionEvent(this,
        ActionEvent.ACTION_PERFORMED, selectedMenuItem.getLabel()));
    selectedIndex = -1;
  }

  private int indexOfItem(MenuItem mi) {
    int index = -1;
    if (mi instanceof _StringMenuItem) {
      index = ((_StringMenuItem) mi).getIndex();
    }
    else if (mi instanceof _StringMenu) {
      index = ((_StringMenu) mi).getIndex();
    }
    // -1 for any item this button did not create.
    return index;
  }

  /** Brings the enabled state of the menu entries up to date; a plain drop-down has none to update. */
  public void updateItemEnabled() {
  }
}
