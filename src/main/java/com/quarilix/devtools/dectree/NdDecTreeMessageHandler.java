/*
 * Refreshes and clears the editor context's error messages for a decision-tree path, then
 * redisplays them. updateMessages3 passes the path to every message in UPDATE_MODE.
 * clearExtendingMessages clears the messages whose path key extends from the given path. Both
 * fetch the message list from the context on each call and call displayMessages only when that
 * list held at least one message.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.metaphor.NdEditorContext;
import com.quarilix.devtools.metaphor.NdMetaphorMessage;
import com.quarilix.devtools.metaphor.EditorMessageHandler;
import com.quarilix.template.metaphor.dectree.NdDecTreePath;

import java.util.Vector;

public class NdDecTreeMessageHandler extends EditorMessageHandler
{
    public static final int UPDATE_MODE = 0;
    public static final int CLEAR_MODE = 1;
    
    public NdDecTreeMessageHandler(NdEditorContext context)
    {
        super(context);
    }   
    
    public void updateMessages3(NdDecTreePath path)
    {
        Vector messages = getEditorContext().getErrorMessages();
        int length = 0;
        if (messages != null)
        {
            length = messages.size();
            NdMetaphorMessage message;
            for (int i=0; i<length; i++)
            {
                message = (NdMetaphorMessage)messages.elementAt(i);
                message.updateMessage(path, UPDATE_MODE);
            }
        }
        // A null or empty list leaves length at 0, so nothing is redisplayed.
        if (length > 0)
            displayMessages();
    }
    
    public void clearExtendingMessages(NdDecTreePath path)
    {
        Vector messages = getEditorContext().getErrorMessages();
        int i = 0;
        int length = 0;
        if (messages != null)
        {
            length = messages.size();
            Vector temp = new Vector(length);
            NdMetaphorMessage message;
            for (i=0; i<length; i++)
            {
                message = (NdMetaphorMessage)messages.elementAt(i);
                // Every message key must be an NdDecTreePath, or this cast throws
                // ClassCastException.
                NdDecTreePath messageKey = (NdDecTreePath)message.getMessageKey();
                if (messageKey.extendsFrom(path))
                    temp.addElement(messageKey);
            }
            // Matching keys are gathered first and cleared only after the scan has finished, so
            // the scan reads the message list before any clearing starts.
            int count = temp.size();
            if (count > 0)
                for (i=0; i<count; i++)
                    clearMessages((NdDecTreePath)temp.elementAt(i));
        }
        // Display runs whenever the list was non-empty, even if no key extended from the path.
        if (length > 0)
            displayMessages();
    }
}
