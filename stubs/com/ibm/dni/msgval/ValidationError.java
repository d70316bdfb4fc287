// Stand-in for the host's validation error (the host framework is served by no registry).
package com.ibm.dni.msgval;

import com.ibm.dnp.nlsutil.MessageConst;

/**
 * An error found by a check: its message, the message arguments, the reference of the element in
 * error and the name of the rule that failed (empty until a rule name is set).
 */
public class ValidationError {
  private final MessageConst messageConst;
  private final Object[]     arguments;
  private final String       reference;
  private String             ruleName = "";

  public ValidationError(MessageConst messageConst, Object[] arguments, String reference) {
    this.messageConst = messageConst;
    this.arguments = arguments;
    this.reference = reference;
  }

  public MessageConst getMessageConst() {
    return messageConst;
  }

  public Object[] getArguments() {
    return arguments;
  }

  public String getReference() {
    return reference;
  }

  public String getRuleName() {
    return ruleName;
  }

  public void setRuleName(String ruleName) {
    this.ruleName = ruleName;
  }
}
