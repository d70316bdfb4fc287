// Stand-in for the host's localized exception (the host framework is served by no registry).
package com.ibm.dnp.nlsutil;

import java.text.MessageFormat;

/**
 * A checked exception built from a message constant; its message is the formatted text.
 */
public class LocException extends Exception {
  private final MessageConst messageConst;

  public LocException(MessageConst messageConst) {
    this(messageConst, null);
  }

  public LocException(MessageConst messageConst, Object[] arguments) {
    super(MessageFormat.format(messageConst.getMessageCode(Formatter.getDefaultLocale()).msg(), arguments));
    this.messageConst = messageConst;
  }

  public MessageConst getMessageConst() {
    return messageConst;
  }
}
