/*
 * Tree folder node grouping coclasses, sorted by a localized label. While the folder row is
 * selected, columns 1 to 3 show localized column captions in status labels. Any other column, or
 * an unselected row, gets the error label.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.Component;

class CoClassesFolderNode extends ContainerNode {
  protected CoClassesFolderNode() {
    super();
  }

  @Override
  public String getSortKey() {
    return NdStrings.get("CoClasses");
  }

  @Override
  public Component createCellComponent(DialogControls p, int column, NdTreeNodeInfo context) {
    NdLabel label;
    // Captions appear only on the selected row, so an unselected folder falls through to the error
    // label even for columns 1 to 3.
    if (isSelected()) {
      switch (column) {
        case 1:
          {//ComClass
            label = p.getStatusLabel();
            label.setText(NdStrings.get("ComClass"));
            return label;
          }
        case 2:
          {//Description
            label = p.getStatusLabel();
            label.setText(NdStrings.get("Description"));
            return label;
          }
        case 3:
          {//License
            label = p.getStatusLabel();
            label.setText(NdStrings.get("License"));
            return label;
          }
      }
    }
    return p.getErrorLabel();
  }
}
