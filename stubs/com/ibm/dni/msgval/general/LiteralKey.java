// Stand-in for the host's literal key (the host framework is served by no registry).
package com.ibm.dni.msgval.general;

/**
 * A key of a literal in a bundle named by a '/' path.
 */
public class LiteralKey {
  private final String literalOwner;
  private final String literalKey;

  public LiteralKey(String literalOwner, String literalKey) {
    this.literalOwner = literalOwner;
    this.literalKey = literalKey;
  }

  public String getLiteralOwner() {
    return literalOwner;
  }

  public String getLiteralKey() {
    return literalKey;
  }
}
