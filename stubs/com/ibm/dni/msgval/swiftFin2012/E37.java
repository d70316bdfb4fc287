// Stand-in for the SWIFT rulebook's network rule E37, which no package serves: every Currency of a
// message must be the first one's.
package com.ibm.dni.msgval.swiftFin2012;

import com.ibm.dni.msgval.MessageEditingAndValidationApi;
import com.ibm.dni.msgval.ValidationError;
import com.ibm.dni.msgval.general.ValidationMessages;

import java.util.List;

import org.w3c.dom.NodeList;

public class E37 {
  public static void check(MessageEditingAndValidationApi api, String passedPath, String rootPath, List<ValidationError> messages) {
    NodeList currencies = api.getDom().getDocument().getElementsByTagNameNS("*", "Currency");
    for (int i=1; i<currencies.getLength(); i++) {
      String first = currencies.item(0).getTextContent();
      String currency = currencies.item(i).getTextContent();
      if (! currency.equals(first)) {
        ValidationError error = new ValidationError(ValidationMessages.ERROR_CURRENCY_DIFFERS_2, new Object[] {currency, first}, null);
        error.setRuleName("E37");
        messages.add(error);
      }
    }
  }
}
