// Stand-in for the host's code word, one entry of a prompt list (the host framework is served by
// no registry).
package com.ibm.dni.msgval.codeword;

public class CodeWord {
  private final String code;

  public CodeWord(String code) {
    this.code = code;
  }

  public String getCode() {
    return code;
  }
}
