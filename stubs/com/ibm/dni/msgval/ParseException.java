// Stand-in for the host's parse exception (the host framework is served by no registry).
package com.ibm.dni.msgval;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * A LocException raised while a message text is parsed, with the position where it failed.
 */
public class ParseException extends LocException {
  private final int position;

  public ParseException(MessageConst messageConst, Object[] arguments, int position) {
    super(messageConst, arguments);
    this.position = position;
  }

  public int getPosition() {
    return position;
  }
}
