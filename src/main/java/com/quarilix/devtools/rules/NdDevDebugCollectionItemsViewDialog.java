/*
 * Wraps an NdDevDebugCollectionOptionsPanel in an OK/Cancel dialog, indenting it with an 8-pixel
 * horizontal strut in the centre of the main panel. The first-item and maximum-items accessors are
 * forwarded to that panel, so values set here are what its fields display.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.dialogs.OkCancelDialog;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * View collection and set collection options.
 */
public class NdDevDebugCollectionItemsViewDialog extends OkCancelDialog {
  private final NdDevDebugCollectionOptionsPanel optionsPanel;

  /**
   * Constructor.
   *
   * @param parent the dialog parent
   *
   */
  public NdDevDebugCollectionItemsViewDialog(Frame parent) {
    super(parent, NdStrings.get("SetCollectionItemsToView"), -1, true);

    optionsPanel = new NdDevDebugCollectionOptionsPanel();

    Box box = new Box(BoxLayout.X_AXIS);

    box.add(Box.createHorizontalStrut(8));
    box.add(optionsPanel);
    getMainPanel().add(BorderLayout.CENTER, box);
  }

  public int getMaximumItems() {
    // Delegates to the panel, so an unconfirmed entry surfaces as the panel's
    // NdWrappedRuntimeException.
    return optionsPanel.getMaximumItems();
  }

  public void setMaximumItems(int maximumItems) {
    optionsPanel.setMaximumItems(maximumItems);
  }

  public int getFirstItem() {
    return optionsPanel.getFirstItem();
  }

  public void setFirstItem(int firstItem) {
    optionsPanel.setFirstItem(firstItem);
  }
}
