package com.quarilix.devtools.decgraph;

/**
 * Runs one refresh of the editor on its own thread.
 */
class NdDecGraphInstanceEditorView$1$1
  extends Thread
{
  final NdDecGraphInstanceEditorView$1 this$0;
  
  NdDecGraphInstanceEditorView$1$1(NdDecGraphInstanceEditorView$1 this$1)
  {
    this$0 = this$1;
  }
  
  @Override
  public void run()
  {
    // Only one refresh is started while one is still pending.
    synchronized (this$0.editor.lock)
    {
      // The flag is tested and set under editor.lock, so two threads cannot both see it false.
      // doRefresh also runs while the lock is held.
      if (!this$0.editor.refreshPending)
      {
        this$0.editor.refreshPending = true;
        this$0.editor.doRefresh();
      }
    }
  }
}
