/*
 * Keeps log messages grouped by key, in the order each key received them, and turns them into
 * newline-joined text. addMessage appends to the key's list, creating the list on first use.
 * clearMessages drops a whole list, so a key is present only while it holds at least one message.
 * updateMessages stamps an id on every message under a key. displayMessages does nothing here.
 */
package com.quarilix.devtools.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A store for generic messages, grouped by message key.
 */
public class MessageStore
  implements MessageSink {
  /**
   * Maps each key to a Vector of Message objects in arrival order; Hashtable rejects null keys, so
   * a null key throws NullPointerException.
   */
  private Hashtable messagesByKey;

  public MessageStore() {
    messagesByKey = new Hashtable();
  }

  @Override
  public void addMessage(Object sender, int type, Object key, Object message) {
    Message timedMessage = new Message(sender, type, key, message);
    // The first message for a key creates its Vector, so no key ever maps to an empty list.
    Vector messagesAtKey = (Vector) messagesByKey.get(key);
    if (messagesAtKey == null) {
      messagesAtKey = new Vector();
      messagesByKey.put(key, messagesAtKey);
    }
    messagesAtKey.addElement(timedMessage);
  }

  @Override
  public void clearMessages(Object key) {
    messagesByKey.remove(key);
  }

  @Override
  public void clearAllMessages() {
    messagesByKey.clear();
  }

  @Override
  public void displayMessages() {
    // No UI here
  }

  /**
   * Sets the last update id of all messages stored under the key.
   */
  @Override
  public void updateMessages(Object messageKey, int lastReadMessageId) {
    // An unknown key yields a null enumeration, so nothing is stamped.
    Enumeration messages = messagesEnumeration(messageKey);
    if (messages != null) {
      while (messages.hasMoreElements()) {
        Message m = (Message) messages.nextElement();
        m.setLastUpdateId(lastReadMessageId);
      }
    }
  }

  /**
   * Returns a new array copied from the key's Vector, or null rather than an empty array for an
   * unknown key.
   */
  public Message[] getMessages(Object messageKey) {
    Message[] result = null;
    Vector v = (Vector) messagesByKey.get(messageKey);
    if (v != null) {
      result = new Message[v.size()];
      v.copyInto(result);
    }
    return result;
  }

  public String getMessagesText(Object messageKey) {
    StringBuffer buf = new StringBuffer();
    appendMessagesTo(messageKey, buf);
    return buf.toString();
  }

  /**
   * Keys come in the Hashtable's own order, not insertion order.
   */
  public String getAllMessagesText() {
    StringBuffer buf = new StringBuffer();
    Enumeration keys = messagesByKey.keys();
    while (keys.hasMoreElements()) {
      Object key = keys.nextElement();
      // With appendMessagesTo also adding a newline before each message, groups end up separated
      // by a blank line; for key A holding "x" and key B holding "y", with A enumerated first, the
      // result is "x\n\ny".
      if (buf.length() > 0) {
        buf.append("\n");
      }
      appendMessagesTo(key, buf);
    }
    return buf.toString();
  }

  public boolean hasMessages(Object messageKey) {
    return messagesByKey.get(messageKey) != null;
  }

  public boolean hasAnyMessages() {
    return messagesByKey.size() > 0;
  }

  /**
   * Adds a newline before each message whenever the buffer is not empty, including text already in
   * it; a null message object adds no text but still gets its newline.
   */
  private void appendMessagesTo(Object messageKey, StringBuffer buf) {
    Enumeration messages = messagesEnumeration(messageKey);
    if (messages != null) {
      while (messages.hasMoreElements()) {
        if (buf.length() > 0) {
          buf.append("\n");
        }
        Message m = (Message) messages.nextElement();
        Object user = m.getMessage();
        if (user != null) {
          buf.append(user.toString());
        }
      }
    }
  }

  private Enumeration messagesEnumeration(Object messageKey) {
    Vector v = (Vector) messagesByKey.get(messageKey);
    return (v != null) ? v.elements() : null;
  }

  /**
   * Inner class, so each Message is bound to the store that made it; lastUpdateId starts at -1
   * until updateMessages sets it.
   */
  public class Message {
    private Object source;
    private int messageType;
    private Object messageKey;
    private Object message;
    private int lastUpdateId;

    Message(Object sender, int type, Object key, Object messageObject) {
      this.message = messageObject;
      this.messageKey = key;
      this.messageType = type;
      this.source = sender;
      this.lastUpdateId = -1;
    }

    void setLastUpdateId(int id) {
      lastUpdateId = id;
    }

    public Object getMessage() {
      return message;
    }

    public Object getMessageKey() {
      return messageKey;
    }

    public int getMessageType() {
      return messageType;
    }

    public Object getSource() {
      return source;
    }

    public int getLastUpdateId() {
      return lastUpdateId;
    }
  }
}
