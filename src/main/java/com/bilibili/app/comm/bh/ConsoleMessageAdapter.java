package com.bilibili.app.comm.bh;

import com.bilibili.app.comm.bhwebview.api.interfaces.ConsoleMessage;

public final class ConsoleMessageAdapter implements com.bilibili.app.comm.bhwebview.api.interfaces.ConsoleMessage {
  final com.bilibili.app.comm.bh.interfaces.ConsoleMessage consoleMessage;

  ConsoleMessageAdapter(com.bilibili.app.comm.bh.interfaces.ConsoleMessage message) {
    this.consoleMessage = message;
  }

  @Override
  public int lineNumber() {
    return consoleMessage != null ? consoleMessage.lineNumber() : 0;
  }

  @Override
  public String message() {
    return consoleMessage != null ? consoleMessage.message() : null;
  }

  @Override
  public MessageLevel messageLevel() {
    com.bilibili.app.comm.bh.interfaces.ConsoleMessage.MessageLevel level;
    String levelName;
    // Falls back to TIP when the message or its level is missing
    if (consoleMessage == null || (level = consoleMessage.messageLevel()) == null || (levelName = level.name()) == null) {
      levelName = "TIP";
    }
    // Enum valueOf throws IllegalArgumentException when the API MessageLevel has no constant with
    // the bh level's name.
    return MessageLevel.valueOf(levelName);
  }

  @Override
  public String sourceId() {
    return consoleMessage != null ? consoleMessage.sourceId() : null;
  }
}
