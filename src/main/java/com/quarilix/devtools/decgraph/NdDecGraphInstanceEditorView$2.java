/*
 * Runnable that asks the editor's view to refresh, on whatever thread runs it, through the stored
 * editor reference.
 */
package com.quarilix.devtools.decgraph;

class NdDecGraphInstanceEditorView$2
  implements Runnable
{
  final NdDecGraphInstanceEditorView editor;
  
  NdDecGraphInstanceEditorView$2(NdDecGraphInstanceEditorView paramNdDecGraphInstanceEditorView)
  {
    editor = paramNdDecGraphInstanceEditorView;
  }
  
  @Override
  public void run()
  {
    editor.view.refresh();
  }
}
