// Stand-in for the SWIFT rulebook's qualifier checks, which no package serves: a qualifier is four
// characters of A-Z and 0-9.
package com.ibm.dni.msgval.swiftFin2012.qualifiers;

import com.ibm.dni.msgval.MessageEditingAndValidationApi;
import com.ibm.dni.msgval.ValidationError;
import com.ibm.dni.msgval.general.ValidationMessages;

import java.util.List;

import org.w3c.dom.NodeList;

public class Qualifiers {
  public static void checkMessage(MessageEditingAndValidationApi api, String packageName, String rootPath, List<ValidationError> messages, String passedPath) {
    NodeList qualifiers = api.getDom().getDocument().getElementsByTagNameNS("*", "Qualifier");
    for (int i=0; i<qualifiers.getLength(); i++) {
      String qualifier = qualifiers.item(i).getTextContent();
      if (! qualifier.matches("[A-Z0-9]{4}"))
        messages.add(new ValidationError(ValidationMessages.ERROR_INVALID_QUALIFIER_1, new Object[] {qualifier}, null));
    }
  }
}
