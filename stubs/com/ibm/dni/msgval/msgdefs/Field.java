// Stand-in for the host's definition of a message or element, read from the package data (the
// host framework is served by no registry).
package com.ibm.dni.msgval.msgdefs;

import com.ibm.dni.msgval.MessageEditingAndValidationApi;
import com.ibm.dni.msgval.general.LiteralKey;
import com.ibm.dnp.nlsutil.LocException;

import java.util.ArrayList;
import java.util.List;

public class Field {
  private final String      name;
  private final String      namespace;
  private final String      type;
  private final LiteralKey  titleKey;
  private final List<Field> contents;

  public Field(String name, String namespace, String type, LiteralKey titleKey, List<Field> contents) {
    this.name = name;
    this.namespace = namespace;
    this.type = type;
    this.titleKey = titleKey;
    this.contents = contents;
  }

  /** The name qualified by the quoted namespace, as in "urn:swift:xsd:mtmsg.2012":Block5. */
  public String getNameSpacedName() {
    return '"' + namespace + "\":" + name;
  }

  /** The listed contents of an envelope. */
  public List<Field> getContents() {
    return contents;
  }

  public String getType() {
    return type;
  }

  public LiteralKey getMessageTitleKey() {
    return titleKey;
  }

  /**
   * The definitions of the elements present at path, each named by the part of its namespace
   * after the last ':'. A LocException is thrown when the package has no such definition.
   */
  public List<Field> getChildDefinitions(MessageEditingAndValidationApi api, String path) throws LocException {
    List<Field> definitions = new ArrayList<Field>();
    for (String child : api.getNamesOfChildNodes(path)) {
      String uri = child.substring(1, child.lastIndexOf('"'));
      definitions.add(api.getObject(api.getPackageName() + '/' + uri.substring(uri.lastIndexOf(':') + 1)));
    }
    return definitions;
  }

  /** The step prefix:Name[n] of the n-th element of this definition. */
  public String buildReference(MessageEditingAndValidationApi api, int n) {
    return api.getNamespaces().getNamespaceDefinitionForNamespace(namespace).getPrefix() + ':' + name + '[' + n + ']';
  }
}
