/*
 * Keeps messages in a table keyed by each message's key and prints them to a stream on request;
 * displayMessages prints every stored message on its own line without removing it, and
 * clearAllMessages empties the table.
 */
package com.quarilix.devtools.ui;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Implementation of {@link MessageSink} that writes messages to a PrintStream.
 */

public class PrintStreamMessageSink implements MessageSink {
    private Hashtable messages = new Hashtable();
    private PrintStream out;

    public PrintStreamMessageSink(PrintStream out) {
        this.out = out;
    }

    /**
     * Creates instance that writes to standard error.
     */
    public PrintStreamMessageSink() {
        this(System.err);
    }

    @Override
    public void addMessage(Object requester, int severity, Object key,
                           Object message) {
        // A second message with the same key replaces the first; requester and severity are not
        // stored.
        messages.put(key, message);
    }

    @Override
    public void clearMessages(Object requester) {
        messages.remove(requester);
    }

    @Override
    public void clearAllMessages() {
        messages.clear();
    }

    @Override
    public void displayMessages() {
        Enumeration enm;
        enm = messages.elements();
        while (enm.hasMoreElements()) {
            // Output order follows the Hashtable's enumeration, not insertion order.
            out.println(enm.nextElement());
        }
    }

    @Override
    public void updateMessages(Object requester, int severity) {
    }
}
