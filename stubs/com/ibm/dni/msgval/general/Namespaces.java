// Stand-in for the host's namespace map (the host framework is served by no registry).
package com.ibm.dni.msgval.general;

import java.util.ArrayList;
import java.util.List;

/**
 * The prefixes bound in an api, in the order they were first bound.
 */
public class Namespaces {
  private final List<Namespace> namespaces = new ArrayList<Namespace>();

  public List<Namespace> getNamespaces() {
    return namespaces;
  }

  /**
   * Binds the prefix; a prefix bound before takes the new namespace in its place.
   */
  public void addNamespace(Namespace namespace) {
    for (int i=0; i<namespaces.size(); i++) {
      if (namespaces.get(i).getPrefix().equals(namespace.getPrefix())) {
        namespaces.set(i, namespace);
        return;
      }
    }
    namespaces.add(namespace);
  }

  /** Returns null when the prefix is not bound. */
  public Namespace getNamespaceDefinitionForPrefix(String prefix) {
    for (Namespace namespace : namespaces)
      if (namespace.getPrefix().equals(prefix))
        return namespace;
    return null;
  }

  /** Returns the first binding of the namespace, or null when it is not bound. */
  public Namespace getNamespaceDefinitionForNamespace(String uri) {
    for (Namespace namespace : namespaces)
      if (namespace.getNamespace().equals(uri))
        return namespace;
    return null;
  }
}
