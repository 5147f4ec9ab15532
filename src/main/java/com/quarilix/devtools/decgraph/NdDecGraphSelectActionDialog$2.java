package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.dialogs.NdDialogFactory;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class NdDecGraphSelectActionDialog$2
  extends MouseAdapter
{
  final NdDecGraphSelectActionDialog this$0;
  
  NdDecGraphSelectActionDialog$2(NdDecGraphSelectActionDialog paramNdDecGraphSelectActionDialog)
  {
    this$0 = paramNdDecGraphSelectActionDialog;
  }
  
  @Override
  public void mouseClicked(MouseEvent e)
  {
    // A double click closes the enclosing dialog with OK, using the row the first click selected.
    if (e.getClickCount() == 2) {
      NdDialogFactory.closeDialog(this$0.table, NdDialogFactory.ND_OK_OPTION);
    }
  }
}
