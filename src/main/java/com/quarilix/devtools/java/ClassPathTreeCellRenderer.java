package com.quarilix.devtools.java;

import com.quarilix.devtools.ui.NdClassPathInfo;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders class path tree nodes, picking the icon from leaf status and package mode.
 */
public class ClassPathTreeCellRenderer extends DefaultTreeCellRenderer {
  /** Sets off the Package (directory) icon to be returned. */
  public static final boolean FLAG_OFF = false;
  /** Sets on the Package (directory) icon to be returned. */
  public static final boolean FLAG_ON = true;
  /**
   * Fixed at construction; decides whether leaves show as packages or classes.
   */
  private boolean showPackages = false;

  /**
   * Constructs the renderer to view packages or classes.
   *
   * @param showPackages  <code>true</code> for Packages;
   *                      <code>false</code> for classes.
   */
  public ClassPathTreeCellRenderer(boolean showPackages) {
    super();
    this.showPackages = showPackages;
  }

// ////////////////////////////////////////////////////////////////////////////////
// /////////////////////    METHODS           /////////////////////////////////////
// ////////////////////////////////////////////////////////////////////////////////

  /**
   * Setup a view for the cell to be rendered.
   *
   * @param tree  the {@link javax.swing.JTree} of the events.
   * @param value the {@link javax.swing.tree.DefaultMutableTreeNode}
   *              representing the node that is to be displayed
   * @param sel   <code>true</code> when leaf is selected
   * @param expanded
   *              <code>true</code> when leaf is expanded
   * @param leaf  <code>true</code> when the node is leaf
   * @param row   the row in display of the node
   * @param hasFocus
   *              <code>true</code> when focus is applied to a leaf
   * @return A Component that is used to render the contents of the node.
   */
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // The superclass sets the text, colours and selection state. The cast holds because
    // DefaultTreeCellRenderer is a JLabel.
    JLabel c = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

    // Every node must be a DefaultMutableTreeNode, or this cast throws.
    Object o = ((DefaultMutableTreeNode) value).getUserObject();

    // A JLabel user object supplies its own text and icon. Otherwise the superclass text is kept
    // and only the icon is chosen.
    if (o instanceof JLabel) {
      c.setText(((JLabel) o).getText());
      c.setIcon(((JLabel) o).getIcon());
    } else {
      // Leaves show as classes, or as packages in package mode; non-leaf nodes always get the
      // directory icon.
      if (leaf && !showPackages) {
        c.setIcon(NdClassPathInfo.CLASS_ICON);
      } else if (leaf && showPackages) {
        c.setIcon(NdClassPathInfo.PACKAGE_ICON);
      } else {
        c.setIcon(NdClassPathInfo.DIRECTORY_ICON);
      }
    }

    return c;
  }
}
