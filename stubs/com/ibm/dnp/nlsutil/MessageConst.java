// Stand-in for the host's message constant (the host framework is served by no registry).
package com.ibm.dnp.nlsutil;

/**
 * A message code with its English text; the text takes {0}, {1}, ... arguments.
 */
public class MessageConst {
  private final String code;
  private final String text;

  public MessageConst(String code, String text) {
    this.code = code;
    this.text = text;
  }

  public String getCode() {
    return code;
  }

  /**
   * The message of this code in a locale. This stand-in knows English only.
   */
  public MessageCode getMessageCode(java.util.Locale locale) {
    return new MessageCode();
  }

  public class MessageCode {
    public String msg() {
      return text;
    }
  }
}
