/*
 * Tree node that holds a ComClass descriptor through the inherited set and get, and draws its row
 * as the shared name label carrying the sort key, plus the comment icon when there is one; events
 * are ignored.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.engines.rules.com.ComClass;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdTree;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Image;

abstract class AbstractComNode extends LazyChildNode
  {
    ComClass getDescriptor()
      {
        return (ComClass)get();
      }

    protected AbstractComNode(ComClass _comClass)
      {
        setDescriptor(_comClass);
      }

    public synchronized void setDescriptor(ComClass _comClass)
      {
        // Children loaded from the previous descriptor are discarded before the new one is stored,
        // so lazy loading rebuilds them from the new one.
        delAllChildren();
        set(_comClass);
      }

    @Override
    public Component createRowComponent(DialogControls _allControls,
      NdTreeNodeInfo _info)
      {
        NdLabel _label = _allControls.getNameLabel();
        _label.setText(getSortKey());
        Image _commentIcon = getCommentIcon();
        if (_commentIcon!=null)
          {
            _label.setImage(_commentIcon);
            _label.setImagePlacement(4);
          }
        return _label;
      }

    @Override
    public void handleEvent(NdTree _treePanel, int
      _eventQual, AWTEvent _event)
      {}
  }
