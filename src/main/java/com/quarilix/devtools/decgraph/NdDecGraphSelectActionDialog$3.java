package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.dialogs.NdDialogFactory;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class NdDecGraphSelectActionDialog$3
  extends KeyAdapter
{
  final NdDecGraphSelectActionDialog this$0;
  
  NdDecGraphSelectActionDialog$3(NdDecGraphSelectActionDialog paramNdDecGraphSelectActionDialog)
  {
    this$0 = paramNdDecGraphSelectActionDialog;
  }
  
  @Override
  public void keyPressed(KeyEvent e)
  {
    // Key code 10 is KeyEvent.VK_ENTER. Enter closes the dialog with OK for the current row.
    if (e.getKeyCode() == 10) {
      e.consume();
      NdDialogFactory.closeDialog(this$0.table, NdDialogFactory.ND_OK_OPTION);
    }
  }
}
