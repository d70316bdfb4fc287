// Stand-in for the host's check result (the host framework is served by no registry).
package com.ibm.dni.msgval.check;

import com.ibm.dnp.nlsutil.MessageConst;

/**
 * The result of a check: passed, or an error with its message arguments and the position in the
 * field where it was found.
 */
public class Result {
  private final MessageConst messageConst;
  private final Object[]     arguments;
  private final int          position;

  /** A passed check. */
  public Result() {
    this(null, null, 0);
  }

  public Result(MessageConst messageConst, Object[] arguments, int position) {
    this.messageConst = messageConst;
    this.arguments = arguments;
    this.position = position;
  }

  public boolean isPassed() {
    return messageConst == null;
  }

  public MessageConst getMessageConst() {
    return messageConst;
  }

  public int getPosition() {
    return position;
  }
}
