package com.ibm.dni.msgval.swiftFin2012;

import com.ibm.dni.msgval.MessageEditingAndValidationApi;
import com.ibm.dnp.nlsutil.Formatter;
import com.ibm.dnp.nlsutil.LocException;

import java.util.ResourceBundle;

/**
 * Display texts of literals, such as the message titles of getMessageTitleKey.
 */
public class DisplayLiteral {
  /**
   * The text of literalKey in the bundle literalOwner, named by a '/' path, for the default locale.
   * getBundle and getString throw MissingResourceException when the bundle or the key is missing.
   */
  public static String getLiteral(MessageEditingAndValidationApi api, String packageName, int key, String literalOwner, String literalKey) throws LocException {
    ResourceBundle bundle = ResourceBundle.getBundle(literalOwner.replace('/', '.'), Formatter.getDefaultLocale());
    return bundle.getString(literalKey);
  }
}
