// Stand-in for the host's namespace binding (the host framework is served by no registry).
package com.ibm.dni.msgval.general;

/**
 * A namespace URI bound to a prefix. The last two arguments of the constructor are not used by
 * this stand-in.
 */
public class Namespace {
  private final String namespace;
  private final String prefix;

  public Namespace(String namespace, String prefix, String location, boolean fixed) {
    this.namespace = namespace;
    this.prefix = prefix;
  }

  public String getNamespace() {
    return namespace;
  }

  public String getPrefix() {
    return prefix;
  }
}
