/*
 * Scroll pane that computes its preferred size from the view's preferred size, the pane's insets
 * and each scroll bar whose policy is ALWAYS. An explicitly set size or an empty viewport uses the
 * standard computation instead.
 */
package com.quarilix.devtools.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Scroll pane that asks for just the room of its view, plus the scroll bars it always shows.
 */
public class SizedScrollPane extends JScrollPane {

  public SizedScrollPane(Component view, int verticalPolicy, int horizontalPolicy) {
    super(view, verticalPolicy, horizontalPolicy);
  }

  public Dimension getPreferredSize() {
    Component view = getViewport().getView();
    if (view == null || isPreferredSizeSet()) {
      return super.getPreferredSize();
    }
    Dimension size = new Dimension(view.getPreferredSize());
    Insets insets = getInsets();
    size.width += insets.left + insets.right;
    size.height += insets.top + insets.bottom;
    JScrollBar v = getVerticalScrollBar();
    // An AS_NEEDED bar adds nothing. For example, a 200x100 view with 1-pixel insets and an
    // always-shown bar 15 wide gives 217x102.
    if (getVerticalScrollBarPolicy() == VERTICAL_SCROLLBAR_ALWAYS && v != null) {
      size.width += v.getPreferredSize().width;
    }
    JScrollBar h = getHorizontalScrollBar();
    if (getHorizontalScrollBarPolicy() == HORIZONTAL_SCROLLBAR_ALWAYS && h != null) {
      size.height += h.getPreferredSize().height;
    }
    return size;
  }
}
