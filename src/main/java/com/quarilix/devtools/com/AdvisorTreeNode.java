/*
 * Base node for advisor rows whose column layout shifts by one when compact mode is off: the
 * column pair after SHIFT_START spans together, and the heading labels move one place right.
 * getCellSpan and createCellComponent both read compactColumns, so setCompactColumns changes spans
 * and headings together. Headings appear only while the node is selected; otherwise, and for
 * unmatched columns, the error label is returned.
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

abstract class AdvisorTreeNode extends AbstractComNode
  {
    /**
     * Defaults to false, which selects the wide layout with shifted columns.
     */
    private boolean compactColumns;

    boolean getCompactColumns()
      {
        return compactColumns;
      }

    void setCompactColumns(boolean compactColumns)
      {
        this.compactColumns = compactColumns;
      }

    private static final NdGridCellSpan leftSpan =
      new NdGridCellSpan(false, true, false, false);

    private static final NdGridCellSpan rightSpan =
      new NdGridCellSpan(false, false, false, true);

    /**
     * Column 3; in wide layout columns 4 and 5 are the pair that spans together.
     */
    static final int SHIFT_START = 3;

    @Override
    NdGridCellSpan getCellSpan(AbstractTreeTableView _tree,
      NdGridCellPos _pos)
      {
        NdGridCellSpan _span = null;
        int _col = _pos.getColIndex();

        // In wide layout column 4 gets leftSpan and column 5 gets rightSpan; in compact layout no
        // special span is set, so every column uses the inherited span.
        if (!getCompactColumns())
          {
            if (_col == SHIFT_START + 1)
              {
                _span = leftSpan;
              }
            else if (_col == SHIFT_START + 2)
              {
                _span = rightSpan;
              }
          }

        if (_span == null)
          {
            _span = super.getCellSpan(_tree, _pos);
          }
        return _span;
      }

    protected AdvisorTreeNode(ComClass _comClass)
      {
        super(_comClass);
      }

    @Override
    public Component createCellComponent(DialogControls _allControls,
      int _col, NdTreeNodeInfo _info)
      {
        NdLabel _label = _allControls.getErrorLabel();

        if (isSelected())
          {
            int _myCol=_col;
            // Traced for wide layout: column 3 maps to 4 and shows Access, column 4 maps to 5 and
            // shows ComType, column 5 is not shifted and also shows ComType, and column 6 shows
            // ComName. So Bound only appears in compact layout.
            if (!compactColumns)
              {
                if ((_col >= SHIFT_START) &&
                  (_col <= SHIFT_START + 1))
                  {
                    //these columns take the heading of the next column
                    _myCol = _col + 1;
                  }
              }
            switch (_myCol)
              {
                case (1):
                  {
                    _label = _allControls.getStatusLabel();
                    _label.setText(NdStrings.get("AdvisorName"));
                    break;
                  }
                case (2):
                  {
                    _label = _allControls.getStatusLabel();
                    _label.setText(NdStrings.get("AdvisorType"));
                    break;
                  }
                case (SHIFT_START):
                  {
                    _label = _allControls.getStatusLabel();
                    _label.setText(NdStrings.get("Bound"));
                    break;
                  }
                case (SHIFT_START + 1):
                  {
                    _label = _allControls.getStatusLabel();
                    _label.setText(NdStrings.get("Access"));
                    break;
                  }
                case (SHIFT_START + 2):
                  {
                    _label = _allControls.getStatusLabel();
                    _label.setText(NdStrings.get("ComType"));
                    break;
                  }
                case (SHIFT_START + 3):
                  {
                    _label = _allControls.getStatusLabel();
                    _label.setText(NdStrings.get("ComName"));
                    break;
                  }
              }
          }

        return _label;
      }
  }
