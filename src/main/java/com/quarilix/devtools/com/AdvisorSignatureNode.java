/*
 * Base node for advisor signature rows that sets how cells in columns 2 to 7 span into their
 * neighbours. While the node is selected it shows heading labels in columns 1, 2 and 6. Every
 * other column, and every column when unselected, gets the error label from the shared controls.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.ui.AbstractTreeTableView;
import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.engines.rules.com.ComClass;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridCellSpan;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.Component;

abstract class AdvisorSignatureNode extends AbstractComNode
  {
    /**
     * leftSpan sets only the second constructor flag and rightSpan only the fourth; the same two
     * instances are returned for every matching cell of this node.
     */
    private NdGridCellSpan leftSpan = new NdGridCellSpan(false, true,
      false, false);
    private NdGridCellSpan rightSpan = new NdGridCellSpan(false, false,
      false, true);
    @Override
    NdGridCellSpan getCellSpan(AbstractTreeTableView _tree,
      NdGridCellPos _pos)
      {
        int _col = _pos.getColIndex();
        // Columns 2 and 6 get leftSpan, and columns 3, 4, 5 and 7 get rightSpan; any other column
        // falls back to the inherited span.
        if (_col == 2)
          {
            return leftSpan;
          }
        else if (_col == 3)
          {
            return rightSpan;
          }
        else if (_col == 4)
          {
            return rightSpan;
          }
        else if (_col == 5)
          {
            return rightSpan;
          }
        else if (_col == 6)
          {
            return leftSpan;
          }
        else if (_col == 7)
          {
            return rightSpan;
          }
        return super.getCellSpan(_tree, _pos);
      }

    protected AdvisorSignatureNode(ComClass _comClass)
      {
        super(_comClass);
      }

    @Override
    public Component createCellComponent(DialogControls _allControls,
      int _col, NdTreeNodeInfo _info)
      {
        if (isSelected())
          {
            if (_col == 1)
              {
                NdLabel _label = _allControls.getStatusLabel();
                _label.setText(NdStrings.get("AdvisorName"));
                return _label;
              }
            else if (_col == 2)
              {
                NdLabel _label = _allControls.getStatusLabel();
                _label.setText(NdStrings.get("Signature"));
                return _label;
              }
            else if (_col == 6)
              {
                NdLabel _label = _allControls.getStatusLabel();
                _label.setText(NdStrings.get("ComSignature"));
                return _label;
              }
          }
        return _allControls.getErrorLabel();
      }
  }
