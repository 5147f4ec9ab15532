package com.quarilix.devtools.ui;

/**
 * Message sink that keeps the messages reported to it, grouped by key, for later display.
 */
public class MessageLog extends MessageStore {

  public MessageLog() {
    super();
  }
}
