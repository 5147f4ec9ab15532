/*
 * Builds the folder node for a type library's modules, which sorts under the "Modules" label.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.Component;

class ModulesNode extends ContainerNode {
  protected ModulesNode() {}

  @Override
  public String getSortKey() {
    return NdStrings.get("Modules");
  }

  @Override
  public Component createCellComponent(DialogControls controls, int column, NdTreeNodeInfo info) {
    // When the node is selected, columns 1 and 2 show header-like labels. Every other column, and
    // any column when the node is not selected, shows the error label.
    if (isSelected()) {
      if (column == 1) {
        NdLabel statusLabel = controls.getStatusLabel();
        statusLabel.setText(NdStrings.get("ComClass"));
        return statusLabel;
      } else if (column == 2) {
        NdLabel statusLabel = controls.getStatusLabel();
        statusLabel.setText(NdStrings.get("Description"));
        return statusLabel;
      }
    }

    return controls.getErrorLabel();
  }
}
