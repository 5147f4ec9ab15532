/*
 * Fixed container node for a class's interfaces, sorted and labelled by the localized Interfaces
 * string. While selected it shows ComClass and Description headings in columns 1 and 2; every
 * other cell, and every cell when unselected, uses the error label.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.Component;

class InterfacesNode extends ContainerNode
  {
    @Override
    public String getSortKey()
      {
        return NdStrings.get("Interfaces");
      }

    protected InterfacesNode()
      {}

    @Override
    public Component createCellComponent(DialogControls _allControls,
      int _col, NdTreeNodeInfo _info)
      {
        if (isSelected())
          {
            if (_col == 1)
              {
                NdLabel _label = _allControls.getStatusLabel();
                _label.setText(NdStrings.get("ComClass"));
                return _label;
              }
            else if (_col == 2)
              {
                NdLabel _label = _allControls.getStatusLabel();
                _label.setText(NdStrings.get("Description"));
                return _label;
              }
          }
        return _allControls.getErrorLabel();
      }
  }
