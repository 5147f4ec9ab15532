package com.quarilix.devtools.dectable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class NdDevDecTableTemplateResourceEditor$2 implements ActionListener {


  final NdDevDecTableTemplateResourceEditor this$0;

  NdDevDecTableTemplateResourceEditor$2(NdDevDecTableTemplateResourceEditor editor) {
    this.this$0 = editor;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Queues updateTask on the event dispatch thread so it runs after the selection change has
    // finished. Any missing task here comes from a null updateTask.
    SwingUtilities.invokeLater(this$0.updateTask);
  }

}
