package com.quarilix.devtools.decgraph;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class NdDecGraphSelectActionDialog$1
  implements ListSelectionListener
{
  final NdDecGraphSelectActionDialog this$0;
  
  NdDecGraphSelectActionDialog$1(NdDecGraphSelectActionDialog paramNdDecGraphSelectActionDialog)
  {
    this$0 = paramNdDecGraphSelectActionDialog;
  }
  
  @Override
  public void valueChanged(ListSelectionEvent e)
  {
    // Ignores intermediate adjusting events. selectedAction becomes null when the selection is
    // cleared.
    if (!e.getValueIsAdjusting()) {
      this$0.selectedAction = this$0.tableModel.getSelectedActionKey();
    }
  }
}
