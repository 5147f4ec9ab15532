/*
 * Routes messages into the editor context's error list. addMessage records only non-null messages
 * of severity 2, using a Throwable's message text, and skips a message if an equal one is already
 * listed. updateMessages lets each listed NdMetaphorMessage update itself, then calls
 * displayMessages. displayMessages notifies the context only when it holds an error list. Clearing
 * is delegated to the context.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.ui.MessageSink;

import java.util.Vector;

public class EditorMessageHandler implements MessageSink {

    private NdEditorContext editorContext;

    public EditorMessageHandler(NdEditorContext editorState) {
        this.editorContext = editorState;
    }

    public NdEditorContext getEditorContext() {
        return editorContext;
    }

    @Override
    public void addMessage(Object node, int severity, Object location, Object message) {
        if (message == null)
            return;
        // Severity 2 is the only case recorded; every other severity is silently dropped.
        switch (severity) {
            case 2:
                // Throwables contribute their getMessage text, not their toString form.
                if (message instanceof Throwable) {
                    addLocatedMessage(location, ((Throwable) message).getMessage());
                } else {
                    addLocatedMessage(location, message.toString());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void clearMessages(Object node) {
        getEditorContext().removeErrorMessages(node);
    }

    @Override
    public void clearAllMessages() {
        getEditorContext().removeAllErrorMessages();
    }

    @Override
    public void displayMessages() {
        if (getEditorContext().getErrorMessages() != null) {
            getEditorContext().notifyErrorMessagesAvailable();
        }
    }

    @Override
    public void updateMessages(Object location, int effectiveSeverity) {
        // Let each existing message update itself for the given location and severity
        Vector msgs = getEditorContext().getErrorMessages();
        int numMessages = 0;
        if (msgs != null) {
            numMessages = msgs.size();
            for (int i = 0; i < numMessages; i++) {
                if (msgs.elementAt(i) instanceof NdMetaphorMessage) {
                    ((NdMetaphorMessage) msgs.elementAt(i)).updateMessage(location, effectiveSeverity);
                }
            }
        }
        // numMessages stays 0 when the list is null or empty, so no notification is sent in those
        // cases.
        if (numMessages > 0) {
            displayMessages();
        }
    }

    private void addLocatedMessage(Object location, String messageText) {
        Vector existingMessages = getEditorContext().getErrorMessages();
        Object newMsg = getEditorContext().createErrorMessage(messageText);
        // The location is set before the contains check because, for AbstractMetaphorMessage,
        // equality includes the location as message key. For example, the same text at two
        // locations gives two entries, while a repeat at one location is skipped.
        if (newMsg instanceof NdMetaphorMessage) {
            ((NdMetaphorMessage) newMsg).setLocation(location);
        }
        if (existingMessages == null || !existingMessages.contains(newMsg)) {
            getEditorContext().addErrorMessage(newMsg);
        }
    }

}
