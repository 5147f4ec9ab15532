package com.quarilix.devtools.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

/** JCheckBox with 3 states, rather than 2 */
public class ThreeStateCheckBox
  extends JCheckBox
  implements NdThreeStateCheckBoxListener, ItemListener {

  private ThreeStateModel stateModel;
  private EventListenerList listenerList = new EventListenerList();

  /**
   * Create a <code>ThreeStateCheckBox</code> with the specified text, image and
   * selection state. All other constructors defer to this one.
   * 
   * @param text The text for the checkbox
   * @param model The <code>model</code> for the checkbox
   * @param icon The icon for the checkbox
   * @param selected The initial selection state for the checkbox
   */
  public ThreeStateCheckBox(String text, ThreeStateModel model, Icon icon,
      boolean selected) {
    // stateModel is still null while the JCheckBox constructor runs, so the overridden icon and
    // selection methods fall back to plain behaviour.
    super(text, icon, selected);

    setName("ThreeStateCheckBox");
    setThreeStateModel(model);
    // Clicks change the button model directly, not setSelected, so itemStateChanged is what
    // carries them to the state model.
    addItemListener(this);
  }

  /**
   * Creates a checkbox button with the specified text (title),
   * <code>model</code> and selection state.
   */
  public ThreeStateCheckBox(String text, ThreeStateModel model,
      boolean selected) {
    this(text, model, null, selected);
  }

  /** Creates an unselected check box button with the specified model */
  public ThreeStateCheckBox(String text, ThreeStateModel model) {
    this(text, model, null, false);
  }

  /** Create an unselected check box button with the text and no model */
  public ThreeStateCheckBox(String text) {
    this(text, null, null, false);
  }

  //
  // Overlay icon
  //

  private static Hashtable iconCache = new Hashtable();
  /**
   * One icon per box, since it reads this box's button model.
   */
  private MixedStateIcon mixedStateIcon = new MixedStateIcon();
  private Icon selectedIcon;
  private Icon disabledSelectedIcon;

  public void setUncheckedSelectedIcon(Icon icon) {
    selectedIcon = icon;
  }

  public void setUncheckedDisabledSelectedIcon(Icon icon) {
    disabledSelectedIcon = icon;
  }

  //
  // The OverlayIcon paints the base icon with a yellow tint
  // There is a cache of Icon's
  //

  private class OverlayIcon
    implements Icon {

    private Icon baseIcon;
    private Icon extraIcon;

    public void setBaseIcon(Icon icon) {
      baseIcon = icon;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      // Tints the lower half, then XOR-paints the base icon over it. For a 13x13 icon the tint
      // fills x+1, y+6, 11 wide and 6 high.
      g.setColor(new Color(248, 200, 97));
      g.fillRect(x + 1, y + getIconHeight() / 2, getIconWidth() - 2,
          getIconHeight() / 2);
      g.setXORMode(Color.white);
      baseIcon.paintIcon(c, g, x, y);
      g.setPaintMode();
    }

    @Override
    public int getIconWidth() {
      return baseIcon.getIconWidth();
    }

    @Override
    public int getIconHeight() {
      return baseIcon.getIconHeight();
    }

  }

  private class MixedStateIcon
    implements Icon {

    private int size = 13;

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      // model is the button model, so the mark shows only while the button is selected.
      if (ThreeStateCheckBox.this.model.isSelected()) {
        paintMark(c, g, x, y);
      }
    }

    @Override
    public int getIconWidth() {
      return size;
    }

    @Override
    public int getIconHeight() {
      return size;
    }

    protected void paintMark(Component c, Graphics g, int x, int y) {
      int size = this.size;
      // With size 13: a bar at x+3, y+5, 2 wide and 5 high, and two lines from x+9, y+3 to x+5,
      // y+7 and from x+9, y+4 to x+5, y+8.
      g.fillRect(x + 3, y + 5, 2, size - 8);
      g.drawLine(x + (size - 4), y + 3, x + 5, y + (size - 6));
      g.drawLine(x + (size - 4), y + 4, x + 5, y + (size - 5));
    }

  }

  /**
   * Returns true if the checkbox is selected, but its model is unchecked.
   */
  public boolean isSelectedAndUnchecked() {
    return isSelected() && stateModel != null && stateModel.isUnchecked();
  }

  public boolean isMixed() {
    return stateModel != null && stateModel.isMixed();
  }

  public void setThreeStateModel(ThreeStateModel model) {
    // Leaves the old model, so the box never listens to two models.
    if (this.stateModel != null) {
      this.stateModel.removeListener(this);
    }
    this.stateModel = model;
    if (model != null) {
      this.stateModel.addListener(this);
      // Be sure selection state matches model's state
      if (this.stateModel.isChecked() != isSelected()) {
        setSelected(this.stateModel.isChecked());
      }
    }
  }

  public ThreeStateModel getThreeStateModel() {
    return stateModel;
  }

  @Override
  public Icon getIcon() {
    Icon icon = super.getIcon();
    if (isSelectedAndUnchecked()) {
      // Get the icon for the base AbstractButton component
      // and/or the LAF checkbox
      if (icon == null) {
        // Falls back to the look and feel checkbox icon when the button has none.
        icon = UIManager.getIcon("CheckBox.icon");
      }
      // Get the tinted icon which overlays the base icon
      Icon pusIcon = (Icon) iconCache.get(icon);
      if (pusIcon == null) {
        pusIcon = new OverlayIcon();
        ((OverlayIcon) pusIcon).setBaseIcon(icon);
        iconCache.put(icon, pusIcon);
      }
      return pusIcon;
    }
    else {
      if (isMixed()) {
        return mixedStateIcon;
      }
      else {
        return icon;
      }
    }
  }

  @Override
  public Icon getSelectedIcon() {
    Icon si = super.getSelectedIcon();
    // The custom icon is used only while selected and unchecked, and only once set.
    if (isSelectedAndUnchecked() && selectedIcon != null) {
      return selectedIcon;
    }
    else {
      return si;
    }
  }

  @Override
  public Icon getDisabledSelectedIcon() {
    Icon si = super.getDisabledSelectedIcon();
    if (isSelectedAndUnchecked() && disabledSelectedIcon != null) {
      return disabledSelectedIcon;
    }
    else {
      return si;
    }
  }

  /**
   * Keeps the model's state in line with the selection
   */
  @Override
  public void setSelected(boolean b) {
    super.setSelected(b);
    if (stateModel == null) {
      return;
    }
    // Selecting checks the model; deselecting makes it mixed, never unchecked. Both only act on a
    // mismatch, so the model's notice back through stateChanged finds them in step and stops.
    if (b && !stateModel.isChecked()) {
      stateModel.setState(ThreeStateModel.CHECKED_STATE);
    }
    else if (!b && stateModel.isChecked()) {
      stateModel.setState(ThreeStateModel.MIXED_STATE);
    }
  }

  public void addStateListener(NdThreeStateCheckBoxListener l) {
    listenerList.add(NdThreeStateCheckBoxListener.class, l);
  }

  public void removeStateListener(NdThreeStateCheckBoxListener l) {
    listenerList.remove(NdThreeStateCheckBoxListener.class, l);
  }

  /**
   * Notifies the state listeners of the current state, last added first.
   */
  protected void fireThreeStateChanged() {
    Object listeners[] = listenerList.getListenerList();
    TriStateValue val;
    // Deselected reports MIXED; selected reports UNCHECKED or CHECKED from the model.
    if (isSelected()) {
      if (isSelectedAndUnchecked()) {
        val = new TriStateValue(getThreeStateModel(), TriStateValue.UNCHECKED);
      }
      else {
        val = new TriStateValue(getThreeStateModel(), TriStateValue.CHECKED);
      }
    }
    else {
      val = new TriStateValue(getThreeStateModel(), TriStateValue.MIXED);
    }
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == NdThreeStateCheckBoxListener.class) {
        NdThreeStateCheckBoxListener msl = (NdThreeStateCheckBoxListener) listeners[i + 1];
        msl.stateChanged(val);
      }
    }
  }

  @Override
  public void stateChanged(TriStateValue val) {
    // Notices from any other model are ignored.
    if (val.getModel() == stateModel) {
      setSelected(stateModel.isChecked());
      fireThreeStateChanged();
    }
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // Same mapping as setSelected, so clicks and calls leave the model in the same state.
    if (e.getID() == ItemEvent.ITEM_STATE_CHANGED && stateModel != null) {
      if (e.getStateChange() == ItemEvent.SELECTED && !stateModel.isChecked()) {
        stateModel.setState(ThreeStateModel.CHECKED_STATE);
      }
      else if (e.getStateChange() == ItemEvent.DESELECTED && stateModel.isChecked()) {
        stateModel.setState(ThreeStateModel.MIXED_STATE);
      }
    }
  }
}
