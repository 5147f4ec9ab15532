/*
 * Refreshes or clears the error messages that the editor context holds for a decision graph.
 * updateMessages2 updates each stored message against a ruleset handle. resetMessages clears every
 * message keyed by a graph node handle. Both redisplay messages only when the context held at
 * least one message before the work started.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.devtools.metaphor.EditorMessageHandler;
import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorMessage;
import com.quarilix.template.metaphor.graph.NdDAGNodeHandle;

import java.util.Vector;

public class NdDecGraphMessageHandler
  extends EditorMessageHandler
{
  /**
   * updateMessages2 passes the literal 0 to each message, which equals MODE_UPDATE.
   */
  public static final int MODE_UPDATE = 0;
  public static final int MODE_CLEAR = 1;
  
  public NdDecGraphMessageHandler(NdEditorContext editorCtx)
  {
    super(editorCtx);
  }
  
  public void updateMessages2(NdDAGNodeHandle rulesetHandle)
  {
    int nbrErrors = 0;
    Vector errorMessages = getEditorContext().getErrorMessages();
    if (errorMessages != null)
    {
      nbrErrors = errorMessages.size();
      for (int iMsg = 0; iMsg < nbrErrors; iMsg++)
      {
        // Every element is cast to NdMetaphorMessage, so an element of another type throws
        // ClassCastException.
        NdMetaphorMessage errMsg = (NdMetaphorMessage)errorMessages.elementAt(iMsg);
        errMsg.updateMessage(rulesetHandle, 0);
      }
    }
    if (nbrErrors > 0) {
      displayMessages();
    }
  }
  
  public void resetMessages(NdDAGNodeHandle rulesetHandle)
  {
    int nbrErrors = 0;
    Vector errorMessages = getEditorContext().getErrorMessages();
    if (errorMessages != null)
    {
      nbrErrors = errorMessages.size();
      Vector errors = new Vector(nbrErrors);
      // The node handles are gathered first and cleared after the scan, as clearing changes the list.
      for (int iMsg = 0; iMsg < nbrErrors; iMsg++)
      {
        Object errMsg = errorMessages.elementAt(iMsg);
        // Messages whose key is not an NdDAGNodeHandle are skipped and left in place.
        if (errMsg instanceof NdMetaphorMessage && ((NdMetaphorMessage)errMsg).getMessageKey() instanceof NdDAGNodeHandle) {
          errors.addElement(((NdMetaphorMessage)errMsg).getMessageKey());
        }
      }
      int nbrErrors2 = errors.size();
      if (nbrErrors2 > 0) {
        for (int iMsg = 0; iMsg < nbrErrors2; iMsg++)
        {
          NdDAGNodeHandle errNodeHandle = (NdDAGNodeHandle)errors.elementAt(iMsg);
          
          clearMessages(errNodeHandle);
        }
      }
    }
    // nbrErrors counts all messages before clearing, so messages are redisplayed even when none of
    // them had a node-handle key.
    if (nbrErrors > 0) {
      displayMessages();
    }
  }
}
