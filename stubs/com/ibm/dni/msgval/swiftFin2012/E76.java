// Stand-in for the SWIFT rulebook's network rule E76, which no package serves: the qualifier of a
// generic field (one with a Qualifier child) must not repeat among the same fields of a parent.
package com.ibm.dni.msgval.swiftFin2012;

import com.ibm.dni.msgval.MessageEditingAndValidationApi;
import com.ibm.dni.msgval.ValidationError;
import com.ibm.dni.msgval.general.ValidationMessages;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

public class E76 {
  public static void checkMessage(MessageEditingAndValidationApi api, String rootPath, List<ValidationError> messages, String passedPath) {
    check(api.getDom().getDocument(), "", messages);
  }

  /** Checks the children of node, whose reference is path, and then their children. */
  private static void check(Node node, String path, List<ValidationError> messages) {
    Set<String> qualifiers = new HashSet<String>();
    Map<String, Integer> occurrences = new HashMap<String, Integer>();
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() != Node.ELEMENT_NODE)
        continue;
      Integer n = occurrences.get(child.getNodeName());
      n = n == null ? 1 : n + 1;
      occurrences.put(child.getNodeName(), n);
      String reference = path + '/' + child.getNodeName() + '[' + n + ']';
      Node qualifier = UserExits.getNamedChildNode(child, "Qualifier");
      if (qualifier != null && ! qualifiers.add(child.getLocalName() + ' ' + UserExits.getText(qualifier))) {
        ValidationError error = new ValidationError(ValidationMessages.ERROR_QUALIFIER_REPEATED_1, new Object[] {UserExits.getText(qualifier)}, reference);
        error.setRuleName("E76");
        messages.add(error);
      }
      check(child, reference, messages);
    }
  }
}
