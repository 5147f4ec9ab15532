package com.quarilix.devtools.ui;

/** Interface for objects which can receive log messages */
public interface MessageSink {

  /**
   * Values for the type argument of addMessage.
   */
  public static final int MESSAGE_TYPE_INFO = 0;
  public static final int MESSAGE_TYPE_WARNING = 1;
  public static final int MESSAGE_TYPE_ERROR = 2;

  public void addMessage(Object sender, int type, Object messageKey,
      Object message);

  /**
   * Drops every message stored under the key.
   */
  public void clearMessages(Object messageKey);

  public void clearAllMessages();

  /**
   * Displays the messages. A MessageSink that has nothing to display can have
   * an empty implementation.
   */
  public void displayMessages();

  /** Sets the last update id of the messages under the key. */
  public void updateMessages(Object messageKey, int lastReadMessageId);

}
