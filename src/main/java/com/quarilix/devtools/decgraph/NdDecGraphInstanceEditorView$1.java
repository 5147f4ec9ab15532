/*
 * Runnable that, when run, starts a new thread which refreshes the editor under its lock unless a
 * refresh is already pending.
 */
package com.quarilix.devtools.decgraph;

class NdDecGraphInstanceEditorView$1
  implements Runnable
{
  final NdDecGraphInstanceEditorView editor;
  
  NdDecGraphInstanceEditorView$1(NdDecGraphInstanceEditorView paramNdDecGraphInstanceEditorView)
  {
    editor = paramNdDecGraphInstanceEditorView;
  }
  
  @Override
  public void run()
  {
    new NdDecGraphInstanceEditorView$1$1(this).start();
  }
}
