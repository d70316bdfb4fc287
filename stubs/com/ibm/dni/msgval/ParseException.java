// Stand-in for the host's parse exception (the host framework is served by no registry).
package com.ibm.dni.msgval;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * A LocException raised while a message text is parsed; the position where it failed is not kept
 * by this stand-in.
 */
public class ParseException extends LocException {
  public ParseException(MessageConst messageConst, Object[] arguments, int position) {
    super(messageConst, arguments);
  }
}
